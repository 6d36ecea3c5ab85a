/*
 * Stand-in for ironSource's mediation SDK entry (the ironSource ad SDK can't be had here): it is
 * told when the activity pauses and resumes, and logs it under the tag "IronSource".
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume " + activity.getLocalClassName());
    }
}
