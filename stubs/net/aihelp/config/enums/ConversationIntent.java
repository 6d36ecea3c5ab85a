/*
 * Stand-in for AIHelp's ConversationIntent (the AIHelp support service can't be had here).
 */
package net.aihelp.config.enums;

public enum ConversationIntent {
    HUMAN_SUPPORT
}
