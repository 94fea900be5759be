/*
 * Base for the SDK tests. Before each test it serves ads from a fresh AdServer on its own free
 * port, points the SDK there through a system property, builds an activity and initializes
 * LorlezaSDK with the key "test-key". After each test it stops the server. Tests read results from
 * two places, the server's request log through requests and the listener's events list, and wait
 * on either with await.
 */
package com.lorleza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the ad server stand-in, points the SDK at it and records what an ad's listener hears. The
 * ad cores are instrumented so that their clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorleza.nativead.cache")
public abstract class SdkTestBase {
    protected AdServer server;
    protected Activity activity;
    /**
     * JUnit makes a new instance for every test, so the list starts empty in each test, but
     * nothing clears it between loads within one test.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        System.setProperty("lorleza.server.url", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorlezaSDK.init(activity, "test-key");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock included, until the condition holds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each moving the looper clock 20 ms and sleeping 10 ms of real time so
        // work on other threads, such as the server's handlers, can progress. That is about 10 s
        // of looper time before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    /**
     * This is a prefix match, so "/ads" counts every ad request whatever its query.
     */
    protected long requests(String prefix) {
        return server.getRequests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    protected class Events implements NativeAdListener {
        public void onError(Ad ad, AdError adError) {
            events.add("error " + adError.getErrorCode() + " " + adError.getErrorMessage());
        }

        public void onAdLoaded(Ad ad) {
            events.add("loaded");
        }

        public void onAdClicked(Ad ad) {
            events.add("clicked");
        }

        public void onAdShown(Ad ad) {
            events.add("shown");
        }

        public void onMediaDownloaded(Ad ad) {
            events.add("media");
        }
    }
}
