/*
 * The permission prompt job: the dialog shows its texts and buttons, the tip fills the permission
 * into its pattern, a caller's content replaces the default one, and the buttons run their
 * listeners.
 */
package com.evrania.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldevia.myheroesen.GameTest;
import com.beldevia.myheroesen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PermissionSettingDialogTest extends GameTest {

    private String text(PermissionSettingDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private int visibility(PermissionSettingDialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void showsTextsAndButtons() {
        final List<String> clicks = new ArrayList<>();
        PermissionSettingDialog dialog = new PermissionSettingDialog(activity)
                .setTitleText("Microphone")
                .setPermissionText("RECORD_AUDIO")
                .setSureText("")
                .sureTextOnClickListener(v -> clicks.add("sure"))
                .cancelTextOnClickListener(v -> clicks.add("cancel"));
        dialog.show();
        idle();

        assertTrue(dialog.isShowing());
        assertEquals("Microphone", text(dialog, R.id.dialog_title));
        assertEquals("Please allow the RECORD_AUDIO permission in Settings.", text(dialog, R.id.permiss_tip));
        assertEquals("Settings", text(dialog, R.id.sure));  // empty text keeps the layout's word
        assertEquals("Cancel", text(dialog, R.id.cancel));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.content1));
        assertEquals(View.GONE, visibility(dialog, R.id.content2));
        // the base dialog's close icon, beside the content's holder, is hidden
        ViewGroup frame = (ViewGroup) dialog.findViewById(R.id.dialog_title).getParent().getParent().getParent();
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());

        dialog.setContentText("Voice chat needs the microphone.").setOneButton(true);
        assertEquals(View.GONE, visibility(dialog, R.id.content1));
        assertEquals("Voice chat needs the microphone.", text(dialog, R.id.content2));
        assertEquals(View.GONE, visibility(dialog, R.id.cancel));

        dialog.findViewById(R.id.sure).performClick();
        dialog.setOneButton(false).findViewById(R.id.cancel).performClick();
        assertEquals("[sure, cancel]", clicks.toString());
    }
}
