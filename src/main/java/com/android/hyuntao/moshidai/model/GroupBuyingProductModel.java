/*
 * Extends SimpleProductModel with group-buying data: limit, end time, description, buy number,
 * remaining count and discount, all kept as Strings with plain getters and setters.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, and the fields inherited from SimpleProductModel are serialized
 * only if that class is itself Serializable.
 */
public class GroupBuyingProductModel extends SimpleProductModel implements Serializable{
		private String groupLimitNum;
		private String groupEndTime;
		private String groupDescription;
		private String buyNumber;
		/**
		 * remainCount and buyNumber are Strings, so any comparison against groupLimitNum needs
		 * parsing first.
		 */
		private String remainCount;
		private String discount;
		public String getGroupLimitNum() {
			return groupLimitNum;
		}
		public void setGroupLimitNum(String groupLimitNum) {
			this.groupLimitNum = groupLimitNum;
		}
		public String getGroupEndTime() {
			return groupEndTime;
		}
		public void setGroupEndTime(String groupEndTime) {
			this.groupEndTime = groupEndTime;
		}
		public String getGroupDescription() {
			return groupDescription;
		}
		public void setGroupDescription(String groupDescription) {
			this.groupDescription = groupDescription;
		}
		public String getBuyNumber() {
			return buyNumber;
		}
		public void setBuyNumber(String buyNumber) {
			this.buyNumber = buyNumber;
		}
		public String getRemainCount() {
			return remainCount;
		}
		public void setRemainCount(String remainCount) {
			this.remainCount = remainCount;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
}
