/*
 * Builds a row of equal-width tabs from caller-supplied labels, with a sliding underline under the
 * selected tab. putData stores the labels, clears the old children and lists, and rebuilds the
 * row. The constructors call the same init, but it builds nothing until labels exist. A tap only
 * reports its index to the listener. The host is expected to call setTabsDisplay with that index,
 * which recolors the labels and slides the underline on from where it last stopped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.hyuntao.moshidai.R;

import java.util.ArrayList;
import java.util.List;

public class NewsOrderIndicator extends LinearLayout {

	/**
	 * Label views in tab order. Each one's tag holds its index, which setTabsDisplay compares
	 * against.
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	/**
	 * Inflated item roots, kept in step with mCheckedList.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private CharSequence[] mLabels;
	private OnTopIndicatorListener mTabListener;
	private View mUnderLine;
	/**
	 * Screen width divided by the label count. With a 1080-pixel screen and 3 labels, each tab and
	 * the underline are 360 pixels wide.
	 */
	private int mUnderLineWidth;
	/**
	 * X offset where the underline last came to rest. The next animation starts from here so the
	 * motion is continuous.
	 */
	private int mUnderLineFromX = 0;
	private int mScreenWidth;

	public NewsOrderIndicator(Context context) {
		super(context);
		init(context);
	}

	public NewsOrderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void putData(Context context, CharSequence[] labels) {
		mLabels = labels;
		// 重新放标签时先去掉旧的
		removeAllViews();
		mCheckedList.clear();
		mViewList.clear();
		// Reset to 0 because the rebuilt underline starts under the first tab again.
		mUnderLineFromX = 0;
		init(context);
	}

	// 初始化indicator
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.font_white));
		// Constructors reach here with no labels and build nothing; only putData supplies them.
		if(mLabels!=null){
			mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Requires at least one label; with zero labels this integer division throws.
			mUnderLineWidth = mScreenWidth/mLabels.length;
			mUnderLine = new View(context);
			mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.bg_blue));
			// Underline height is a fixed 4 pixels.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mUnderLineWidth, 4);
			llp.gravity = Gravity.BOTTOM;

			LinearLayout topLayout = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			topLayout.setOrientation(LinearLayout.HORIZONTAL);

			LayoutInflater inflater = LayoutInflater.from(context);

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Weight 1 on every item splits the row's spare width equally between the tabs.
			itemParams.weight = 1;
			itemParams.gravity = Gravity.CENTER;

			if(mLabels!=null){
				int size = mLabels.length;
				for (int i = 0; i < size; i++) {
					// A final copy so that each click listener reports its own position.
					final int index = i;
					View v = inflater.inflate(R.layout.indicator_news, null);
					CheckedTextView checkedText = (CheckedTextView) v.findViewById(R.id.item_name);
					ImageView componentLogo = (ImageView) v.findViewById(R.id.iv_updown);
					checkedText.setText(mLabels[i]);

					topLayout.addView(v, itemParams);
					checkedText.setTag(i);
					mCheckedList.add(checkedText);
					mViewList.add(v);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mTabListener != null) {
								mTabListener.onIndicatorSelected(index);
							}

						}
					});
					// The first tab starts selected, matching the underline's starting offset of
					// 0.
					if (i == 0) {
						checkedText.setChecked(true);
						checkedText.setTextColor(context.getResources().getColor(R.color.bg_blue));
					} else {
						checkedText.setChecked(false);
						checkedText.setTextColor(context.getResources().getColor(R.color.font_black));
					}
				}
				// Order matters: the vertical layout puts the tab row first and the underline
				// below it.
				addView(topLayout, params);
				addView(mUnderLine, llp);
			}
		}
	}

	public void setTabsDisplay(Context context, int index) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView checkedText = mCheckedList.get(i);
			// Compares by tag rather than list position; init set each tag equal to its position.
			if ((Integer) checkedText.getTag() == index) {
				checkedText.setChecked(true);
				checkedText.setTextColor(context.getResources().getColor(R.color.bg_blue));
			} else {
				checkedText.setChecked(false);
				checkedText.setTextColor(context.getResources().getColor(R.color.font_black));
			}
		}
		doUnderLineAnimation(index);
	}
	private void doUnderLineAnimation(int index) {
		// Moves from the last resting x to index times tab width. For example, going from tab 0 to
		// tab 2 with 360-pixel tabs animates from 0 to 720.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX, mUnderLineWidth * index, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Fill-after keeps the line drawn at the end offset while its layout position stays under
		// the first tab. That is why the start x is tracked in a field.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		mUnderLineFromX = mUnderLineWidth * index;
	}
	//外部指示器监听
	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		this.mTabListener = listener;
	}
	//内部指示器监听
	public interface OnTopIndicatorListener {
		/**
		 * Receives the zero-based position of the tapped tab.
		 */
		void onIndicatorSelected(int index);
	} 
}
