/*
 * Keeps the image transform in one Matrix that gestures change and onDraw applies. Touch goes
 * first to the pinch detector and, when no pinch is in progress, to the tap, drag and fling
 * detector. Drags and fling steps both end in moveBy and pinches in onScale, and each change calls
 * redraw. Fling steps run on the Animator's own thread, so the matrix has its own lock, and a
 * second lock lets that thread wait in waitForDraw for the frame it asked for. fit resets the
 * matrix whenever the drawable or the view size changes.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image that fits the view and can be pinched to zoom, dragged and flung; a fling runs
 * as a FlingAnimation on an Animator thread. A single tap is a click.
 */
public class GestureImageView extends ImageView {
    private static final float MAX_SCALE = 5f;
    private final Matrix mMatrix = new Matrix();
    private final Object mDrawLock = new Object();
    /**
     * redraw sets this to false and onDraw sets it to true, both under mDrawLock; waitForDraw
     * reads it.
     */
    private boolean mDrawn;
    /**
     * The scale at which the whole image fits, and the lowest zoom that onScale allows.
     */
    private float mFitScale = 1f;
    private float mScale = 1f;
    private Animator mAnimator;
    private GestureDetector mGestures;
    private ScaleGestureDetector mScaleGestures;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mAnimator != null) {
                    // A new touch stops any running fling, so the image stops under the finger.
                    mAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous point minus the current one, so they
                // are negated to move the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float dx, float dy) {
                        moveBy(dx, dy);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animator().play(fling);
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new scale. With mFitScale 0.5 the range is 0.5 to 2.5, so mScale 2.4
                // times a factor of 1.2 gives 2.88, which is cut to 2.5, and the matrix is scaled
                // by 2.5/2.4 ≈ 1.04 around the pinch focus.
                float target = Math.max(mFitScale, Math.min(mScale * detector.getScaleFactor(), mFitScale * MAX_SCALE));
                float factor = target / mScale;
                mScale = target;
                synchronized (mMatrix) {
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                redraw();
                return true;
            }
        });
    }

    /**
     * synchronized so that only one Animator is made; it is started once and reused for every
     * fling until the view is detached.
     */
    private synchronized Animator animator() {
        if (mAnimator == null) {
            mAnimator = new Animator(this, "GestureImageViewAnimator");
            mAnimator.start();
        }
        return mAnimator;
    }

    private void moveBy(float dx, float dy) {
        synchronized (mMatrix) {
            mMatrix.postTranslate(dx, dy);
        }
        redraw();
    }

    /** Fits the image into the view, centred. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Skips fitting before the view is measured or when there is no sized drawable;
        // onSizeChanged calls fit again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. A 540×540 image in a 1080×1920 view gets
        // scale 2 and is moved down by (1920 − 1080)/2 = 420 px.
        mFitScale = Math.min((float) getWidth() / w, (float) getHeight() / h);
        mScale = mFitScale;
        synchronized (mMatrix) {
            mMatrix.setScale(mFitScale, mFitScale);
            mMatrix.postTranslate((getWidth() - w * mFitScale) / 2, (getHeight() - h * mFitScale) / 2);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestures.onTouchEvent(event);
        // Single-finger detection is skipped during a pinch, so the fingers' movement is not also
        // taken as a drag or a fling.
        if (!mScaleGestures.isInProgress()) {
            mGestures.onTouchEvent(event);
        }
        return true;
    }

    /** Asks for a new frame from any thread. */
    public void redraw() {
        synchronized (mDrawLock) {
            mDrawn = false;
        }
        // postInvalidate works from the Animator thread as well as the UI thread.
        postInvalidate();
    }

    /** Waits up to timeout ms for the next frame to be drawn; true once it is. */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (mDrawLock) {
            if (!mDrawn) {
                // Returns false when the timeout passes with no frame drawn.
                mDrawLock.wait(timeout);
            }
            return mDrawn;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (mMatrix) {
            // Applies the matrix while holding its lock, so a fling step on the Animator thread
            // cannot change it at the same moment.
            setImageMatrix(mMatrix);
        }
        super.onDraw(canvas);
        synchronized (mDrawLock) {
            mDrawn = true;
            mDrawLock.notifyAll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Finishes the thread and drops it, so a later fling starts a new one through
            // animator().
            mAnimator.finish();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
