/*
 * ListView that passes each touch to a GestureDetector. Down records the row under the finger, and
 * tap up notifies the tap listener. A mostly horizontal fling to the left asks the delete listener
 * whether that row may be deleted and then deletes it. A fling to the right calls onBack.
 * onMeasure lets the list grow to its full content height.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.hyuntao.moshidai.listener.OnDeleteListioner;
import com.android.hyuntao.moshidai.util.ListViewonSingleTapUpListenner;

/**
 * 侧滑删除的ListView：左滑某一项通知删除，右滑返回，单击通知点击；高度显示全部内容
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	private GestureDetector mDetector;
	private int mPosition = INVALID_POSITION;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// The fling acts on the row where the gesture began. A down outside every row
				// gives INVALID_POSITION, which blocks the fling.
				mPosition = pointToPosition((int) e.getX(), (int) e.getY());
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mSingleTapUpListenner != null) {
					mSingleTapUpListenner.onSingleTapUp();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings count. Example: vx -800 with vy 300 passes; vx 200
				// with vy -500 is ignored.
				if (mOnDeleteListioner == null || mPosition == INVALID_POSITION
						|| Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					// 左滑删除
					if (mOnDeleteListioner.isCandelete(mPosition)) {
						mOnDeleteListioner.onDelete(mPosition);
						return true;
					}
				} else {
					// 右滑返回
					mOnDeleteListioner.onBack();
					return true;
				}
				return false;
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mOnDeleteListioner = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		mSingleTapUpListenner = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so super still performs normal scrolling and item
		// clicks on the same events.
		mDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 嵌套在列表中，显示全部内容
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
