/*
 * Public entry point that stores the app key and context in the SdkManager singleton for later
 * requests.
 */
package com.lorleza;

import android.content.Context;

import com.lorleza.nativead.sdk.SdkManager;

public class LorlezaSDK {
    /**
     * Must run before any ad is loaded.
     */
    public static void init(Context context, String appKey) {
        SdkManager.getInstance().init(context, appKey);
    }
}
