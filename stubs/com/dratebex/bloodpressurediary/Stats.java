// Plain stand-in for the client of the outside usage-statistics server (not rebuilt): it only logs
// the access it would report.
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.util.Log;

public class Stats {
    public static void ex(Context context, String app, String key) {
        Log.d("Stats", "access by " + context.getPackageName() + " for " + app);
    }
}
