/*
 * The start: runs the app under Robolectric as a device would, then plays a calls file.
 *   mvn -q test -Dtest=Launcher -Dcalls=FILE [-DtestConfig=TEXT]
 * Each line of the calls file is a public method of MainActivity, or fully.qualified.Class.method
 * for a static one, followed by its string arguments, separated by tabs; {files} in an argument
 * stands for the app's files directory. Host actions are lines too: "grant" or "deny" answers the
 * last permission request ("deny<TAB>rationale" lets the app ask again), "press<TAB>TEXT" clicks
 * the button with that text in the dialog on screen, "push<TAB>key=value..." delivers a push
 * message to the messaging service. Return values print as "= value"; what the game receives
 * prints as the Unity stand-in's lines.
 */
package com.beldevia.myheroesen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrania.sdk.tracking.firebase.R2FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private ActivityController<MainActivity> controller;
    private R2FirebaseMessagingService pushService;
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        String calls = System.getProperty("calls");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("testConfig") != null) {
            intent.putExtra("testConfig", System.getProperty("testConfig"));
        }
        // The messaging service lives with the app, so it sees the activity come and go.
        // A device has an ANDROID_ID; the host starts with none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        pushService = Robolectric.buildService(R2FirebaseMessagingService.class).create().get();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        printScreen();
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.replace("{files}", controller.get().getFilesDir().getAbsolutePath()).split("\t");
                System.out.println("> " + String.join(" ", parts));
                run(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                ShadowLooper.idleMainLooper();
                printScreen();
            }
        }
        controller.pause().stop().destroy();
        pushService.onDestroy();
    }

    private void run(String name, String[] args) throws Exception {
        MainActivity activity = controller.get();
        if (name.equals("grant") || name.equals("deny")) {
            // The request went to the system as an activity for result; its answer comes back the same way.
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request == null) {
                System.out.println("! no permission request pending");
                return;
            }
            String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[permissions.length];
            Arrays.fill(results, name.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            for (String permission : permissions) {
                if (name.equals("grant")) {
                    shadowOf(activity.getApplication()).grantPermissions(permission);
                }
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, args.length > 0 && args[0].equals("rationale"));
            }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else if (name.equals("press")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null ? null : find(dialog.getWindow().getDecorView(), args[0]);
            if (button == null) {
                System.out.println("! no button " + args[0] + " on screen");
            } else {
                button.performClick();
            }
        } else if (name.equals("push")) {
            Map<String, String> data = new HashMap<>();
            for (String pair : args) {
                data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            pushService.onMessageReceived(new RemoteMessage("launcher", data));
            int posted = shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size();
            System.out.println("= notifications posted: " + posted);
        } else {
            call(name, args);
        }
    }

    private void call(String name, String[] args) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> owner = dot < 0 ? MainActivity.class : Class.forName(name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length
                    && Arrays.stream(method.getParameterTypes()).allMatch(t -> t == String.class)) {
                Object target = Modifier.isStatic(method.getModifiers()) ? null : controller.get();
                Object result = method.invoke(target, (Object[]) args);
                if (method.getReturnType() == byte[].class && result != null) {
                    System.out.println("= " + new String((byte[]) result, StandardCharsets.UTF_8));
                } else if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("! no method " + name + " taking " + args.length + " string argument(s)");
    }

    /** Prints what the app started (store page, permission request) and a new dialog on screen. */
    private void printScreen() {
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.getAction() + (started.getData() == null ? "" : " " + started.getDataString()));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            StringBuilder sb = new StringBuilder("dialog:");
            describe(dialog.getWindow().getDecorView(), sb);
            System.out.println(sb);
        }
    }

    private static void describe(View view, StringBuilder sb) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            sb.append(view.isClickable() ? " [" + text + "]" : " " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
