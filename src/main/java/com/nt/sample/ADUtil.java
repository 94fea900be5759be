/*
 * Manages one shared Lorleza interstitial ad through static state. init registers the app key with
 * the SDK. initInterstitial builds a fresh ad, attaches a listener that only logs events except on
 * close, and starts loading it. showInterstitial checks the shared ad and then creates it, asks it
 * to load, rebuilds it when invalidated, or shows it, so an ad is displayed only if one finished
 * loading before the call.
 */
package com.nt.sample;

import android.content.Context;

import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.LorlezaSDK;
import com.lorleza.InterstitialAd;
import com.lorleza.InterstitialAdListener;

public class ADUtil {

    public static final String APPKEY = "YOUR_LORLEZA_APP_KEY";
    public static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Shared by every call; each initInterstitial destroys the previous instance before replacing
     * it.
     */
    private static InterstitialAd mInterstitialAd;


    public static void init(Context ctx)
    {
        LorlezaSDK.init(ctx,APPKEY);
    }

    public static void initInterstitial(final Context ctx)
    {
        if (mInterstitialAd!=null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

        mInterstitialAd = new InterstitialAd(ctx, INTERSTITIAL_PLACEMENT_ID);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.i("ADUtil:onError " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i("ADUtil:onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.i("ADUtil:onAdClicked");
            }


            @Override
            public void onAdClose(Ad ad) {
                LogUtil.i("ADUtil:onAdClose");
                mInterstitialAd.loadAd();

                // The closed ad is destroyed, and a recursive initInterstitial builds and loads a
                // new one with the captured context.
                mInterstitialAd.destroy();
                mInterstitialAd = null;
                initInterstitial(ctx);
            };

            @Override
            public void onAdShown(Ad ad) {
                LogUtil.i("ADUtil:onAdShown");
            }
        });
        mInterstitialAd.loadAd();
    }

    public static void showInterstitial(final Context ctx)
    {
        // A call with no ad only starts loading, so the caller must call again after onAdLoaded
        // has fired to get an ad shown.
        if (mInterstitialAd==null)
        {
            initInterstitial(ctx);
        }
        else {
            if (!mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.loadAd();
            } else {
                if(mInterstitialAd.isAdInvalidated()) {
                    LogUtil.i("ADUtil:isAdInvalidated");
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                    initInterstitial(ctx);
                }else {
                    LogUtil.i("ADUtil:show");
                    mInterstitialAd.show();
                }
            }
        }
    }
}
