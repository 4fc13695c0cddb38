/*
 * Startup router: it shows the landing layout and calls Stats.ex. On resume it checks whether the
 * age, height and weight values from the profile screen exist in the "INPUTS" preferences. If any
 * is missing it opens MainLandingActivity; otherwise it puts the age back into Inputs and opens
 * the diary.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class LoadingActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_landing);
        ctx  = this;
        Stats.ex(ctx,"3gern","124_pVz9xIRt9s8");
        sharedPreferences = getSharedPreferences("INPUTS", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes once the next screen is launched, so back from it does not land here again.
        overridePendingTransition(R.anim.right_left, R.anim.left_right);
        // -1 is the default for a missing key. LandingActivity stores all three values as soon as
        // it is created.
        int age = sharedPreferences.getInt("AGEREAL", -1);
        float height = sharedPreferences.getFloat("HEIGHTREAL", -1);
        float weight = sharedPreferences.getFloat("WEIGHTREAL", -1);
        // Go straight to the diary once all profile values have been saved
        if (age == -1 || height == -1 || weight == -1){
            startActivity(new Intent(this, MainLandingActivity.class));}
        else{
            Inputs.age = age;
            startActivity(new Intent(this, DiaryActivity.class));
        }
        finish();
    }
}
