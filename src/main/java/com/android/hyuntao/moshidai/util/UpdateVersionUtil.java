/*
 * Asynchronously asks the server's version endpoint for the newest release and compares its
 * versionCode with the installed one. When the server's code is higher, it shows a dialog that
 * opens the download URL. showTip controls whether the user sees a toast when already up to date
 * or when the request fails; a newer version shows the dialog either way.
 */
package com.android.hyuntao.moshidai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 检测新版本
 */
public class UpdateVersionUtil {

	/**
	 * 向服务器查询最新版本,比本地版本新时提示下载
	 * @param showTip 已是最新版本或查询失败时是否提示
	 */
	public static void getVersionAction(final Activity activity, final boolean showTip) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		client.get(IpAddress.getUrl("/company/AppVersion.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				// The callback receives a fastjson JSONObject because JSONObject.class is passed
				// as the result type.
				JSONObject data = ((JSONObject) obj).getJSONObject("data");
				// getIntValue yields 0 for an absent key, so a reply with no versionCode never
				// counts as newer. A missing data object is treated as up to date.
				if (data != null && data.getIntValue("versionCode") > getLocalVersionCode(activity)) {
					showUpdateDialog(activity, data.getString("versionName"), data.getString("downloadUrl"));
				} else if (showTip) {
					ToastUtil.showMessage("当前已是最新版本");
				}
			}

			@Override
			public void onHttpFailure(Exception e, String msg) {
				if (showTip) {
					ToastUtil.showError(activity, msg);
				}
			}
		}, JSONObject.class);
	}

	private static int getLocalVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 when the package is not found makes any positive server versionCode look
			// newer.
			return 0;
		}
	}

	private static void showUpdateDialog(final Activity activity, String versionName, final String downloadUrl) {
		// The reply can arrive after the user has left. Showing a dialog on a finishing activity
		// can raise a window error, so that case is skipped.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("最新版本: " + StringUtil.getDefaultString(versionName) + "，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the download URL to whichever installed app handles
						// it, such as a browser.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
