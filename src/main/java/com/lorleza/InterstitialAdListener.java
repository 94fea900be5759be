/*
 * Adds a close report to the common ad callbacks, for ads shown in their own window.
 */
package com.lorleza;

public interface InterstitialAdListener extends AdListener {
    void onAdClose(Ad ad);
}
