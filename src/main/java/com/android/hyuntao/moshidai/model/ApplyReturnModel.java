/*
 * Two String fields, addTime and afterSalesId, with getters and setters; both are kept as plain
 * text, so no date or number parsing happens here.
 */
package com.android.hyuntao.moshidai.model;

public class ApplyReturnModel{
		private String addTime;
		private String afterSalesId;
		public String getAfterSalesId() {
			return afterSalesId;
		}
		public void setAfterSalesId(String afterSalesId) {
			this.afterSalesId = afterSalesId;
		}
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
}
