/*
 * Stand-in for AIHelp's IntentValues (the AIHelp support service and its screens can't be had
 * here): the intent that would open the operation screen, addressed to this app, carrying the
 * configuration as extras.
 */
package net.aihelp.common;

import android.content.Context;
import android.content.Intent;

import net.aihelp.config.OperationConfig;

public class IntentValues {
    public static Intent getShowOperateIntent(Context context, OperationConfig config) {
        Intent intent = new Intent("net.aihelp.action.SHOW_OPERATE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("selectIndex", config.getSelectIndex());
        intent.putExtra("conversationTitle", config.getConversationTitle());
        intent.putExtra("conversationConfig", String.valueOf(config.getConversationConfig()));
        return intent;
    }
}
