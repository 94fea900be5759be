/*
 * Base for loaders that fetch ads and report through the controller that AdController.setAdapter
 * links to them.
 */
package com.lorleza.nativead;

/**
 * Loads ads for an AdController, which calls loadAd off the main thread.
 */
public abstract class AdAdapter {
    AdController controller;

    public abstract void loadAd();

    public AdController getController() {
        return controller;
    }
}
