/*
 * Response wrapper whose payload is a CouponInfoModel carrying only a coupon price.
 */
package com.android.hyuntao.moshidai.model;

public class CouponInfoEntity extends BaseEntity{
		private CouponInfoModel data;
		
		public CouponInfoModel getData() {
			return data;
		}

		public void setData(CouponInfoModel data) {
			this.data = data;
		}


		/**
		 * Static nested, so it can be created without an outer instance. The price is kept as a
		 * string.
		 */
		public static class CouponInfoModel{
				private String couponPrice;

				public String getCouponPrice() {
					return couponPrice;
				}

				public void setCouponPrice(String couponPrice) {
					this.couponPrice = couponPrice;
				}
		}
}
