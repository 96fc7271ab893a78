/*
 * Callbacks bracketing a scroll of a WheelProvinceView, with the wheel passed to both the start
 * and the finish call.
 */
package com.android.hyuntao.moshidai.listener;

import com.android.hyuntao.moshidai.view.WheelProvinceView;

public interface OnWheelProvinceScrollListener {
	public void onScrollingStarted(WheelProvinceView wheel);
	public void onScrollingFinished(WheelProvinceView wheel);
}
