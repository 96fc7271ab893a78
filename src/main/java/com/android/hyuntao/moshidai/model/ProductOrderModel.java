/*
 * Extends SimpleProductOrderModel with an order's courier and tracking code, latest logistics,
 * address, invoice and money breakdown. Every amount (goods total, fare, integral money, coupon
 * money, total) is held as a string exactly as set, and nothing here computes the total or checks
 * it against the parts. All fields start null.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductOrderModel extends SimpleProductOrderModel implements Serializable{
	/**
	 * Fixed so Java serialization does not derive a version from the class shape; changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String expressCompanyName;
	private String shipCode;
	
	/**
	 * Null until set, so callers iterating it must check first.
	 */
	private ArrayList<LogisticsTrackModel> latestLogistics;
	private String goodsTotalePrice;
	private AddressModel address;
	private InvoiceModel invoice;
	/**
	 * Fare, integral money and coupon money are strings, so any arithmetic with the goods total
	 * must parse them first.
	 */
	private String fare;
	private String integralMoney;
	private String couponMoney;
	private String totalAmount;
	
	public String getExpressCompanyName() {
		return expressCompanyName;
	}
	public void setExpressCompanyName(String expressCompanyName) {
		this.expressCompanyName = expressCompanyName;
	}
	public String getShipCode() {
		return shipCode;
	}
	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}
	public String getGoodsTotalePrice() {
		return goodsTotalePrice;
	}
	public void setGoodsTotalePrice(String goodsTotalePrice) {
		this.goodsTotalePrice = goodsTotalePrice;
	}
	public ArrayList<LogisticsTrackModel> getLatestLogistics() {
		return latestLogistics;
	}
	public void setLatestLogistics(ArrayList<LogisticsTrackModel> latestLogistics) {
		this.latestLogistics = latestLogistics;
	}
	
	public AddressModel getAddress() {
		return address;
	}
	public void setAddress(AddressModel address) {
		this.address = address;
	}
	
	public InvoiceModel getInvoice() {
		return invoice;
	}
	public void setInvoice(InvoiceModel invoice) {
		this.invoice = invoice;
	}
	public String getFare() {
		return fare;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public String getIntegralMoney() {
		return integralMoney;
	}
	public void setIntegralMoney(String integralMoney) {
		this.integralMoney = integralMoney;
	}
	public String getCouponMoney() {
		return couponMoney;
	}
	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	
}
