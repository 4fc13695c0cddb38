// Stand-in for appcompat-v7's AppCompatActivity (not served by any registry here): the framework
// Activity, with the one member the app calls.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Appcompat returns its own ActionBar class; this stub gives the framework's.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
