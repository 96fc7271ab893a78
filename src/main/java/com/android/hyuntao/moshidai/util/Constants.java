/*
 * Holds order-status codes and their display text, payment order-number building, image-width
 * rewriting for HTML, and a per-user cart count kept in a private SharedPreferences file. The cart
 * methods key by userId, so each user's count is stored independently. putCardNum clamps negatives
 * to 0. getSHOPCARD_NUM hides a zero count as an empty string. Both delShopCardNum overloads build
 * on those two.
 */
package com.android.hyuntao.moshidai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.hyuntao.moshidai.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static-only helpers. ISCHANGEHEAD is mutable shared state, so every reader sees the last value
 * written anywhere.
 */
public class Constants {

	/** 头像是否修改过 */
	public static boolean ISCHANGEHEAD = false;

	/** 订单状态:待付款 */
	public static final String STATUS_OBLIGATION = "10";
	/** 订单状态:待发货 */
	public static final String STATUS_PAY = "20";
	/** 订单状态:待收货 */
	public static final String STATUS_SENDOUT = "30";
	/** 订单状态:待评价 */
	public static final String STATUS_RECEIVING = "40";
	/** 订单状态:已完成(已评价) */
	public static final String STATUS_COMPLETEANDCOMMENT = "50";

	/** 订单状态的文字 */
	public static String getStatusValue(String status) {
		// "0" has no named constant but is still mapped.
		if ("0".equals(status)) {
			return "已取消";
		} else if (STATUS_OBLIGATION.equals(status)) {
			return "待付款";
		} else if (STATUS_PAY.equals(status)) {
			return "待发货";
		} else if (STATUS_SENDOUT.equals(status)) {
			return "待收货";
		} else if (STATUS_RECEIVING.equals(status)) {
			return "待评价";
		} else if (STATUS_COMPLETEANDCOMMENT.equals(status)) {
			return "已完成";
		}
		// Unknown codes and null both fall through to an empty string, so callers get no error.
		return "";
	}

	/**
	 * 支付用的订单号:下单时间(yyyyMMddHHmmss)加主订单id
	 */
	public static String getBuindOrderMainId(String orderMainId, Date date) {
		// yyyyMMddHHmmss always yields 14 digits, so the id starts at index 14. For example, id 88
		// gives 14 time digits followed by 88. A new formatter is built on each call, so no
		// SimpleDateFormat instance is shared.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date) + orderMainId;
	}

	/** 使img图片自适应屏幕 */
	public static String insertWidth(String html) {
		// Skips the rewrite if any width=" appears anywhere, so one sized image blocks all.
		// Otherwise every <img gets width="100%". For example, <img src="a"> becomes <img
		// width="100%" src="a">.
		if (!StringUtil.isEmpty(html) && !html.contains("width=\"")) {
			return html.replace("<img", "<img width=\"100%\"");
		}
		// Reached for empty input or html already containing width=", with no rewrite done.
		return StringUtil.getDefaultString(html);
	}

	/*************每个用户的购物车数量 ******************************/
	private static final String SHOPCARD_NAME = "moshidai_shopcard";

	/**
	 * Opens the same private preferences file on each call, through the application context, so it
	 * works from any caller.
	 */
	private static SharedPreferences getShare() {
		return BaseApplication.getAppContext().getSharedPreferences(SHOPCARD_NAME, Context.MODE_PRIVATE);
	}

	public static void putCardNum(String userId, int num) {
		// Negative counts are stored as 0. commit writes synchronously before returning.
		getShare().edit().putInt(userId, num < 0 ? 0 : num).commit();
	}

	/** 购物车数量,没有商品时为空串 */
	public static String getSHOPCARD_NUM(String userId) {
		// A missing key reads as 0.
		int num = getShare().getInt(userId, 0);
		// For example, a stored 3 gives "3", while 0 or a missing user gives "".
		return num > 0 ? String.valueOf(num) : "";
	}

	/** 购物车减少num件商品 */
	public static void delShopCardNum(String userId, int num) {
		// Reads the current value, subtracts, then stores through putCardNum. For example, stored
		// 2 minus 5 gives -3, which is saved as 0.
		putCardNum(userId, getShare().getInt(userId, 0) - num);
	}

	/** 清空购物车数量(下单后) */
	public static void delShopCardNum(String userId) {
		// Removes the key entirely, so getSHOPCARD_NUM then returns "" for this user.
		getShare().edit().remove(userId).commit();
	}
}
