/*
 * Combines rewarded video ads from Facebook Audience Network and AdMob behind one static
 * interface. init keeps the application context and sets up both networks, and each starts loading
 * an ad at once. Both load callbacks raise a shared counter that hasRewardVideo tests.
 * showRewardVideo runs on the main thread, lowers the counter and shows the Facebook ad when its
 * flag is set, otherwise the AdMob ad if it is loaded. Each network reloads after its ad is
 * closed, and both report rewards through RewardedCallBack.
 */
package com.talrovik.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Static wrapper that loads rewarded videos from Facebook Audience Network and AdMob and shows
 * whichever is ready. init must run first; the ads are built with the context it is given.
 */
public class RewardVideoUtils
{
    private static final String TAG = "RewardVideoUtil";
    private static com.facebook.ads.RewardedVideoAd fbRewardedVideoAd;

    private static RewardedVideoAd admobRewardedVideoAd;

    private static Context context;

    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private static final String FB_AD_UNIT_ID = "YOUR_FB_PLACEMENT_ID";

    // Number of loaded rewarded videos across both networks
    private static int RewardedVideoAdLoaded = 0;
    /**
     * True only between a Facebook onAdLoaded and the next load request or load error; it decides
     * which network showRewardVideo uses.
     */
    private static boolean hasFBRewardedVideoAdLoaded = false;

/***********************************************************************************************/
/*
* Facebook Reward video ad
*/

    private static void initFB(final Context ctx)
    {
        // The SDK is initialized before the first ad object is built and loaded.
        AudienceNetworkAds.initialize(ctx);
        loadFBRewardedVideoAd(ctx);
    }

    /**
     * Discards any previous Facebook ad, then creates, wires and loads a new one; this runs at
     * init and after every close.
     */
    private static void loadFBRewardedVideoAd(final Context ctx) {
        // Instantiate a RewardedVideoAd object.
        if (fbRewardedVideoAd != null) {
            fbRewardedVideoAd.destroy();
            fbRewardedVideoAd = null;
        }
        fbRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(ctx, FB_AD_UNIT_ID);

        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                Log.e(TAG, "FB Rewarded video ad failed to load: " + error.getErrorMessage());
                hasFBRewardedVideoAdLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.e(TAG, "FB Rewarded video ad loaded. Click show to present!");
                // Raises the shared counter that showRewardVideo reads; the flag set below records
                // that the Facebook ad is the one ready.
                RewardedVideoAdLoaded++;
                hasFBRewardedVideoAdLoaded = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video view impression is logged
                Log.e(TAG, "FB Rewarded Video Impression");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Log.e(TAG, "FB Rewarded Video Closed");
                // Replaces the shown ad with a new one, which also clears
                // hasFBRewardedVideoAdLoaded until the new ad loads.
                loadFBRewardedVideoAd(ctx);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Facebook gives no reward type or amount here, so the callback gets an empty type
                // and zero.
                Log.e(TAG, "FB Rewarded Video View Complete");
                // Call method to give reward
                RewardedCallBack("",0);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A rewarded video was clicked
                Log.e(TAG, "FB Rewarded Video Clicked");
            }
        };
        fbRewardedVideoAd.setAdListener(listener);

        // The flag is cleared before loading so that showRewardVideo does not pick the Facebook ad
        // while the new one is still loading.
        hasFBRewardedVideoAdLoaded = false;
        fbRewardedVideoAd.loadAd(true);
    }

/***********************************************************************************************/
/*
* Admob Reward video ad
*/

    private static void initAdmob(Context ctx)
    {
        MobileAds.initialize(ctx,ADMOB_APP_ID);

        // Its loaded callback raises the same counter as the Facebook listener, and a close
        // triggers the next AdMob load.
        admobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
        admobRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                RewardedVideoAdLoaded++;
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
                Log.e(TAG, "onRewardedVideoAdClosed");
                loadAdmobRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e(TAG, String.format(" onRewarded! currency: %s amount: %d",rewardItem.getType(),rewardItem.getAmount()));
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
        loadAdmobRewardedVideoAd();
    }

    private static void loadAdmobRewardedVideoAd()
    {
        // Skips the request when an ad is already loaded, so neither init nor a close replaces a
        // ready ad.
        if (!admobRewardedVideoAd.isLoaded())
        {
            Log.e(TAG,"AdRequest loadAd");
            AdRequest req = new AdRequest.Builder().build();
            admobRewardedVideoAd.loadAd(ADMOB_AD_UNIT_ID,req);
        }
    }
/***********************************************************************************************/
/*
* reward video common
*/

    public static void init(Context ctx)
    {
        // Only the application context is stored, for the main looper that showRewardVideo posts
        // to; both networks get the caller's context.
        context = ctx.getApplicationContext();
        initFB(ctx);
        initAdmob(ctx);
    }

    public static boolean hasRewardVideo()
    {
        // Counts ads across both networks, so true means at least one network reported a load that
        // a show has not yet consumed.
        return RewardedVideoAdLoaded>0;
    }

    public static void showRewardVideo()
    {
        new Handler(context.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Worked case: with both networks loaded the counter is 2. The first show drops it
                // to 1 and plays the Facebook ad. After that ad closes, its flag is false during
                // the reload, so the next show drops the counter to 0 and plays AdMob if it is
                // loaded.
                if (RewardedVideoAdLoaded>0)
                {
                    Log.e(TAG,"show rewardedVideoAd");
                    RewardedVideoAdLoaded--;
                    // Prefer the Facebook ad, fall back to AdMob
                    if (hasFBRewardedVideoAdLoaded) {
                        fbRewardedVideoAd.show();
                    }else if (admobRewardedVideoAd.isLoaded())
                        {
                        admobRewardedVideoAd.show();
                    }
                }
            }
        });
    }

    /**
     * Single reward sink for both networks; it only logs the type and amount.
     */
    public static void RewardedCallBack(String currency,int amount)
    {
        Log.e(TAG,String.format(" onRewarded! currency: %s amount: %d",currency,amount));
    }
}
