/*
 * Callbacks: getChose passes a shopid and productid pair, while cancelAllChose takes nothing.
 */
package com.android.hyuntao.moshidai.listener;

public interface ShopCardChoseListener {
	
	public void getChose(String shopid,String productid);
	public void cancelAllChose();
}
