/*
 * Lets the user pick a body weight on a wheel in pounds or kilograms, then moves on to
 * MainReadyActivity. onCreate wires the picker and calls setValues, which fills the labels for the
 * unit saved under WEIGHTUNIT in the "INPUTS" preferences and restores the wheel position saved
 * under WEIGHT. Changing the unit button saves the new unit, sets Counter.weightUnits and calls
 * setValues again. The picker keeps Inputs.weight equal to the shown value, and nextPage saves the
 * choice and converts it to pounds.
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

public class WeightActivity extends AppCompatActivity {

    /**
     * The wheel works on indexes 0 to length-1, and valueSet holds the text shown for each index.
     */
    NumberPicker np;
    String[] valueSet;
    private RadioGroup radioUnit;

    SharedPreferences sharedPreferences;

    /**
     * Index of the current wheel position, the value nextPage reads and saves under WEIGHT. It
     * stays -1 only until setValues runs in onCreate.
     */
    int valIndex = -1;
    /**
     * Set when the unit changes, so setValues starts at the middle of the new range instead of
     * reusing an index saved for the other unit. setValues clears it again.
     */
    boolean switched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_weight);

        sharedPreferences = getSharedPreferences("INPUTS", Context.MODE_PRIVATE);

        np = (NumberPicker)findViewById(R.id.np);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valIndex = newVal;
                Inputs.weight = Float.parseFloat(valueSet[newVal]);
            }
        });

        setValues();

        // The button is checked before the listener below is attached, so this first check does
        // not rebuild the values or set switched.
        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 0)
            ((RadioButton) findViewById(R.id.radioPound)).setChecked(true);
        else
            ((RadioButton) findViewById(R.id.radioKilo)).setChecked(true);

        radioUnit = (RadioGroup) findViewById(R.id.radioUnit);
        radioUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                if(rb.isChecked()) {

                    // The unit is chosen by comparing the button's text with the pound string.
                    if (rb.getText().equals(getResources().getString(R.string.pound))) {
                        sharedPreferences.edit().putInt("WEIGHTUNIT", 0).commit();
                        Counter.weightUnits = 0;
                        switched = true;
                    } else {
                        sharedPreferences.edit().putInt("WEIGHTUNIT", 1).commit();
                        Counter.weightUnits = 1;
                        switched = true;
                    }

                    setValues();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void setValues () {
        // Each branch rebuilds the labels and restores a position. In pounds there are 199 labels
        // (44, 46, … 440) and the middle index 99 shows 242. In kilograms there are 181 labels (20
        // … 200) and the middle index 90 shows 110.
        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 0) {

            //weight in pounds range
            //44 - 440
            valueSet = new String[199];
            for (int i = 0; i < valueSet.length; i ++)
                valueSet[i] = String.valueOf(44 + (i * 2));

            // The old labels are cleared before the range changes, so the old array never has to
            // match the new range.
            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length - 1);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            // Blocks focus on the picker's text field, so it can't be typed into.
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int value = sharedPreferences.getInt("WEIGHT", -1);

            if (value != -1 && !switched) {
                valIndex = value;
                np.setValue(value);
                Inputs.weight = Float.parseFloat(valueSet[value]);
            }
            else {
                valIndex = valueSet.length / 2;
                np.setValue(valueSet.length / 2);
                Inputs.weight = Float.parseFloat(valueSet[valueSet.length / 2]);
            }

        }
        else {

            //weight in KG
            //20 - 200
            valueSet = new String[181];
            for (int i = 0; i < valueSet.length; i ++)
                valueSet[i] = String.valueOf(20 + (i * 1));

            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length - 1);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int value = sharedPreferences.getInt("WEIGHT", -1);

            // the saved index may come from the larger pound range
            if (value != -1 && value < valueSet.length && !switched) {
                valIndex = value;
                np.setValue(value);
                Inputs.weight = Float.parseFloat(valueSet[value]);
            }
            else {
                valIndex = valueSet.length / 2;
                np.setValue(valueSet.length / 2);
                Inputs.weight = Float.parseFloat(valueSet[valueSet.length / 2]);
            }
        }
        switched = false;
    }

    /**
     * Saves the shown number under WEIGHTREAL in the chosen unit. If kilograms are set, it
     * multiplies Inputs.weight by Inputs.KGtoPOUND before going on.
     */
    public void nextPage (View v) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read again from the picker, since a return by back finds Inputs.weight already converted.
        Inputs.weight = Float.parseFloat(valueSet[valIndex]);
        editor.putFloat("WEIGHTREAL", Inputs.weight).commit();
        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 1)
            Inputs.weight = Inputs.weight * Inputs.KGtoPOUND;
        // The index is saved, not the weight, so setValues can put the wheel back where it was.
        editor.putInt("WEIGHT", valIndex).commit();
        startActivity(new Intent(this, MainReadyActivity.class));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A return by back plays the reverse slide. The flag is then reset, so the next forward
        // arrival slides normally.
        if(Counter.goBack)
            overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);
        else
            overridePendingTransition(R.anim.right_left, R.anim.left_right);
        Counter.goBack = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This static flag tells the activity shown next to play the back animation in its own
        // onResume.
        Counter.goBack = true;
        overridePendingTransition(R.anim.right_left_back, R.anim.left_right_back);

    }
}
