/*
 * BaseEntity subclass carrying an ArrayList of OrderTransFeeModel, each pairing a storeId with a
 * transFee.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class OrderTransFeeEntity extends BaseEntity{
		private ArrayList<OrderTransFeeModel> data;
		
		public ArrayList<OrderTransFeeModel> getData() {
			return data;
		}

		public void setData(ArrayList<OrderTransFeeModel> data) {
			this.data = data;
		}
}
