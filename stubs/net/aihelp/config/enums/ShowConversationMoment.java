/*
 * Stand-in for AIHelp's ShowConversationMoment (the AIHelp support service can't be had here).
 */
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    ALWAYS
}
