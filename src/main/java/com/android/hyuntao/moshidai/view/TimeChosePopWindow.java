/*
 * Wraps the TimePicker from the layout in a full-width popup one third of the screen high. The
 * caller sets a listener and an optional start value, calls show with an anchor view, and closes
 * it with disMiss.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.listener.TimePickerListener;
import com.android.hyuntao.moshidai.view.timeview.TimePicker;
import com.ta.utdid2.android.utils.StringUtils;

public class TimeChosePopWindow {
	private TimePicker time_picker;
	private Context context;
	private PopupWindow popupWindow;
	private TimePickerListener pickListener;

	public TimeChosePopWindow(Context context) {
		this.context = context;
		initView();
	}
	/**
	 * 初始化默认显示的时间
	 * @param time
	 */
	public void setDefaultValue(String time){
		// Expects three '-'-separated integers, passed in order to setStartDate. Fewer parts or
		// non-numeric text are caught and printed, leaving the picker's start unchanged.
		if(!StringUtils.isEmpty(time)){
			String[] val = time.split("-");
			try {
				time_picker.setStartDate(Integer.parseInt(val[0]),
						Integer.parseInt(val[1]), Integer.parseInt(val[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initView() {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_time_chose,
				null);
		time_picker = (TimePicker) v.findViewById(R.id.time_picker);
		popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,	BaseApplication.mHeight/3);
		// Being focusable and outside-touchable with a background set lets a touch outside the
		// popup, or the back key, close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void show(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void disMiss(){
		// Does nothing when the popup is not currently showing.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	public void setTimePickerListener(TimePickerListener listener){
		this.pickListener = listener;
		// The picker receives the listener directly; pickListener only keeps a reference to it.
		if(time_picker != null){
			time_picker.setTimePickerListener(listener);
		}
	}

}
