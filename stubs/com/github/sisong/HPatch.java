/*
 * Stand-in for HDiffPatch's JNI wrapper (its native library can't be had here): every patch
 * answers a non-zero failure code, so a diff patch is refused on this host.
 */
package com.github.sisong;

import android.util.Log;

public class HPatch {
    public static int patch(String oldFileName, String diffFileName, String outNewFileName, long cacheMemory) {
        Log.w("HPatch", "no HDiffPatch here: " + diffFileName + " not applied to " + oldFileName);
        return 1;
    }
}
