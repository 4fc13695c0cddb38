/*
 * Exercises LandingActivity (the profile), SimulatedActivity, and the bottom navigation shared by
 * them and DiaryActivity, reusing WizardTest's pick, click, shown and inputs helpers. The state of
 * the panels and tabs is flattened into a string of shown/gone and on/off words, so one assertion
 * checks all six views. Picker changes are checked both in the saved preferences and in Inputs'
 * static height and weight.
 */
package com.dratebex.bloodpressurediary;

import static com.dratebex.bloodpressurediary.WizardTest.click;
import static com.dratebex.bloodpressurediary.WizardTest.inputs;
import static com.dratebex.bloodpressurediary.WizardTest.pick;
import static com.dratebex.bloodpressurediary.WizardTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile's tabs and pickers, the Simulated screen, and the bottom navigation among them and
 * the diary.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String panels(Activity activity) {
        // Gives, for example, "shown gone gone on off off " when only the age panel is open.
        return visibility(activity, R.id.containerAge) + visibility(activity, R.id.containerHeight)
                + visibility(activity, R.id.containerWeight) + tab(activity, R.id.age) + tab(activity, R.id.height)
                + tab(activity, R.id.weight);
    }

    private static String visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown " : "gone ";
    }

    private static String tab(Activity activity, int id) {
        // A tab counts as on only when its background came from border_bottom2; any other drawable
        // reads as off.
        int drawable = shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
        return drawable == R.drawable.border_bottom2 ? "on " : "off ";
    }

    @Test
    public void eachTabShowsOnlyItsPanelAndMarksItself() {
        LandingActivity profile = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals("shown gone gone on off off ", panels(profile));
        profile.findViewById(R.id.weight).performClick();
        assertEquals("gone gone shown off off on ", panels(profile));
        profile.findViewById(R.id.height).performClick();
        assertEquals("gone shown gone off on off ", panels(profile));
        profile.findViewById(R.id.age).performClick();
        assertEquals("shown gone gone on off off ", panels(profile));
    }

    @Test
    public void everyPickerChangeIsSavedAtOnceAndInputsKeepInchesAndPounds() {
        LandingActivity profile = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // AGE keeps the picker index 69, and AGEREAL keeps the age it shows, 70, because the list
        // starts at 1.
        pick((NumberPicker) profile.findViewById(R.id.npAge), 69);
        assertEquals(69, inputs().getInt(Counter.AGE, -1));
        assertEquals(70, inputs().getInt(Counter.AGEREAL, -1));

        // Index 10 on the inch list, which starts at 30, is stored as 40.
        pick((NumberPicker) profile.findViewById(R.id.npHeight), 10);
        assertEquals(40f, inputs().getFloat(Counter.HEIGHTREAL, -1), 0);
        // Centimetres open at 140, which is saved at once as index 60 on a list starting at 80.
        // Inputs still holds inches: 140 / 2.54 is about 55.12.
        profile.findViewById(R.id.radioCentimeters).performClick();
        assertEquals("140", shown((NumberPicker) profile.findViewById(R.id.npHeight)));
        assertEquals(140f, inputs().getFloat(Counter.HEIGHTREAL, -1), 0);
        assertEquals(60, inputs().getInt(Counter.HEIGHT, -1));
        assertEquals(55.12f, Inputs.height, 0.01f);

        profile.findViewById(R.id.radioKilo).performClick();
        assertEquals("110", shown((NumberPicker) profile.findViewById(R.id.npWeight)));
        // Index 60 on the kilogram list, which starts at 20, is 80 kg. Inputs holds pounds, and 80
        // kg is about 176.37 lb.
        pick((NumberPicker) profile.findViewById(R.id.npWeight), 60);
        assertEquals(80f, inputs().getFloat(Counter.WEIGHTREAL, -1), 0);
        assertEquals(60, inputs().getInt(Counter.WEIGHT, -1));
        assertEquals(176.37f, Inputs.weight, 0.01f);
    }

    private static String reference(int age) {
        Inputs.age = age;
        // SimulatedActivity reads the age in onCreate, so a new activity is built after Inputs.age
        // is set.
        Activity simulated = Robolectric.buildActivity(SimulatedActivity.class).setup().get();
        return ((TextView) simulated.findViewById(R.id.systolic)).getText() + ", "
                + ((TextView) simulated.findViewById(R.id.diastolic)).getText();
    }

    @Test
    public void simulatedShowsTheReferenceForTheAgeAlsoPastTheTablesEnd() {
        // Age 51 has its own row, and 90 is past the tables' end, so it takes the last row.
        assertEquals("Systolic: 135 mmHg, Diastolic: 85 mmHg", reference(51));
        assertEquals("Systolic: 143 mmHg, Diastolic: 88 mmHg", reference(90));
    }

    @Test
    public void bottomNavigationOpensTheOtherScreensFromEachScreen() {
        Class<?>[] screens = {LandingActivity.class, DiaryActivity.class, SimulatedActivity.class};
        int[] buttons = {R.id.profile, R.id.diary, R.id.simulated};
        for (Class<?> from : screens) {
            // Each screen is built fresh. Its own button starts nothing and yields null; the
            // others yield the target's class name. getNextStartedActivity removes what it
            // returns, so each click is checked on its own.
            Activity activity = Robolectric.buildActivity(from.asSubclass(Activity.class)).setup().get();
            for (int i = 0; i < screens.length; i++) {
                String opened = click(activity, buttons[i]);
                if (screens[i] == from) {
                    assertNull(opened);
                } else {
                    assertEquals(screens[i].getName(), opened);
                }
            }
        }
    }
}
