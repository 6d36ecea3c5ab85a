/*
 * Looks resource ids up by name in the context's own package, so SDK code needs no R class.
 * A name that is not there gives 0.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

public class ResourceIdUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
