// Stand-in for Google Mobile Ads' rewarded video ad (an ad service, served by no registry here): a
// load reports loaded on the main looper; show() plays opened, started, completed, the reward and
// closed at once. The reward's type and amount are the static fields, which a test may set.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static String rewardType = "coins";
    public static int rewardAmount = 10;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignores the unit ID and request and never fails, whereas the real ad fetches for that unit
     * and can report a failed load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem(rewardType, rewardAmount));
        listener.onRewardedVideoAdClosed();
    }
}
