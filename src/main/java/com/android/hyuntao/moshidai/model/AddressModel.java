/*
 * One delivery address: receiver name and phone, then province, city and section each as an id
 * plus a name, the street line and an isDefault flag. It is Serializable, and ShareCookie also
 * stores it as JSON for each user.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class AddressModel implements Serializable{
	/**
	 * Fixed version id that Java serialization checks when it reads an instance back.
	 */
	private static final long serialVersionUID = 1L;
	private String addressId;
	private String shipName;
	private String phoneNumber;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String sectionId;
	private String sectionName;
	private String street;
	/**
	 * An int, so it is 0 whenever the source gives no value.
	 */
	private int isDefault;
	/**
	 * fastjson reads and writes through these getter and setter names, so renaming one changes the
	 * JSON key and stops addresses saved earlier from loading into it.
	 */
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getSectionId() {
		return sectionId;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
