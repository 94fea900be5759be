/*
 * Requests several ads in one server call and wraps each filtered unit in a NativeAd with this
 * loader as its listener. It counts load and error callbacks until every ad has answered, then
 * reports the loaded ads as a list or, if none loaded, a no-fill error. setAdsListener must come
 * before loadAds, because the listener is called without a null check.
 */
package com.lorleza.nativead.cache;

import android.content.Context;

import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.NativeAd;
import com.lorleza.NativeAdListener;
import com.lorleza.server.api.AdRequest;
import com.lorleza.server.api.model.AdResponse;
import com.lorleza.util.UrlPinger;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements NativeAdListener {

    private AdsLoadListener listener;
    private Context context;
    private List<NativeAd> ads = new ArrayList<>();

    private int expectedCount;
    private int completedCount;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Fires only when the counts match. With 3 units, 2 loads and 1 error, the third callback
     * delivers a list of 2; with 3 errors it reports 3007 with c100.
     */
    private void notifyIfComplete() {
        if (completedCount == expectedCount) {
            if (ads.size() > 0) {
                listener.onAdsLoaded(ads);
            } else {
                listener.onAdError(new AdError(3007, "No fill.(c103)"));
            }
        }
    }

    public void setAdsListener(AdsLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike NativeAdCore.loadAd, only status 200 is treated as success here; 300 falls through to
     * the error branch with the server's code.
     */
    public void loadAds(String placementId, int count, NativeAd.MediaCacheFlag cacheFlag) {
        AdRequest request = new AdRequest(context, placementId, count);
        AdResponse response = request.execute();

        if (response == null || response.getStatus().getCode() == 0) {
            listener.onAdError(AdError.SERVER_ERROR);
        } else if (response.getStatus().getCode() == 200) {
            List<AdResponse.AdUnit> list = AdUnitFilter.getInstance(context).filter(response);
            if (list == null || list.size() < 1) {
                listener.onAdError(new AdError(3007, "No fill.(c100)"));
            } else {
                // Set before any ad is created, so the total is in place before callbacks start
                // counting.
                expectedCount = list.size();
                for (int i = 0; i < list.size(); i++) {
                    NativeAd ad = new NativeAd(context, placementId, response, list.get(i), cacheFlag);
                    ad.setAdListener(this);
                }
                if (response.getTracking() != null) {
                    UrlPinger.ping(response.getTracking().getUrl());
                }
            }
        } else {
            listener.onAdError(new AdError(response.getStatus().getCode(), response.getStatus().getMessage()));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Each loaded ad is added to the list and counts toward the total.
        completedCount++;
        ads.add((NativeAd) ad);
        notifyIfComplete();
    }

    @Override
    public void onAdShown(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed ad still counts as answered, so one failure does not hold back the others.
        completedCount++;
        notifyIfComplete();
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * onAdsLoaded receives only the ads that reported loaded, in the order their callbacks
     * arrived.
     */
    public interface AdsLoadListener {
        void onAdsLoaded(List<NativeAd> ads);

        void onAdError(AdError error);
    }
}
