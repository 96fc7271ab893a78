/*
 * BaseEntity subclass carrying an ArrayList of CollectionShopMode; data stays null unless
 * something assigns it.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CollectionShopEntity extends BaseEntity{
		private ArrayList<CollectionShopMode> data;

		public ArrayList<CollectionShopMode> getData() {
			return data;
		}

		public void setData(ArrayList<CollectionShopMode> data) {
			this.data = data;
		}
}
