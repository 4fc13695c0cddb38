/*
 * Walks the setup screens (welcome, age, height, weight and ready) by turning pickers and clicking
 * unit radios and Next. It checks what lands in the PREF_INPUTS preferences and in Inputs, and
 * what each screen shows when reopened. Pickers are read through their displayed strings, so an
 * index and the value it shows are checked separately. The package-private helpers pick, click,
 * inputs and shown are shared with ProfileTest.
 */
package com.dratebex.bloodpressurediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The setup wizard, screen by screen, through its layouts: Next buttons, unit radios and pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /** Turns the picker to index as a person would, so its listener hears of it. */
    static void pick(NumberPicker np, int index) {
        // The old value is read before setValue so the listener gets the real previous index.
        int old = np.getValue();
        np.setValue(index);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, index);
    }

    /** Clicks the view and returns the class of the screen it opened, or null. */
    static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null means the click started no activity. The started intent is removed from the queue,
        // so the next click is seen on its own.
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    static SharedPreferences inputs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Counter.PREF_INPUTS, Context.MODE_PRIVATE);
    }

    private static NumberPicker picker(Class<? extends Activity> screen) {
        return (NumberPicker) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.np);
    }

    private static Activity profile() {
        return Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    static String shown(NumberPicker np) {
        // The value is used as an index into the displayed strings; for example, age index 69
        // shows "70".
        return np.getDisplayedValues()[np.getValue()];
    }

    private static String[] range(NumberPicker np) {
        String[] values = np.getDisplayedValues();
        // The first, second and last entries give the start, the step and the end; for example,
        // 44, 46 and 440 mean pounds in steps of 2.
        return new String[]{values[0], values[1], values[values.length - 1]};
    }

    @Test
    public void welcomeAndReadyScreensOpenTheirNextStep() {
        assertEquals(AgeActivity.class.getName(),
                click(Robolectric.buildActivity(MainLandingActivity.class).setup().get(), R.id.next));
        assertEquals(DiaryActivity.class.getName(),
                click(Robolectric.buildActivity(MainReadyActivity.class).setup().get(), R.id.next));
    }

    @Test
    public void ageIsSavedOnNextAndRestoredOnReturn() {
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class).setup().get();
        NumberPicker np = (NumberPicker) age.findViewById(R.id.np);
        assertArrayEquals(new String[]{"1", "2", "100"}, range(np));
        assertEquals("51", shown(np));

        pick(np, 69);
        assertEquals(HeightActivity.class.getName(), click(age, R.id.next));
        assertEquals(69, inputs().getInt(Counter.AGE, -1));
        assertEquals(70, inputs().getInt(Counter.AGEREAL, -1));
        // A new AgeActivity restores the saved index 69 and shows 70.
        assertEquals("70", shown(picker(AgeActivity.class)));
    }

    @Test
    public void heightSwitchesUnitsAndLeavesInchesOnNext() {
        HeightActivity height = Robolectric.buildActivity(HeightActivity.class).setup().get();
        NumberPicker np = (NumberPicker) height.findViewById(R.id.np);
        assertArrayEquals(new String[]{"30", "31", "78"}, range(np));
        // On the inch list, which starts at 30, index 30 is 60. Centimetres then open at 140, not
        // at a converted value.
        pick(np, 30);

        height.findViewById(R.id.radioCentimeters).performClick();
        assertArrayEquals(new String[]{"80", "81", "200"}, range(np));
        assertEquals("140", shown(np));

        // Index 100 on the centimetre list is 180, stored with HEIGHT 100. Inputs gets 180 / 2.54,
        // about 70.87 inches.
        pick(np, 100);
        assertEquals(WeightActivity.class.getName(), click(height, R.id.next));
        // The second Next runs while the screen is still on height, and the saved values are
        // expected to stay the same.
        click(height, R.id.next); // again, back from the weight step
        assertEquals(180f, inputs().getFloat(Counter.HEIGHTREAL, -1), 0);
        assertEquals(100, inputs().getInt(Counter.HEIGHT, -1));
        assertEquals(70.87f, Inputs.height, 0.01f);

        HeightActivity again = Robolectric.buildActivity(HeightActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioCentimeters)).isChecked());
        assertEquals("180", shown((NumberPicker) again.findViewById(R.id.np)));
        again.findViewById(R.id.radioInches).performClick();
        // 54 is the middle of the 30 to 78 inch list, like 110 for kilograms in the weight tests.
        assertEquals("54", shown((NumberPicker) again.findViewById(R.id.np)));
        // Left in inches without Next: the centimetre index 100 is past the inch range.
        assertEquals("54", shown(picker(HeightActivity.class)));
        assertEquals("54", shown((NumberPicker) profile().findViewById(R.id.npHeight)));
    }

    @Test
    public void weightSwitchesUnitsAndLeavesPoundsOnNext() {
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
        NumberPicker np = (NumberPicker) weight.findViewById(R.id.np);
        assertArrayEquals(new String[]{"44", "46", "440"}, range(np));
        // The pound list opens at 242, the middle of 44 to 440. After the switch, the kilogram
        // list from 20 to 200 opens at its middle, 110.
        assertEquals("242", shown(np));

        weight.findViewById(R.id.radioKilo).performClick();
        assertArrayEquals(new String[]{"20", "21", "200"}, range(np));
        assertEquals("110", shown(np));

        // Index 60 on the kilogram list is 80 kg. Inputs.weight holds pounds: 80 kg is about
        // 176.37 lb.
        pick(np, 60);
        assertEquals(MainReadyActivity.class.getName(), click(weight, R.id.next));
        click(weight, R.id.next); // again, back from the ready screen
        assertEquals(80f, inputs().getFloat(Counter.WEIGHTREAL, -1), 0);
        assertEquals(60, inputs().getInt(Counter.WEIGHT, -1));
        assertEquals(176.37f, Inputs.weight, 0.01f);
    }

    @Test
    public void aPoundIndexPastTheKilogramRangeFallsBackToTheMiddle() {
        // With WEIGHTUNIT 1 both screens open in kilograms. That list has 181 entries, from 20 to
        // 200, which end before index 190, so the wizard and the profile both show the middle
        // value 110.
        inputs().edit().putInt(Counter.WEIGHTUNIT, 1).putInt(Counter.WEIGHT, 190).commit();
        assertEquals("110", shown(picker(WeightActivity.class)));
        assertEquals("110", shown((NumberPicker) profile().findViewById(R.id.npWeight)));
    }

    @Test
    public void backLeavesTheStepAndThePreviousOneSlidesBackOnce() {
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class).setup().get();
        // Back finishes the step and sets the static Counter.goBack flag.
        age.onBackPressed();
        assertTrue(age.isFinishing());
        assertTrue(Counter.goBack);

        // The next screen built uses the flag once for its right_left_back enter animation and
        // then clears it.
        MainLandingActivity previous = Robolectric.buildActivity(MainLandingActivity.class).setup().get();
        assertEquals(R.anim.right_left_back, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
        assertFalse(Counter.goBack);
    }
}
