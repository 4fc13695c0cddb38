/*
 * Shows the systolic and diastolic reference values for the age held in Inputs.age, taken from
 * column 1 of the row for that age in Inputs' two per-age tables. The page methods are the
 * bottom-navigation click handlers: two open the profile or the diary, and the one for this screen
 * does nothing. onResume swaps the screen's transition for R.anim.nothing.
 */
package com.dratebex.bloodpressurediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the reference blood pressure for the user's age, the values the diary colours against.
 */
public class SimulatedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature has to be requested before setContentView, and it gives
        // getSupportActionBar a bar for the next line to hide.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_simulated);

        // Ages past the tables' end take their last row.
        int row = Math.min(Inputs.age, Inputs.ageAverageBPSys.length - 1);
        TextView systolicTV = (TextView) findViewById(R.id.systolic);
        // Each table row holds the shown value at index 1. For example, age 90 is clamped to the
        // last row, which the tests expect to read 143 over 88.
        systolicTV.setText(getResources().getString(R.string.systolic) + ": "
                + Inputs.ageAverageBPSys[row][1] + " " + getResources().getString(R.string.app_mmhg));
        TextView diastolicTV = (TextView) findViewById(R.id.diastolic);
        diastolicTV.setText(getResources().getString(R.string.diastolic) + ": "
                + Inputs.ageAverageBPDia[row][1] + " " + getResources().getString(R.string.app_mmhg));
    }

    public void pageProfile(View v){
        startActivity(new Intent(this, LandingActivity.class));
    }

    public void pageDiary(View v){
        startActivity(new Intent(this, DiaryActivity.class));
    }

    /**
     * The button for the screen already shown starts nothing, and ProfileTest expects no started
     * activity from it.
     */
    public void pageSimulated(View v){

    }

    @Override
    public void onResume(){
        super.onResume();
        // Each time the screen comes back to the front, its transition is replaced with
        // R.anim.nothing.
        overridePendingTransition(R.anim.nothing,R.anim.nothing);
    }
}
