/*
 * Wraps the list of ShoppingCartModel entries as a BaseEntity's data payload, and declares itself
 * Serializable with a fixed serial version.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopingCardEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ShoppingCartModel> data;
	public ArrayList<ShoppingCartModel> getData() {
		return data;
	}
	public void setData(ArrayList<ShoppingCartModel> data) {
		this.data = data;
	}	
}
