/*
 * Static store for the login session in the private "moshidai_cookie" preferences file. It holds
 * the token, user id, logged-in flag and the whole UserModel as JSON, plus per-user default
 * addresses, a photo path and arbitrary JSON values. Every read goes through BaseApplication's
 * context, and every write commits synchronously. clearUserInfo removes the session keys and sets
 * the flag to false, but leaves addresses and the photo path in place.
 */
package com.android.hyuntao.moshidai.contant;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.StringUtil;

/**
 * 用户信息保存(SharedPreferences)
 */
public class ShareCookie {
	private static final String SHARE_NAME = "moshidai_cookie";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USERID = "userId";
	private static final String KEY_LOGIN = "loginAuth";
	private static final String KEY_USERINFO = "userInfo";
	/**
	 * Used as a suffix after the user id, so user 42's address is stored under "42_address".
	 */
	private static final String KEY_ADDRESS = "_address";
	private static final String KEY_PHOTO = "photoPath";

	private static SharedPreferences getShare() {
		return BaseApplication.getAppContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	/** 登录令牌,未登录为空串 */
	public static String getToken() {
		return getShare().getString(KEY_TOKEN, "");
	}

	/** 用户id,未登录为空串 */
	public static String getUserId() {
		return getShare().getString(KEY_USERID, "");
	}

	public static boolean isLoginAuth() {
		return getShare().getBoolean(KEY_LOGIN, false);
	}

	public static void setLoginAuth(boolean login) {
		getShare().edit().putBoolean(KEY_LOGIN, login).commit();
	}

	/**
	 * 保存用户信息,令牌和用户id取自用户信息(令牌为空时保留原令牌)
	 */
	public static void saveUserInfo(UserModel user) {
		SharedPreferences.Editor editor = getShare().edit();
		// A new user that carries an empty token keeps the previously stored token.
		if (!StringUtil.isEmpty(user.getToken())) {
			editor.putString(KEY_TOKEN, user.getToken());
		}
		// String.valueOf turns whatever id type the model returns into its text form.
		editor.putString(KEY_USERID, String.valueOf(user.getUserId()));
		editor.putString(KEY_USERINFO, JSON.toJSONString(user));
		editor.commit();
	}

	public static UserModel getUserInfo() {
		String json = getShare().getString(KEY_USERINFO, "");
		// Returns null when nothing is saved. The JSON is parsed again on each call, so changes to
		// the returned object are not stored.
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JSON.parseObject(json, UserModel.class);
	}

	/** 退出登录 */
	public static void clearUserInfo() {
		// Removes the three session keys in one commit and writes the flag as false rather than
		// removing it.
		getShare().edit().remove(KEY_TOKEN).remove(KEY_USERID).remove(KEY_USERINFO)
				.putBoolean(KEY_LOGIN, false).commit();
	}

	/** 保存用户的默认收货地址 */
	public static void saveAddress(String userId, AddressModel address) {
		getShare().edit().putString(userId + KEY_ADDRESS, JSON.toJSONString(address)).commit();
	}

	public static AddressModel getAddress(String userId) {
		String json = getShare().getString(userId + KEY_ADDRESS, "");
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JSON.parseObject(json, AddressModel.class);
	}

	public static void delAddress(String userId) {
		getShare().edit().remove(userId + KEY_ADDRESS).commit();
	}

	/** 名片头像路径,没有为空串 */
	public static void setPhotoPath(String path) {
		getShare().edit().putString(KEY_PHOTO, path).commit();
	}

	public static String getPhotoPath() {
		return getShare().getString(KEY_PHOTO, "");
	}

	/** 把对象以json保存在key下 */
	public static void saveCrash(Object obj, String key) {
		// Writes under the caller's key in the same file, so a key equal to one of the constants
		// above overwrites that entry.
		getShare().edit().putString(key, JSON.toJSONString(obj)).commit();
	}
}
