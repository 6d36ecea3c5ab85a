/*
 * The Unity activity that MainActivity builds on: gives it the activity as context and a way to
 * hand one JSON message to the game object that listens for the native side.
 */
package com.beldevia.myheroesen;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity
{
	/* The game object and its method that receive every native message */
	public static final String UNITY_RECEIVER = "R2SDKManager";
	public static final String UNITY_METHOD = "OnNativeMessage";

	protected Activity context = this;

	public void UnitySendMessage(String json)
	{
		UnityPlayer.UnitySendMessage(UNITY_RECEIVER, UNITY_METHOD, json);
	}

	/**
	 * Reports an error to the game as an "Exception" message with an "error" entry; a failure to
	 * send it is only logged, so this never calls itself again.
	 */
	public void OnException(String errorMsg)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Msg", "Exception");
			jsonObject.put("error", errorMsg);
			UnitySendMessage(jsonObject.toString());
		}
		catch (Exception ex)
		{
			Log.e(ConstantsStr.LOG_TAG, "OnException: " + errorMsg, ex);
		}
	}
}
