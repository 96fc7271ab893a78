/*
 * Self-drawn wheel picker. It draws the adapter item at currentItem in the middle, with three rows
 * above and three below, and the outer rows are seen only partly. Dragging adds the finger's
 * movement to scrollingOffset. doScroll turns each half row of offset into a one-step change
 * through setCurrentItem, which notifies every registered listener with the old and new index.
 * Releasing the finger drops the leftover offset, so the wheel snaps back onto the selected row.
 * In cyclic mode indexes wrap around the items; otherwise the wheel stops at the first and last
 * item.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.hyuntao.moshidai.listener.OnWheelProvinceChangedListener;
import com.android.hyuntao.moshidai.listener.WheelProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区滚轮：上下拖动选择，选中项变化时通知监听
 */
public class WheelProvinceView extends View {

	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(px)，为0时使用默认大小 */
	public int TEXT_SIZE = 0;

	private WheelProvinceAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private List<OnWheelProvinceChangedListener> changingListeners = new ArrayList<OnWheelProvinceChangedListener>();

	private Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Drag distance in pixels that has not yet been turned into a change of item; doScroll keeps
	 * it within about half a row.
	 */
	private int scrollingOffset = 0;// 拖动偏移
	private float lastTouchedY;

	public WheelProvinceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelProvinceAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items, the request is ignored and currentItem keeps its value.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// For example, in cyclic mode with 10 items, -3 becomes 7 and 23 becomes 3. In non-cyclic
		// mode an out-of-range index is dropped.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners are told only when the index really changes, and they receive the old index
		// first.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelProvinceChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelProvinceChangedListener listener) {
		changingListeners.add(listener);
	}

	private float getTextSize() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Each row is twice the text size. For example, 16sp at density 2 gives 32px text and 64px
		// rows.
		return (int) (getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows plus padding, for example 5 × 64 = 320px; resolveSize lets an exact
		// or smaller limit from the parent win.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		itemsPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// drawText takes a baseline, so this offset centres the text vertically on the row's y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// half is 3 for five visible rows, so seven rows are drawn; the extra row on each side
		// fills the gap that opens while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// The double modulo keeps negative indexes positive; for example, -2 with 10 items
				// gives 8.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			itemsPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			// Row i is centred i row heights from the middle and shifted by the current drag
			// offset.
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, itemsPaint);
		}
		// 选中框
		itemsPaint.setColor(0xffdddddd);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, itemsPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, itemsPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger down makes the offset positive, and doScroll turns a positive
			// offset into earlier items.
			scrollingOffset += (int) (event.getY() - lastTouchedY);
			lastTouchedY = event.getY();
			doScroll();
			break;
		default:
			// 松手后停在选中项
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	private void doScroll() {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		// For example, with 64px rows an offset of 40 exceeds 32, so it becomes -24 and the
		// previous item is selected. The loop repeats for a fast drag that covers several rows.
		while (scrollingOffset > itemHeight / 2) {
			// At the first item of a non-cyclic wheel, the offset is held at half a row, so the
			// wheel can be pulled but not past its end.
			if (!isCyclic && currentItem <= 0) {
				scrollingOffset = itemHeight / 2;
				break;
			}
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2) {
			// Same stop at the last item, pulling the other way.
			if (!isCyclic && currentItem >= count - 1) {
				scrollingOffset = -itemHeight / 2;
				break;
			}
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}
}
