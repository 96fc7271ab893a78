/*
 * BaseEntity subclass whose data is an ArrayList of ProductCommentModel, with a plain getter and
 * setter.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ProductCommentEntity extends BaseEntity{
		private ArrayList<ProductCommentModel> data;
		
		public ArrayList<ProductCommentModel> getData() {
			return data;
		}
		public void setData(ArrayList<ProductCommentModel> data) {
			this.data = data;
		}
}
