/*
 * Reaches classes by name, so the SDK runs whether or not an optional library is packaged.
 * invokeMethod passes every failure on to its caller; the static lookups log the failure and
 * answer null instead.
 */
package com.evrania.sdk.common.utils;

import java.lang.reflect.Method;

public class R2ReflectHelper {
    private static final String TAG = "r2_sdk_reflect";

    /**
     * Calls the public method methodName(paramTypes) of className on instance.
     */
    public static Object invokeMethod(String className, String methodName, Object instance,
                                      Class<?>[] paramTypes, Object[] params) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, paramTypes);
        return method.invoke(instance, params);
    }

    /**
     * Calls the public static method methodName(paramTypes) of className; null when the class or
     * method is missing or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Class<?>[] paramTypes, Object[] params) {
        try {
            return invokeMethod(className, methodName, null, paramTypes, params);
        } catch (Exception e) {
            R2Logger.e(TAG, "invokeStaticMethod " + className + "." + methodName + " => " + e);
            return null;
        }
    }

    /**
     * The value of the public static field fieldName of className; null when it is missing.
     */
    public static Object getStaticFieldObject(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).get(null);
        } catch (Exception e) {
            R2Logger.e(TAG, "getStaticFieldObject " + className + "." + fieldName + " => " + e);
            return null;
        }
    }

    /**
     * The object's text; "" for null.
     */
    public static String objectToString(Object object) {
        return object == null ? "" : object.toString();
    }
}
