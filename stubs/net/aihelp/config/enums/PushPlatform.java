/*
 * Stand-in for AIHelp's PushPlatform (the AIHelp support service can't be had here).
 */
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
