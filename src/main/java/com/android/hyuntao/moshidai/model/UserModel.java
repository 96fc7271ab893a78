/*
 * Serializable holder for the signed-in user. It carries ids and names, the avatar address, the
 * session token, an employee marker, the open type, a threeLogin flag and a cart count. The fields
 * are independent and unchecked. int and boolean fields read 0 or false until set.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

public class UserModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String nickName;
	private String avatarUrl;
	/**
	 * Stored as a plain string with no expiry or format check in this class.
	 */
	private String token;
	/**
	 * An int marker that reads 0 when unset. Its values get no meaning in this class.
	 */
	private int isEmployee;
	private String openType;
	/**
	 * Defaults to false. It is set independently of openType.
	 */
	private boolean threeLogin;
	/**
	 * Separate from the per-user count stored by Constants.putCardNum. Both must be updated on
	 * their own when the cart changes.
	 */
	private int shoppingCartProductCount;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getIsEmployee() {
		return isEmployee;
	}
	public void setIsEmployee(int isEmployee) {
		this.isEmployee = isEmployee;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	public boolean isThreeLogin() {
		return threeLogin;
	}
	public void setThreeLogin(boolean threeLogin) {
		this.threeLogin = threeLogin;
	}
	public int getShoppingCartProductCount() {
		return shoppingCartProductCount;
	}
	public void setShoppingCartProductCount(int shoppingCartProductCount) {
		this.shoppingCartProductCount = shoppingCartProductCount;
	}
}
