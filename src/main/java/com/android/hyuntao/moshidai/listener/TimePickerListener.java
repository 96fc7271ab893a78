/*
 * Callback delivering year, month, day and time as four separate Strings.
 */
package com.android.hyuntao.moshidai.listener;

public interface TimePickerListener {

		public void onPick(String year,String month,String day,String time);
}
