/*
 * Stand-in for Google Mobile Ads' RewardItem (the ads SDK can't be had here): the reward a
 * watched ad earns; the game reads nothing from it.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
