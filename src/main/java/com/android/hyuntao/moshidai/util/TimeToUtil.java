/*
 * Date helpers: parsing one fixed timestamp pattern, and splitting a millisecond duration into
 * days, hours and minutes.
 */
package com.android.hyuntao.moshidai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeToUtil {

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的时间转为Date,格式不对时取当前时间
	 */
	public static Date getLongDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			// Any text that does not match the pattern yields the current time rather than an
			// error.
			return new Date();
		}
	}

	/**
	 * 毫秒数换算成 天、时、分
	 */
	public static long[] getDTime(long time) {
		// Seconds are dropped. Example: 90,061,000 ms is 1501 minutes, which gives 1501/1440 = 1
		// day, 61/60 = 1 hour and 1501%60 = 1 minute, so the result is {1, 1, 1}.
		long minutes = time / (60 * 1000);
		long[] times = new long[3];
		times[0] = minutes / (24 * 60);
		times[1] = minutes % (24 * 60) / 60;
		times[2] = minutes % 60;
		return times;
	}
}
