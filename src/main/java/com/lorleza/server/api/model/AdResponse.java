/*
 * Wraps the ad server's JSON answer: the status, tracking, AdChoices, unit data and config objects
 * keep their JSONObject and read a field on each getter call, with org.json's opt defaults for
 * missing keys. Only the unit list is built up front; tracking, AdChoices and a unit's config are
 * null when their key is absent.
 */
package com.lorleza.server.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: its status, a tracking URL, the AdChoices icon and the ad units.
 */
public class AdResponse {
    private final Status status;
    private final Tracking tracking;
    private final AdChoices adChoices;
    private final List<AdUnit> units = new ArrayList<>();

    public AdResponse(JSONObject json) {
        // An absent status becomes an empty object, so getStatus never returns null and reads code
        // 0 with an empty message.
        status = new Status(json.has("status") ? json.optJSONObject("status") : new JSONObject());
        tracking = json.has("tracking") ? new Tracking(json.optJSONObject("tracking")) : null;
        adChoices = json.has("adchoices") ? new AdChoices(json.optJSONObject("adchoices")) : null;
        JSONArray array = json.optJSONArray("units");
        // A missing units array leaves the list empty; entries keep the server's order.
        for (int i = 0; array != null && i < array.length(); i++) {
            units.add(new AdUnit(array.optJSONObject(i)));
        }
    }

    public Status getStatus() {
        return status;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public AdChoices getAdChoices() {
        return adChoices;
    }

    /**
     * The list itself is returned, so a caller's changes show in this response.
     */
    public List<AdUnit> getUnits() {
        return units;
    }

    public static class Status {
        private final JSONObject json;

        Status(JSONObject json) {
            this.json = json;
        }

        public int getCode() {
            // 0 when absent; NativeAdErrorTest's "busy" placement reports 503 with "Server busy".
            return json.optInt("code");
        }

        public String getMessage() {
            // optString gives an empty string for a missing key, never null.
            return json.optString("message");
        }
    }

    public static class Tracking {
        private final JSONObject json;

        Tracking(JSONObject json) {
            this.json = json;
        }

        public String getUrl() {
            // Empty string when the tracking object has no url.
            return json.optString("url");
        }
    }

    public static class AdChoices {
        private final JSONObject json;

        AdChoices(JSONObject json) {
            this.json = json;
        }

        public String getIconUrl() {
            return json.optString("icon_url");
        }

        public String getLinkUrl() {
            return json.optString("link_url");
        }

        public int getIconWidth() {
            return json.optInt("icon_width");
        }

        public int getIconHeight() {
            return json.optInt("icon_height");
        }
    }

    /**
     * One ad: its content and, where the server sends one, its config.
     */
    public static class AdUnit {
        private final AdData data;
        private final AdConfig config;

        AdUnit(JSONObject json) {
            data = new AdData(json.optJSONObject("data"));
            // Null when the unit has no config key, so readers check it before calling
            // getExpireMinutes.
            config = json.has("config") ? new AdConfig(json.optJSONObject("config")) : null;
        }

        public AdData getData() {
            return data;
        }

        public AdConfig getConfig() {
            return config;
        }
    }

    public static class AdData {
        private final JSONObject json;

        AdData(JSONObject json) {
            this.json = json;
        }

        public String getCampId() {
            return json.optString("camp_id");
        }

        public String getPackageName() {
            // AdUnitFilter compares this against installed packages, and the click handler builds
            // the store link from the core's package name.
            return json.optString("package_name");
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getBody() {
            return json.optString("body");
        }

        public String getCallToAction() {
            return json.optString("call_to_action");
        }

        public String getRecommendMessage() {
            return json.optString("recommend_message");
        }

        public String getInstalls() {
            return json.optString("installs");
        }

        public String getSize() {
            return json.optString("size");
        }

        public float getRate() {
            // A missing or non-numeric value gives 0; the double is narrowed to float.
            return (float) json.optDouble("rate", 0);
        }

        public float getStoreRating() {
            return (float) json.optDouble("store_rating", 0);
        }

        public String getIconUrl() {
            return json.optString("icon_url");
        }

        public String getCreativeUrl() {
            return json.optString("creative_url");
        }

        public int getCoverWidth() {
            // Pixel sizes fall back to 0 when missing.
            return json.optInt("cover_width");
        }

        public int getCoverHeight() {
            return json.optInt("cover_height");
        }

        public String getImpressionUrl() {
            return json.optString("impression_url");
        }
    }

    public static class AdConfig {
        private final JSONObject json;

        AdConfig(JSONObject json) {
            this.json = json;
        }

        /**
         * How long a loaded ad stays valid; 0 or less means the SDK's default.
         */
        public int getExpireMinutes() {
            // optInt returns 0 for a missing key, so an absent value also means the default.
            return json.optInt("expire_minutes");
        }
    }
}
