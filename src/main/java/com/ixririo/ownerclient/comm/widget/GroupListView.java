/*
 * Draws a copy of the current section header over the top of the list after the rows are drawn.
 * dispatchDraw walks back from the first visible row to the nearest pinned row, caches that row's
 * view, and shifts it up when the next pinned row reaches it. setAdapter and handleDataChanged
 * clear the cache so the header is rebuilt from the new data.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows stay pinned at the top while their section scrolls under them.
 * Which rows are headers the adapter says through {@link GroupDataUpdater}.
 */
public class GroupListView extends ListView {

    /**
     * Implemented by the adapter of a GroupListView.
     */
    public interface GroupDataUpdater {
        /**
         * Whether rows of this view type are section headers to pin.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means no header cached yet; always reset together with pinnedView.
     */
    private int pinnedPosition = -1;

    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        pinnedView = null;
        pinnedPosition = -1;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof GroupDataUpdater
                && ((GroupDataUpdater) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // first is an adapter position: list header views are subtracted, and while one of them is
        // at the top nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        int header = first;
        // Example: first visible row 7 with pinned rows at 0 and 5 gives header 5; with no pinned
        // row at or above first nothing is drawn.
        while (header >= 0 && !isPinned(adapter, header)) {
            header--;
        }
        if (header < 0) {
            return;
        }
        if (header != pinnedPosition || pinnedView == null) {
            // The cached view is reused as convertView only for the same position; it is not a
            // child, so it is measured at the inner width and laid out at 0,0 by hand.
            pinnedView = adapter.getView(header, header == pinnedPosition ? pinnedView : null, this);
            pinnedPosition = header;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // The next header pushes the pinned one up as it arrives.
        int offset = 0;
        // Child i sits at adapter position first + i. Example: pinned height 40 and the next
        // header's top at 25 gives offset -15.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight()) {
                    offset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
