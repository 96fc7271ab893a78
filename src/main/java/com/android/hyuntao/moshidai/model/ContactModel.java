/*
 * Serializable holder for one person's contact card: name, avatar address, department, position,
 * mobile number, email, qq value and job number. It also carries sortLetters for grouping. Every
 * field is a string set through its setter, with no validation, and stays null when absent.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class ContactModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String realName;
	private String avatarUrl;
	private String department;
	private String position;
	private String mobileNumber;
	private String email;
	private String qq;
	/**
	 * A string rather than a number, so leading zeros or letters are kept as given.
	 */
	private String jobNumber;
	/**
	 * Nothing in this class derives it from realName. It must be set explicitly before any code
	 * that groups or sorts by it runs.
	 */
	private String sortLetters;
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getJobNumber() {
		return jobNumber;
	}
	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
