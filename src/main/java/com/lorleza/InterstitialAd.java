/*
 * Builds a full-screen dialog around a MediaView and a close button when shown, and hands loading,
 * click registration and invalidation to the loader and ad core it inherits. setAdListener gives
 * the listener to the loader for load and click reports and also keeps it here for the close
 * report, so it has to be set before show.
 */
package com.lorleza;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorleza.nativead.cache.NativeAdWrapper;

import java.util.ArrayList;

/**
 * An ad shown full screen: its cover in a MediaView and a close button over it.
 */
public class InterstitialAd extends NativeAdWrapper implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        loader.setAdListener(this, listener);
    }

    public void loadAd() {
        loader.loadAd();
    }

    /**
     * Runs on the UI thread. Closing the window, with its button or Back, calls onAdClose.
     */
    public void show() {
        FrameLayout root = new FrameLayout(context);
        MediaView mediaView = new MediaView(context);
        root.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The fullscreen no-title theme makes the dialog cover the whole screen.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> listener.onAdClose(this));
        // cancel, unlike dismiss, runs the cancel listener, so the button reports onAdClose just
        // as Back does.
        close.setOnClickListener(v -> dialog.cancel());
        dialog.show();
        // Only the cover is clickable, not the close button.
        adCore.registerClickableViews(root, mediaView, new ArrayList<View>());
    }

    /**
     * Closes the window without onAdClose and invalidates the ad.
     */
    public void destroy() {
        // Null when show was never called, in which case only the core is invalidated.
        if (dialog != null) {
            dialog.dismiss();
        }
        adCore.invalidate();
    }
}
