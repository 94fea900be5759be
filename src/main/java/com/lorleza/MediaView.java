/*
 * Frame that shows one cover image, adding its ImageView only when the first bitmap arrives.
 */
package com.lorleza;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an ad's cover image.
 */
public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The ImageView is attached once; later bitmaps only replace its content, so repeated
        // calls never add a second child.
        if (imageView.getParent() == null) {
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Drops the cover from the view, since its bitmap is recycled next.
     */
    public void destroy() {
        // The ImageView stays attached and empty, so a later setImageBitmap shows a new cover
        // without adding it again.
        imageView.setImageBitmap(null);
    }
}
