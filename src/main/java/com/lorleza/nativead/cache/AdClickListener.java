/*
 * Click handler that sends the user to the store page of the core's package and then reports the
 * click through the core's controller.
 */
package com.lorleza.nativead.cache;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the ad's app and reports the click.
 */
class AdClickListener implements View.OnClickListener {
    private final NativeAdCore core;

    AdClickListener(NativeAdCore core) {
        this.core = core;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + core.getPackageName()));
        // NEW_TASK lets the start work from a view whose context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        core.getController().notifyClicked();
    }
}
