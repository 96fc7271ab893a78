/*
 * Serializable line of an order: the SimpleProductModel, chosen skuValue, realPrice, quantity and
 * orderProductId, plus an isChecked flag, an EvaluateModel and a second SimpleProductModel in
 * deliveryProduct, each with a getter and setter.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class OrderProductModel implements Serializable{
		/**
		 * An explicit serialVersionUID of 1 keeps old serialized streams readable as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		private SimpleProductModel simpleProduct;
		
		private String skuValue;
		
		private String realPrice;
		/**
		 * The quantity is an int that defaults to 0, while realPrice stays a String.
		 */
		private int number;
		
		private String orderProductId;

		/**
		 * Defaults to false; its accessors are named isChecked and setChecked rather than
		 * getIsChecked.
		 */
		private boolean isChecked;
		
		private EvaluateModel evaluateModel;
		
		private SimpleProductModel deliveryProduct;
		
		public boolean isChecked() {
			return isChecked;
		}
		public SimpleProductModel getDeliveryProduct() {
			return deliveryProduct;
		}
		public void setDeliveryProduct(SimpleProductModel deliveryProduct) {
			this.deliveryProduct = deliveryProduct;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public EvaluateModel getEvaluateModel() {
			return evaluateModel;
		}
		public void setEvaluateModel(EvaluateModel evaluateModel) {
			this.evaluateModel = evaluateModel;
		}
		public String getOrderProductId() {
			return orderProductId;
		}
		public void setOrderProductId(String orderProductId) {
			this.orderProductId = orderProductId;
		}
		public String getSkuValue() {
			return skuValue;
		}
		public void setSkuValue(String skuValue) {
			this.skuValue = skuValue;
		}
		public String getRealPrice() {
			return realPrice;
		}
		public void setRealPrice(String realPrice) {
			this.realPrice = realPrice;
		}
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
		public SimpleProductModel getSimpleProduct() {
			return simpleProduct;
		}
		public void setSimpleProduct(SimpleProductModel simpleProduct) {
			this.simpleProduct = simpleProduct;
		}

		
}
