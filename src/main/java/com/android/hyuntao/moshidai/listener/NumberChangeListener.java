/*
 * Callback pairing an int position with a number passed as a String.
 */
package com.android.hyuntao.moshidai.listener;

public interface NumberChangeListener {

	void onNumChangeed(int position, String number);
}
