/*
 * Gates a ViewPager's touch handling on the state of the current TouchImageView, so a zoomed image
 * can be panned without flipping pages. Both onTouchEvent and onInterceptTouchEvent apply the same
 * rule. On ACTION_DOWN the first pointer's position is stored, and later MOVE and UP events yield
 * an offset from it. An event reaches the pager only if the image allows paging, or if the image
 * sits at the edge that matches the drag direction.
 */
package com.android.hyuntao.moshidai.view.bigpic;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Lets the ViewPager work with a TouchImageView: touch events are only handed
 * to the pager when the current image allows paging.
 */
public class GalleryViewPager extends ViewPager {
    /**
     * Has to be assigned before the first touch event, since both handlers read its
     * pagerCanScroll, onLeftSide and onRightSide on every event.
     */
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    PointF last;

    /**
     * Returns null for DOWN and for any other action, else {dx, dy} measured from last; e.g. DOWN
     * at x=300 then MOVE at x=250 gives dx=-50.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        float[] result = null;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                result = new float[] { curr.x - last.x, curr.y - last.y };
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // UP reaches the pager here whatever the image state, so the pager always sees the end of
        // a gesture.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }
        float[] move = handleMotionEvent(event);
        // A negative dx at the right edge is a swipe toward the next page, and a positive dx at
        // the left edge is a swipe toward the previous one; the dx=-50 example passes only when
        // onRightSide holds.
        if (mCurrentView.pagerCanScroll())
            result = super.onTouchEvent(event);
        else if (move != null && mCurrentView.onRightSide && move[0] < 0)
            result = super.onTouchEvent(event);
        else if (move != null && mCurrentView.onLeftSide && move[0] > 0)
            result = super.onTouchEvent(event);
        else if (move == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            result = super.onTouchEvent(event);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // Same gate as onTouchEvent, so interception follows the same edge and direction rule.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(event);
        }
        float[] move = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll())
            result = super.onInterceptTouchEvent(event);
        else if (move != null && mCurrentView.onRightSide && move[0] < 0)
            result = super.onInterceptTouchEvent(event);
        else if (move != null && mCurrentView.onLeftSide && move[0] > 0)
            result = super.onInterceptTouchEvent(event);
        else if (move == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            result = super.onInterceptTouchEvent(event);
        return result;
    }
}
