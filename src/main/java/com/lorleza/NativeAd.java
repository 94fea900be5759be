/*
 * Public native ad: one constructor leaves it to be loaded later through loadAd, the other takes a
 * unit of an already fetched response and prepares it at once, and the rest hands off to the
 * loader and ad core inherited from NativeAdWrapper. Image and AdChoices hold the URLs and pixel
 * sizes of an ad's pictures.
 */
package com.lorleza;

import android.content.Context;
import android.view.View;

import com.lorleza.nativead.cache.NativeAdWrapper;
import com.lorleza.server.api.model.AdResponse;

import java.util.List;

public class NativeAd extends NativeAdWrapper implements Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Built from a unit of a response already fetched, which it loads at once.
     */
    public NativeAd(Context context, String placementId, AdResponse adsResponse, AdResponse.AdUnit adUnit, MediaCacheFlag cacheFlag) {
        super(context, placementId, adsResponse, adUnit, cacheFlag);
        adCore.prepare();
    }

    public void setAdListener(final NativeAdListener listener) {
        loader.setAdListener(this, listener);
        // The media callback is wired here too, so onMediaDownloaded reaches the same listener
        // that gets the load and click reports.
        adCore.setMediaListener(() -> listener.onMediaDownloaded(this));
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void loadAd(MediaCacheFlag cacheFlag) {
        // The flag is set before the load starts, so the core already knows whether to fetch the
        // cover while loading.
        adCore.setCacheFlag(cacheFlag);
        loadAd();
    }

    /**
     * Without a list every view under the root is clickable.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        // mediaView is the view that receives the cover.
        adCore.registerClickableViews(view, mediaView, clickableViews);
    }

    public void destroy() {
        adCore.invalidate();
    }

    /**
     * NONE loads the cover only when the ad's views are registered; ALL before the ad is loaded.
     */
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The inherited url holds the icon's URL; linkUrl is kept beside it.
     */
    public static class AdChoices extends Image {
        private final String linkUrl;

        public AdChoices(String iconUrl, String linkUrl, int width, int height) {
            super(iconUrl, width, height);
            this.linkUrl = linkUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
