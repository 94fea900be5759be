/*
 * Builds the ads URL for a placement and count, reads the whole HTTP body and parses it as JSON
 * into an AdResponse, all on the calling thread.
 */
package com.lorleza.server.api;

import android.content.Context;

import com.lorleza.nativead.sdk.SdkManager;
import com.lorleza.server.api.model.AdResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad server for count units of a placement. Blocking: call it off the main thread.
 */
public class AdRequest {
    private final String placementId;
    private final int count;

    public AdRequest(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    /**
     * The server's answer, or null when it can't be had or read.
     */
    public AdResponse execute() {
        try {
            String url = SdkManager.getInstance().buildServerUrl("ads")
                    .appendQueryParameter("placement", placementId)
                    .appendQueryParameter("count", String.valueOf(count)).toString();
            // An HTTP error status makes getInputStream throw, which ends in null like any other
            // failure.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8; text that is not a JSON object throws JSONException
            // and also yields null.
            return new AdResponse(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            // Connection, status and parse failures all come out as the same null.
            return null;
        }
    }
}
