/*
 * Loads and shows rewarded ads for the game's ad types, each with its own cached RewardedAd slot,
 * load callback and show callback tagged with that type. Init must run first: it builds the
 * callbacks, sets up consent through R2AdmobConsentHelper and starts MobileAds. DoLoadAd and
 * DoShowAd take JSON with an ad_type, move to the UI thread, and either request an ad or show the
 * cached one. A load result fills the slot and answers with RewardAdLoadCallback; closing, failing
 * to show or earning a reward triggers a reload and a message to the callback.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.beldevia.myheroesen.ConstantsStr;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R2AdmobManager extends BaseManager {
    /**
     * Filled by MyLoadCallBack.onAdLoaded and read by DoShowAd; stays null until the first
     * successful load of that type.
     */
    private RewardedAd adPet;
    private RewardedAd adTv;
    private RewardedAd adWeapon;
    private RewardedAd adGold;
    /**
     * Created in Init, which must run before any load.
     */
    private MyLoadCallBack loadCb_pet;
    private MyLoadCallBack loadCb_tv;
    private MyLoadCallBack loadCb_weapon;
    private MyLoadCallBack loadCb_gold;
    private MyRewardedAdCallBack adCb_pet;
    private MyRewardedAdCallBack adCb_tv;
    private MyRewardedAdCallBack adCb_weapon;
    private MyRewardedAdCallBack adCb_gold;

    public R2AdmobManager(Activity ctx, ICallback callback) {
        super(ctx, callback);
    }

    @Override
    public void Init() {
        Log.i("R2_EN", "================ AdmobManager Init ================");

        loadCb_pet = new MyLoadCallBack(ConstantsStr.ADMOB.AD_TYPE.PET);
        loadCb_tv = new MyLoadCallBack(ConstantsStr.ADMOB.AD_TYPE.TV);
        loadCb_weapon = new MyLoadCallBack(ConstantsStr.ADMOB.AD_TYPE.WEAPON);
        loadCb_gold = new MyLoadCallBack(ConstantsStr.ADMOB.AD_TYPE.GOLD);
        adCb_pet = new MyRewardedAdCallBack(ConstantsStr.ADMOB.AD_TYPE.PET);
        adCb_tv = new MyRewardedAdCallBack(ConstantsStr.ADMOB.AD_TYPE.TV);
        adCb_weapon = new MyRewardedAdCallBack(ConstantsStr.ADMOB.AD_TYPE.WEAPON);
        adCb_gold = new MyRewardedAdCallBack(ConstantsStr.ADMOB.AD_TYPE.GOLD);

        // Order matters: init gives the helper its activity, which saveRDP and
        // requestConsentInfoUpdate both read. The hashed device id lets Dev builds get test-device
        // consent.
        R2AdmobConsentHelper.getInstance().init(context);
        R2AdmobConsentHelper.getInstance().saveRDP();
        R2AdmobConsentHelper.getInstance().requestConsentInfoUpdate(GetAdmobDeviceId());

        // The completion listener only logs; loads are not held back until it fires.
        MobileAds.initialize(this.context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("R2_EN", "MobileAds Init = " + MobileAds.getInitializationStatus());
            }
        });
    }

    @Override
    public void Release() {
    }

    /**
     * Builds a new consent bundle for each call and attaches it as AdMob network extras. Only the
     * PET, TV and GOLD branches issue a request; any other type, WEAPON included, loads nothing.
     * Dev mode uses the same unit id for all three types.
     */
    public void CreateAndLoadAdByType(int adType) {
        Log.i("R2_EN", "CreateAndLoadAdByType=>" + adType);
        Bundle bundle = R2AdmobConsentHelper.getInstance().GetAdRequestBundle();
        if (adType == ConstantsStr.ADMOB.AD_TYPE.PET) {
            RewardedAd.load(
                    context,
                    ConstantsStr.CUR_MODE != ConstantsStr.Mode.Dev ? "YOUR_PET_AD_UNIT_ID" : "ca-app-pub-3940256099942544/5224354917",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build(),
                    loadCb_pet
            );
        } else if (adType == ConstantsStr.ADMOB.AD_TYPE.TV) {
            RewardedAd.load(
                    context,
                    ConstantsStr.CUR_MODE != ConstantsStr.Mode.Dev ? "YOUR_TV_AD_UNIT_ID" : "ca-app-pub-3940256099942544/5224354917",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build(),
                    loadCb_tv
            );

        } else if (adType == ConstantsStr.ADMOB.AD_TYPE.GOLD) {
            RewardedAd.load(
                    context,
                    ConstantsStr.CUR_MODE != ConstantsStr.Mode.Dev ? "YOUR_GOLD_AD_UNIT_ID" : "ca-app-pub-3940256099942544/5224354917",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build(),
                    loadCb_gold
            );
        }
    }

    /**
     * Expects JSON like {"ad_type":"2"}. getString also accepts a numeric value, which parseInt
     * then turns into the int type, here 2. A missing key goes to OnException, while malformed
     * JSON is only printed and nothing is sent back.
     */
    public void DoLoadAd(String jsonStr) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (!jsonObject.has("ad_type")) {
                        OnException("DoLoadAd JsonStrError:" + jsonStr);
                        return;
                    }
                    String adTypeStr = jsonObject.getString("ad_type");
                    int adType = Integer.parseInt(adTypeStr);
                    CreateAndLoadAdByType(adType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows only an ad already cached for the requested type; if that slot is still null, nothing
     * is shown and no message is sent.
     */
    public void DoShowAd(String jsonStr) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (!jsonObject.has("ad_type")) {
                        OnException("DoLoadAd JsonStrError:" + jsonStr);
                        return;
                    }
                    String adTypeStr = jsonObject.getString("ad_type");
                    int adType = Integer.parseInt(adTypeStr);
                    Log.i("R2_EN", "播放激励广告=>" + adType);
                    if (adType == ConstantsStr.ADMOB.AD_TYPE.PET) {
                        if (adPet != null) {
                            // The full-screen callback is set before show, so a dismissal or a
                            // failed show reaches the same type's handler, which reloads the slot.
                            adPet.setFullScreenContentCallback(adCb_pet);
                            adPet.show(context, adCb_pet);
                        }
                    } else if (adType == ConstantsStr.ADMOB.AD_TYPE.TV) {
                        if (adTv != null) {
                            adTv.setFullScreenContentCallback(adCb_tv);
                            adTv.show(context, adCb_tv);
                        }
                    } else if (adType == ConstantsStr.ADMOB.AD_TYPE.WEAPON) {
                        if (adWeapon != null) {
                            adWeapon.setFullScreenContentCallback(adCb_weapon);
                            adWeapon.show(context, adCb_weapon);
                        }
                    } else if (adType == ConstantsStr.ADMOB.AD_TYPE.GOLD) {
                        if (adGold != null) {
                            adGold.setFullScreenContentCallback(adCb_gold);
                            adGold.show(context, adCb_gold);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取Admob的唯一设备ID
     */
    public String GetAdmobDeviceId() {
        // Upper-cased MD5 hex of ANDROID_ID: a 16-byte digest becomes 32 characters. Without MD5
        // support, md5 returns an empty string.
        String deviceId = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        Log.v("R2_EN", "is Admob Test Device ? " + deviceId);
        return deviceId;
    }

    public static final String md5(final String s) {
        try {
            //Create MD5 Hash
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            final byte[] messageDigest = digest.digest();

            //Create Hex String
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes ff. The
                // loop pads one-digit values, so 10 becomes 0a, keeping every byte at two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("R2_EN", "md5: " + e.getMessage());
        }
        return "";
    }

    /************************************************************************************************************************
     * 激励广告回调处理
     */

    class MyLoadCallBack extends RewardedAdLoadCallback {
        /**
         * Set once at construction; it picks which slot a loaded ad fills and is echoed to the
         * callback as ad_type.
         */
        public int adType;

        public MyLoadCallBack(int adType) {
            this.adType = adType;
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            super.onAdLoaded(ad);
            Log.i("R2_EN", "onRewardedAdLoaded=>" + adType);
            // Each case assigns the ad before logging it, so a failure reading the response info
            // still leaves the ad stored and the success message sent.
            try {
                // Compared with the literals 1, 2 and 4; an adType matching none of them stores
                // nothing but is still reported below with code 200.
                switch (adType) {
                    case 1:
                        adPet = ad;
                        Log.i("R2_EN", "adPet adapter class name: " + adPet.getResponseInfo().getMediationAdapterClassName());
                        break;
                    case 2:
                        adTv = ad;
                        Log.i("R2_EN", "adTv adapter class name: " + adTv.getResponseInfo().getMediationAdapterClassName());
                        break;
                    case 4:
                        adGold = ad;
                        Log.i("R2_EN", "adGold adapter class name: " + adGold.getResponseInfo().getMediationAdapterClassName());
                        break;
                }
            } catch (Exception e) {
                Log.i("R2_EN", "Get rewardAd adapter class name failed, errorMsg=" + e.getMessage());
            }

            // Every loaded ad is handed to R2PangleManager.bindPangleRevenueUpload before the load
            // is reported.
            R2PangleManager.bindPangleRevenueUpload(ad);

            cb.SendMessageToUnity("RewardAdLoadCallback", new HashMap<String, Object>() {{
                put("code", 200);
                put("ad_type", adType);
            }});
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            Log.i("R2_EN", "onRewardedVideoAdFailedToLoad,AdError= " + adError.getMessage());

            cb.SendMessageToUnity("RewardAdLoadCallback", new HashMap<String, Object>() {{
                put("code", 999);
                put("ad_type", adType);
            }});
        }
    }

    /**
     * Serves as both the full-screen callback and the reward listener for one type, so show events
     * and the reward come back with the same adType.
     */
    class MyRewardedAdCallBack extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        public int adType;

        public MyRewardedAdCallBack(int adType) {
            this.adType = adType;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            Log.i("R2_EN", "onRewardedAdFailedToShow");
            CreateAndLoadAdByType(adType);
            cb.SendMessageToUnity("RewardAdClosedCallback", new HashMap<String, Object>() {{
                put("ad_type", adType);
            }});
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            Log.i("R2_EN", "onRewardedAdClosed");
            CreateAndLoadAdByType(adType);
            cb.SendMessageToUnity("RewardAdClosedCallback", new HashMap<String, Object>() {{
                put("ad_type", adType);
            }});
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Log.i("R2_EN", "onUserEarnedReward");
            CreateAndLoadAdByType(adType);
            cb.SendMessageToUnity("RewardAdComplete", new HashMap<String, Object>() {{
                put("ad_type", adType);
            }});
        }
    }
}
