/*
 * Summarises one return or after-sales request: its ids, an int type and status, and the returned
 * goods lines. getStatusMsg turns the status code into a Chinese label.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleReturnModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String returnId;
	private String afterSalesId;
	private int type, status;
	private ArrayList<SimpleReturnProductModel> returnGoodsDetails;
	public String getReturnId() {
		return returnId;
	}
	public void setReturnId(String returnId) {
		this.returnId = returnId;
	}
	public String getAfterSalesId() {
		return afterSalesId;
	}
	public void setAfterSalesId(String afterSalesId) {
		this.afterSalesId = afterSalesId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<SimpleReturnProductModel> getReturnGoodsDetails() {
		return returnGoodsDetails;
	}
	public void setReturnGoodsDetails(
			ArrayList<SimpleReturnProductModel> returnGoodsDetails) {
		this.returnGoodsDetails = returnGoodsDetails;
	}
	
	/**
	 * Looks status up in a fixed table of nine codes, 0 through 8; any other code, such as -1 or
	 * 9, leaves msg as the empty string, so callers get "" rather than null. For example, status 6
	 * returns "已完成".
	 */
	public String getStatusMsg(){
		String msg = "";
		switch (status) {
		case 0:
			msg = "待审核";
			break;
		case 1:
			msg = "已拒绝";
			break;
		case 2:
			msg = "待退回商品";
			break;
		case 3:
			msg = "已退回商品";
			break;
		case 4:
			msg = "待退款";
			break;
		case 5:
			msg = "商家已发货";
			break;
		case 6:
			msg = "已完成";
			break;
		case 7:
			msg = "已取消";
			break;
		case 8:
			msg = "已逾期";
			break;
		default:
			break;
		}
		return msg;
	}
}
