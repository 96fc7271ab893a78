/*
 * Response wrapper whose payload is one UserModel, null until setData runs.
 */
package com.android.hyuntao.moshidai.model;

public class UserEntity extends BaseEntity{
	private UserModel data;
	public UserModel getData() {
		return data;
	}
	public void setData(UserModel data) {
		this.data = data;
	}
}
