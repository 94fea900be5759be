/*
 * Runnable that posts to the main looper and there sets the core's cover bitmap on its media view.
 */
package com.lorleza.nativead.cache;

import android.os.Handler;
import android.os.Looper;

/**
 * Puts the core's cover into its media view on the UI thread.
 */
class ApplyCoverTask implements Runnable {
    private final NativeAdCore core;

    ApplyCoverTask(NativeAdCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Either may be missing yet, when no view is registered or the cover has not
            // downloaded, and then nothing happens.
            if (core.mediaView != null && core.coverBitmap != null) {
                core.mediaView.setImageBitmap(core.coverBitmap);
            }
        });
    }
}
