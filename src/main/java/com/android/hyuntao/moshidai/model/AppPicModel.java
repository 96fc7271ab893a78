/*
 * Holds a single image URL with a getter and setter.
 */
package com.android.hyuntao.moshidai.model;

public class AppPicModel{
	private String imageUrl;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
