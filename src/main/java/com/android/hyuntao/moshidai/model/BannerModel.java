/*
 * One banner item: an image URL plus a type and a unique id, all strings kept as received. Nothing
 * here interprets the type.
 */
package com.android.hyuntao.moshidai.model;

public class BannerModel{
	private String bannerType;
	private String uniqueId;
	private String imageUrl;
	public String getBannerType() {
		return bannerType;
	}
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
