/*
 * Lets the user pick a height on a NumberPicker, either 80–200 centimetres or 30–78 inches, and
 * stores the unit and the picker index in the "INPUTS" preferences. setValues rebuilds the picker
 * labels for the current unit and restores the saved index, unless the unit has just been
 * switched. Every pick writes the chosen value to Inputs.height. nextPage stores the value and
 * index, turns centimetres into inches in Inputs.height and opens WeightActivity. Counter.goBack,
 * set on a back press, chooses the reverse slide animation on the next resume.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class HeightActivity extends AppCompatActivity {

    /**
     * Index into valueSet of the picked height; -1 until setValues runs.
     */
    int valIndex = -1;
    String[] valueSet;

    NumberPicker np;
    SharedPreferences sharedPreferences;

    /**
     * True between a unit change and the following setValues, so an index saved for one unit is
     * not reused for the other.
     */
    boolean switched = false;

    private RadioGroup radioUnit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_height);

        sharedPreferences = getSharedPreferences( "INPUTS" , Context.MODE_PRIVATE);

        np = (NumberPicker) findViewById(R.id.np);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valIndex = newVal;
                Inputs.height = Float.parseFloat(valueSet[newVal]);
            }
        });

        setValues();

        // HEIGHTUNIT 1 means centimetres and 0, the default, inches. The button is checked before
        // the listener is attached below, so this does not fire it.
        if(sharedPreferences.getInt("HEIGHTUNIT",0) == 1){
            RadioButton radioSelection = (RadioButton) findViewById(R.id.radioCentimeters);
            radioSelection.setChecked(true);
        }else{
            RadioButton radioSelection = (RadioButton) findViewById(R.id.radioInches);
            radioSelection.setChecked(true);
        }

        radioUnit = (RadioGroup) findViewById(R.id.radioUnit);
        radioUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioSelection = (RadioButton) group.findViewById(checkedId);
                if(radioSelection.isChecked()) {
                    if (radioSelection.getText().equals(getResources().getString(R.string.centimeters))) {
                        sharedPreferences.edit().putInt("HEIGHTUNIT",1).commit();
                        // Counter.heightUnits uses the opposite coding from HEIGHTUNIT: 0 here for
                        // centimetres, 1 for inches.
                        Counter.heightUnits = 0;
                        switched = true;
                    } else {
                        sharedPreferences.edit().putInt("HEIGHTUNIT",0).commit();
                        Counter.heightUnits = 1;
                        switched = true;
                    }
                    setValues();
                }
            }
        });
    }

    public void setValues(){
        if(sharedPreferences.getInt("HEIGHTUNIT",0) == 1) {
            valueSet = new String[121];
            for (int i = 0; i < valueSet.length; i++) {
                int minValue = 80;
                int block = 1;
                valueSet[i] = String.valueOf((i * block) + minValue);
            }
            // Labels are cleared before the range changes, so the old array, 121 or 49 long, is
            // never paired with the new range.
            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length - 1);

            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            int valMem = sharedPreferences.getInt("HEIGHT", -1);
            // Without a saved index, or after a switch, the middle is used: index 60, which is 140
            // cm.
            if(valMem != -1 && !switched) {
                valIndex = valMem;
                np.setValue(valMem);
                Inputs.height = Float.parseFloat(valueSet[valMem]);

            }else{
                valIndex = valueSet.length/2;
                np.setValue(valueSet.length/2);
                Inputs.height = Float.parseFloat(valueSet[valueSet.length/2]);
            }
        }else {
            valueSet = new String[49];
            for (int i = 0; i < valueSet.length; i++) {
                int minValue = 30;
                int block = 1;
                valueSet[i] = String.valueOf((i * block) + minValue);
            }
            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length - 1);

            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            int valMem = sharedPreferences.getInt("HEIGHT", -1);
            // the saved index may come from the larger centimetre range
            if(valMem != -1 && valMem < valueSet.length && !switched) {
                valIndex = valMem;
                np.setValue(valMem);
                Inputs.height = Float.parseFloat(valueSet[valMem]);
            }else{
                valIndex = valueSet.length/2;
                np.setValue(valueSet.length/2);
                Inputs.height = Float.parseFloat(valueSet[valueSet.length/2]);
            }
        }
        // Reset so the next rebuild restores the saved index again.
        switched = false;
    }

    public void nextPage(View v){
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        // Read again from the picker, since a return by back finds Inputs.height already converted.
        Inputs.height = Float.parseFloat(valueSet[valIndex]);
        // HEIGHTREAL keeps the number as shown, in the chosen unit; Inputs.height is then
        // converted to inches when the unit is centimetres.
        editor.putFloat("HEIGHTREAL", Inputs.height).commit();
        if(sharedPreferences.getInt("HEIGHTUNIT",0) == 1){
            Inputs.height = Inputs.height * Inputs.CMtoINCHES;
        }
        editor.putInt("HEIGHT", valIndex).commit();

        Intent i = new Intent(HeightActivity.this, WeightActivity.class);
        startActivity(i);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(Counter.goBack){
            overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
        }else{
            overridePendingTransition(R.anim.right_left,R.anim.left_right);
        }
        Counter.goBack = false;
    }

    @Override
    public void onBackPressed() {
        // Counter.goBack tells the screen that resumes next to use the back animation, which this
        // class's onResume also reads.
        super.onBackPressed();
        Counter.goBack = true;
        overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
    }
}
