/*
 * Stand-in for FreeReflection (its native part can't be had here): nothing is sealed on this host,
 * so unseal answers 0, success.
 */
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
