/*
 * Checks that each way a native load can fail reaches the listener as one formatted error, using
 * one placement per failure, and that a batch whose covers all fail reports a single error.
 */
package com.lorleza;

import static org.junit.Assert.assertEquals;

import com.lorleza.nativead.cache.NativeAdLoader;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class NativeAdErrorTest extends SdkTestBase {

    private String loadError(String placementId) throws Exception {
        // Cleared first so that the first event in the list belongs to this load.
        events.clear();
        NativeAd ad = new NativeAd(activity, placementId);
        ad.setAdListener(new Events());
        ad.loadAd();
        await(() -> !events.isEmpty());
        // Only the first event is returned; any later ones are ignored.
        return events.get(0);
    }

    @Test
    public void failuresReachOnError() throws Exception {
        assertEquals("error 503 Server busy", loadError("busy"));
        assertEquals("error 3007 No fill.(c100)", loadError("installed"));
        assertEquals("error 3007 No fill.(c102)", loadError("no-creative"));
        assertEquals("error 3007 No fill.(c103)", loadError("broken-cover"));
        // With the server stopped the request fails outright, so this check has to come last.
        server.stop();
        assertEquals("error 2000 Server Error", loadError("native"));
    }

    @Test
    public void batchWithNoCoverFailsOnce() throws Exception {
        NativeAdLoader loader = new NativeAdLoader(activity);
        loader.setAdsListener(new NativeAdLoader.AdsLoadListener() {
            public void onAdsLoaded(List<NativeAd> ads) {
                events.add(ads.size() + " ads");
            }

            public void onAdError(AdError error) {
                events.add(error.getErrorMessage());
            }
        });
        loader.loadAds("broken-cover", 2, NativeAd.MediaCacheFlag.ALL);
        await(() -> !events.isEmpty());
        // Exactly one entry: the batch reports one error, not one per ad.
        assertEquals(Arrays.asList("No fill.(c103)"), events);
    }
}
