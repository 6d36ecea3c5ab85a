/*
 * Stand-in for the game's own ThinkingData tracker: the analytics service is not rebuilt. It holds
 * the anonymous distinct id made once per run; the account (role) id the game logs in with is
 * logged.
 */
package com.evrania.sdk.track.thinkingdata;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.UUID;

public class TDCpTracker {
    private static final TDCpTracker instance = new TDCpTracker();
    private final String distinctId = UUID.randomUUID().toString();

    public static TDCpTracker getInstance() {
        return instance;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String accountId) {
        R2Logger.i("r2_sdk_td", "ThinkingData account " + accountId + " logged in, distinct id " + distinctId);
    }
}
