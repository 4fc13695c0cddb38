/*
 * Resolves the launcher activity from the manifest through the package manager, builds it, and
 * reports which screen it started, checking that it finishes itself. With empty preferences the
 * launcher is expected to open MainLandingActivity. With a saved profile it is expected to open
 * DiaryActivity, and Inputs.age takes the saved real age.
 */
package com.dratebex.bloodpressurediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher activity named by the manifest opens the setup or the diary. The
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The query is limited to this package and to MAIN with LAUNCHER, and the first match is
        // taken.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass).setup().get();
        // The short class name is relative to the package, so the tests expect a leading dot, as
        // in ".DiaryActivity".
        String opened = shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
        System.out.println("Started " + launcherClass.getSimpleName() + ", which opened " + opened);
        assertTrue(activity.isFinishing()); // so back from the opened screen does not land here
        return opened;
    }

    @Test
    public void withNoProfileTheLauncherOpensTheSetup() throws Exception {
        assertEquals(".MainLandingActivity", start());
    }

    @Test
    public void withASavedProfileTheLauncherOpensTheDiaryForTheSavedAge() throws Exception {
        // Only the three REAL keys are written, and commit writes them before the launcher is
        // built and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(Counter.PREF_INPUTS, Context.MODE_PRIVATE).edit()
                .putInt(Counter.AGEREAL, 70).putFloat(Counter.HEIGHTREAL, 180).putFloat(Counter.WEIGHTREAL, 80)
                .commit();
        assertEquals(".DiaryActivity", start());
        assertEquals(70, Inputs.age);
    }
}
