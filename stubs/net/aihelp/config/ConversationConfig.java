/*
 * Stand-in for AIHelp's ConversationConfig (the AIHelp support service can't be had here): how
 * the support conversation opens.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

/**
 * An immutable value built through Builder; its toString gives both settings, which IntentValues
 * and the AIHelpSupport logs carry as text.
 */
public class ConversationConfig {
    private final boolean alwaysShowHumanSupportButtonInBotPage;
    private final ConversationIntent conversationIntent;

    private ConversationConfig(Builder b) {
        alwaysShowHumanSupportButtonInBotPage = b.alwaysShowHumanSupportButtonInBotPage;
        conversationIntent = b.conversationIntent;
    }

    @Override
    public String toString() {
        return "{humanSupportButton=" + alwaysShowHumanSupportButtonInBotPage + ", intent=" + conversationIntent + "}";
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage;
        private ConversationIntent conversationIntent;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean always) {
            alwaysShowHumanSupportButtonInBotPage = always;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            conversationIntent = intent;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
