/*
 * Stand-in for AIHelp's FaqConfig (the AIHelp support service can't be had here): how the FAQ
 * screen offers the conversation.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/**
 * Builder copies its two settings into a final-field value whose toString, nesting the
 * conversation's, is what AIHelpSupport logs.
 */
public class FaqConfig {
    private final ShowConversationMoment showConversationMoment;
    private final ConversationConfig conversationConfig;

    private FaqConfig(Builder b) {
        showConversationMoment = b.showConversationMoment;
        conversationConfig = b.conversationConfig;
    }

    @Override
    public String toString() {
        return "{showConversation=" + showConversationMoment + ", conversation=" + conversationConfig + "}";
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            conversationConfig = config;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
