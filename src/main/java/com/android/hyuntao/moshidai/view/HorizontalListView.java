/*
 * AdapterView that lays its children out left to right and scrolls by re-laying them with an
 * offset. On each data change, onLayout rebuilds every child from the adapter, without recycling.
 * It then measures the children, computes the largest allowed offset and positions them shifted by
 * mOffsetX. Drag gestures change the offset within [0, mMaxX] and request layout. Taps are matched
 * to a child and reported with performItemClick.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滑动的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	private int mOffsetX = 0;// 当前滑动距离
	/**
	 * Largest scroll offset: total child width minus inner width, or 0 when everything fits.
	 */
	private int mMaxX = 0;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			// Invalidation also returns to the start, while onChanged keeps the current scroll
			// position.
			mOffsetX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is needed for the detector to deliver the later
				// scroll and tap callbacks.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// Once the drag is mainly horizontal, an enclosing scroller stops intercepting
					// the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which increases the offset.
				// Example: offset 100, max 300 and distanceX 250 clamp to 300.
				mOffsetX = Math.max(0, Math.min(mMaxX, mOffsetX + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position because every item is added
						// in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the previous adapter so its changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Selection is not supported, so this does nothing and getSelectedView returns null.
	 */
	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			mDataChanged = false;
			// Every change discards all children and asks the adapter for fresh views, each with a
			// null convertView.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without params default to their own width and the full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Passing true prevents adding a child from requesting yet another layout during
				// this one.
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A positive explicit width is used exactly. Any other width lets the child choose its
			// own.
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			total += child.getMeasuredWidth();
		}
		// Example: five 120 px children total 600. With an inner width of 400, mMaxX is 200.
		mMaxX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// Pulls the offset back when the content has shrunk below the current scroll.
		mOffsetX = Math.min(mOffsetX, mMaxX);
		int x = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because onDown returns true, this view consumes the whole touch stream.
		return mGesture.onTouchEvent(event);
	}
}
