/*
 * Process-wide setup that runs once in onCreate. It records the application context and the screen
 * size in pixels in static fields. It also starts Baidu location, whose listener keeps the latest
 * coordinates and city name in public static fields that other classes read directly.
 */
package com.android.hyuntao.moshidai;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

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
		// Kept so that static helpers can reach resources and preferences through getAppContext;
		// it stays null until this onCreate runs.
		mContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		initLocation();
	}

	/** 定位:保存当前位置和城市 */
	private void initLocation() {
		// The client reports fixes asynchronously, so Latitude, Longitude and cityName hold 0.0,
		// 0.0 and "" until the listener receives its first location.
		LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Address lookup has to be on for getCity to return a city name in the listener.
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Latitude = location.getLatitude();
					Longitude = location.getLongitude();
					cityName = location.getCity();
				}
			}
		});
		client.start();
	}

	public static Context getAppContext() {
		return mContext;
	}
}
