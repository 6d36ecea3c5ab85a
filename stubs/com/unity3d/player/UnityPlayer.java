/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It shows a plain view where the game would render, and UnitySendMessage prints each message the
 * native side sends to the game as one line on standard output: that line is what the game's
 * script would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String MESSAGE_PREFIX = "UnitySendMessage ";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void resume() {
        requestFocus();
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(MESSAGE_PREFIX + gameObject + "." + method + " " + message);
    }
}
