/*
 * Fetches one native ad from the server, or takes a response and unit given at construction, and
 * exposes its fields once loaded. loadAd requests and filters units, then calls prepare. prepare
 * records the load time, builds a visibility tracker, and either starts a cover download or marks
 * the ad loaded at once, depending on the cache flag. The image callbacks set the loaded flag and
 * notify the controller. registerClickableViews wires clicks and puts the media view under the
 * tracker, whose visibility callback records at most one impression per campaign id. The loaded
 * flag gates every getter, and invalidate or a new loadAd clears it and releases media.
 */
package com.lorleza.nativead.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorleza.AdChoicesView;
import com.lorleza.AdError;
import com.lorleza.MediaView;
import com.lorleza.NativeAd;
import com.lorleza.nativead.AdAdapter;
import com.lorleza.nativead.sdk.SdkManager;
import com.lorleza.nativead.stats.EventReporter;
import com.lorleza.server.api.AdRequest;
import com.lorleza.server.api.model.AdResponse;
import com.lorleza.util.UrlPinger;
import com.lorleza.util.image.ImageLoadListener;
import com.lorleza.util.task.TaskExecutor;
import com.lorleza.util.visibility.VisibilityTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdCore extends AdAdapter implements VisibilityTracker.Listener<AdResponse.AdData>, ImageLoadListener {
    /**
     * Response the unit came from; it also supplies the tracking URL pinged in prepare and the
     * AdChoices data.
     */
    private AdResponse adsResponse;
    AdResponse.AdUnit adUnit;
    AdResponse.AdData adData;
    MediaView mediaView;
    private VisibilityTracker<AdResponse.AdData> viewabilityTracker;
    /**
     * Set by each prepare(): expiry and reported latency count from this ad's latest prepare.
     */
    private long loadTime = System.currentTimeMillis();
    private AdResponse.AdConfig adConfig;
    /**
     * With ALL the cover must download before the controller hears notifyLoaded; with NONE the ad
     * is reported loaded straight away and the cover is fetched later by loadPendingMedia.
     */
    private NativeAd.MediaCacheFlag cacheFlag = NativeAd.MediaCacheFlag.ALL;
    /**
     * Volatile, so a write made on one thread is seen by getters called on another.
     */
    private volatile boolean loaded = false;
    Bitmap coverBitmap;
    /**
     * Once true, onVisibilityChanged ignores every later callback for this ad.
     */
    private boolean viewsTracked;
    /**
     * Null until the first onImageLoaded and again after invalidate; while null, recordImpression
     * does nothing.
     */
    private Set<String> impressedCampIds;
    private MediaDownloadListener mediaListener;

    public NativeAdCore() {
    }

    public NativeAdCore(AdResponse adsResponse, AdResponse.AdUnit adUnit, NativeAd.MediaCacheFlag mediaCacheFlag) {
        this.adsResponse = adsResponse;
        this.adUnit = adUnit;
        cacheFlag = mediaCacheFlag;
    }

    @Override
    public void loadAd() {
        loaded = false;
        releaseMedia();
        adsResponse = new AdRequest(getController().getContext(), getController().getPlacementId(), 1).execute();
        // A null response or status 0 is a server error. Codes 200 and 300 both count as success,
        // and any other code is passed on with the server's own message.
        if (adsResponse == null || adsResponse.getStatus().getCode() == 0) {
            getController().notifyError(AdError.SERVER_ERROR);
        } else if (adsResponse.getStatus().getCode() == 200 || adsResponse.getStatus().getCode() == 300) {
            List<AdResponse.AdUnit> list = AdUnitFilter.getInstance(getController().getContext()).filter(adsResponse);
            if (list == null || list.size() < 1) {
                getController().notifyError(getController().getNoFillError().appendErrorMessage("c100"));
            } else {
                // Only the first unit left after filtering is used; the others are dropped.
                adUnit = list.get(0);
                prepare();
            }
        } else {
            getController().notifyError(new AdError(adsResponse.getStatus().getCode(), adsResponse.getStatus().getMessage()));
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        coverBitmap = bitmap;
        loaded = true;
        if (mediaView != null && cacheFlag == NativeAd.MediaCacheFlag.NONE) {
            TaskExecutor.execute(new ApplyCoverTask(this));
        }
        if (cacheFlag == NativeAd.MediaCacheFlag.ALL) {
            if (mediaListener != null) {
                mediaListener.onMediaDownloaded();
            }
            getController().notifyLoaded();
        } else if (mediaListener != null) {
            mediaListener.onMediaDownloaded();
        }
        // Switching to ALL makes loadPendingMedia a no-op, so the cover is not downloaded twice.
        cacheFlag = NativeAd.MediaCacheFlag.ALL;
        // A fresh set means impressions are counted anew after each image load.
        impressedCampIds = new HashSet<>();
    }

    @Override
    public void onImageFailed(String message) {
        getController().notifyError(getController().getNoFillError().appendErrorMessage("c103"));
    }

    @Override
    public void onVisibilityChanged(Map<View, AdResponse.AdData> visible, Map<View, AdResponse.AdData> invisible) {
        // The flag flips on the first visible batch even if recordImpression skips the view, so
        // later batches are never examined.
        if (isAdLoaded() && !viewsTracked && visible != null && visible.size() > 0) {
            for (View next : visible.keySet()) {
                viewsTracked = true;
                recordImpression(next, visible.get(next));
            }
        }
    }

    /**
     * Needs adUnit to be set. Each call creates a new tracker and restarts the expiry clock. An
     * empty creative URL fails before the tracking URL is pinged.
     */
    public void prepare() {
        viewabilityTracker = new VisibilityTracker<>(SdkManager.getInstance().getContext());
        viewabilityTracker.setListener(this);
        loadTime = System.currentTimeMillis();
        adData = adUnit.getData();
        adConfig = adUnit.getConfig();
        if (TextUtils.isEmpty(adData.getCreativeUrl())) {
            getController().notifyError(getController().getNoFillError().appendErrorMessage("c102"));
            return;
        }
        if (adsResponse != null && adsResponse.getTracking() != null) {
            UrlPinger.ping(adsResponse.getTracking().getUrl());
        }
        if (cacheFlag == NativeAd.MediaCacheFlag.ALL) {
            downloadMedia(adData.getCreativeUrl());
        } else {
            loaded = true;
            getController().notifyLoaded();
        }
    }

    /**
     * Passes this core and the URL to DownloadMediaTask on the task executor.
     */
    public void downloadMedia(String creative) {
        TaskExecutor.execute(new DownloadMediaTask(this, creative));
    }

    private void recordImpression(View view, AdResponse.AdData data) {
        // Ids are trimmed, so " A1" and "A1" count once. The id is stored before the owner check,
        // so a view now owned by another ad still uses up the id.
        if (impressedCampIds != null && !impressedCampIds.contains(data.getCampId().trim())) {
            impressedCampIds.add(data.getCampId().trim());
            // Only count the impression while the tracked view still belongs to this ad
            if (viewabilityTracker.getOwnerHash(view) == System.identityHashCode(this)) {
                UrlPinger.ping(data.getImpressionUrl());
                getController().notifyImpression();
                // Latency runs from the last prepare(); the flag is "true" while the ad is still
                // valid.
                EventReporter.report(getController().getPlacementId(), adData.getCampId(), System.currentTimeMillis() - loadTime, String.valueOf(!isAdInvalidated()), 2);
                // The tracker is destroyed after the first impression, since no further one is
                // recorded.
                if (viewabilityTracker != null) {
                    viewabilityTracker.removeView(view);
                    viewabilityTracker.destroy();
                }
            }
        }
    }

    /**
     * Each field getter below returns the unit's value only when loaded and adData is set;
     * otherwise it returns null, or 0.0f for the float getters.
     */
    public String getCampId() {
        if (loaded && adData != null) {
            return adData.getCampId();
        }
        return null;
    }

    public String getPackageName() {
        if (loaded && adData != null) {
            return adData.getPackageName();
        }
        return null;
    }

    public String getCreatives() {
        if (loaded && adData != null) {
            return adData.getCreativeUrl();
        }
        return null;
    }

    public String getInstalls() {
        if (loaded && adData != null) {
            return adData.getInstalls();
        }
        return null;
    }

    public String getSize() {
        if (loaded && adData != null) {
            return adData.getSize();
        }
        return null;
    }

    public float getRate() {
        if (loaded && adData != null) {
            return adData.getRate();
        }
        return 0.0f;
    }

    public float getStoreRating() {
        if (loaded && adData != null) {
            return adData.getStoreRating();
        }
        return 0.0f;
    }

    public String getRecommendMessage() {
        if (loaded && adData != null) {
            return adData.getRecommendMessage();
        }
        return null;
    }

    public String getAdBodyText() {
        if (loaded && adData != null) {
            return adData.getBody();
        }
        return null;
    }

    public String getAdName() {
        if (loaded && adData != null) {
            return adData.getTitle();
        }
        return null;
    }

    public String getAdCallToAction() {
        if (loaded && adData != null) {
            return adData.getCallToAction();
        }
        return null;
    }

    /**
     * Built from the response-level AdChoices rather than the unit, so every ad from one response
     * shares it.
     */
    public NativeAd.AdChoices getAdChoices() {
        if (!loaded || adsResponse == null || adsResponse.getAdChoices() == null) {
            return null;
        }
        return new NativeAd.AdChoices(adsResponse.getAdChoices().getIconUrl(), adsResponse.getAdChoices().getLinkUrl(), adsResponse.getAdChoices().getIconWidth(), adsResponse.getAdChoices().getIconHeight());
    }

    public NativeAd.Image getAdCoverImage() {
        if (!loaded || adData == null) {
            return null;
        }
        return new NativeAd.Image(adData.getCreativeUrl(), adData.getCoverWidth(), adData.getCoverHeight());
    }

    public NativeAd.Image getAdIcon() {
        if (!loaded || adData == null) {
            return null;
        }
        // Icon size is not taken from the unit; width and height are passed as 0.
        return new NativeAd.Image(adData.getIconUrl(), 0, 0);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * An unloaded ad counts as invalid. With expireMinutes 0 or below, the limit is 30 × 60 × 1000
     * = 1,800,000 ms, so an ad prepared at t stays valid until now exceeds t + 1,800,000.
     */
    public boolean isAdInvalidated() {
        boolean z = true;
        if (!loaded || adConfig == null) {
            return true;
        }
        // Ads expire after the configured number of minutes, 30 by default
        if (System.currentTimeMillis() <= loadTime + (((long) (adConfig.getExpireMinutes() <= 0 ? 30 : adConfig.getExpireMinutes())) * 60 * 1000)) {
            z = false;
        }
        return z;
    }

    /**
     * Dropping the impression set stops recordImpression until the next image load. Stopping the
     * tracker ends visibility callbacks.
     */
    public void invalidate() {
        loaded = false;
        if (impressedCampIds != null) {
            impressedCampIds.clear();
            impressedCampIds = null;
        }
        releaseMedia();
        stopViewability();
    }

    /**
     * Acts only for an ad loaded with NONE whose cover has not arrived; after onImageLoaded the
     * flag is ALL and this does nothing.
     */
    public void loadPendingMedia() {
        if (loaded && cacheFlag != null && cacheFlag == NativeAd.MediaCacheFlag.NONE && adData != null) {
            downloadMedia(adData.getCreativeUrl());
        }
    }

    /**
     * One listener instance is shared by the media view and every clickable view.
     */
    private View.OnClickListener clickListener = new AdClickListener(this);

    /**
     * A null root or media view reports an error and returns. An invalidated ad only reports the
     * error and still registers. With a null list, the leaf views under the root become clickable.
     */
    public void registerClickableViews(View view, MediaView adMediaView, List<View> list) {
        if (view == null || adMediaView == null) {
            getController().notifyError(getController().getInternalError().appendErrorMessage("mediaView is null"));
            return;
        }
        if (isAdInvalidated()) {
            getController().notifyError(getController().getInternalError().appendErrorMessage("Ad is invalidated."));
        }
        if (list == null) {
            list = new ArrayList<>();
            collectClickableViews(list, view);
        }
        mediaView = adMediaView;
        mediaView.setOnClickListener(clickListener);
        // A cover already held is shown at once; otherwise a deferred download starts when the
        // flag is NONE.
        if (coverBitmap != null) {
            mediaView.setImageBitmap(coverBitmap);
        } else {
            loadPendingMedia();
        }
        if (list.size() > 0) {
            for (View clickableView : list) {
                clickableView.setOnClickListener(clickListener);
            }
        }
        // Tracking the media view with adData is what leads to onVisibilityChanged and the
        // impression.
        if (viewabilityTracker != null) {
            viewabilityTracker.addView(mediaView, adData);
        }
    }

    /**
     * Depth-first walk that adds only leaf views. ViewGroups themselves are not added, and an
     * AdChoicesView is skipped with its whole subtree so its own clicks stay intact.
     */
    private void collectClickableViews(List<View> list, View view) {
        if (!(view instanceof AdChoicesView)) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    collectClickableViews(list, viewGroup.getChildAt(i));
                }
                return;
            }
            list.add(view);
        }
    }

    private void releaseMedia() {
        if (mediaView != null) {
            mediaView.destroy();
            mediaView.removeAllViews();
            // The bitmap is recycled only when a media view exists. The reference is nulled so a
            // recycled bitmap is never shown again.
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
        }
    }

    private void stopViewability() {
        // The isDestroyed check avoids a second destroy after recordImpression has already
        // destroyed the tracker.
        if (viewabilityTracker != null && !viewabilityTracker.isDestroyed()) {
            viewabilityTracker.destroy();
        }
    }

    /**
     * Takes effect at the next prepare, onImageLoaded or loadPendingMedia check.
     */
    public void setCacheFlag(NativeAd.MediaCacheFlag mediaCacheFlag) {
        cacheFlag = mediaCacheFlag;
    }

    public void setMediaListener(MediaDownloadListener mediaDownloadListener) {
        mediaListener = mediaDownloadListener;
    }

    /**
     * Called from onImageLoaded for both ALL and NONE loads.
     */
    public interface MediaDownloadListener {
        void onMediaDownloaded();
    }
}
