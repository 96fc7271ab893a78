/*
 * Data source contract: an item count, String items looked up by index, and a maximum length.
 */
package com.android.hyuntao.moshidai.listener;

public interface WheelProvinceAdapter {
	public abstract int getItemsCount();
	public abstract String getItem(int index);
	public abstract int getMaximumLength();
}
