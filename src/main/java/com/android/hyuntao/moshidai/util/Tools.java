package com.android.hyuntao.moshidai.util;

import java.math.BigDecimal;

/**
 * Formats numbers as plain decimal strings using HALF_UP rounding, and formats distances in metres
 * or kilometres.
 */
public class Tools {

	/** 保留两位小数 */
	public static String get2Value(double value) {
		// Example: 1.005 gives "1.01". toPlainString avoids exponent notation for large or small
		// values.
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 四舍五入取整 */
	public static String getIntValue(double value) {
		return BigDecimal.valueOf(value).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 距离显示
	 * @param distance 单位:米
	 */
	public static String getDistance(String distance) {
		if (StringUtil.isEmpty(distance)) {
			return "";
		}
		// Examples: "850.7" gives "850m", because the cast truncates. "1234" gives "1.23km". Text
		// that is not a number makes parseDouble throw NumberFormatException.
		double meter = Double.parseDouble(distance);
		if (meter < 1000) {
			return (int) meter + "m";
		}
		return get2Value(meter / 1000) + "km";
	}
}
