/*
 * Callback interface whose five methods pass selected values, counts and price strings to an
 * implementer, none returning anything.
 */
package com.android.hyuntao.moshidai.listener;

public interface ChoseStringListener{
	public void showChoseValue(String color,String e1,String e2);
	public void showChoseNum(int num);
	public void addShopCard(int num);
	public void buyNow(int num);
	public void showRepertory(String price,String underLinePrice);
}
