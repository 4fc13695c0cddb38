// Stand-in for support-v4's ViewCompat (not served by any registry here), as GraphView calls it.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
