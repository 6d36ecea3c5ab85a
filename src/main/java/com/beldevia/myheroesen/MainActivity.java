/*
 * Acts as the bridge between the Unity game and a set of native SDK managers. onCreate forces
 * landscape, sets ConstantsStr.CUR_MODE from the debuggable flag, builds one instance of each
 * manager with this activity as its ICallback, runs Init on each once, then requests phone-state
 * permission. Public methods each forward their string argument to one manager. Managers report
 * back through SendMessageToUnity, which packs a message name and parameters into one JSON string.
 * onDestroy releases the managers in list order and empties the list.
 */
package com.beldevia.myheroesen;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.evrania.sdk.R2SDK;
import com.beldevia.myheroesen.manager.BaseManager;
import com.beldevia.myheroesen.manager.ICallback;
import com.beldevia.myheroesen.manager.R2AIHelpManager;
import com.beldevia.myheroesen.manager.R2AdmobManager;
import com.beldevia.myheroesen.manager.R2BindManager;
import com.beldevia.myheroesen.manager.R2GameFuncManager;
import com.beldevia.myheroesen.manager.R2GoogleFuncManager;
import com.beldevia.myheroesen.manager.R2LogManager;
import com.beldevia.myheroesen.manager.R2LoginManager;
import com.beldevia.myheroesen.manager.R2PangleManager;
import com.beldevia.myheroesen.manager.R2PayManager;
import com.beldevia.myheroesen.manager.R2PermissionManager;
import com.beldevia.testconfig.TestConfigReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity  extends BaseActivity implements ICallback
{
	/**
	 * Insertion order here fixes the order in which Init and Release are called.
	 */
	private List<BaseManager> managerList = new ArrayList<>();

	private R2LoginManager r2LoginManager;
	private R2PangleManager r2PangleManager;
	private R2AdmobManager r2AdmobManager;
	private R2AIHelpManager r2AIHelpManager;
	private R2PermissionManager r2PermissionManager;
	private R2BindManager r2BindManager;
	private R2PayManager r2PayManager;
	private R2GameFuncManager r2GameFuncManager;
	private R2GoogleFuncManager r2GoogleFuncManager;
	private R2LogManager r2LogManager;

	/**
	 * An instance field, so it is false for every new activity object; Init therefore runs again
	 * whenever Android recreates the activity.
	 */
	private boolean sdkinit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Landscape is requested only when not already set, and before super.onCreate runs.
		int orientation =  getRequestedOrientation();
		if(orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		super.onCreate(savedInstanceState);
		TestConfigReader.saveFile(this);

		// Defaults to Dis and switches to Dev when the debuggable flag bit is set; this happens
		// before any manager is constructed, so all managers see the final mode.
		ConstantsStr.CUR_MODE = ConstantsStr.Mode.Dis;
		if((this.context.getApplicationInfo().flags &
				ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			ConstantsStr.CUR_MODE = ConstantsStr.Mode.Dev;
		}

		Log.i(ConstantsStr.LOG_TAG, "onCreate: ConstantsStr.CUR_MODE=" + ConstantsStr.CUR_MODE);

		// Every manager gets the activity context and this activity as its ICallback, through
		// which it can reach SendMessageToUnity below.
		r2LoginManager = new R2LoginManager(this.context, this);
		r2PangleManager = new R2PangleManager(this.context, this);
		r2AdmobManager = new R2AdmobManager(this.context, this);
		r2AIHelpManager = new R2AIHelpManager(this.context, this);
		r2PermissionManager = new R2PermissionManager(this.context, this);
		r2BindManager = new R2BindManager(this.context, this);
		r2PayManager = new R2PayManager(this.context, this);
		r2GameFuncManager = new R2GameFuncManager(this.context, this);
		r2GoogleFuncManager = new R2GoogleFuncManager(this.context, this);
		r2LogManager = new R2LogManager(this.context, this);

		managerList.add(r2LoginManager);
		managerList.add(r2PangleManager);
		managerList.add(r2AdmobManager);
		managerList.add(r2AIHelpManager);
		managerList.add(r2PermissionManager);
		managerList.add(r2BindManager);
		managerList.add(r2PayManager);
		managerList.add(r2GameFuncManager);
		managerList.add(r2GoogleFuncManager);
		managerList.add(r2LogManager);

		if(sdkinit == false)
		{
			for(int i = 0; i < managerList.size(); ++i)
			{
				managerList.get(i).Init();
			}
			sdkinit = true;
		}

		// Uses request code 3, so the answer comes back through onRequestPermissionsResult to the
		// permission manager.
		requestPhonePermission();
	}

	/**
	 * Builds a flat JSON object in which Msg holds the name and each map entry becomes a top-level
	 * key, so a param key named Msg replaces the name. Example: msg Pay_OnSuccess with {count: 7}
	 * sends {"Msg":"Pay_OnSuccess","count":7}. A null or empty map sends only Msg. Any exception
	 * raised while building or sending goes to OnException instead of propagating.
	 */
	@Override
	public void SendMessageToUnity(String msg, HashMap<String, Object> param)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Msg", msg);

			if(param != null && param.size() > 0)
			{
				for(String key : param.keySet())
				{
					jsonObject.put(key, param.get(key));
				}
			}

			Log.i(ConstantsStr.LOG_TAG, "SendMessageToUnity=>" + jsonObject.toString());
			UnitySendMessage(jsonObject.toString());
		}
		catch (Exception ex)
		{
			OnException(ex.getMessage());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The base class pauses first, then the log manager and IronSource are told; onResume
		// keeps the same order.
		r2LogManager.onPause();
		IronSource.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		r2LogManager.onResume();
		IronSource.onResume(this);
	}

	@Override
	public void onDestroy()
	{
		// Managers are released after super.onDestroy, and the list is then cleared, but the named
		// fields still refer to the released managers.
		super.onDestroy();
		for(int i = 0; i < managerList.size(); ++i)
		{
			managerList.get(i).Release();
		}
		managerList.clear();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Resumes mUnityPlayer and calls onWindowFocusChanged(true) directly, as if the window had
		// just gained focus.
		mUnityPlayer.resume();
		this.onWindowFocusChanged(true);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The base class handles the result first; every request code, including 3 from
		// requestPhonePermission, then goes to the permission manager.
		r2PermissionManager.OnPermissionCallback(requestCode, permissions, grantResults);
	}

	public void R2_Pay(String msg)
	{
		r2PayManager.DoR2Pay(msg);
	}

	public void GetPlatformPayInfo(String msg)
	{
		r2PayManager.GetPlatformPayInfo(msg);
	}

	public boolean R2_IsTokenExists()
	{
		return r2LoginManager.IsTokenExist();
	}

	public void R2_Logout()
	{
		r2LoginManager.DoLogout();
	}

	public void R2_Login()
	{
		r2LoginManager.DoR2Login();
	}

	public void R2_LoginWithFacebookUid()
	{
		r2LoginManager.DoR2LoginWithFacebookUid();
	}

	public void R2_LoginWithGoogleGamesUid()
	{
		r2LoginManager.DoR2LoginWithGoogleGamesUid();
	}

	public void R2_LoginWithGoogleAccountUid()
	{
		r2LoginManager.DoR2LoginWithGoogleAccount();
	}

	public void R2_LoginWithToken()
	{
		r2LoginManager.DoR2LoginWithToken();
	}

	public void R2_BindFacebook(String msg)
	{
		r2BindManager.DoR2BindFacebook(msg);
	}

	public void R2_BindGoogleGames(String msg)
	{
		r2BindManager.DoR2BindGoogleGames(msg);
	}

	public void R2_BindGoogleAccount(String msg)
	{
		r2BindManager.DoR2BindGoogleAccount(msg);
	}

	public void AIHelp_setRoleInfo(String msg)
	{
		r2AIHelpManager.setRoleInfo(this.context, msg);
	}

	public void AIHelpShowFAQs(String msg)
	{
		// Passes the activity itself, whereas setRoleInfo receives context.
		r2AIHelpManager.showFAQs(this, msg);
	}

	public void ReportRoleInfoRequest(String msg)
	{
		// The same raw string goes first to role reporting and then to the analytics login log.
		r2GameFuncManager.ReportRoleInfoRequest(msg);
		/////////////////////////////////////////////////////////////////// thinking data
		r2LogManager.setThinkingAnalyticsCpLogin(msg);
	}

	public void RoleListRequest(String msg)
	{
		r2GameFuncManager.RoleListRequest(msg);
	}

	public boolean UnlockAchievement(String msg)
	{
		return r2GameFuncManager.UnlockAchievement(msg);
	}

	public void Exchange(String msg)
	{
		r2GameFuncManager.Exchange(msg);
	}

	public String GetDeviceId()
	{
		return r2GameFuncManager.GetDeviceId();
	}

	public void ShareToFacebook(String msg)
	{
		r2GameFuncManager.ShareToFacebook(msg);
	}

	public void RequestAudioPermission()
	{
		r2PermissionManager.RequestPermission(Manifest.permission.RECORD_AUDIO, ConstantsStr.Permission.PER_CODE_WRITE_RECORD_AUDIO);
	}

	public boolean IsPermissionGranted(String msg)
	{
		return r2PermissionManager.IsPermissionGranted(msg);
	}

	private void requestPhonePermission()
	{
		r2PermissionManager.RequestPermission(Manifest.permission.READ_PHONE_STATE, ConstantsStr.Permission.READ_PHONE_STATE);
	}

	/**
	 * 获取版本信息
	 */
	public String getBundleVersion()
	{
		// Joins name and code as versionName.versionCode; for example, name 1.2.0 and code 45 give
		// 1.2.0.45. On NameNotFoundException the message goes to OnException and an empty string
		// is returned.
		int versionCode;
		String versionName;
		try
		{
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String conbinVersion = String.format("%s.%d", versionName, versionCode);
			Log.i(ConstantsStr.LOG_TAG, "getBundleVersion: " + conbinVersion);
			return conbinVersion;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			OnException(e.getMessage());
		}
		return "";
	}

	public void GetPreRegistAward(String msg)
	{
		r2GoogleFuncManager.GetPreRegistAward(msg);
	}

	public void GoToRateAppInGooglePlay()
	{
		r2GoogleFuncManager.GoToRateAppInGooglePlay();
	}

	public boolean IsGoogleNewVersion()
	{
		return r2GoogleFuncManager.IsGoogleNewVersion();
	}

	public void DoR2DeleteAccount()
	{
		r2GoogleFuncManager.DoR2DeleteAccount();
	}

	public void DoR2CancelDeleteAccount()
	{
		r2GoogleFuncManager.DoR2CancelDeleteAccount();
	}

	/**
	 * Both loading and showing go to the AdMob manager; the Pangle manager is initialised in
	 * onCreate but is not called from these methods.
	 */
	public void LoadRewardAd(final String msg)
	{
		Log.i(ConstantsStr.LOG_TAG, "加载激励广告");

		// Admob
		r2AdmobManager.DoLoadAd(msg);
	}

	public void ShowRewardAd(String msg)
	{
		// Admob
		r2AdmobManager.DoShowAd(msg);
	}

	public void R2TrackEvent(String msg)
	{
		r2LogManager.DoTractEventLog(msg);
	}

	public void R2TrackPayEvent(String msg)
	{
		r2LogManager.DoTrackPayEvent(msg);
	}

	public void R2LogGameEvent(String msg)
	{
		r2LogManager.DoGameEventLog(msg);
	}

	public String getSDKVersion()
	{
		return R2SDK.getR2SdkVersion();
	}

	public void R2_BindLine(String msg){}

	public void R2_LoginWithLine(){}

	public void RequestPermission()
	{

	}
}
