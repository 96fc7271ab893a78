/*
 * Serializable holder for one news item: title, summary, full contents, creation time and image
 * address. Being Serializable lets a whole item travel where Java serialization is used.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class CompanyNewsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String newsTitle;
	private String newsSummary;
	/**
	 * The full text, kept apart from the short summary. Either may be null if never set.
	 */
	private String contents;
	/**
	 * A plain string with no parsing, so any date handling or sorting must parse it first.
	 */
	private String createTime;
	private String imageUrl;
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getNewsSummary() {
		return newsSummary;
	}
	public void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
