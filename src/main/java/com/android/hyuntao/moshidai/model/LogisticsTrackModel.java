/*
 * Serializable holder for one logistics tracking entry: a time string and a description string.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class LogisticsTrackModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Not parsed, so ordering entries depends on the strings as received.
	 */
	private String logTime;
	private String logDescription;
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	public String getLogDescription() {
		return logDescription;
	}
	public void setLogDescription(String logDescription) {
		this.logDescription = logDescription;
	}
}
