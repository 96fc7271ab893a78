/*
 * BaseEntity subclass whose data carries an ArrayList of FeedBackInfoModel, exposed by a plain
 * getter and setter.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class FeedBackInfoEntity extends BaseEntity{
		private ArrayList<FeedBackInfoModel> data;
		
		public ArrayList<FeedBackInfoModel> getData() {
			return data;
		}

		public void setData(ArrayList<FeedBackInfoModel> data) {
			this.data = data;
		}
}
