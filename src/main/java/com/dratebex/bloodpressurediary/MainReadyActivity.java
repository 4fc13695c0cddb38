/*
 * Final onboarding screen whose button opens the diary. Pressing back sets Counter.goBack and
 * plays the backward transition.
 */
package com.dratebex.bloodpressurediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class MainReadyActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_ready);
    }
    public void nextPage (View view){
        startActivity(new Intent(this,DiaryActivity.class));
    }
    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.right_left, R.anim.left_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set before the previous screen resumes, because MainLandingActivity reads and clears
        // this flag in its onResume.
        Counter.goBack = true;
        overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
    }
}
