/*
 * Holds the static constants the app shares: login type names, the log tag, permission prompt text
 * and request codes, the build mode, message names for the game layer, remote config keys, and ad
 * and attribution ids. No logic runs here; the only value set at runtime is CUR_MODE, which
 * MainActivity.onCreate assigns.
 */
package com.beldevia.myheroesen;

public class ConstantsStr {

	public static class LoginType
	{
		/**
		 * These names are static but not final, so any code can reassign them, and string
		 * comparisons against them depend on nobody doing so.
		 */
		public static String GOOGLE_GAMES = "GoogleGames";		/* GoogleGames login */
		public static String FACEBOOK = "Facebook";				/* Facebook login */
		public static String GOOGLE_ACCOUNT = "GoogleAccount"; 	/* GoogleAccount login */
		public static String LINE = "Line";  	                /* Line login */
	}

	/* Log Tag */
	public static final String LOG_TAG = "R2_EN";

	/* Exchange locale */
	public static final String EXCHANGE_LOCAL = "en";

	/* Permission */
	public static class Permission
	{
		public static final String PER_STR = "In game functions need access to save pictures. Click OK to authorize";
		public static final String PER_AUDIO_STR = "In game functions need access to record sound. Click OK to authorize";
		public static final String PER_PHONE_STR = "It's recommended to allow us to make and manage phone calls to make sure App operation is normal when switching Apps.";

		public static final String PER_BTN_STR = "OK";
		public static final String PER_BTN_STR_REJECT = "Cancel";
		/**
		 * Android hands each request code back in onRequestPermissionsResult, so the three values
		 * must stay distinct for results to be told apart; READ_PHONE_STATE here is this int code,
		 * not the Manifest permission string.
		 */
		public static final int PER_CODE_WRITE_EXTERNAL_STORAGE = 1;
		public static final int PER_CODE_WRITE_RECORD_AUDIO = 2;
		public static final int READ_PHONE_STATE = 3;
    }

	/**
	 * Dev marks a debuggable build and Dis any other, as chosen in MainActivity.onCreate.
	 */
	public enum Mode{ Dev, Dis }
	/**
	 * Not final and null until MainActivity.onCreate sets it, so any read before that sees null.
	 */
	public static Mode CUR_MODE;

	/**
	 * Each message name equals its field name except R2_OnAIHelpMsgUpdate, whose value is
	 * AIHelpMsgUpdate, so anything matching on the text must use that string.
	 */
	public static class Game
	{
		/* Pay */
		public static final String R2_OnGetPlatformPayInfoCallback = "R2_OnGetPlatformPayInfoCallback";
		public static final String Pay_OnCancel = "Pay_OnCancel";
		public static final String Pay_OnError = "Pay_OnError";

		//Facebook share
		public static final String R2_OnShareToFacebookCallback                 = "R2_OnShareToFacebookCallback";

		public static final String Pay_OnSuccess 	= "Pay_OnSuccess";

		//login 监听到登录成功
		public static final String R2_OnLoginSuccess = "R2_OnLoginSuccess";

		//login 取消了登录
		public static final String R2_OnLoginCancel = "R2_OnLoginCancel";

		//login 登录失败
		public static final String R2_OnLoginError = "R2_OnLoginError";

		//广告加载成功
		public static final String RewardAdLoadCallback = "RewardAdLoadCallback";

		//广告成功给励
		public static final String RewardAdComplete = "RewardAdComplete";

		//广告播放完毕
		public static final String RewardAdClosedCallback = "RewardAdClosedCallback";

		//AIHelp 回复
		public static final String R2_OnAIHelpMsgUpdate = "AIHelpMsgUpdate";

		public static final String R2_OnBindThirdPartySuccess = "R2_OnBindThirdPartySuccess";
		public static final String R2_OnBindThirdPartyError = "R2_OnBindThirdPartyError";

		//Exchange
		public static final String R2_OnExchangeFailed = "R2_OnExchangeFailed";
		public static final String R2_OnExchangeSuccess = "R2_OnExchangeSuccess";

		// Role
		public static final String ReportRoleInfoRequest = "ReportRoleInfoRequest";
		public static final String ReportRoleInfoRequestCancel = "ReportRoleInfoRequestCancel";
		public static final String ReportRoleInfoRequestError = "ReportRoleInfoRequestError";

		// Role List Connect
		public static final String RoleListRequest                              = "RoleListRequest";
		public static final String RoleListRequestCancel                    = "RoleListRequestCancel";
		public static final String RoleListRequestError							= "RoleListRequestError";

		//Delete Account
		public static final String R2_OnDeleteAccountSuccess 		= "R2_OnDeleteAccountSuccess";
		public static final String R2_OnCancelDeleteAccountSuccess 	= "R2_OnCancelDeleteAccountSuccess";
	}

	/* Firebase remote config key names */
	public static class Firebase
	{
		/**
		 * Remote config key names; changing a value changes which key is looked up.
		 */
		public static final String REMOTE_CONFIG_WILL_PAY = "will_pay";
		public static final String REMOTE_CONFIG_WILL_CHURN = "will_churn";
	}

	/* Pangle */
	public static class Pangle
	{
		public static final String APP_ID = "YOUR_PANGLE_APP_ID";
		public static final String APP_TEST_ID = "YOUR_PANGLE_TEST_APP_ID";
		public static final String AD_TV = "YOUR_PANGLE_TV_SLOT_ID";
		public static final String AD_PET = "YOUR_PANGLE_PET_SLOT_ID";
		public static final String AD_GOLD = "YOUR_PANGLE_GOLD_SLOT_ID";
	}

	public static  class ADMOB
	{
		/**
		 * AD_TEST is a single ad unit id kept apart from the per-reward ids below.
		 */
		public static final String AD_TEST = "ca-app-pub-3940256099942544/5224354917";

		public static final String PUBLISH_ID = "YOUR_ADMOB_PUBLISHER_ID";
		public static final String AD_TV = "YOUR_ADMOB_TV_AD_UNIT_ID";

		public static final String AD_PET = "YOUR_ADMOB_PET_AD_UNIT_ID";
		public static final String AD_WEAPON = "YOUR_ADMOB_WEAPON_AD_UNIT_ID";
		public static final String AD_GOLD = "YOUR_ADMOB_GOLD_AD_UNIT_ID";

		/**
		 * Reward kind numbers 1 to 4, static but not final; PET is 1 and TV is 2, the reverse of
		 * the field order above.
		 */
		public static class AD_TYPE
		{
			public static int PET = 1;
			public static int TV = 2;
			public static  int  WEAPON = 3;
			public static  int GOLD = 4;
		}
	}

	/* Adjust */
	public static class Adjust
	{
		public static final String ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN";
	}
}
