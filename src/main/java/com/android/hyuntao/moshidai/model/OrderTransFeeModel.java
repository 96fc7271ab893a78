/*
 * Pairs a storeId with a transFee, both Strings; the fee must be parsed before it can be summed
 * with other amounts.
 */
package com.android.hyuntao.moshidai.model;

public class OrderTransFeeModel {
		/**
		 * 店铺id
		 */
		private String storeId;
		/**
		 * 运费
		 */
		private String transFee; 
		public String getStoreId() {
			return storeId;
		}
		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}
		public String getTransFee() {
			return transFee;
		}
		public void setTransFee(String transFee) {
			this.transFee = transFee;
		}
		
}
