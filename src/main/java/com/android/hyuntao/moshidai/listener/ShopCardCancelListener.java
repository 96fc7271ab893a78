/*
 * Two no-argument callbacks, allChose and cancel, neither returning a value.
 */
package com.android.hyuntao.moshidai.listener;

public interface ShopCardCancelListener{
	public void allChose();
	public void cancel();
}
