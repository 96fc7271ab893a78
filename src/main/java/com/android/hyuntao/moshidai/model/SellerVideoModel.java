/*
 * One video entry: title, cover image address and video address, all strings.
 */
package com.android.hyuntao.moshidai.model;

public class SellerVideoModel{
	private String title;
	private String imgUrl;
	private String videoUrl;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
