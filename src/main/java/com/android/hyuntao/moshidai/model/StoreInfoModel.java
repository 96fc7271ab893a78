/*
 * One store's name, address, phone, distance and coordinates, all strings with no parsing or
 * validation.
 */
package com.android.hyuntao.moshidai.model;

public class StoreInfoModel{
	private String storeName;
	private String address;
	private String tel;
	/**
	 * Kept as received. Nothing here computes it from the coordinates.
	 */
	private String distance;
	/**
	 * Latitude and longitude are strings and must be parsed, for example with Double.parseDouble,
	 * before use on a map.
	 */
	private String latitude;
	private String longitude;
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
