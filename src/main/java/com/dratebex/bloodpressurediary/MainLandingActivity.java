/*
 * Introduction screen whose button opens AgeActivity. On resume it plays the backward slide when
 * Counter.goBack was set by a screen closed with back, and the forward slide otherwise. It then
 * clears the flag, so only that one return uses the backward animation.
 */
package com.dratebex.bloodpressurediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class MainLandingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HIDE ACTION BAR
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_landing);
    }
    public void nextPage (View view){
        startActivity(new Intent(this,AgeActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Counter.goBack){
            overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
        }else{
            overridePendingTransition(R.anim.right_left, R.anim.left_right);
        }
        Counter.goBack = false;
    }
}
