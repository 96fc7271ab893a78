/*
 * Describes one coupon: its ids, type, amounts, expiry and owning shop. Amounts and time stay as
 * strings, so any comparison needs parsing first.
 */
package com.android.hyuntao.moshidai.model;

public class CouponModel{
	private String couponId;
	private String couponNo;
	/**
	 * An int code with no mapping here. It reads 0 when never set.
	 */
	private int couponType;
	/**
	 * A string amount, so convert it before doing arithmetic on it.
	 */
	private String couponAmount;
	/**
	 * Kept separately from couponAmount. Both are strings, so parse them before comparing one with
	 * an order total.
	 */
	private String couponOrderAmount;
	/**
	 * A plain string. Checking whether the coupon has expired requires parsing it.
	 */
	private String endTime;
	/**
	 * Links the coupon to a shop, with shopName kept alongside for display.
	 */
	private String shopId;
	private String shopName;
	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getCouponNo() {
		return couponNo;
	}
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public String getCouponAmount() {
		return couponAmount;
	}
	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}
	public String getCouponOrderAmount() {
		return couponOrderAmount;
	}
	public void setCouponOrderAmount(String couponOrderAmount) {
		this.couponOrderAmount = couponOrderAmount;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
