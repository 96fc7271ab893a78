/*
 * Base for views that scroll their content vertically, by finger and by fling, between 0 and
 * getMaxScrollY(). A drag moves scrollY directly. On release, a fast enough gesture starts a
 * Scroller fling that mScrollRunnable drives one frame at a time, while a slow one goes straight
 * to settle. settle animates to the position getRestY chooses, then ends the scroll and calls the
 * ScrollListener only if scrollY differs from where the gesture began. mStartY and mScrolling
 * together let a touch during a running fling keep the earlier start point.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 可上下拖动、快速滑动的控件：松手后停到 getRestY() 给出的位置，滚动结束时通知 ScrollListener
 */
public abstract class ScrollableView extends View {

    public interface ScrollListener {
        void onScrollEnd(View v);
    }

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Speed in pixels per second below which a release counts as a slow drag rather than a fling.
     */
    private int mMinFlingVelocity;
    private float mLastY;
    /**
     * scrollY when the current scroll began; settle compares against it to decide whether anything
     * changed.
     */
    private int mStartY;
    /** 松手后还在滚动 */
    private boolean mScrolling;
    private ScrollListener mScrollListener;
    /** 松手后的滚动：每帧滚一步，滚完后停到应停的位置 */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                // Each frame takes the Scroller's next position, keeps it inside the scroll range,
                // and schedules the next frame.
                scrollTo(0, clamp(mScroller.getCurrY()));
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 最大的滚动距离
     */
    protected abstract int getMaxScrollY();

    /**
     * 滚到 y 后应停下的位置
     */
    protected abstract int getRestY(int y);

    /**
     * 不经动画直接滚到 y（不通知监听器）
     */
    protected void jumpTo(int y) {
        // Stops any fling or settle animation first, so no pending frame can move the view away
        // from y afterwards.
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        mScrolling = false;
        scrollTo(0, clamp(y));
    }

    private int clamp(int y) {
        // When getMaxScrollY() is 0, every y becomes 0.
        return Math.max(0, Math.min(getMaxScrollY(), y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running animation on the spot.
                removeCallbacks(mScrollRunnable);
                mScroller.forceFinished(true);
                // If a fling was still running, its start position is kept, so a gesture that ends
                // where the earlier one began reports no change.
                if (!mScrolling) {
                    mStartY = getScrollY();
                }
                mScrolling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up, which scrolls the content up by the
                // same amount.
                int dy = (int) (mLastY - event.getY());
                scrollTo(0, clamp(getScrollY() + dy));
                // Only the whole pixels actually used are subtracted, so fractional movement
                // carries over into the next event.
                mLastY -= dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A unit of 1000 gives the velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mScrolling = true;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The velocity is negated because a downward finger movement lowers scrollY,
                    // and the fling is bounded to 0..getMaxScrollY().
                    mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScrollY());
                    postOnAnimation(mScrollRunnable);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * 停到应停的位置；已经停好时结束这次滚动
     */
    private void settle() {
        int y = getScrollY();
        int rest = clamp(getRestY(y));
        // Animates one more step; when it ends, the runnable calls settle again, which then finds
        // rest equal to y.
        if (rest != y) {
            mScroller.startScroll(0, y, 0, rest - y);
            postOnAnimation(mScrollRunnable);
            return;
        }
        mScrolling = false;
        if (y != mStartY && mScrollListener != null) {
            mScrollListener.onScrollEnd(this);
        }
    }
}
