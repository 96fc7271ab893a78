package com.android.hyuntao.moshidai;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class BaseApplication extends Application {
	private static Context mContext;
	/** 屏幕宽高 */
	public static int mWidth;
	public static int mHeight;
	/** 当前位置 */
	public static double Latitude;
	public static double Longitude;
	public static String cityName = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	public static Context getAppContext() {
		return mContext;
	}
}
