/*
 * Lets the user pick an age from 1 to 100 on a number picker and passes it on to the next screen.
 * On start, setValues restores the picker index saved in the "INPUTS" preferences, or uses the
 * middle index if none is saved. Each change on the wheel updates valIndex and the shared
 * Inputs.age. nextPage saves both the index and the real age, then opens HeightActivity. The
 * static Counter.goBack flag, set on back press, makes onResume play the reverse slide animation.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

public class AgeActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    NumberPicker np;
    String[] valueSet;
    /**
     * Holds the picker index, not the age. It stays -1 until setValues sets it.
     */
    int valIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_age);

        sharedPreferences=getSharedPreferences(Counter.PREF_INPUTS, Context.MODE_PRIVATE);
        np=(NumberPicker)findViewById(R.id.np);
        // newVal is an index into valueSet, so the age is newVal + 1. For example, index 50 gives
        // age 51.
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valIndex=newVal;
                Inputs.age=Integer.parseInt(valueSet[newVal]);
            }
        });
        // Must run after np is assigned. Setting the value from code does not fire the listener,
        // so setValues writes Inputs.age itself.
        setValues();
    }

    public void setValues(){
        // Ages 1 to 100
        valueSet=new String[100];
        for (int i=0;i<valueSet.length;i++){
            int initial=1;
            int increment=1;
            // Produces 1 + i, so index 0 holds "1" and index 99 holds "100".
            int value=(initial+(increment *i));
            valueSet[i] = String.valueOf(value);
        }

        // Clears the old labels before changing the range, because NumberPicker rejects a range
        // wider than its displayed-values array.
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(valueSet.length - 1);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(valueSet);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);



        // The stored value is the index saved under AGE, with -1 meaning nothing is saved yet. The
        // default index 50 shows age 51.
        int value=sharedPreferences.getInt(Counter.AGE,-1);
        if (value==-1) {
            valIndex=valueSet.length/2;
            np.setValue(valueSet.length / 2);
            Inputs.age=Integer.parseInt(valueSet[valueSet.length / 2]);
        }
        else{
            valIndex=value;
            np.setValue(value);
            Inputs.age=Integer.parseInt(valueSet[value]);
        }
    }

    public void nextPage(View view){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // AGE keeps the index so the picker can be restored later, and AGEREAL keeps the actual
        // age. Each put is committed immediately.
        editor.putInt(Counter.AGE,valIndex).commit();
        editor.putInt(Counter.AGEREAL, Inputs.age).commit();
        startActivity(new Intent(this,HeightActivity.class));
    }

    public void onResume() {
        super.onResume();
        // goBack is true only when this screen reappears after a back press from a later screen.
        // It is reset so the next arrival plays the forward animation.
        if (Counter.goBack){
            overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
        }else{
            overridePendingTransition(R.anim.right_left, R.anim.left_right);
        }
        Counter.goBack=false;
    }

    public void onBackPressed() {
        super.onBackPressed();
        Counter.goBack=true;
        overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
    }
}
