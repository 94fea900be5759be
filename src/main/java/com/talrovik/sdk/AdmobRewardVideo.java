/*
 * Loads and shows AdMob rewarded videos through static state shared by all callers. init stores
 * the application context, initializes MobileAds, takes the rewarded video instance, registers a
 * listener and requests the first ad. The listener sets a loaded flag that hasRewardVideo reports,
 * reloads after each close and passes rewards to RewardedCallBack. showRewardVideo posts the show
 * to the main thread.
 */
package com.talrovik.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Static wrapper around one AdMob rewarded video instance. init must run before any other method.
 */
public class AdmobRewardVideo
{
    private static final String TAG = "AdmobRewardVideo";
    private static RewardedVideoAd rewardedVideoAd;

    private static Context context;
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Set by onRewardedVideoAdLoaded, and cleared when a load is requested and after each show
     * attempt.
     */
    private static boolean HasRewardedVideoAdLoaded = false;
    private static void loadRewardedVideoAd() 
    {
        // Requests an ad only when none is loaded, so a repeated call does not replace an ad that
        // is ready.
        if (!rewardedVideoAd.isLoaded()) 
        {
            Log.e(TAG,"AdRequest loadAd");
            HasRewardedVideoAdLoaded = false;
            AdRequest req = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(AD_UNIT_ID,req);
        }
    }

    public static void init(final Context ctx)
    {
        // Only the application context is kept, and showRewardVideo later posts to its main
        // looper.
        context = ctx.getApplicationContext();
        MobileAds.initialize(ctx,APP_ID);

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                HasRewardedVideoAdLoaded = true;
                Log.e(TAG, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e(TAG, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Requesting the next ad on close keeps one ready for the following show.
                Log.e(TAG, "onRewardedVideoAdClosed");
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e(TAG, "onRewarded");

                RewardedCallBack(rewardItem.getType(),rewardItem.getAmount());

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e(TAG, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e(TAG, "onRewardedVideoAdFailedToLoad:" + i);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e(TAG, "onRewardedVideoCompleted");
            }
        });
        loadRewardedVideoAd();
    }


    public static void showRewardVideo()
    {
        // Posted to the main looper so that callers on any thread can ask for a show; the check
        // and the show run later on that thread.
        new Handler(context.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (rewardedVideoAd.isLoaded())
                {
                    Log.e(TAG, "show rewardedVideoAd");
                    rewardedVideoAd.show();

                }
                // Cleared even when nothing was loaded, so hasRewardVideo stays false until the
                // next onRewardedVideoAdLoaded.
                HasRewardedVideoAdLoaded = false;
            }
        });
    }

    public static boolean hasRewardVideo()
    {
        return HasRewardedVideoAdLoaded;
    }

    /**
     * Receives the reward type and amount from onRewarded and only logs them.
     */
    public static void RewardedCallBack(String currency,int amount)
    {
        Log.e(TAG,String.format(" onRewarded! currency: %s amount: %d",currency,amount));
    }
}
