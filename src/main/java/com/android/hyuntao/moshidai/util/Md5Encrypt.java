/*
 * Static wrapper that hashes a string with the MD5 class from the support HTTP client library.
 */
package com.android.hyuntao.moshidai.util;

import com.android.support.httpclient.MD5;

/**
 * MD5加密
 */
public class Md5Encrypt {

	/** 32位小写的MD5 */
	public static String md5(String text) {
		return new MD5().getkeyBeanofStr(text);
	}
}
