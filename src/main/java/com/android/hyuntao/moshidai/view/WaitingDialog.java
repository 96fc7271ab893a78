/*
 * Builds a title-less dialog in code: a rounded, mostly opaque black panel with a spinning
 * ProgressBar above a white message line. The window's own background is made transparent, so only
 * the rounded panel shows. setMessage replaces the default loading text; the TextView exists from
 * construction on.
 */
package com.android.hyuntao.moshidai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.hyuntao.moshidai.util.DensityUtil;

/**
 * 等待对话框
 */
public class WaitingDialog extends Dialog {

	private TextView tv_msg;

	public WaitingDialog(Context context) {
		super(context);
		// This call must come before setContentView, because window features cannot be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DensityUtil.dip2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(DensityUtil.dip2px(context, 8));
		layout.setBackgroundDrawable(bg);

		layout.addView(new ProgressBar(context));
		tv_msg = new TextView(context);
		tv_msg.setTextColor(Color.WHITE);
		tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_msg.setPadding(0, padding / 2, 0, 0);
		tv_msg.setText("加载中，请稍后...");
		layout.addView(tv_msg);
		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setMessage(String msg) {
		tv_msg.setText(msg);
	}
}
