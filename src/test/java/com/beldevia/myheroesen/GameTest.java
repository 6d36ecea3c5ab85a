/*
 * Base of the tests that run the app as the game does: MyApplication and MainActivity are started
 * through the Android lifecycle, and every message the native side sends to the game (the Unity
 * stand-in prints one line each) is collected so a test can read it back.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        // A device has an ANDROID_ID; the host starts with none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Every message the game has received so far, oldest first. */
    protected List<JSONObject> messages() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String line : out.toString("UTF-8").split("\n")) {
            int at = line.indexOf(UnityPlayer.MESSAGE_PREFIX);
            if (at >= 0) {
                list.add(new JSONObject(line.substring(line.indexOf('{', at))));
            }
        }
        return list;
    }

    /** The newest message named msg; fails when there is none. */
    protected JSONObject last(String msg) throws Exception {
        JSONObject found = null;
        for (JSONObject m : messages()) {
            if (msg.equals(m.optString("Msg"))) {
                found = m;
            }
        }
        assertNotNull("no " + msg + " in " + messages(), found);
        return found;
    }

    /** How many messages named msg the game has received. */
    protected int count(String msg) throws Exception {
        int n = 0;
        for (JSONObject m : messages()) {
            if (msg.equals(m.optString("Msg"))) {
                n++;
            }
        }
        return n;
    }
}
