/*
 * Holds one interstitial ad in a static field shared by the whole process: the constructor creates
 * it, sets its ad unit and starts the first load, and its listener loads the next ad whenever one
 * is closed.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialHandler {
    public static InterstitialAd mInterstitialAd;

    public  InterstitialHandler (Context ctx){
    mInterstitialAd = new InterstitialAd(ctx);
    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
            // Preload the next interstitial once the current one is dismissed
            requestNewInterstitial();
        }
    });
    requestNewInterstitial();

}

    /**
     * Needs the constructor to have run first, because before that the static field is null and
     * this call throws.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
