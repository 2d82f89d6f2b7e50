/*
 * Glide RequestListener that logs load failures with the model at warning level; both methods
 * return false, meaning the event was not handled here, so Glide still shows its error image or
 * sets the loaded resource.
 */
package com.ixririo.ownerclient.glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The listener of GlideImageLoader's requests: logs a failed load and lets Glide show the error
 * or placeholder image as usual.
 */
public class ImageRequestListener<T, R> implements RequestListener<T, R> {

    @Override
    public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        Log.w("ImageRequestListener", "image " + model + " not loaded", e);
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {
        return false;
    }
}
