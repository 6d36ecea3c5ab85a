/*
 * Keeps ad-consent state for the AdMob requests in a lazily created singleton, which must get the
 * activity through init before any other call, since every method reads it. The consent status is
 * fetched asynchronously. Inside the EEA, or when location is unknown, an UNKNOWN status opens a
 * dialog, and a non-personalized choice or stored status sets the shared isNpa flag.
 * GetAdRequestBundle turns that flag into request extras, and the dialog's choice is also passed
 * to AppLovin.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.beldevia.myheroesen.ConstantsStr;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

public class R2AdmobConsentHelper {
    private Activity context;
    private Dialog dialog;
    private static R2AdmobConsentHelper _instance;
    /**
     * Static and never cleared here, so once set, every later bundle asks for non-personalized ads
     * for the rest of the process.
     */
    private static boolean isNpa;

    public static R2AdmobConsentHelper getInstance() {
        if (_instance == null) {
            _instance = new R2AdmobConsentHelper();
        }
        return _instance;
    }

    private R2AdmobConsentHelper() {
    }

    void init(Activity ctx) {
        context = ctx;
    }

    /**
     * Writes gad_rdp=1 into the preferences file that getPreferences gives this activity, kept
     * private with MODE_PRIVATE.
     */
    void saveRDP() {
        Log.i("R2_EN", "save gad_rdp to sp");
        SharedPreferences shares = context.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shares.edit();
        editor.putInt("gad_rdp", 1);
        editor.apply();
    }

    /**
     * Built fresh on each call: rdp is always 1, and npa="1" is added only once isNpa is set.
     * Bundles built before the asynchronous consent result arrives carry no npa.
     */
    Bundle GetAdRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("rdp", 1);
        if (isNpa) {
            bundle.putString("npa", "1");
        }
        return bundle;
    }

    void requestConsentInfoUpdate(String devID) {
        Log.i("R2_EN", "requestConsentInfoUpdate==>");
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"YOUR_ADMOB_PUBLISHER_ID"};

        // In Dev mode, devID is registered as a test device and geography is forced to EEA, so the
        // consent flow runs from any location.
        if (ConstantsStr.CUR_MODE == ConstantsStr.Mode.Dev) {
            ConsentInformation.getInstance(context).addTestDevice(devID);
            ConsentInformation.getInstance(context).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Outside the EEA nothing changes. Inside it, PERSONALIZED leaves isNpa as it is,
                // UNKNOWN asks the user, and NON_PERSONALIZED sets the flag.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    Log.i("R2_EN", "consentStatus==>" + consentStatus);
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showConsentForm();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        isNpa = true;
                    }
                } else {
                    Log.i("R2_EN", "not in EU, Go ahead");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.i("R2_EN", "onFailedToUpdateConsentInfo");
                // No consent is known, so the ads asked for are non-personalized.
                isNpa = true;
            }
        });
    }

    /**
     * The dialog can't be cancelled, so the user must pick a button; the agree path leaves isNpa
     * untouched.
     */
    void showConsentForm() {

        new AlertDialog.Builder(context)
                .setMessage("When playing game, players can also get some rewards by watching ads. We care about your privacy and data security. Would you mind if we use your data to show you customized ads? ")
                .setNegativeButton("Show me non-customized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Disagree
                        Log.i("R2_EN", "DisAgree clicked");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        isNpa = true;
                        setAppLovin(false);
                    }
                })
                .setPositiveButton("Show me customized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Agree
                        Log.i("R2_EN", "Agree clicked");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        setAppLovin(true);
                    }
                })
                .setCancelable(false)
                .show();
    }

    void setAppLovin(boolean isAgree) {
        AppLovinPrivacySettings.setHasUserConsent(isAgree, context);
    }

    @Deprecated
    void setVungle(boolean isAgree) {
        // Maps the choice to OPTED_IN or OPTED_OUT and reports it with Vungle's current consent
        // message version.
        Vungle.Consent consent = isAgree ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
        VungleConsent.updateConsentStatus(consent, VungleConsent.getCurrentVungleConsentMessageVersion());
    }

    @Deprecated
    void setAdcolony(boolean isAgree) {
    }

    @Deprecated
    void setFacebook(boolean isAgree) {
    }

    @Deprecated
    void setUnityAds(boolean isAgree) {
    }

}
