/*
 * Holds one product comment as plain mutable fields, each with a getter and setter and no checks,
 * so every field stays null until set. The commenter is a nested UserModel rather than flat
 * fields.
 */
package com.android.hyuntao.moshidai.model;

public class ProductCommentModel {
	private String commentId;
	private String createTime;
	private UserModel commentUser;
	/**
	 * Held as a plain string; nothing here links it to a ProductSkuModel.
	 */
	private String productSkuValue;
	private String commentContent;
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public UserModel getCommentUser() {
		return commentUser;
	}
	public void setCommentUser(UserModel commentUser) {
		this.commentUser = commentUser;
	}
	public String getProductSkuValue() {
		return productSkuValue;
	}
	public void setProductSkuValue(String productSkuValue) {
		this.productSkuValue = productSkuValue;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	
}
