/*
 * Eager singleton holding the application context and app key from LorlezaSDK.init, and building
 * server URLs from the lorleza.server.url property plus that key.
 */
package com.lorleza.nativead.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * What LorlezaSDK.init was given, and the ad server's base URL, read from the system property
 * lorleza.server.url.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private Context context;
    private String appKey;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        // Only the application context is held, so calling init with an Activity does not keep
        // that Activity alive.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The ad server's URL for the given path, carrying the app key.
     */
    public Uri.Builder buildServerUrl(String path) {
        // The property is read on every call, so it has to be set before the first request; path
        // "ads" gives the base URL with /ads appended and an appkey parameter carrying the key.
        return Uri.parse(System.getProperty("lorleza.server.url")).buildUpon().appendPath(path)
                .appendQueryParameter("appkey", appKey);
    }
}
