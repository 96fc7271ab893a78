/*
 * String and app helpers. isEmpty treats null and whitespace-only text as empty. getDefaultString
 * maps such text to "". getLocalVersionNo returns the installed versionName, or "" if the package
 * is not found. onExit only finishes the given activity.
 */
package com.android.hyuntao.moshidai.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Because of the trim, "   " counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 为空时返回空串 */
	public static String getDefaultString(String str) {
		return isEmpty(str) ? "" : str;
	}

	/** 本地版本名称 */
	public static String getLocalVersionNo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 退出程序 */
	public static void onExit(Activity activity) {
		activity.finish();
	}
}
