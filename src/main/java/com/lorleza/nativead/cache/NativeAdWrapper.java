/*
 * Pairs a NativeAdCore with an AdController, registering the core as the controller's adapter, and
 * forwards the ad's field getters to the core. The two constructors differ only in whether the
 * core starts empty or with an already fetched response, unit and cache flag. Each getter returns
 * null, 0 or false when adCore is null.
 */
package com.lorleza.nativead.cache;

import android.content.Context;

import com.lorleza.NativeAd;
import com.lorleza.nativead.AdController;
import com.lorleza.server.api.model.AdResponse;

public class NativeAdWrapper {

    protected NativeAdCore adCore;
    protected AdController loader;
    /**
     * The core starts with no response or unit, so its content must come from its own loadAd
     * request.
     */
    protected NativeAdWrapper(Context context, String placementId) {
        adCore = new NativeAdCore();
        loader = new AdController(context, placementId);
        loader.setAdapter(adCore);
    }

    /**
     * The core starts with a response and unit already in hand, and prepare can run without a new
     * request.
     */
    protected NativeAdWrapper(Context context, String placementId, AdResponse adsResponse, AdResponse.AdUnit adUnit, NativeAd.MediaCacheFlag cacheFlag) {
       adCore = new NativeAdCore(adsResponse, adUnit, cacheFlag);
        loader=new AdController(context,placementId);
        loader.setAdapter(adCore);
    }

    public NativeAd.Image AdChoicesIcon(){
        if (adCore!=null){
           return adCore.getAdChoices();
        }else {
            return null;
        }

    }

    /**
     * Null until the core is loaded and its response carries AdChoices data.
     */
    protected NativeAd.AdChoices getAdChoices() {
        if (adCore!=null){
            return adCore.getAdChoices();
        }else {
            return null;
        }
    }

    protected NativeAdCore getAdCore() {
        return adCore;
    }

    public String getAdBodyText() {
        if (adCore!=null){
            return adCore.getAdBodyText();
        }else {
            return null;
        }
    }

    public String getAdCallToAction() {
        if (adCore!=null){
            return adCore.getAdCallToAction();
        }
        return null;
    }

    public NativeAd.Image getAdCoverImage() {

        if (adCore!=null){
            return adCore.getAdCoverImage();
        }else {
            return null;
        }
    }

    public NativeAd.Image getAdIcon() {
        if (adCore!=null){
            return adCore.getAdIcon();
        }else {
            return null;
        }
    }

    public String getAdName() {
        if (adCore!=null){
            return adCore.getAdName();
        }else {
            return null;
        }
    }

    public String getCampId() {
        if (adCore!=null){
            return adCore.getCampId();
        }else {
            return null;
        }
    }

    public String getCreatives() {
        if (adCore!=null){
            return adCore.getCreatives();
        }else {
            return null;
        }
    }

    public String getInstalls() {
        if (adCore!=null){
            return adCore.getInstalls();
        }else {
            return null;
        }
    }

    public String getPackageName() {
        if (adCore!=null){
            return adCore.getPackageName();
        }else {
            return null;
        }
    }

    /**
     * Zero comes back both when there is no core and when the core is not loaded, so it cannot be
     * told apart from a real zero rate.
     */
    public float getRate() {
        if (adCore!=null){
            return adCore.getRate();
        }else {
            return 0;
        }
    }

    public String getRecommendMessage() {
        if (adCore!=null){
            return adCore.getRecommendMessage();
        }else {
            return null;
        }
    }

    public String getSize() {
        if (adCore!=null){
            return adCore.getSize();
        }else {
            return null;
        }
    }

    /**
     * Same rule as getRate: 0 for a missing core or an unloaded ad.
     */
    public float getStoreRating() {
        if (adCore!=null){
            return adCore.getStoreRating();
        }else {
            return 0;
        }
    }

    public boolean isAdInvalidated() {
        if (adCore!=null){
            return adCore.isAdInvalidated();
        }else {
            return false;
        }
    }

    /**
     * Reports the core's volatile loaded flag.
     */
    public boolean isAdLoaded() {
        if (adCore!=null){
            return adCore.isAdLoaded();
        }else {
            return false;
        }
    }
}
