/*
 * Serializable holder for an address record: int ids for Province, City, County, AddressId and
 * UserId, with String fields for PostCode, Street, CellPhone, IsDefault and ShipName, each exposed
 * through a plain getter and setter.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class AddressBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible; changing the value makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int AddressId;
	private int Province;
	private int County;
	private int City;
	private String PostCode;
	private String Street;
	private String CellPhone;
	/**
	 * IsDefault is held as a String, not a boolean; nothing here restricts what text it may
	 * contain.
	 */
	private String IsDefault;
	private int UserId;
	private String ShipName;
	
	public int getAddressId() {
		return AddressId;
	}
	public void setAddressId(int addressId) {
		AddressId = addressId;
	}
	public int getProvince() {
		return Province;
	}
	public void setProvince(int province) {
		Province = province;
	}
	public int getCounty() {
		return County;
	}
	public void setCounty(int county) {
		County = county;
	}
	public int getCity() {
		return City;
	}
	public void setCity(int city) {
		City = city;
	}
	public String getPostCode() {
		return PostCode;
	}
	public void setPostCode(String postCode) {
		PostCode = postCode;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}	
	public String getCellPhone() {
		return CellPhone;
	}
	public void setCellPhone(String cellPhone) {
		CellPhone = cellPhone;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getShipName() {
		return ShipName;
	}
	public void setShipName(String shipName) {
		ShipName = shipName;
	}

}
