/*
 * Wraps both touch entry points of ViewPager in a catch for IllegalArgumentException; when the
 * pager's gesture code throws, the event is reported as neither intercepted nor consumed. Other
 * exceptions still propagate.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: a multi-touch gesture the pager cannot follow (pointer index out
 * of range) is left to the picture instead of ending in an exception.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false leaves the gesture with the child picture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
