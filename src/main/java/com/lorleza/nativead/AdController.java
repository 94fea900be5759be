/*
 * Ties a placement to one adapter and one listener: loadAd runs the adapter on a TaskExecutor
 * thread, and the adapter reports back through the notify methods, which post to the main looper.
 * setAdapter has to come before loadAd, and a listener that is still unset when a post runs misses
 * that report.
 */
package com.lorleza.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.AdListener;
import com.lorleza.util.task.TaskExecutor;

/**
 * Loads one placement through its adapter and reports to the ad's listener on the main thread.
 */
public class AdController {
    /**
     * Bound to the main looper, so every listener call runs on the main thread whichever thread
     * called notify.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private AdAdapter adapter;
    private Ad ad;
    private AdListener listener;

    public AdController(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
        // Back link so the adapter can reach the context, the placement and the notify methods.
        adapter.controller = this;
    }

    public void setAdListener(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        // The method reference reads adapter here, so a null adapter throws at once on the calling
        // thread rather than on the worker.
        TaskExecutor.execute(adapter::loadAd);
    }

    public void notifyLoaded() {
        handler.post(() -> {
            // The listener is read when the post runs, so a listener set after notify, before the
            // main looper runs, still gets the call.
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void notifyError(AdError error) {
        handler.post(() -> {
            if (listener != null) listener.onError(ad, error);
        });
    }

    public void notifyImpression() {
        handler.post(() -> {
            if (listener != null) listener.onAdShown(ad);
        });
    }

    public void notifyClicked() {
        handler.post(() -> {
            if (listener != null) listener.onAdClicked(ad);
        });
    }

    /**
     * Code 3007; loaders extend its message with a detail, giving for example "No fill.(c100)".
     */
    public AdError getNoFillError() {
        return new AdError(3007, "No fill.");
    }

    public AdError getInternalError() {
        return new AdError(2001, "Internal Error.");
    }
}
