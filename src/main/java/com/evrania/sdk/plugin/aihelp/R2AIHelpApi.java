/*
 * Wraps the AIHelp customer-support library behind a process-wide singleton for the game SDK.
 * iniSdk must run first: it starts AIHelp, and once the library reports readiness it sends the
 * device id as custom data through updateUserInfo and starts unread-message polling.
 * updateUserInfo asks R2Firebase for a push token asynchronously, then hands everything to
 * setToken, which builds the AIHelp user profile with or without push fields. The show methods
 * open FAQ, operation or conversation screens with human support reachable. Unread counts flow
 * from AIHelp's polling callback to the SDK listener held in mListener.
 */
package com.evrania.sdk.plugin.aihelp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrania.sdk.aj.R2Firebase;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2SDKListener;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.r2api.R2SDKAPI;

import net.aihelp.common.IntentValues;
import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class R2AIHelpApi {
    private static final String TAG = "r2_sdk_aihelp";
    /**
     * Taken once from R2SDKAPI when the instance is built. If it is null then, unread counts are
     * only logged, and a listener registered later is not seen by this instance.
     */
    private R2SDKListener mListener;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile R2AIHelpApi instance;
    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static R2AIHelpApi getInstance(){
        if (instance == null) {
            synchronized (R2AIHelpApi.class) {
                if (instance == null) {
                    instance = new R2AIHelpApi();

                }
            }
        }
        return instance;
    }

    public R2AIHelpApi() {
        mListener = R2SDKAPI.getInstance().getSdkListener();
    }

    /**
     * Order matters: the readiness callback is what triggers the first user-info report and the
     * polling, so neither is called directly here. That first profile has empty user id, name,
     * server and tags, and carries only device_id in its custom data.
     */
    public void iniSdk(final Application application, String appKey, String domainName,
             String appId){
        R2Logger.d(TAG,"AIHelpSupport.iniSdk() called ==>appKey:"+appKey);
        AIHelpSupport.init(application,appKey, domainName,appId);
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                String deviceId = DeviceUtil.getDeviceid(application);
                JSONObject customData = new JSONObject();
                try {
                    customData.put("device_id",deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                R2Logger.d(TAG,"AIHelpSupport.init Everything is prepared now.");
                updateUserInfo("","","","",customData);
                startUnreadMessageCountPolling();
            }
        });
    }

    /**
     * 显示 AIHelp 的会话页面
     */
    private void showConversation(){
        R2Logger.d(TAG,"AIHelpSupport.showConversation() called ==>");
        ConversationConfig.Builder builder = new ConversationConfig.Builder();
        builder.setAlwaysShowHumanSupportButtonInBotPage(true);
        // Aims the conversation at human support while keeping the human-support button visible
        // even on the bot page.
        builder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
        AIHelpSupport.showConversation(builder.build());
    }

    /**
     * 显示Faq页面
     * @param isForceConversation    如果为 true，直接显示会话页面；
     *                              如果为 false，显示 FAQ 页面，并始终提供进入人工客服会话的入口。
     */
    public void showAllFAQSections(boolean isForceConversation){
        R2Logger.d(TAG,"AIHelpSupport.showAllFAQSections() called ==>");
        // true skips the FAQ entirely and reuses the human-support configuration from
        // showConversation.
        if(isForceConversation){
            showConversation();
        }else{
            FaqConfig.Builder faqBuilder = new FaqConfig.Builder();
            ConversationConfig.Builder builder = new ConversationConfig.Builder();
            // ALWAYS keeps the conversation entry point visible on every FAQ screen. The nested
            // config sends that entry to human support.
            faqBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
            builder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
            faqBuilder.setConversationConfig(builder.build());
            AIHelpSupport.showAllFAQSections(faqBuilder.build());
        }
    }

    /**
     * 显示operation页面
     * @param isForceConversation    如果为 true，直接显示会话页面；
     *                              如果为 false，显示 operation 页面。
     */
    public void showOperation(boolean isForceConversation){
        R2Logger.d(TAG,"AIHelpSupport.showOperation() called ==>");
        if(isForceConversation){
            showConversation();
        }else{
            // Same configuration as getOperationIntent; keep both in step so that launching
            // directly and launching through the Intent behave alike.
            OperationConfig.Builder operationConfigBuilder = new OperationConfig.Builder();
            operationConfigBuilder.setSelectIndex(Integer.MAX_VALUE);
            operationConfigBuilder.setConversationTitle("Support");
            operationConfigBuilder.setConversationConfig(new ConversationConfig.Builder()
                    .setAlwaysShowHumanSupportButtonInBotPage(true).build());
            AIHelpSupport.showOperation(operationConfigBuilder.build());
        }
    }

    /**
     * 获取operation页面的intent
     * @param context   上下文
     */
    public Intent getOperationIntent(Context context){
        OperationConfig.Builder operationConfigBuilder = new OperationConfig.Builder();
        operationConfigBuilder.setSelectIndex(Integer.MAX_VALUE);
        operationConfigBuilder.setConversationTitle("Support");
        operationConfigBuilder.setConversationConfig(new ConversationConfig.Builder()
                .setAlwaysShowHumanSupportButtonInBotPage(true).build());
        // Returns an Intent instead of launching, so the caller chooses when to start the screen.
        return IntentValues.getShowOperateIntent(context,operationConfigBuilder.build());
    }

    /**
     * 更新用户信息，取得 Firebase 推送 token 时一并上报
     */
    public void updateUserInfo(final String userId, final String userName, final String serverId, final String userTags, final JSONObject customData ){
        // customData must not be null: it is logged here and serialized again in setToken.
        R2Logger.d(TAG,"AIHelpSupport.updateUserInfo() called ==>"+customData.toString());
        // The token arrives asynchronously, so AIHelp is updated only after this method has
        // returned. If the token fetch fails, the profile is still sent, just without push fields.
        R2Firebase.getInstance().getToken(new R2Callback<String>() {
            @Override
            public void onSuccess(String token) {
                R2Logger.d(TAG,"AIHelpSupport.getToken() onSuccess called token==>"+token);
                setToken(userId, userName, serverId, userTags, customData, token);
            }

            @Override
            public void onError(R2Error error) {
                setToken(userId, userName, serverId, userTags, customData, "");
            }

            // On cancel, no user-info update is made for this call.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A null or empty token selects the second builder, which leaves out the push token and push
     * platform. All other fields are identical in both branches.
     */
    private void setToken(String userId, String userName, String serverId, String userTags, JSONObject customData, String token) {
        if(!TextUtils.isEmpty(token)){
            AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                    .setUserId(userId)
                    .setUserName(userName)
                    .setServerId(serverId)
                    .setUserTags(userTags)
                    .setPushToken(token)
                    .setPushPlatform(PushPlatform.FIREBASE)
                    .setCustomData(customData.toString())
                    .build());
        }else{
            AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                    .setUserId(userId)
                    .setUserName(userName)
                    .setServerId(serverId)
                    .setUserTags(userTags)
                    .setCustomData(customData.toString())
                    .build());
        }
    }

    /**
     * 用户登出，AIHelp还原成原始的数据
     */
    public void logoutAihelp(){
        // Clears the profile sent through updateUserInfo. The polling started from iniSdk is not
        // stopped here.
        AIHelpSupport.resetUserInfo();
    }

    /**
     * 开启对未读消息计数的轮询，开启后可以监听未读消息
     */
    public void startUnreadMessageCountPolling(){
        R2Logger.d(TAG,"AIHelpSupport.startUnreadMessageCountPolling() called ==>");
        // Started from the readiness callback in iniSdk. Each arriving count, zero included, is
        // forwarded unchanged to the SDK listener.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(final int msgCount) {
                R2Logger.d(TAG,"AIHelpSupport.onMessageCountArrived() msgCount ==>"+msgCount);
                if(null != mListener){
                    mListener.onMessageCountArrived(msgCount);
                }
            }
        });
    }

}
