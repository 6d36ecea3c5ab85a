/*
 * Stand-in for AIHelp's UserConfig (the AIHelp support service can't be had here): the player
 * profile support staff see.
 */
package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

/**
 * Builder copies seven profile values into final fields, any left unset staying null; toString
 * spells each out as name=value, and AIHelpSupport.updateUserInfo only logs that text.
 */
public class UserConfig {
    private final String userId;
    private final String userName;
    private final String serverId;
    private final String userTags;
    private final String pushToken;
    private final PushPlatform pushPlatform;
    private final String customData;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        serverId = b.serverId;
        userTags = b.userTags;
        pushToken = b.pushToken;
        pushPlatform = b.pushPlatform;
        customData = b.customData;
    }

    @Override
    public String toString() {
        return "{userId=" + userId + ", userName=" + userName + ", serverId=" + serverId + ", userTags=" + userTags
                + ", pushToken=" + pushToken + ", pushPlatform=" + pushPlatform + ", customData=" + customData + "}";
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String pushToken;
        private PushPlatform pushPlatform;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setPushToken(String pushToken) {
            this.pushToken = pushToken;
            return this;
        }

        public Builder setPushPlatform(PushPlatform pushPlatform) {
            this.pushPlatform = pushPlatform;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
