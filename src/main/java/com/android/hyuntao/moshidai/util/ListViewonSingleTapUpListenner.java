/*
 * Callback with a single method. DelSlideListView calls it on every single tap up.
 */
package com.android.hyuntao.moshidai.util;

/**
 * 列表单击抬起的回调
 */
public interface ListViewonSingleTapUpListenner {
	void onSingleTapUp();
}
