/*
 * BaseEntity subclass carrying an ArrayList of ProductCategoryModel, whose entries can themselves
 * hold nested subcategory lists.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ProductCategoryEntity extends BaseEntity{
		private ArrayList<ProductCategoryModel> data;
		
		public ArrayList<ProductCategoryModel> getData() {
			return data;
		}

		public void setData(ArrayList<ProductCategoryModel> data) {
			this.data = data;
		}
		
}
