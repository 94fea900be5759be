/*
 * Adds nothing to FrameLayout; its type alone marks the container that holds the AdChoices views.
 */
package com.lorleza;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the AdChoices views; registering an ad's views leaves this subtree without the ad's click.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }
}
