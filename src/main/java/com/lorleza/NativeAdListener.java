/*
 * Adds a report for when an ad's cover image has downloaded.
 */
package com.lorleza;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
