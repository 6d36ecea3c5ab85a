/*
 * The ad-consent request MainActivity runs at start (Dev mode: EEA, status unknown): the dialog
 * shows, each button stores the choice so a later start asks no more, and the non-personalised
 * choice adds npa to the next ad request.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ConsentTest extends GameTest {
    private AlertDialog consentDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Starts the game again with this install's stored state; answers how many dialogs it showed. */
    private int dialogsOnRestart() {
        int before = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void nonPersonalisedChoiceIsStoredAndAddsNpa() throws Exception {
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        activity.LoadRewardAd("{\"ad_type\":\"4\"}");
        idle();
        String load = ShadowLog.getLogsForTag("Ads").get(ShadowLog.getLogsForTag("Ads").size() - 1).msg;
        assertTrue(load, load.contains("npa=1"));
        assertEquals(200, last("RewardAdLoadCallback").getInt("code"));
        assertEquals(0, dialogsOnRestart());
    }

    @Test
    public void personalisedChoiceIsStored() {
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, dialogsOnRestart());
    }

    @Test
    public void unansweredConsentIsAskedAgain() {
        consentDialog();
        assertEquals(1, dialogsOnRestart());
    }
}
