/*
 * Serializable holder for a single image address string.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class ImageModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
