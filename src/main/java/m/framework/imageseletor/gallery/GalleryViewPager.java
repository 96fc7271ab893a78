/*
 * Lets horizontal swipes page the gallery only when the current zoomable image allows it. Both
 * touch entry points measure how far the first pointer has moved since it went down. They pass the
 * event to ViewPager only in three cases: mCurrentView reports it can scroll, it is at its right
 * edge and the finger moves left, or it is at its left edge and the finger moves right.
 * mCurrentView must be set before any touch arrives.
 */
package m.framework.imageseletor.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    /**
     * The page whose edge flags and pagerCanScroll result decide, on every event, whether swipes
     * reach the pager.
     */
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the first pointer at the last ACTION_DOWN; every offset is measured from it.
     */
    PointF last;

    /**
     * For ACTION_MOVE and ACTION_UP returns {dx, dy}: down at (100,50) then move to (70,55) gives
     * {-30, 5}. ACTION_DOWN only records last and returns null, as do all other actions.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                float[] result = new float[2];
                result[0] = curr.x - last.x;
                result[1] = curr.y - last.y;
                return result;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_UP always reaches ViewPager so it can finish a drag or fling, whatever the checks
        // below decide.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        boolean result = false;
        float[] ret = this.handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll()) {
            result = super.onTouchEvent(ev);
        } else if (ret != null && mCurrentView.onRightSide && ret[0] < 0) {
            result = super.onTouchEvent(ev);
        } else if (ret != null && mCurrentView.onLeftSide && ret[0] > 0) {
            result = super.onTouchEvent(ev);
        } else if (ret == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            result = super.onTouchEvent(ev);
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        boolean result = false;
        float[] ret = this.handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll()) {
            result = super.onInterceptTouchEvent(ev);
        } else if (ret != null && mCurrentView.onRightSide && ret[0] < 0) {
            result = super.onInterceptTouchEvent(ev);
        } else if (ret != null && mCurrentView.onLeftSide && ret[0] > 0) {
            result = super.onInterceptTouchEvent(ev);
        } else if (ret == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            result = super.onInterceptTouchEvent(ev);
        }

        return result;
    }


}
