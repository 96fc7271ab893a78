/*
 * Puts the server_url string resource in front of a path such as "/UserLogin.htm"; BaseApplication
 * must already have set its context.
 */
package com.android.hyuntao.moshidai.contant;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;

/**
 * 服务器地址，基础地址取自资源 server_url
 */
public class IpAddress {

	public static String getUrl(String path) {
		return BaseApplication.getAppContext().getString(R.string.server_url) + path;
	}
}
