/*
 * Builds a permission prompt on top of AcctBaseDialog. It inflates the rt_permission_dialog layout
 * and resolves every view id by resource name through ResourceIdUtil. The constructor inflates and
 * binds the views, so the chainable setters can be called right after construction. Each setter
 * ignores null or empty text and null listeners, which leaves the layout's defaults in place.
 * Touching outside does not cancel the dialog and the base close icon is hidden. The buttons have
 * no behaviour until the caller sets listeners, and those listeners must dismiss the dialog
 * themselves.
 */
package com.evrania.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.acct.AcctBaseDialog;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class PermissionSettingDialog extends AcctBaseDialog {
    private TextView mDialogTitle;
    private LinearLayout mContent;
    private TextView mContent2;
    private TextView mSure;
    private TextView mCancel;
    private TextView mPermissionTips;
    private Activity mAct;
    private Context mContext;

    public PermissionSettingDialog(Activity activity) {
        super(activity);
        this.mAct = activity;
        // Layout and id lookups below use the activity's base context.
        this.mContext = mAct.getBaseContext();
        this.setCanceledOnTouchOutside(false);
        // This must run in the constructor, because every setter dereferences the view fields it
        // assigns.
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        // Clearing first means that a repeated call replaces the layout instead of adding a second
        // copy.
        rootRelativeLayout.removeAllViews();
        int resId = ResourceIdUtil.getLayoutId(mContext,"rt_permission_dialog");
        // With attachToRoot set to false, inflate returns the LinearLayout itself with its parent
        // layout params, so the cast holds; it is then added explicitly.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(resId, rootRelativeLayout, false);
        rootRelativeLayout.addView(linearLayout);

        // Each id is resolved by name. If a name is absent from the layout, the field stays null
        // and the setter that uses it throws.
        mDialogTitle = findViewById(ResourceIdUtil.getId(mContext,"dialog_title"));
        mContent = findViewById(ResourceIdUtil.getId(mContext,"content1"));
        mContent2 = findViewById(ResourceIdUtil.getId(mContext,"content2"));
        mSure = findViewById(ResourceIdUtil.getId(mContext,"sure"));
        mCancel = findViewById(ResourceIdUtil.getId(mContext,"cancel"));
        mPermissionTips = findViewById(ResourceIdUtil.getId(mContext,"permiss_tip"));
        hideCloseIcon();
    }

    /**
     * 点击确定按钮事件
     */
    public PermissionSettingDialog sureTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mSure.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 点击取消按钮事件
     */
    public PermissionSettingDialog cancelTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mCancel.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置标题
     */
    public PermissionSettingDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mDialogTitle.setText(title);
        }
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public PermissionSettingDialog setSureText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mSure.setText(title);
        }
        return this;
    }

    /**
     * 设置内容区的文字
     */
    public PermissionSettingDialog setContentText(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Custom text replaces the content1 container by hiding it and showing content2. No
            // method switches the two back.
            mContent.setVisibility(View.GONE);
            mContent2.setVisibility(View.VISIBLE);
            mContent2.setText(content);
        }
        return this;
    }
    /**
     * 设置权限提示的文字
     */
    public PermissionSettingDialog setPermissionText(String permission) {
        if (!TextUtils.isEmpty(permission)) {
            // The rt_permission_settings_tip_one string acts as a format pattern. For example, a
            // pattern with one %s and the argument "Camera" yields that sentence with Camera
            // inserted.
            mPermissionTips.setText(String.format(getStringByName("rt_permission_settings_tip_one"), permission));
        }
        return this;
    }

    /**
     * 是否只显示一个按钮（隐藏取消按钮）
     */
    public PermissionSettingDialog setOneButton(boolean isGone) {
        // true hides the cancel button and false shows it again. GONE, unlike INVISIBLE, also
        // removes the button's space from the layout.
        if(isGone){
            mCancel.setVisibility(View.GONE);
        }else {
            mCancel.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
