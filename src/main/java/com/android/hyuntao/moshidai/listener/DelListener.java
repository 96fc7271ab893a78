/*
 * Callback receiving a position as a String rather than an int.
 */
package com.android.hyuntao.moshidai.listener;

public interface DelListener{
	public void delProduct(String position);
}
