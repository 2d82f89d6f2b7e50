// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr; ultra-ptr 1.0.11 on Maven
// Central has no load-more). A layout around one content view (its first child) with a header above it and a footer
// below it: pulling the content down past the header's height starts a refresh (PtrHandler.onRefreshBegin), pulling
// it up past the footer's height, or scrolling the auto-load-more view to its end, starts a load-more
// (PtrHandler2.onLoadMoreBegin). The handler's check methods decide whether a pull may start; refreshComplete()
// ends either. autoRefresh() and autoLoadMore() start them from code.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class PtrFrameLayout extends ViewGroup {

    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    protected static final int STATUS_IDLE = 0;
    protected static final int STATUS_REFRESHING = 1;
    protected static final int STATUS_LOADING_MORE = 2;

    private static final float RESISTANCE = 1.7f;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mContent;
    private View mHeaderView;
    private View mFooterView;
    private PtrHandler mPtrHandler;
    private Mode mMode = Mode.BOTH;
    private int mStatus = STATUS_IDLE;
    private int mOffset;
    private boolean mLoadEnd;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mEnabledNextPtrAtOnce;
    private int mDurationToCloseFooter = 500;

    private View mAutoLoadMoreView;
    private boolean mAutoLoadMoreEnable;

    private final int mTouchSlop;
    private float mDownY;
    private int mPulling = PULL_NONE;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkAutoLoadMore();
                }
            };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- settings ----

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    public void setEnabledNextPtrAtOnce(boolean enable) {
        mEnabledNextPtrAtOnce = enable;
    }

    public int getDurationToCloseFooter() {
        return mDurationToCloseFooter;
    }

    /** The scrolling view (list) whose reaching its end starts a load-more while auto load-more is on. */
    public void setAutoLoadMoreView(View view) {
        mAutoLoadMoreView = view;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMoreEnable = enable;
    }

    /** At the end of the list: the footer says so; a pull up still reaches the handler, which decides. */
    public void setIsLoadEnd(boolean loadEnd) {
        mLoadEnd = loadEnd;
        onPtrStateChanged();
    }

    protected boolean isLoadEnd() {
        return mLoadEnd;
    }

    protected void setHeaderView(View header) {
        mHeaderView = header;
    }

    protected void setFooterView(View footer) {
        mFooterView = footer;
    }

    // ---- state ----

    /** True while a refresh or a load-more runs. */
    public boolean isRefreshing() {
        return mStatus != STATUS_IDLE;
    }

    protected int getStatus() {
        return mStatus;
    }

    /** Current pull distance in pixels: above 0 the header shows, below 0 the footer. */
    protected int getOffset() {
        return mOffset;
    }

    public void autoRefresh() {
        if (mStatus == STATUS_IDLE && canRefreshInMode() && mPtrHandler != null) {
            performRefresh();
        }
    }

    public void autoLoadMore() {
        if (mStatus == STATUS_IDLE && canLoadMoreInMode() && mPtrHandler instanceof PtrHandler2) {
            performLoadMore();
        }
    }

    /** Ends a running refresh or load-more and closes the header / footer. */
    public void refreshComplete() {
        if (mStatus == STATUS_IDLE) {
            return;
        }
        // The refresh ends at once. Ultra Pull-To-Refresh keeps a refresh running for at least its
        // loading minimum time, 500 ms by default, before it closes the header.
        finish();
    }

    /** Ends a running load-more and closes the footer; a refresh goes on. */
    public void loadMoreComplete() {
        if (mStatus == STATUS_LOADING_MORE) {
            finish();
        }
    }

    private void finish() {
        boolean wasRefresh = mStatus == STATUS_REFRESHING;
        mStatus = STATUS_IDLE;
        if (wasRefresh) {
            onRefreshFinished();
        }
        // The header or footer snaps shut in one step here, while Ultra Pull-To-Refresh scrolls it
        // back with an animation.
        moveTo(0);
    }

    private void performRefresh() {
        mStatus = STATUS_REFRESHING;
        moveTo(mKeepHeaderWhenRefresh ? threshold(mHeaderView) : 0);
        mPtrHandler.onRefreshBegin(this);
    }

    private void performLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        moveTo(-threshold(mFooterView));
        ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
    }

    /** Called when a refresh ends (the classic header notes the time). */
    protected void onRefreshFinished() {
    }

    /** Called whenever the status, the pull distance or the end-of-list state changes. */
    protected void onPtrStateChanged() {
    }

    private boolean canRefreshInMode() {
        return mMode == Mode.REFRESH || mMode == Mode.BOTH;
    }

    private boolean canLoadMoreInMode() {
        return mMode == Mode.LOAD_MORE || mMode == Mode.BOTH;
    }

    private boolean canStartRefresh() {
        return canRefreshInMode() && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private boolean canStartLoadMore() {
        View content = mAutoLoadMoreView != null ? mAutoLoadMoreView : mContent;
        return canLoadMoreInMode() && mPtrHandler instanceof PtrHandler2
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView);
    }

    private void checkAutoLoadMore() {
        View list = mAutoLoadMoreView;
        if (!mAutoLoadMoreEnable || list == null || mStatus != STATUS_IDLE || mLoadEnd || mPulling != PULL_NONE) {
            return;
        }
        // only once the list has been scrolled down to its end
        if (list.canScrollVertically(-1) && !list.canScrollVertically(1) && canStartLoadMore()) {
            performLoadMore();
        }
    }

    private int threshold(View view) {
        int height = view == null ? 0 : view.getMeasuredHeight();
        return height > 0 ? height : (int) (56 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int offset) {
        mOffset = offset;
        layoutChildren();
        // The header and footer learn of a change only through this overridable hook. Ultra
        // Pull-To-Refresh instead notifies the PtrUIHandlers added with addPtrUIHandler.
        onPtrStateChanged();
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPulling = PULL_NONE;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mDownY;
                if (mPulling == PULL_NONE && mStatus == STATUS_IDLE) {
                    if (dy > mTouchSlop && canStartRefresh()) {
                        mPulling = PULL_DOWN;
                    } else if (dy < -mTouchSlop && canStartLoadMore()) {
                        mPulling = PULL_UP;
                    }
                    if (mPulling != PULL_NONE) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling != PULL_NONE) {
                    int offset = (int) (dy / RESISTANCE);
                    moveTo(mPulling == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != PULL_NONE) {
                    int pulling = mPulling;
                    mPulling = PULL_NONE;
                    // A refresh starts once the pull reaches the header's full height. Ultra
                    // Pull-To-Refresh by default waits for 1.2 times the header height.
                    if (pulling == PULL_DOWN && mOffset >= threshold(mHeaderView)) {
                        performRefresh();
                    } else if (pulling == PULL_UP && -mOffset >= threshold(mFooterView)) {
                        performLoadMore();
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    // ---- layout ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child becomes the content, and the header and footer are added from code.
        // Ultra Pull-To-Refresh instead takes the header and the content as its two XML children
        // and throws on more.
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        if (mHeaderView != null && mHeaderView.getParent() == null) {
            addView(mHeaderView);
        }
        if (mFooterView != null && mFooterView.getParent() == null) {
            addView(mFooterView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContent = child;
                    break;
                }
            }
        }
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            contentWidth = mContent.getMeasuredWidth();
            contentHeight = mContent.getMeasuredHeight();
        }
        int width = resolveSize(contentWidth + padH, widthMeasureSpec);
        int height = resolveSize(contentHeight + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null) {
            mHeaderView.measure(childWidth, unspecified);
        }
        if (mFooterView != null) {
            mFooterView.measure(childWidth, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int contentBottom = top;
        if (mContent != null) {
            contentBottom = top + mContent.getMeasuredHeight();
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), contentBottom);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, contentBottom, left + mFooterView.getMeasuredWidth(),
                    contentBottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
