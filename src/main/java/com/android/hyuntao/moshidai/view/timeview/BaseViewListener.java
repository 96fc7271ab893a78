/*
 * Callback pair for a view being shown and hidden.
 */
package com.android.hyuntao.moshidai.view.timeview;

public interface BaseViewListener {
	public void onShow();

	public void onHide();
}
