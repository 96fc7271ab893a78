/*
 * One handling log line for a return: time, description and handler, all plain strings that are
 * null until set.
 */
package com.android.hyuntao.moshidai.model;

public class ReturnLogModel{
	private String handleTime;
	private String handleInfo;
	private String handleUser;
	public String getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}
	public String getHandleInfo() {
		return handleInfo;
	}
	public void setHandleInfo(String handleInfo) {
		this.handleInfo = handleInfo;
	}
	public String getHandleUser() {
		return handleUser;
	}
	public void setHandleUser(String handleUser) {
		this.handleUser = handleUser;
	}
}
