/*
 * BaseEntity subclass carrying an ArrayList of CollectionProductMode in data; the getter hands
 * back the stored list itself, not a copy.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class CollectionProductEntity extends BaseEntity{
		private ArrayList<CollectionProductMode> data;
		
		public ArrayList<CollectionProductMode> getData() {
			return data;
		}
		public void setData(ArrayList<CollectionProductMode> data) {
			this.data = data;
		}
		
		
}
