/*
 * Serializable holder for invoice details as read back. These cover the type, object, title and
 * content, plus company name, address, phone and tax number, and bank account and name. All are
 * strings stored without validation. InvoiceUpModel holds similar data with int type codes and
 * other field names, so moving values between the two needs an explicit mapping.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class InvoiceModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A string here, while InvoiceUpModel keeps its type as an int, so converting between them
	 * means parsing.
	 */
	private String invoiceType;
	private String invoiceObject;
	private String invoiceTitle;
	private String invoiceContent;
	private String companyName;
	private String companyAddress;
	private String companyPhone;
	/**
	 * Stored as given. No format or length check is made.
	 */
	private String companyTax;
	/**
	 * The account and bank name are independent setters. Nothing here checks that both are filled
	 * together.
	 */
	private String bankAccount;
	private String bankName;
	public String getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	public String getInvoiceObject() {
		return invoiceObject;
	}
	public void setInvoiceObject(String invoiceObject) {
		this.invoiceObject = invoiceObject;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	public String getInvoiceContent() {
		return invoiceContent;
	}
	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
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
	public String getCompanyTax() {
		return companyTax;
	}
	public void setCompanyTax(String companyTax) {
		this.companyTax = companyTax;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
