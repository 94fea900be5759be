/*
 * Builds an event URL from the placement, campaign, latency, validity flag and type and hands it
 * to UrlPinger, so report returns at once and a failure is never seen.
 */
package com.lorleza.nativead.stats;

import com.lorleza.nativead.sdk.SdkManager;
import com.lorleza.util.UrlPinger;

/**
 * Sends an ad event, such as an impression (type 2), to the ad server.
 */
public class EventReporter {
    public static void report(String placementId, String campId, long latency, String valid, int type) {
        // latency and type are sent as decimal strings; latency 250 gives latency=250.
        UrlPinger.ping(SdkManager.getInstance().buildServerUrl("event")
                .appendQueryParameter("placement", placementId)
                .appendQueryParameter("camp", campId)
                .appendQueryParameter("latency", String.valueOf(latency))
                .appendQueryParameter("valid", valid)
                .appendQueryParameter("type", String.valueOf(type)).toString());
    }
}
