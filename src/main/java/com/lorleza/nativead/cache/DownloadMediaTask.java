/*
 * Fetches a cover URL on the calling thread, decodes it, and posts either the bitmap to
 * onImageLoaded or a failure text to onImageFailed on the main looper, so the core sees the result
 * only there.
 */
package com.lorleza.nativead.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a cover off the main thread and hands the result to the core on the main thread.
 */
class DownloadMediaTask implements Runnable {
    private final NativeAdCore core;
    private final String url;

    DownloadMediaTask(NativeAdCore core, String url) {
        this.core = core;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        String failure;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null rather than throwing when the bytes are not an image.
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Used only when the bitmap is still null after a read that did not throw.
            failure = "undecodable image " + url;
        } catch (Exception e) {
            // Network and HTTP failures report the exception's text instead.
            failure = e.toString();
        }
        // Effectively final copies, as the lambda requires.
        final Bitmap cover = bitmap;
        final String message = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cover != null) {
                core.onImageLoaded(cover);
            } else {
                core.onImageFailed(message);
            }
        });
    }
}
