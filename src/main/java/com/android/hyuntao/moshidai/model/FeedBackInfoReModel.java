/*
 * Holds only the text of one reply to a feedback entry.
 */
package com.android.hyuntao.moshidai.model;

public class FeedBackInfoReModel{
	private String content;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
