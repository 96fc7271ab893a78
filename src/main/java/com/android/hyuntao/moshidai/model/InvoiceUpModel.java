/*
 * Serializable holder for invoice data to be sent. It carries int type and title codes, a header,
 * content, company details, and the sNum, bankNum and bankName values. Fields are plain and
 * unchecked. Only content has a non-null default.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class InvoiceUpModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * An int code with no mapping here. It reads 0 when unset.
	 */
	private int type;
	/**
	 * Also an int code that defaults to 0, set independently of type.
	 */
	private int titleType;
	private String head;
	/**
	 * Starts as an empty string, so getContent returns "" rather than null unless setContent(null)
	 * is called.
	 */
	private String content = "";
	private String companyName;
	private String companyAddress;
	private String companyPhone;
	/**
	 * Its accessors are getsNum and setsNum, so any bean-style mapping sees the property as sNum.
	 */
	private String sNum;
	private String bankNum;
	private String bankName;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTitleType() {
		return titleType;
	}
	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public String getCompanyPhone() {
		return companyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}
	public String getsNum() {
		return sNum;
	}
	public void setsNum(String sNum) {
		this.sNum = sNum;
	}
	public String getBankNum() {
		return bankNum;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
