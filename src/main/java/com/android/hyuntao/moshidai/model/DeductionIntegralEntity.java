/*
 * BaseEntity subclass wrapping one DeductionIntegralModel, defined alongside in this package, in
 * its data field.
 */
package com.android.hyuntao.moshidai.model;

public class DeductionIntegralEntity extends BaseEntity{
		private DeductionIntegralModel data;
		
		public DeductionIntegralModel getData() {
			return data;
		}

		public void setData(DeductionIntegralModel data) {
			this.data = data;
		}
}
