/*
 * Builds a two-tab header, stacked vertically as a row of labels, a coloured underline and a thin
 * bottom line. Tapping a tab only reports its index to the registered listener. The caller must
 * then call setTabsDisplay to recolour the labels and slide the underline, so the visual state
 * changes only through that call. The underline's last offset is kept in mUnderLineFromX, so each
 * slide starts where the previous one ended.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;

import java.util.ArrayList;
import java.util.List;

public class StoresNavigationIndicator extends LinearLayout {

	private static final String TAG = "TopIndicator";

	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private OnTopIndicatorListener mTabListener;
	private View mUnderLine;
	/**
	 * The label count drives both the tab loop and the underline width, so adding a label adds a
	 * tab and narrows the underline.
	 */
	private CharSequence[] mLabels = { "列表", "地图" };
	private int mScreenWidth;
	private int mUnderLineWidth;
	/**
	 * X offset in pixels where the underline currently rests; it starts at 0, under the first tab.
	 */
	private int mUnderLineFromX = 0;

	public StoresNavigationIndicator(Context context) {
		super(context);
		init(context);
	}

	public StoresNavigationIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		// 设置垂直布局
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources()
				.getColor(R.color.font_white));
		// 获取全局保存的屏幕宽度
		mScreenWidth = BaseApplication.mWidth;
		// 获取下划线的宽
		mUnderLineWidth = mScreenWidth / mLabels.length;
		// 创建UnderLine
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(
				R.color.font_home_buttom_check));
		LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(
				mUnderLineWidth, 5);
		underLineParams.gravity = Gravity.BOTTOM;
		
		View mLine = new View(context);
		mLine.setBackgroundColor(context.getResources().getColor(
				R.color.font_bg));
		LinearLayout.LayoutParams mLineParams = new LinearLayout.LayoutParams(
				mUnderLineWidth, 1);
		mLineParams.gravity = Gravity.BOTTOM;

		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 创建每个选项卡中的Item
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight 1 on every item makes the tabs split the row's width equally.
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		// 遍历存储Label字符串的数组 用于给每个View中的TextView赋值

		final int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			// 将和Item对应的布局文件获取过来
			View view = inflater.inflate(R.layout.top_indicator_item, null);
			final CheckedTextView itemName = (CheckedTextView) view
					.findViewById(R.id.item_name);
			itemName.setText(mLabels[i]);// 设置Item中TextView的显示文字
			// Only the first tab starts highlighted, which matches the underline's starting offset
			// of 0.
			if (i == 0) {
				itemName.setTextColor(context.getResources().getColor(
						R.color.font_home_buttom_check));
			} else {
				itemName.setTextColor(context.getResources().getColor(
						R.color.font_black));
			}
			topLayout.addView(view, params);
			// A final copy is captured so each click listener reports its own tab's index. The
			// same value is stored as the tag that setTabsDisplay compares against.
			final int index = i;
			itemName.setTag(index);
			itemName.setGravity(Gravity.CENTER);
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}
			});
		}
		// The order of these adds sets the vertical stack: tabs, then underline, then the thin
		// line.
		addView(topLayout, topLayoutParams);
		addView(mUnderLine, underLineParams);
		addView(mLine, mLineParams);
	}

	public void setTabsDisplay(Context context, int index) {
		final int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView checkedTextView = mCheckedList.get(i);
			// Matches on the tag, not on the list position. An index with no tab leaves every
			// label unchecked, yet the underline still moves.
			if (((Integer) checkedTextView.getTag()).intValue() == index) {
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(context.getResources().getColor(
						R.color.font_home_buttom_check));
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(context.getResources().getColor(
						R.color.font_black));
			}
		}
		doUnderLineAnimation(index);
	}

	/**
	 * Example with 540 px tabs: going from tab 0 to tab 1 animates from 0 to 540 and stores 540 as
	 * the next start. Fill-after keeps the underline at that end point once the 150 ms slide
	 * finishes.
	 */
	private void doUnderLineAnimation(int index) {
		// 创建下划线的平移动画
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				mUnderLineWidth * index, 0, 0);
		// 设置插入器
		animation.setInterpolator(new AccelerateDecelerateInterpolator());// 动画先加速再减速
		// 将ToXDelta的X值存起来 用于下次实现动画的时候作为起始位置
		mUnderLineFromX = mUnderLineWidth * index;
		// 动画结束后停留在结束位置
		animation.setFillAfter(true);
		animation.setDuration(150);
		// 给控件设置动画
		mUnderLine.startAnimation(animation);
	}

	public void setOnTopIndicatorListener(
			OnTopIndicatorListener onTopIndicatorListener) {
		this.mTabListener = onTopIndicatorListener;
	}

	public interface OnTopIndicatorListener {
		public void onIndicatorSelected(int index);
	}
}
