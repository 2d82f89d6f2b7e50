/*
 * Callback for a confirmed single tap on a PhotoView, with normalised coordinates.
 */
package com.ixririo.ownerclient.comm.widget.PhotoView;

import android.widget.ImageView;

/**
 * A tap on the picture; x and y are the tap's place as fractions (0..1) of the view's width and
 * height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
