/*
 * Gathers the details of one return or after-sales case: contact email, the return shipment's
 * courier and tracking code, the seller's refusal note, the return address, a summary of the
 * returned goods, after-sales info, and two tracks, one of logistics and one of case log entries.
 * Each field is read and replaced by a plain accessor with no checks, so every object field and
 * list starts null.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ReturnModel {
	private String email;
	/**
	 * Declared on one line but each has its own accessors; seller_refuse_note keeps the underscore
	 * in its getter and setter names.
	 */
	private String expressCompanyName, shipCode, seller_refuse_note;
	/**
	 * A long that reads as 0 until set; this class does not fix its unit.
	 */
	private long addTransInfoPeriod;
	private AddressModel returnAddress;
	private SimpleReturnModel productInfo;
	private AftermarketInfoModel aftermarketInfo;
	private ArrayList<LogisticsTrackModel> returnLogistics;
	private ArrayList<ReturnLogModel> aftermarketTrack;
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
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
	public String getSeller_refuse_note() {
		return seller_refuse_note;
	}
	
	public long getAddTransInfoPeriod() {
		return addTransInfoPeriod;
	}
	
	public void setAddTransInfoPeriod(long addTransInfoPeriod) {
		this.addTransInfoPeriod = addTransInfoPeriod;
	}
	public void setSeller_refuse_note(String seller_refuse_note) {
		this.seller_refuse_note = seller_refuse_note;
	}
	public AddressModel getReturnAddress() {
		return returnAddress;
	}
	public void setReturnAddress(AddressModel returnAddress) {
		this.returnAddress = returnAddress;
	}
	public SimpleReturnModel getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(SimpleReturnModel productInfo) {
		this.productInfo = productInfo;
	}
	public AftermarketInfoModel getAftermarketInfo() {
		return aftermarketInfo;
	}
	public void setAftermarketInfo(AftermarketInfoModel aftermarketInfo) {
		this.aftermarketInfo = aftermarketInfo;
	}
	public ArrayList<LogisticsTrackModel> getReturnLogistics() {
		return returnLogistics;
	}
	public void setReturnLogistics(ArrayList<LogisticsTrackModel> returnLogistics) {
		this.returnLogistics = returnLogistics;
	}
	public ArrayList<ReturnLogModel> getAftermarketTrack() {
		return aftermarketTrack;
	}
	public void setAftermarketTrack(ArrayList<ReturnLogModel> aftermarketTrack) {
		this.aftermarketTrack = aftermarketTrack;
	}
	
	
}
