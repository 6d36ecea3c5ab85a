/*
 * Shows a full-screen dialog that loads a terms page into a WebView. The page address comes from a
 * string resource. A rotating image spins until the page reports full progress, and then the
 * WebView and the agree button appear. Every way the dialog closes goes through cancel(), which
 * runs the cancel listener and reports code 200 with "success" to the callback. Callers construct
 * the dialog, which inflates and wires the views, and then call open().
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

/** 
 * EvraNia Account UserTerms Dialog
 */
public class AcctUserTermsDialog extends Dialog implements android.view.View.OnClickListener {
	private int mLayoutId = 0;
	/**
	 * Scratch holder reused for each view id lookup in initView.
	 */
	private int tempId=0;
	
	/**	登录Ui层所在Activity */
	public Activity mActivity;
	/**	登录Ui层使用的上下文 */
	public Context mContext;
    private TextView titleTv;
    private ImageView progressImgView;
    private WebView webview;
    private Button agreeBtn;
    private AcctCallback callback;
	
	public AcctUserTermsDialog(Activity activity, AcctCallback cb) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity=activity;
		this.mContext=activity.getBaseContext();
		this.callback=cb;
		// Back key and outside touches cannot close the dialog, so only the cancel() calls below
		// end it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.initView();
	}
	
    /**
     * 初始化控件
     */
    public void initView(){
    	// Layout and view ids are looked up by resource name at runtime through ResourceIdUtil.
    	mLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_user_terms_view");
    	this.setContentView(mLayoutId);
    	
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_title_tv");
        this.titleTv = this.findViewById(tempId);
        
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_progress_iv");
        this.progressImgView = this.findViewById(tempId);
        
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_wv");
    	this.webview = this.findViewById(tempId);
    	webview.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
    	webview.setVerticalScrollBarEnabled(true);//垂直滚动条显示
    	webview.getSettings().setJavaScriptEnabled(true);
    	webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
    	webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation stays inside this WebView; returning true tells the WebView the
				// load has been handled here.
				view.loadUrl(url);
				return true;
			}
		});
    	webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 reveals the page; smaller progress values leave the spinner running.
				if ( newProgress == 100 ) {
					// 网页加载完成
					progressImgView.clearAnimation();
					progressImgView.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
					AcctUserTermsDialog.this.agreeBtn.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
    	
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_agree_bt");
    	this.agreeBtn = this.findViewById(tempId);
    	agreeBtn.setOnClickListener(this);
    	
    	// Registered here so that the agree click and the empty-URL path, both of which call
    	// cancel(), reach the callback.
    	this.setOnCancelListener(cancelListener);
    }
    
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			R2Logger.e("----- AcctUserTermsDialog is cancelled -----");
			if ( callback != null ) {
			    // The same 200 and "success" are reported whether the user pressed agree or the
			    // URL was empty.
			    callback.onCompleted(200, "success");
			}
		}
	};
    
	/**
	 * 在WebView中加载用户条款链接，链接为空时关闭对话框
	 */
	private void loadUrl() {
		String url = this.getUserTermsUrl();
		if ( !TextUtils.isEmpty(url) ) {
			// The WebView and the agree button stay hidden while loading.
			webview.setVisibility(View.GONE);
			agreeBtn.setVisibility(View.GONE);
			progressImgView.setVisibility(View.VISIBLE);
			progressImgView.startAnimation(getRotateAniamtion());
			webview.loadUrl(url);
		} else {
			// An empty URL cancels immediately, which still reports success through
			// cancelListener.
			this.cancel();
		}
	}
	
	
	private RotateAnimation anim = null;
	/**
	 * 进度条动画
	 */
	private RotateAnimation getRotateAniamtion() {
		// Cached in anim, so repeated loads reuse one animation instance.
		if ( anim == null ) {
			// Pivot 0.5 relative to itself makes it spin around its centre, a full turn every 1500
			// ms, repeating forever.
			anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setInterpolator(new LinearInterpolator());
			anim.setStartOffset(-1);//开始结束时不停顿
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
		}
		return anim;
    }

	/**
	 * 打开
	 */
	public void open() {
		if (mActivity!=null&&!mActivity.isFinishing()) {
			this.show();
		}
		
		this.loadUrl();
	}
	
	@Override
	public void onClick(View v) {
		// The only clickable view registered is agreeBtn, so any click here means the user agreed.
		this.cancel();
	}
	
	/**
	 * 从string.xml里读取rt_acct_user_terms_url
	 */
	public String getUserTermsUrl(){
		int id = ResourceIdUtil.getStringId(mContext, "rt_acct_user_terms_url");
		String userTermsUrl = mContext.getString(id);
		R2Logger.i("user_terms_url => "+userTermsUrl);
		return userTermsUrl;
	}

	@Override
	public void cancel() {
		try {
			// Any exception from Dialog.cancel() is printed rather than passed to the caller.
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
