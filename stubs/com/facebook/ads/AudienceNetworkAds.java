// Stand-in for Facebook Audience Network's AudienceNetworkAds (an ad service, served by no registry
// here): there is no network to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing, unlike the real call, which starts the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }
}
