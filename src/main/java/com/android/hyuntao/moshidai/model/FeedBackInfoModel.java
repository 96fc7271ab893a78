/*
 * One feedback entry: the user's text, the time it was added, and an optional reply object.
 */
package com.android.hyuntao.moshidai.model;

public class FeedBackInfoModel{
	private String content;
	private String addTime;
	/**
	 * Stays null when no reply was set, so check it before calling getContent on it.
	 */
	private FeedBackInfoReModel reply;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public FeedBackInfoReModel getReply() {
		return reply;
	}
	public void setReply(FeedBackInfoReModel reply) {
		this.reply = reply;
	}
}
