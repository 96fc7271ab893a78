/*
 * Holds two Strings, priceDeduction and integral, with getters and setters; both are text, so
 * callers must parse them before doing arithmetic.
 */
package com.android.hyuntao.moshidai.model;

public class DeductionIntegralModel {
			private String priceDeduction;
			private String integral;
			public String getPriceDeduction() {
				return priceDeduction;
			}
			public void setPriceDeduction(String priceDeduction) {
				this.priceDeduction = priceDeduction;
			}
			public String getIntegral() {
				return integral;
			}
			public void setIntegral(String integral) {
				this.integral = integral;
			}
			
}
