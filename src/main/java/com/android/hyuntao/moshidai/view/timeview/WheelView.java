/*
 * Wheel picker built on ScrollableView. Row i is drawn i row heights below the middle, so scrollY
 * = i × rowHeight centres row i, and getRestY snaps every stop to a multiple of the row height.
 * The selected index is always derived from scrollY and never stored, and the adapter maps it to a
 * string and a value. setAdapter links the adapter back to this wheel, so data changes reach
 * onDataChanged.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮：上下滚动选择 adapter 中的一项，选中项停在中间
 */
public class WheelView extends ScrollableView {
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xff333333;
    private static final int COLOR_NORMAL = 0xffaaaaaa;
    private static final int COLOR_LINE = 0xffdddddd;

    private ArrayWheelAdapter mAdapter;
    private int mItemHeight;
    private Paint mTextPaint;
    private Paint mLinePaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are 40dp high and the text is 16sp.
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint = new Paint();
        mLinePaint.setColor(COLOR_LINE);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        mAdapter = adapter;
        adapter.mWheelView = this;
        jumpTo(0);
        invalidate();
    }

    /**
     * adapter 的数据变了：保持选中的位置，超出范围时选最后一项
     */
    void onDataChanged() {
        // getCurrentItemIndex clamps to the new last row, so a list that shrank below the
        // selection moves to its last item. jumpTo notifies no listener.
        jumpTo(getCurrentItemIndex() * mItemHeight);
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItemIndex() {
        // For example, with 80px rows, scrollY 130 gives 1.625, which rounds to row 2.
        int index = Math.round((float) getScrollY() / mItemHeight);
        // With no items, min gives -1 and max then lifts it to 0.
        return Math.max(0, Math.min(getItemsCount() - 1, index));
    }

    public String getCurrentItemString() {
        return getItemsCount() == 0 ? "" : mAdapter.getItem(getCurrentItemIndex());
    }

    public int getCurrentValue() {
        return mAdapter == null ? 0 : mAdapter.getValue(getCurrentItemIndex());
    }

    public void setCurrentValue(int value) {
        if (mAdapter != null) {
            // jumpTo clamps an index outside the adapter's range to the first or last row.
            jumpTo(mAdapter.indexOfValue(value) * mItemHeight);
            invalidate();
        }
    }

    @Override
    protected int getMaxScrollY() {
        // The last row is centred at (count - 1) × rowHeight; an empty adapter gives 0.
        return Math.max(0, (getItemsCount() - 1) * mItemHeight);
    }

    @Override
    protected int getRestY(int y) {
        // Nearest row position; for example, 130 with 80px rows rounds to 160.
        return Math.round((float) y / mItemHeight) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * mItemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画布已随 scrollY 移动：第 i 项的中心在 centerY + i * mItemHeight
        int centerY = getHeight() / 2;
        int scrollY = getScrollY();
        // Top of the selection band in canvas coordinates. Adding scrollY keeps the lines fixed on
        // screen while the content scrolls.
        float top = scrollY + centerY - mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        int current = getCurrentItemIndex();
        // Draws only the rows that can be on screen, plus one on each side. For example, scrollY
        // 400, centerY 200 and 80px rows give rows 1 to 8.
        int first = Math.max(0, (scrollY - centerY) / mItemHeight - 1);
        int last = Math.min(count - 1, (scrollY + centerY) / mItemHeight + 1);
        for (int i = first; i <= last; i++) {
            mTextPaint.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawText(mAdapter.getItem(i), getWidth() / 2f, centerY + i * mItemHeight + textOffset,
                    mTextPaint);
        }
    }
}
