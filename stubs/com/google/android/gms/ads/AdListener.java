// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
