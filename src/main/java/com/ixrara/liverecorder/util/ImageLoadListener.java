/*
 * Glide listener for MediaUtils.loadImage: when extracting a video frame fails, it loads the same
 * path again with loadCachedImage into the stored ImageView. Both callbacks return false, so Glide
 * still handles the result its usual way.
 */
package com.ixrara.liverecorder.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener<String, Bitmap> {

    final String path;
    final ImageView target;

    ImageLoadListener(String path, ImageView target) {
        this.path = path;
        this.target = target;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

        MediaUtils.loadCachedImage(path, this.target);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
