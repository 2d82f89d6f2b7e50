/*
 * Feeds every touch to a ScaleGestureDetector and a GestureDetector; pinches and drags edit one
 * Matrix, zoom, while scale tracks the total zoom factor. While scale is 1 the view draws with
 * FIT_CENTER; the first zoom step switches to MATRIX, starting from the fitted image matrix, and
 * dropping back to 1 restores FIT_CENTER.
 */
package com.ixririo.ownerclient.comm.widget.PhotoView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for browsing a picture: pinch zooms it (1x to 3x), a drag moves a zoomed picture, a
 * double tap returns it to fit, a single tap goes to the {@link OnPhotoTapListener}.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private OnPhotoTapListener photoTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Coordinates are divided by the view size, so a tap at 150,100 in a 300x200 view
                // reports 0.5,0.5; a zero-sized view reports nothing.
                if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a zoomed picture pans; the distances run from the new point back to the old
                // one, so they are negated for the picture to follow the finger.
                if (scale > 1f) {
                    zoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return scale > 1f;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is clamped through the target so scale stays between 1 and MAX_SCALE.
                // Example: scale 2.5 and a pinch factor 1.5 give target 3, so only 1.2 is applied
                // around the focus point.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    private void resetZoom() {
        scale = 1f;
        zoom.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    private void applyZoom() {
        if (scale <= 1f) {
            resetZoom();
            return;
        }
        // On the first zoom step the fitted image matrix is combined with zoom, so the picture
        // keeps its fitted placement rather than showing at natural size from the top-left.
        if (getScaleType() != ScaleType.MATRIX) {
            Matrix base = new Matrix(getImageMatrix());
            base.postConcat(zoom);
            zoom.set(base);
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent, such as a pager, is asked not to intercept the drag.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
