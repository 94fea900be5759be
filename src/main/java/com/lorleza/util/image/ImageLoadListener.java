/*
 * Receives either a decoded bitmap or a failure text from an image download.
 */
package com.lorleza.util.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(String message);
}
