/*
 * Holds the status code and message that every response wrapper extending it shares. Each subclass
 * adds its own typed data field next to them.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

/**
 * 服务器返回的外层数据：state 为 1 表示成功，否则 message 为提示
 */
public class BaseEntity implements Serializable {
	/**
	 * A fixed value, so stored serialized forms stay readable as long as the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int state;
	private String message;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
