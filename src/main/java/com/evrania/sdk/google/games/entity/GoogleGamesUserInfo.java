/*
 * The signed-in Play Games player.
 */
package com.evrania.sdk.google.games.entity;

/**
 * Both values are set once by the constructor and returned unchanged by the getters; nothing
 * checks them, so a null passed in comes back as null.
 */
public class GoogleGamesUserInfo {
    private final String playerId;
    private final String displayName;

    public GoogleGamesUserInfo(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
