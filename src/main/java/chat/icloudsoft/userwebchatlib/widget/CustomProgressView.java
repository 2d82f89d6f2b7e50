/*
 * Shows a message's send state in one of three ways: a spinner while sending, a failure view that
 * forwards clicks to FailViewListener, or nothing once sent. SendMessageing shows the spinner,
 * clears isFlag and schedules a DelayRunnable for 12000 ms. SendMessageSuccess and SendMessageFail
 * set isFlag and remove that runnable. If the runnable still fires with isFlag false and a
 * reachable SendDelayListener, it calls delay() and switches to the failure view. After
 * setCleanDelay drops the handler, no new timeouts are scheduled.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import chat.icloudsoft.userwebchatlib.R;

import java.lang.ref.WeakReference;

public class CustomProgressView extends RelativeLayout {

    private WeakReference<ProgressBar> mWeakProgressBar;
    private WeakReference<View> mWeakFailedView;
    private Context mContext;
    /**
     * Held weakly, so the listener must be kept reachable elsewhere or the timeout will not
     * report.
     */
    private WeakReference<SendDelayListener> mWeakSendDelayListener;
    private DelayRunnable mDelayRunnable;
    public ProgressBar mPb;
    private Handler mHandler;
    private FailViewListener mFailListener;

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    /**
     * True once the send outcome is known; the timeout reads it so that a late runnable does
     * nothing after success or failure.
     */
    private boolean isFlag;
    public View mFaileView;

    public CustomProgressView(Context con) {
        this(con, null);
        this.mContext = con;
        init();
    }

    public CustomProgressView(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.mContext = con;
        init();
    }

    private void init() {
        mHandler = new Handler();
        isFlag = false;
        removeAllViews();
        // Inflated without a parent and added as the only child; removeAllViews above clears any
        // layout added before.
        View viewGroup = View.inflate(mContext, R.layout.custom_progress_view, null);
        mPb = (ProgressBar) viewGroup.findViewById(R.id.custom_progress_view_pb);
        mWeakProgressBar = new WeakReference<>(mPb);
        mFaileView = viewGroup.findViewById(R.id.custom_progress_view_send_fail);
        mWeakFailedView = new WeakReference<>(mFaileView);
        addView(viewGroup);

        mFaileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFailListener != null) {
                    mFailListener.onClick(v);
                }
            }
        });
        mPb.setVisibility(View.VISIBLE);
        mFaileView.setVisibility(View.GONE);
    }

    public void SendMessageSuccess() {
        mPb.setVisibility(View.GONE);
        mFaileView.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        isFlag = true;
    }

    public void SendMessageFail() {
        if (mWeakProgressBar != null && mWeakProgressBar.get() != null) {
            mWeakProgressBar.get().setVisibility(View.GONE);
        }

        if (mWeakFailedView != null && mWeakFailedView.get() != null) {
            mWeakFailedView.get().setVisibility(View.VISIBLE);
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        isFlag = true;

    }

    /**
     * Each call removes the previous pending runnable before posting a new one.
     */
    public void SendMessageing() {
        mPb.setVisibility(View.VISIBLE);
        mFaileView.setVisibility(View.GONE);
        isFlag = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
            mDelayRunnable = new DelayRunnable(this);
            // The timeout is skipped entirely when mHandler is null after setCleanDelay.
            mHandler.postDelayed(mDelayRunnable, 12000);
        }

    }

    /**
     * Holds only a weak reference, so a pending post does not keep the view reachable.
     */
    static class DelayRunnable implements Runnable {

        private WeakReference<CustomProgressView> mWeakProgressView;

        public DelayRunnable(CustomProgressView customProgressView) {
            mWeakProgressView = new WeakReference<>(customProgressView);
        }

        @Override
        public void run() {
            if (mWeakProgressView != null && mWeakProgressView.get() != null) {
                if (!mWeakProgressView.get().isFlag()) {

                    // Both delay() and the switch to the failure view happen only when a
                    // send-delay listener is set and still reachable; without one the spinner
                    // stays up.
                    if (mWeakProgressView.get().mWeakSendDelayListener != null && mWeakProgressView.get().mWeakSendDelayListener.get() != null) {
                        mWeakProgressView.get().mWeakSendDelayListener.get().delay();
                        mWeakProgressView.get().SendMessageFail();
                    }

                }
            }
        }
    }

    public void setFailViewListener(FailViewListener failListener) {
        mFailListener = failListener;
    }

    public interface FailViewListener {
        public void onClick(View v);
    }

    public void setSendDelayListener(SendDelayListener delayListener) {
        mWeakSendDelayListener = new WeakReference<>(delayListener);
    }

    public interface SendDelayListener {
        public void delay();
    }

    /**
     * Removes any pending timeout and nulls the handler, so later SendMessageing calls show the
     * spinner with no timeout at all.
     */
    public void setCleanDelay() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
            mHandler = null;
            mDelayRunnable = null;
        }
        mWeakSendDelayListener = null;
    }
}
