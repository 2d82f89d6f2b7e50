/*
 * Reports each vertical scroll step of a ScrollView to an OrientationListener as one of two
 * direction constants, found by comparing the new and old vertical offsets in onScrollChanged.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ixririo.ownerclient.comm.listener.OrientationListener;

/**
 * ScrollView that tells its listener which way it scrolls: {@link #SCROLL_DOWN} while the content
 * moves up, {@link #SCROLL_UP} while it moves back down.
 */
public class CustomeScrollView extends ScrollView {

    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_UP = 16;

    private OrientationListener scrollListener;

    public CustomeScrollView(Context context) {
        super(context);
    }

    public CustomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OrientationListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Nothing is reported without a listener, or when only the horizontal offset changed (t
        // equals oldt), so every callback carries a real vertical direction.
        if (scrollListener == null || t == oldt) {
            return;
        }
        // Example: oldt 100 and t 140 gives SCROLL_DOWN; t 90 gives SCROLL_UP.
        scrollListener.scrollOrientation(t > oldt ? SCROLL_DOWN : SCROLL_UP);
    }
}
