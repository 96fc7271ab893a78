/*
 * Wraps one ApplyReturnModel in data; unlike the sibling entity classes it does not extend
 * BaseEntity.
 */
package com.android.hyuntao.moshidai.model;

public class ApplyReturnEntity {
		private ApplyReturnModel data;
		
		public ApplyReturnModel getData() {
			return data;
		}

		public void setData(ApplyReturnModel data) {
			this.data = data;
		}
}
