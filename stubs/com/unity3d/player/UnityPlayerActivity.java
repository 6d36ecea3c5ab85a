/*
 * Stand-in for the Unity engine's activity: creates the player view and shows it full screen.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
