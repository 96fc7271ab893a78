/*
 * Shows short toasts with the application context. showMessage silently drops blank messages.
 * showError substitutes a no-network text when offline, or a generic failure text when the message
 * is blank, and then shows it.
 */
package com.android.hyuntao.moshidai.util;

import android.content.Context;
import android.widget.Toast;

import com.android.hyuntao.moshidai.BaseApplication;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void showMessage(String msg) {
		if (StringUtil.isEmpty(msg)) {
			return;
		}
		Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求失败的提示,没有网络或没有错误信息时给出默认提示
	 */
	public static void showError(Context context, String msg) {
		if (!NetWorkUtil.isNetworkConnected(context)) {
			// The offline text takes precedence even over a non-empty server message.
			msg = "亲，网络断了哦，请检查网络~";
		} else if (StringUtil.isEmpty(msg)) {
			msg = "请求失败，请稍候再试";
		}
		showMessage(msg);
	}

	public static void showError(String msg) {
		showError(BaseApplication.getAppContext(), msg);
	}
}
