/*
 * Drives NativeAd and NativeAdLoader against the local ad server that SdkTestBase starts, checking
 * the content an ad exposes, the exact requests and pings it sends, and the listener events
 * gathered in the shared events list. Single ads come through the load helper. View tests then
 * register views and run the main looper through await, and the expiry test moves the clock with
 * ShadowSystemClock. Expected texts, URLs and campaign ids come from the server's ads.json
 * entries.
 */
package com.lorleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleza.nativead.cache.NativeAdLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class NativeAdTest extends SdkTestBase {

    /**
     * Returns once the shared events list holds "loaded". Nothing here empties that list, so a
     * second call in one test would return at once unless events is cleared first, as
     * destroyAndExpiryInvalidate does.
     */
    private NativeAd load(String placementId, NativeAd.MediaCacheFlag cacheFlag) throws Exception {
        NativeAd ad = new NativeAd(activity, placementId);
        ad.setAdListener(new Events());
        ad.loadAd(cacheFlag);
        await(() -> events.contains("loaded"));
        return ad;
    }

    @Test
    public void loadsOneAdWithItsContent() throws Exception {
        NativeAd ad = load("native", NativeAd.MediaCacheFlag.ALL);
        assertEquals("Sushi Run", ad.getAdName());
        assertEquals("Roll, slice and serve.", ad.getAdBodyText());
        assertEquals("Install", ad.getAdCallToAction());
        assertEquals("1M+", ad.getInstalls());
        assertEquals(4.5f, ad.getRate(), 0);
        // The URL is built on server.getUrl() because the server writes its own address into the
        // JSON in place of "{base}", and its port changes from run to run.
        assertEquals(server.getUrl() + "/img/icon.png", ad.getAdIcon().getUrl());
        assertEquals(320, ad.getAdCoverImage().getWidth());
        assertEquals(server.getUrl() + "/adchoices", ((NativeAd.AdChoices) ad.AdChoicesIcon()).getLinkUrl());
        // A single ad asks for count=1 with the key given to LorlezaSDK.init. The tracking ping
        // arrives later, so it is awaited rather than asserted.
        assertEquals(1, requests("/ads?appkey=test-key&placement=native&count=1"));
        await(() -> requests("/track/native") == 1);
    }

    @Test
    public void batchWrapsEveryUnitAndReportsOnce() throws Exception {
        NativeAdLoader loader = new NativeAdLoader(activity);
        loader.setAdsListener(new NativeAdLoader.AdsLoadListener() {
            public void onAdsLoaded(List<NativeAd> ads) {
                // Names are sorted and joined, so the assertion holds whatever order the units
                // arrive in, and a single joined entry shows onAdsLoaded fired once with no error.
                events.add(ads.stream().map(NativeAd::getAdName).sorted().collect(Collectors.joining(",")));
            }

            public void onAdError(AdError error) {
                events.add(error.getErrorMessage());
            }
        });
        loader.loadAds("native", 2, NativeAd.MediaCacheFlag.ALL);
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("Noodle Bar,Sushi Run"), events);
        // Both units come from one /ads request, not one request per ad.
        assertEquals(1, requests("/ads"));
    }

    @Test
    public void registeredViewsClickAndCountOneImpression() throws Exception {
        NativeAd ad = load("native", NativeAd.MediaCacheFlag.ALL);
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        MediaView mediaView = new MediaView(activity);
        AdChoicesView adChoicesView = new AdChoicesView(activity);
        Button adChoicesButton = new Button(activity);
        adChoicesView.addView(adChoicesButton);
        root.addView(title);
        root.addView(mediaView, new LinearLayout.LayoutParams(320, 180));
        root.addView(adChoicesView);
        activity.setContentView(root);
        ad.registerViewForInteraction(root, mediaView, null);
        // With MediaCacheFlag.ALL the cover is already fetched, so the image is in place right
        // after registration.
        assertTrue(((ImageView) mediaView.getChildAt(0)).getDrawable() != null);

        await(() -> events.contains("shown"));
        await(() -> requests("/event?appkey=test-key&placement=native&camp=camp-1") == 1);
        // After the first impression ping, a second of looper time plus a real sleep gives any
        // repeated ping or shown event time to arrive before the counts are checked for exactly
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        assertEquals(1, requests("/impression/camp-1"));
        assertEquals(1, events.stream().filter("shown"::equals).count());

        // Registration attaches no click listener inside the AdChoicesView, while a click on the
        // title reports clicked and starts the store intent.
        assertFalse(adChoicesButton.hasOnClickListeners());
        title.performClick();
        await(() -> events.contains("clicked"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.sushirun", intent.getDataString());
    }

    @Test
    public void deferredMediaDownloadsWhenViewsAreRegistered() throws Exception {
        NativeAd ad = load("native", NativeAd.MediaCacheFlag.NONE);
        // MediaCacheFlag.NONE skips the cover download at load. Registering the view starts it,
        // which reports media and then fills the MediaView.
        assertEquals(0, requests("/img/cover.png"));
        MediaView mediaView = new MediaView(activity);
        activity.setContentView(mediaView);
        ad.registerViewForInteraction(mediaView, mediaView, null);
        await(() -> events.contains("media"));
        await(() -> mediaView.getChildCount() == 1 && ((ImageView) mediaView.getChildAt(0)).getDrawable() != null);
        assertEquals(1, requests("/img/cover.png"));
    }

    @Test
    public void destroyAndExpiryInvalidate() throws Exception {
        NativeAd ad = load("native", NativeAd.MediaCacheFlag.ALL);
        assertFalse(ad.isAdInvalidated());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        events.clear();
        NativeAd later = load("native", NativeAd.MediaCacheFlag.ALL);
        // The first ad is now 20 + 11 = 31 minutes old, past its 30, while later is only 11
        // minutes old.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        // Each ad's 30 minutes count from its own load.
        assertTrue(ad.isAdInvalidated());
        assertFalse(later.isAdInvalidated());
        ad.destroy();
        assertNull(ad.getAdName());
        assertFalse(ad.isAdLoaded());

        events.clear();
        // The no-config placement still loads, but it counts as invalidated at once, with no clock
        // advance.
        NativeAd noConfig = load("no-config", NativeAd.MediaCacheFlag.ALL);
        assertTrue(noConfig.isAdLoaded());
        assertTrue(noConfig.isAdInvalidated());
    }
}
