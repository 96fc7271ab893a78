/*
 * Plain holder for one business card's details, each kept as a string exactly as set. Nothing is
 * validated, trimmed or formatted, and every field stays null until its setter is called, so
 * display code must handle missing parts.
 */
package com.android.hyuntao.moshidai.model;

public class BusinessCardModel{
	private String companyName;
	private String departmentName;
	/**
	 * The getter and setter use this same spelling, so any mapping that matches bean property
	 * names must use ocupation.
	 */
	private String ocupation;
	private String trueName;
	/**
	 * Kept apart from mobile. Either number may be set without the other.
	 */
	private String telephone;
	private String mobile;
	private String address;
	/**
	 * Stored as given. No scheme or format check is made.
	 */
	private String companyWebSite;
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getOcupation() {
		return ocupation;
	}
	public void setOcupation(String ocupation) {
		this.ocupation = ocupation;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCompanyWebSite() {
		return companyWebSite;
	}
	public void setCompanyWebSite(String companyWebSite) {
		this.companyWebSite = companyWebSite;
	}
}
