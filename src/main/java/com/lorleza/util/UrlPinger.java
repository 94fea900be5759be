/*
 * Fires a GET at a URL on a TaskExecutor thread and discards the result.
 */
package com.lorleza.util;

import com.lorleza.util.task.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a tracking URL off the main thread; the answer is ignored.
 */
public class UrlPinger {
    public static void ping(final String url) {
        TaskExecutor.execute(() -> {
            // Any failure is swallowed, so callers never learn whether the ping arrived.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Sends the request and waits for the status line; the status itself is discarded.
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception ignored) {
            }
        });
    }
}
