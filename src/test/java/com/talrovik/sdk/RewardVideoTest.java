/*
 * Tests the reward video helpers on the Facebook and Google RewardedVideoAd classes. Their loads
 * are posted to the main looper and their show() plays every callback at once, so each test
 * chooses exactly which posted tasks run. Rewards are read back from the messages the helpers log.
 */
package com.talrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<String> rewards(String tag) {
        // The logged messages begin with a space, so the prefix " onRewarded!" keeps that space.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(" onRewarded!")).collect(Collectors.toList());
    }

    @Test
    public void facebookFirstThenAdmob() {
        RewardVideoUtils.init(activity);
        // Runs the posted loads; before this, neither network has reported loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardVideoUtils.hasRewardVideo());

        RewardVideoUtils.showRewardVideo();
        // The Facebook ad that its close rebuilt is not loaded yet, so this one is AdMob's.
        RewardVideoUtils.showRewardVideo();
        // Each show is posted to the main thread; run the two shows, not the reloads queued behind them.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // AdMob's listener logs the reward, then RewardedCallBack does.
        assertEquals(Arrays.asList(" onRewarded! currency:  amount: 0", " onRewarded! currency: coins amount: 10",
                " onRewarded! currency: coins amount: 10"), rewards("RewardVideoUtil"));
        // Both ads are spent and their reloads are still queued, so nothing is ready until the
        // next idle.
        assertFalse(RewardVideoUtils.hasRewardVideo());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardVideoUtils.hasRewardVideo());
    }

    @Test
    public void admobAlone() {
        AdmobRewardVideo.init(activity);
        // The load is posted, not run, so nothing is ready until the looper idles.
        assertFalse(AdmobRewardVideo.hasRewardVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobRewardVideo.hasRewardVideo());

        AdmobRewardVideo.showRewardVideo();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The values coins and 10 are the default rewardType and rewardAmount of the Google
        // RewardedVideoAd.
        assertEquals(Arrays.asList(" onRewarded! currency: coins amount: 10"), rewards("AdmobRewardVideo"));
        assertFalse(AdmobRewardVideo.hasRewardVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobRewardVideo.hasRewardVideo());
    }
}
