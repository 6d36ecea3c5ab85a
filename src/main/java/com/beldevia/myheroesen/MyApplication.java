/*
 * Installs MultiDex when the base context is attached and runs UnityPatch.Init on create. On
 * Android 9 and later, each non-main process gets its own WebView data directory suffix, because
 * those versions forbid sharing one directory between processes.
 */
package com.beldevia.myheroesen;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import r2.labs.unitypatch.UnityPatch;

public class MyApplication extends MultiDexApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        UnityPatch.Init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessNameHelper.getProcessName();
            // The main process keeps the default directory; every other process uses its process
            // name as the suffix.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
