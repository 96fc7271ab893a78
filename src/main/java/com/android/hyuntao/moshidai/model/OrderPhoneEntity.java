/*
 * BaseEntity subclass whose data is an ArrayList of OrderPhone, returned by reference from
 * getData.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class OrderPhoneEntity extends BaseEntity{
		private ArrayList<OrderPhone> data;
		
		public ArrayList<OrderPhone> getData() {
			return data;
		}

		public void setData(ArrayList<OrderPhone> data) {
			this.data = data;
		}
}
