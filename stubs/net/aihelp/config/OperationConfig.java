/*
 * Stand-in for AIHelp's OperationConfig (the AIHelp support service can't be had here): which tab
 * of the operation screen opens, and the conversation it links to.
 */
package net.aihelp.config;

/**
 * Builder copies its three settings into final fields; IntentValues reads them through the getters
 * as intent extras, and toString, nesting the conversation's, is logged by showOperation.
 */
public class OperationConfig {
    private final int selectIndex;
    private final String conversationTitle;
    private final ConversationConfig conversationConfig;

    private OperationConfig(Builder b) {
        selectIndex = b.selectIndex;
        conversationTitle = b.conversationTitle;
        conversationConfig = b.conversationConfig;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public ConversationConfig getConversationConfig() {
        return conversationConfig;
    }

    @Override
    public String toString() {
        return "{selectIndex=" + selectIndex + ", title=" + conversationTitle + ", conversation=" + conversationConfig + "}";
    }

    public static class Builder {
        private int selectIndex;
        private String conversationTitle;
        private ConversationConfig conversationConfig;

        public Builder setSelectIndex(int index) {
            selectIndex = index;
            return this;
        }

        public Builder setConversationTitle(String title) {
            conversationTitle = title;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            conversationConfig = config;
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig(this);
        }
    }
}
