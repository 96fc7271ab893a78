package com.android.hyuntao.moshidai.listener;

import com.android.hyuntao.moshidai.view.WheelProvinceView;

/**
 * Receives the previous and new item indexes of a WheelProvinceView whenever its current item
 * changes.
 */
public interface OnWheelProvinceChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
	public void onChanged(WheelProvinceView wheel, int oldValue, int newValue);
}
