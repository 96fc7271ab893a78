/*
 * BaseEntity subclass holding one OrderPayDetailMoldel in data, set and read directly.
 */
package com.android.hyuntao.moshidai.model;

public class OrderPayDetailEntity extends BaseEntity{
		private OrderPayDetailMoldel data;
		
		public OrderPayDetailMoldel getData() {
			return data;
		}

		public void setData(OrderPayDetailMoldel data) {
			this.data = data;
		}
}
