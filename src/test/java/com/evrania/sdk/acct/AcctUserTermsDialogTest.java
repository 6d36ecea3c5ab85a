/*
 * The user terms job: open() shows the terms view loading the page the setting names, the page
 * and the agree button replace the spinner when fully loaded, and agree closes the dialog reporting 200.
 */
package com.evrania.sdk.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.beldevia.myheroesen.GameTest;
import com.beldevia.myheroesen.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AcctUserTermsDialogTest extends GameTest {

    @Test
    public void openShowsTermsAndAgreeReports200() throws Exception {
        final List<String> answers = new ArrayList<>();
        // Each answer is stored as "code msg", so the final check compares the whole list as text.
        AcctUserTermsDialog dialog = new AcctUserTermsDialog(activity, new AcctCallback() {
            @Override
            public void onCompleted(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });
        // idle lets posted UI work run before the dialog's views are inspected.
        dialog.open();
        idle();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Terms of Service", ((android.widget.TextView) dialog.findViewById(R.id.rt_acct_user_terms_title_tv)).getText().toString());
        WebView web = dialog.findViewById(R.id.rt_acct_user_terms_wv);
        View progress = dialog.findViewById(R.id.rt_acct_user_terms_progress_iv);
        View agree = dialog.findViewById(R.id.rt_acct_user_terms_agree_bt);
        // Until progress reaches 100 the spinner shows and the agree button stays hidden.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/rt_user_terms.html", url);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, agree.getVisibility());
        // the page the setting names is on this machine
        try (InputStream page = activity.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
            // The file name after the last '/' is opened from the assets. The \A delimiter makes
            // Scanner return the whole stream as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Terms of Service"));
        }

        // Calling the chrome client with progress 100 stands in for the page finishing its load,
        // which swaps the spinner for the page and the agree button.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, agree.getVisibility());

        // performClick answers true only when a click listener is set. After it, the dialog is
        // dismissed and reports code 200 with "success".
        assertTrue(agree.performClick());
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[200 success]", answers.toString());
    }
}
