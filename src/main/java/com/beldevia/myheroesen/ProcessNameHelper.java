/*
 * Returns the current process name via the static Application.getProcessName from API 28.
 */
package com.beldevia.myheroesen;

public final class ProcessNameHelper {
    private ProcessNameHelper() {
    }

    public static String getProcessName() {
        return MyApplication.getProcessName();
    }
}
