/*
 * Process-wide singleton that drops every unit whose package is already installed on the device
 * and returns the rest in the server's order.
 */
package com.lorleza.nativead.cache;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorleza.server.api.model.AdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the units worth showing on this device: an app that is already installed is not offered.
 */
public class AdUnitFilter {
    private static AdUnitFilter instance;

    private final Context context;

    private AdUnitFilter(Context context) {
        this.context = context;
    }

    public static synchronized AdUnitFilter getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so whatever context the first caller passes, the
            // instance never holds an Activity; later callers' contexts are ignored.
            instance = new AdUnitFilter(context.getApplicationContext());
        }
        return instance;
    }

    public List<AdResponse.AdUnit> filter(AdResponse response) {
        List<AdResponse.AdUnit> units = new ArrayList<>();
        for (AdResponse.AdUnit unit : response.getUnits()) {
            try {
                // Returns normally for an installed package, which drops the unit; only
                // NameNotFoundException keeps it. Units for an installed and an uninstalled app
                // yield just the second, and empty input or all installed gives an empty list.
                context.getPackageManager().getPackageInfo(unit.getData().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException notInstalled) {
                units.add(unit);
            }
        }
        return units;
    }
}
