/*
 * Stand-in for Firebase Cloud Messaging (FCM needs Google's service and a Firebase project, which
 * can't be had here). getToken completes with this install's token: made once and kept in the
 * app's SharedPreferences.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return new Task<>(null, new IllegalStateException("No application in this process"));
        }
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return new Task<>(token, null);
    }
}
