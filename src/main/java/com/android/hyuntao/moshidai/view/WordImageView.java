/*
 * An ImageView that draws its content description as one centred line of dark grey text over its
 * image. Nothing is drawn over the image when the description is null or empty.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 只有图标的按钮：在图标上写出它的说明(contentDescription)
 */
public class WordImageView extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff333333);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || word.length() == 0) {
			return;
		}
		// 字最大 11sp，一行写得下
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
		// The text size is at most 11sp and is shrunk so that each character gets about one text
		// size of 90% of the width: a 100 px view with 5 characters gets at most 18 px.
		mPaint.setTextSize(Math.min(size, getWidth() * 0.9f / word.length()));
		// Ascent is negative, so this baseline puts the middle of the ascent-to-descent box at the
		// view's vertical centre.
		float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(word.toString(), getWidth() / 2f, y, mPaint);
	}
}
