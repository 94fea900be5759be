/*
 * Callbacks for an ad's load result, clicks and impressions, each given the ad it concerns.
 */
package com.lorleza;

/**
 * What every ad reports; the AdController calls it on the main thread.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onAdShown(Ad ad);
}
