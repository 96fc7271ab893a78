/*
 * Serializable holder for one notice: title, body and push time, all stored as plain strings.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class CompanyNoticeModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * Not parsed, so ordering notices by time needs a parse step elsewhere.
	 */
	private String pushTime;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPushTime() {
		return pushTime;
	}
	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}
}
