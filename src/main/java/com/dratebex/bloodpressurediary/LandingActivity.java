/*
 * Profile screen where the user sets age, height and weight on three number pickers, each in its
 * own panel chosen from a menu. Each picker is filled by a setValues method that reads an index
 * saved in the "INPUTS" preferences, and each change goes through a save method that stores the
 * index and the shown value and leaves the number in the shared Inputs fields. The unit radio
 * groups write the unit first, set switched, then rebuild their picker, which then falls back to
 * the middle entry. On create the screen also loads a banner and uses Counter's static flags to
 * decide whether to show the shared interstitial.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class LandingActivity extends AppCompatActivity {
    private RelativeLayout layoutAge;
    private RelativeLayout layoutHeight;
    private RelativeLayout layoutWeight;
    private Button menuAge;
    private Button menuHeight;
    private Button menuWeight;
    private RadioGroup radioUnitHeight;
    private RadioGroup radioUnitWeight;
    /**
     * Which panel is showing: 0 for age, 1 for height, 2 for weight. The page methods do nothing
     * when the tapped panel is already the selected one.
     */
    private int menuSelected = 0;
    SharedPreferences sharedPreferences;
    NumberPicker npAge;
    NumberPicker npHeight;
    NumberPicker npWeight;
    /**
     * Labels shown by each picker. The picker value is an index into these arrays, so the
     * listeners parse the label at that index to get the real number.
     */
    String[] valueSetAge;
    String[] valueSetHeight;
    String[] valueSetWeight;
    /**
     * Current picker indices, which stay -1 until the matching setValues method runs. The save
     * methods store them under AGE, HEIGHT and WEIGHT.
     */
    int valIndexAge = -1;
    int valIndexHeight = -1;
    int valIndexWeight = -1;
    /**
     * Set by either unit listener just before it rebuilds a picker. The saved index was then
     * chosen in the other unit, so setValuesHeight or setValuesWeight ignores it and uses the
     * middle entry; both methods clear the flag when done.
     */
    boolean switched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HIDE ACTION BAR
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // The action bar feature has to be requested before setContentView is called; hiding it
        // then leaves the screen without a title bar.
        getSupportActionBar().hide();

        // ON SCREEN
        setContentView(R.layout.activity_landing);

        // Initializes the ads library before the banner in the layout requests its first ad.
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // INTERSTITIAL AD
        try {
            // Counter paces the interstitial. A visit flagged fromFrame skips the check.
            // Otherwise, when an ad is loaded, the visit right after a show only clears adNotAgain
            // and picks a countdown of 0 to 2; later visits count it down, and the visit that
            // finds it at 0 shows the ad. For example, a countdown of 2 gives three visits without
            // an ad and shows it on the fourth. When no ad is loaded, a new load is requested
            // instead.
            if (!Counter.fromFrame) {
                if (InterstitialHandler.mInterstitialAd.isLoaded()) {

                    if (!Counter.adNotAgain) {
                        if (Counter.counter == 0) {
                            InterstitialHandler.mInterstitialAd.show();
                            Counter.adNotAgain = true;
                        } else {
                            Counter.counter--;
                        }
                    } else {
                        Counter.adNotAgain = false;
                        Counter.counter = (int) (Math.random() * 3);
                    }
                } else {
                    InterstitialHandler.requestNewInterstitial();
                }
            }
            // Cleared after every check, so only the one visit that set the flag is skipped.
            Counter.fromFrame = false;

        } catch (Exception ex) {
            // Reached, for example, when no handler has been created yet: isLoaded then throws on
            // the null static ad. Creating the handler here builds the ad and starts a load for a
            // later visit.
            try {
                new InterstitialHandler(this);
            } catch (Exception e) {
                //Do nothing
            }
        }
        // LAYOUT
        layoutAge = (RelativeLayout) findViewById(R.id.containerAge);
        layoutHeight = (RelativeLayout) findViewById(R.id.containerHeight);
        layoutWeight = (RelativeLayout) findViewById(R.id.containerWeight);

        // SWITCH MENU
        menuAge = (Button) findViewById(R.id.age);
        menuHeight = (Button) findViewById(R.id.height);
        menuWeight = (Button) findViewById(R.id.weight);

        // GET SAVED state
        sharedPreferences = getSharedPreferences("INPUTS", Context.MODE_PRIVATE);

        // AGE PICKER
        npAge = (NumberPicker) findViewById(R.id.npAge);
        npAge.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // newVal is an index into valueSetAge, not the age itself. Index 29, for example,
                // shows the label "30" and sets age 30.
                valIndexAge = newVal;
                Inputs.age = Integer.parseInt(valueSetAge[newVal]);
                saveAge();
            }
        });
        // Runs after the preferences are opened and the listener is set. It restores the saved
        // index and saves it back, so a first visit already stores the default age.
        setValuesAge();

        // HEIGHT PICKER
        npHeight = (NumberPicker) findViewById(R.id.npHeight);
        npHeight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                valIndexHeight = newVal;
                // Inputs.height gets the shown number here, and saveHeight then converts it when
                // centimetres are selected.
                Inputs.height = Float.parseFloat(valueSetHeight[newVal]);
                saveHeight();
            }
        });
        setValuesHeight();

        // HEIGHT UNIT SELECTION
        if (sharedPreferences.getInt("HEIGHTUNIT", 0) == 1) {
            ((RadioButton) findViewById(R.id.radioCentimeters)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radioInches)).setChecked(true);
        }
        // Attached only after the saved unit has been checked, so restoring that selection does
        // not count as a switch and does not reset the picker.
        radioUnitHeight = (RadioGroup) findViewById(R.id.radioUnitHeight);
        radioUnitHeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb.isChecked()) {
                    // The unit is found by matching the button text against the string resource.
                    // HEIGHTUNIT 1 means centimetres, while Counter.heightUnits uses the opposite
                    // coding: 0 for centimetres and 1 for inches.
                    if (rb.getText().equals(getResources().getString(R.string.centimeters))) {
                        sharedPreferences.edit().putInt("HEIGHTUNIT", 1).commit();
                        Counter.heightUnits = 0;
                        switched = true;
                    } else {
                        sharedPreferences.edit().putInt("HEIGHTUNIT", 0).commit();
                        Counter.heightUnits = 1;
                        switched = true;
                    }
                    // The preference is written before this call because setValuesHeight reads the
                    // unit back from it.
                    setValuesHeight();
                }
            }
        });

        // WEIGHT PICKER
        npWeight = (NumberPicker) findViewById(R.id.npWeight);
        npWeight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valIndexWeight = newVal;
                Inputs.weight = Float.parseFloat(valueSetWeight[newVal]);
                saveWeight();
            }
        });

        setValuesWeight();

        // WEIGHT UNIT SELECTION
        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 0) {
            ((RadioButton) findViewById(R.id.radioPound)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radioKilo)).setChecked(true);
        }
        // Same order as the height group: the saved unit is checked first and the listener is
        // attached afterwards.
        radioUnitWeight = (RadioGroup) findViewById(R.id.radioUnitWeight);
        radioUnitWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb.isChecked()) {
                    // Here WEIGHTUNIT and Counter.weightUnits use the same coding: 0 for pounds, 1
                    // for kilograms.
                    if (rb.getText().equals(getResources().getString(R.string.pound))) {
                        sharedPreferences.edit().putInt("WEIGHTUNIT", 0).commit();
                        Counter.weightUnits = 0;
                        switched = true;
                    } else {
                        sharedPreferences.edit().putInt("WEIGHTUNIT", 1).commit();
                        Counter.weightUnits = 1;
                        switched = true;
                    }
                    setValuesWeight();
                }
            }
        });
    }

    /**
     * Builds the labels 1 to 100 for indices 0 to 99. With nothing saved, the middle index 50 is
     * chosen, which shows age 51; a saved index is used as it is. saveAge then writes both the
     * index and the age back.
     */
    public void setValuesAge() {
        valueSetAge = new String[100];
        int block = 1;
        int minValue = 1;
        for (int i = 0; i < valueSetAge.length; i++) {
            valueSetAge[i] = String.valueOf(minValue + block * i);
        }
        // The old labels are cleared before the range changes and the new ones are set after it.
        // This way the picker never pairs its range with a label array of another length, which
        // matters when a unit switch changes the array size.
        npAge.setDisplayedValues(null);
        npAge.setMinValue(0);
        npAge.setMaxValue(valueSetAge.length - 1);
        npAge.setWrapSelectorWheel(false);
        npAge.setDisplayedValues(valueSetAge);
        // Keeps the picker's text field from taking focus, so values are chosen by scrolling
        // rather than by typing.
        npAge.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int curIndex = sharedPreferences.getInt("AGE", -1);
        if (curIndex == -1) {
            valIndexAge = (valueSetAge.length) / 2;
            npAge.setValue((valueSetAge.length) / 2);
            Inputs.age = Integer.parseInt(valueSetAge[(valueSetAge.length) / 2]);

        } else {
            valIndexAge = curIndex;
            npAge.setValue(curIndex);
            Inputs.age = Integer.parseInt(valueSetAge[curIndex]);
        }
        saveAge();
    }

    public void saveAge() {
        // AGE keeps the picker index for restoring the wheel, and AGEREAL keeps the age itself,
        // which LoadingActivity reads to decide whether the profile is complete.
        sharedPreferences.edit().putInt("AGE", valIndexAge).commit();
        sharedPreferences.edit().putInt("AGEREAL", Inputs.age).commit();
    }


    /**
     * Centimetres give 121 labels from 80 to 200, with default index 60 (140). Inches give 49
     * labels from 30 to 78, with default index 24 (54). The saved index is reused only when it
     * exists, no unit switch has just happened and, for inches, it is in range.
     */
    public void setValuesHeight() {

        if (sharedPreferences.getInt("HEIGHTUNIT", 0) == 1) {
            valueSetHeight = new String[121];
            int block = 1;
            int minValue = 80;
            for (int i = 0; i < valueSetHeight.length; i++) {
                valueSetHeight[i] = String.valueOf(minValue + block * i);
            }
            npHeight.setDisplayedValues(null);
            npHeight.setMinValue(0);
            npHeight.setMaxValue(valueSetHeight.length - 1);
            npHeight.setWrapSelectorWheel(false);
            npHeight.setDisplayedValues(valueSetHeight);
            npHeight.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int curIndex = sharedPreferences.getInt("HEIGHT", -1);
            // An inch index is at most 48, so it always fits the 121 centimetre entries; only a
            // missing index or a switch needs the default here.
            if (curIndex == -1 || switched) {
                valIndexHeight = (valueSetHeight.length) / 2;
                npHeight.setValue((valueSetHeight.length) / 2);
                Inputs.height = Float.parseFloat(valueSetHeight[(valueSetHeight.length) / 2]);

            } else {
                valIndexHeight = curIndex;
                npHeight.setValue(curIndex);
                Inputs.height = Float.parseFloat(valueSetHeight[curIndex]);

            }
        } else {
            valueSetHeight = new String[49];
            int block = 1;
            int minValue = 30;
            for (int i = 0; i < valueSetHeight.length; i++) {
                valueSetHeight[i] = String.valueOf(minValue + block * i);
            }
            npHeight.setDisplayedValues(null);
            npHeight.setMinValue(0);
            npHeight.setMaxValue(valueSetHeight.length - 1);
            npHeight.setWrapSelectorWheel(false);
            npHeight.setDisplayedValues(valueSetHeight);
            npHeight.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int curIndex = sharedPreferences.getInt("HEIGHT", -1);
            // A centimetre index can be past the inch range.
            if (curIndex == -1 || switched || curIndex >= valueSetHeight.length) {
                valIndexHeight = (valueSetHeight.length) / 2;
                npHeight.setValue((valueSetHeight.length) / 2);
                Inputs.height = Float.parseFloat(valueSetHeight[(valueSetHeight.length) / 2]);

            } else {
                valIndexHeight = curIndex;
                npHeight.setValue(curIndex);
                Inputs.height = Float.parseFloat(valueSetHeight[curIndex]);

            }
        }
        // switched is shared with the weight picker. Clearing it here keeps the next rebuild of
        // either picker from resetting to the middle entry.
        saveHeight();
        switched = false;
    }

    /**
     * HEIGHTREAL keeps the number as shown in the chosen unit. Only after that is Inputs.height
     * multiplied by Inputs.CMtoINCHES, and only when centimetres are selected. For 140 cm,
     * HEIGHTREAL holds 140 and Inputs.height holds 140 times that factor.
     */
    public void saveHeight() {

        sharedPreferences.edit().putFloat("HEIGHTREAL", Inputs.height).commit();
        if (sharedPreferences.getInt("HEIGHTUNIT", 0) == 1) {
            Inputs.height = Inputs.height * Inputs.CMtoINCHES;
        }
        sharedPreferences.edit().putInt("HEIGHT", valIndexHeight).commit();
    }

    /**
     * Pounds give 199 labels in steps of 2 from 44 to 440, with default index 99 (242). Kilograms
     * give 181 labels from 20 to 200, with default index 90 (110).
     */
    public void setValuesWeight() {

        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 0) {
            valueSetWeight = new String[199];
            int block = 2;
            int minValue = 44;
            for (int i = 0; i < valueSetWeight.length; i++) {
                valueSetWeight[i] = String.valueOf(minValue + block * i);

            }
            npWeight.setDisplayedValues(null);
            npWeight.setMinValue(0);
            npWeight.setMaxValue(valueSetWeight.length - 1);
            npWeight.setWrapSelectorWheel(false);
            npWeight.setDisplayedValues(valueSetWeight);
            npWeight.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int curIndex = sharedPreferences.getInt("WEIGHT", -1);
            // A kilogram index is at most 180, so it always fits the 199 pound entries.
            if (curIndex == -1 || switched) {
                valIndexWeight = (valueSetWeight.length) / 2;
                npWeight.setValue((valueSetWeight.length) / 2);
                Inputs.weight = Float.parseFloat(valueSetWeight[(valueSetWeight.length) / 2]);
            } else {
                valIndexWeight = curIndex;
                npWeight.setValue(curIndex);
                Inputs.weight = Float.parseFloat(valueSetWeight[curIndex]);

            }
        } else {
            valueSetWeight = new String[181];
            int block = 1;
            int minValue = 20;
            for (int i = 0; i < valueSetWeight.length; i++) {
                valueSetWeight[i] = String.valueOf(minValue + block * i);
            }

            npWeight.setDisplayedValues(null);
            npWeight.setMinValue(0);
            npWeight.setMaxValue(valueSetWeight.length - 1);
            npWeight.setWrapSelectorWheel(false);
            npWeight.setDisplayedValues(valueSetWeight);
            npWeight.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int curIndex = sharedPreferences.getInt("WEIGHT", -1);
            // A pound index can be past the kilogram range.
            if (curIndex == -1 || switched || curIndex >= valueSetWeight.length) {
                valIndexWeight = (valueSetWeight.length) / 2;
                npWeight.setValue((valueSetWeight.length) / 2);
                Inputs.weight = Float.parseFloat(valueSetWeight[(valueSetWeight.length) / 2]);

            } else {
                valIndexWeight = curIndex;
                npWeight.setValue(curIndex);
                Inputs.weight = Float.parseFloat(valueSetWeight[curIndex]);

            }
        }
        saveWeight();
        switched = false;
    }

    /**
     * Works like saveHeight: WEIGHTREAL keeps the shown number, and Inputs.weight is then
     * multiplied by Inputs.KGtoPOUND only when kilograms (WEIGHTUNIT 1) are selected.
     */
    public void saveWeight() {
        sharedPreferences.edit().putFloat("WEIGHTREAL", Inputs.weight).commit();
        if (sharedPreferences.getInt("WEIGHTUNIT", 0) == 1) {
            Inputs.weight = Inputs.weight * Inputs.KGtoPOUND;
        }
        sharedPreferences.edit().putInt("WEIGHT", valIndexWeight).commit();
    }


    public void pageDiary(View view) {
        startActivity(new Intent(this, DiaryActivity.class));
    }

    public void pageSimulated(View view) {
        startActivity(new Intent(this, SimulatedActivity.class));
    }

    /**
     * Highlights the tapped menu button with border_bottom2, clears the other buttons and shows
     * only its own panel. Tapping the current tab does nothing.
     */
    public void pageAge(View view) {
        if (menuSelected != 0) {
            menuAge.setBackgroundResource(R.drawable.border_bottom2);
            menuHeight.setBackgroundResource(R.drawable.border_bottom_none2);
            menuWeight.setBackgroundResource(R.drawable.border_bottom_none2);
            layoutAge.setVisibility(View.VISIBLE);
            layoutHeight.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.GONE);
            menuSelected = 0;
        }
    }

    public void pageHeight(View view) {
        if (menuSelected != 1) {
            menuAge.setBackgroundResource(R.drawable.border_bottom_none2);
            menuHeight.setBackgroundResource(R.drawable.border_bottom2);
            menuWeight.setBackgroundResource(R.drawable.border_bottom_none2);
            layoutAge.setVisibility(View.GONE);
            layoutHeight.setVisibility(View.VISIBLE);
            layoutWeight.setVisibility(View.GONE);
            menuSelected = 1;
        }
    }

    public void pageWeight(View view) {
        if (menuSelected != 2) {
            menuAge.setBackgroundResource(R.drawable.border_bottom_none2);
            menuHeight.setBackgroundResource(R.drawable.border_bottom_none2);
            menuWeight.setBackgroundResource(R.drawable.border_bottom2);
            layoutAge.setVisibility(View.GONE);
            layoutHeight.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.VISIBLE);
            menuSelected = 2;
        }
    }

    public void pageProfile(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both transitions use the nothing animation, so arriving at this screen plays no slide.
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    @Override
    public void onBackPressed() {
        // Back from this screen does not return to an earlier activity. The task moves to the
        // background and the process is ended, which also drops all static state held in Counter,
        // Inputs and InterstitialHandler.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
