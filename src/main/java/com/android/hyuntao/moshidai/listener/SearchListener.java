/*
 * Three no-argument callbacks: search, showDel and showBuy, each with no return value.
 */
package com.android.hyuntao.moshidai.listener;

public interface SearchListener {

	public void search();
	public void showDel();
	public void showBuy();
	
}
