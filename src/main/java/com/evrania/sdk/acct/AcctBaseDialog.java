/*
 * Base of the SDK's account-style dialogs: a dialog without a title whose content goes into
 * rootRelativeLayout, with a close icon in the top right corner that cancels the dialog.
 * Subclasses build their content in initCurrentView, called from their own constructor once
 * their fields are set.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public abstract class AcctBaseDialog extends Dialog {
    protected RelativeLayout rootRelativeLayout;
    private ImageView closeIcon;
    private final Activity activity;

    public AcctBaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout frame = new RelativeLayout(activity);
        rootRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.addView(rootRelativeLayout, rootParams);

        closeIcon = new ImageView(activity);
        closeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        frame.addView(closeIcon, closeParams);

        setContentView(frame);
    }

    /**
     * Builds the dialog's content into rootRelativeLayout.
     */
    public abstract void initCurrentView();

    public void hideCloseIcon() {
        closeIcon.setVisibility(View.GONE);
    }

    /**
     * The app's string resource of that name.
     */
    public String getStringByName(String name) {
        return activity.getString(ResourceIdUtil.getStringId(activity, name));
    }
}
