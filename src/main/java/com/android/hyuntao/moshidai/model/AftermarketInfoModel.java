/*
 * Plain data holder grouping amounts kept as Strings (payPrice, expressFee), a problemDesc text,
 * an AddressModel and a list of ImageModel entries, each with a getter and setter; unlike several
 * sibling models it does not implement Serializable.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class AftermarketInfoModel {
	/**
	 * Amounts are stored as Strings, so any arithmetic on them needs parsing by the caller.
	 */
	private String payPrice;
	private String expressFee;
	private String problemDesc;
	private AddressModel address;
	private ArrayList<ImageModel> credentialImage;
	public String getPayPrice() {
		return payPrice;
	}
	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
	public String getExpressFee() {
		return expressFee;
	}
	public void setExpressFee(String expressFee) {
		this.expressFee = expressFee;
	}
	public String getProblemDesc() {
		return problemDesc;
	}
	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}
	public AddressModel getAddress() {
		return address;
	}
	public void setAddress(AddressModel address) {
		this.address = address;
	}
	public ArrayList<ImageModel> getCredentialImage() {
		return credentialImage;
	}
	public void setCredentialImage(ArrayList<ImageModel> credentialImage) {
		this.credentialImage = credentialImage;
	}
	
}
