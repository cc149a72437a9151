// Stand-in for Google Mobile Ads (not served here): a granted reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
