/*
 * Reads the default display's height in pixels once, at construction, from the given activity.
 * getHeight returns that stored value and does not follow later rotations.
 */
package com.android.hyuntao.moshidai.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
