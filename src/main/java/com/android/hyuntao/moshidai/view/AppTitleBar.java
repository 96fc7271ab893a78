/*
 * Builds a title bar entirely in code. A left row holds the back and close icons, a single-line
 * title is centered, and a right-hand "more" view shows text or an icon. The close icon and the
 * more view stay hidden until their setters are called, and each setter makes its part visible
 * again. Only the AttributeSet constructor exists, so the bar is created from a layout.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.util.DensityUtil;

/**
 * 通用标题栏：返回 + 标题 + 右侧更多(文字或图标)
 */
public class AppTitleBar extends RelativeLayout {

	/**
	 * This field is public, so callers can change the back icon directly as well as through
	 * setBackImage and disBackImage.
	 */
	public ImageView mTitleBack;// 返回
	private ImageView mTitleDel;// 关闭
	private TextView mTitleName;// 标题
	private TextView mTitleMore;// 更多

	public AppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setMinimumHeight(DensityUtil.dip2px(context, 48));
		// A white background is applied only when the layout gave none.
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		// 左侧 返回 关闭
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftLayout, leftParams);

		int iconSize = DensityUtil.dip2px(context, 24);
		mTitleBack = new WordImageView(context, null);
		mTitleBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mTitleBack.setImageResource(android.R.drawable.ic_menu_revert);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		backParams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		leftLayout.addView(mTitleBack, backParams);

		mTitleDel = new ImageView(context);
		mTitleDel.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mTitleDel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// Hidden until setDelOnclickListener both shows it and attaches the listener.
		mTitleDel.setVisibility(View.GONE);
		LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		delParams.setMargins(DensityUtil.dip2px(context, 15), 0, 0, 0);
		leftLayout.addView(mTitleDel, delParams);

		// 标题
		mTitleName = new TextView(context);
		mTitleName.setTextColor(0xff333333);
		mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleName.setSingleLine(true);
		mTitleName.setEllipsize(TextUtils.TruncateAt.END);
		// Reserves 140dp for the side controls, so long titles end in an ellipsis; on a
		// 1080px-wide screen at density 3 the limit is 1080 - 420 = 660px.
		mTitleName.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels
				- DensityUtil.dip2px(context, 140));
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered in the whole bar, not between the left and right blocks.
		nameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mTitleName, nameParams);

		// 右侧 更多
		mTitleMore = new TextView(context);
		mTitleMore.setTextColor(0xff333333);
		mTitleMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTitleMore.setGravity(Gravity.CENTER);
		// Hidden until setMoreText or setMoreIcon is called.
		mTitleMore.setVisibility(View.GONE);
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		moreParams.rightMargin = DensityUtil.dip2px(context, 10);
		addView(mTitleMore, moreParams);
	}

	public void setTitle(String title) {
		mTitleName.setText(title);
	}

	public void setBackOnClickListener(OnClickListener listener) {
		mTitleBack.setOnClickListener(listener);
	}

	public void setBackImage(int resId) {
		mTitleBack.setImageResource(resId);
		mTitleBack.setContentDescription("返回");
		// Shows the back icon again after disBackImage has hidden it.
		mTitleBack.setVisibility(View.VISIBLE);
	}

	public void disBackImage() {
		mTitleBack.setVisibility(View.GONE);
	}

	public void setDelOnclickListener(OnClickListener listener) {
		mTitleDel.setVisibility(View.VISIBLE);
		mTitleDel.setOnClickListener(listener);
	}

	public void setMoreText(String text) {
		mTitleMore.setText(text);
		mTitleMore.setVisibility(View.VISIBLE);
	}

	/** 右侧显示为图标 */
	public void setMoreIcon(int resId) {
		// The icon is drawn as the background with the text cleared, so getMoreMsg returns an
		// empty string afterwards.
		mTitleMore.setText("");
		mTitleMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		mTitleMore.setBackgroundResource(resId);
		mTitleMore.setVisibility(View.VISIBLE);
	}

	public void setMoreOnClickListener(OnClickListener listener) {
		mTitleMore.setOnClickListener(listener);
	}

	public String getMoreMsg() {
		// Leading and trailing spaces are trimmed from the returned text.
		return mTitleMore.getText().toString().trim();
	}

	public TextView getMoreTextView() {
		return mTitleMore;
	}

	public void setBarBackground(int color) {
		// Replaces both the white default and any background from the layout.
		setBackgroundColor(color);
	}
}
