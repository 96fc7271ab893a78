/*
 * Shows a drawable through an image matrix that starts fitted and centred in the view. Pinch zooms
 * between 1x and 3x of that fit, a double tap zooms 2x at the tap point or returns to fit, and one
 * finger drags while zoomed. Touch events feed a ScaleGestureDetector and a GestureDetector, and
 * every change to mMatrix ends in fixTrans, which clamps the translation, updates onLeftSide and
 * onRightSide and applies the matrix. pagerCanScroll lets a parent pager know whether the image is
 * at the fitted scale.
 */
package m.framework.imageseletor.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable ImageView: pinch to zoom, double tap to zoom in / back, drag while zoomed.
 * onLeftSide / onRightSide tell GalleryViewPager when an edge of the image is reached.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer that Matrix.getValues fills, so fixTrans allocates nothing.
     */
    private float[] mValues = new float[9];
    /** scale relative to the image fitted into the view */
    private float mSaveScale = 1f;
    /**
     * Last touch point; each drag moves the image by the difference from it.
     */
    private PointF mLast = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    /**
     * Both flags start true, so a fitted image lets the pager turn either way.
     */
    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so zoom
                // multiplies it into mSaveScale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From any zoom above fit, a double tap goes back to fit; at fit it zooms to 2x.
                if (mSaveScale > 1f) {
                    fitImage();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** the pager may turn the page while the image is not zoomed */
    public boolean pagerCanScroll() {
        return mSaveScale <= 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refitting on every new drawable keeps a new image from inheriting the previous one's
        // zoom and offset.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the view has no size and fitImage returns early, so the fit is done again
        // here once the size is known.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures apply only while the scale type is MATRIX; any other scale type falls back to
        // ImageView's own handling.
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event before the drag logic runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger, outside a pinch and while zoomed; at fit the image
                // stays put.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mSaveScale > 1f) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    fixTrans();
                }
                // mLast is updated on every move, even without dragging, so the next drag step
                // does not jump.
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on dragging with the finger that stays
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(index), event.getY(index));
                break;
        }
        // Returning true keeps the stream of events coming to this view.
        return true;
    }

    /** scale the image to fit the view, centred */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // A 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, so the image is
        // drawn at 1080x540.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        // mSaveScale is measured relative to this fit, so the fit always reads as 1.
        mSaveScale = 1f;
        fixTrans();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the new relative scale to 1..3 and shrinks the factor to match: with 2.5 and a
        // factor of 1.5, 3.75 clamps to 3, so only 1.2 is applied.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mSaveScale * factor));
        factor = scale / mSaveScale;
        mSaveScale = scale;
        // Scaling about the focus point keeps the point under the fingers or the tap in place.
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTrans();
    }

    /** keep the image on screen: centred when smaller than the view, no empty border when larger */
    private void fixTrans() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mMatrix.getValues(mValues);
        // The drawn size is the intrinsic size times the current matrix scale.
        float width = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        float height = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
        mMatrix.postTranslate(fix(mValues[Matrix.MTRANS_X], getWidth(), width),
                fix(mValues[Matrix.MTRANS_Y], getHeight(), height));
        mMatrix.getValues(mValues);
        // The 1-pixel slack absorbs float error; the left edge counts as reached when the image's
        // left edge is at or right of the view's.
        onLeftSide = mValues[Matrix.MTRANS_X] >= -1;
        onRightSide = mValues[Matrix.MTRANS_X] + width <= getWidth() + 1;
        setImageMatrix(mMatrix);
    }

    private float fix(float trans, float viewSize, float contentSize) {
        // Content smaller than the view is centred: a view of 1920, content of 540 and translation
        // 0 give a shift of 690.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        // Content larger than the view that leaves a gap before its start is moved back to 0.
        if (trans > 0) {
            return -trans;
        }
        // A gap after the end is closed: a view of 1080, content of 2160 and translation -1500
        // give a shift of 420, ending at -1080.
        if (trans + contentSize < viewSize) {
            return viewSize - contentSize - trans;
        }
        return 0;
    }
}
