package com.ixrara.liverecorder.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Load callbacks for MediaUtils.loadImage; both return false.
 */
final class ImageLoadListener implements com.a.a.h.e<String, Bitmap> {

    final String path;
    final ImageView target;

    ImageLoadListener(String path, ImageView target) {
        this.path = path;
        this.target = target;
    }

    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<Bitmap> target, boolean isFirstResource) {

        // A failed load is retried once into the stored view. loadCachedImage attaches no
        // listener, so the retry cannot loop.
        MediaUtils.loadCachedImage(path, this.target);
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String newMedia, com.a.a.h.b.k<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
