/*
 * Drives three linked wheel pickers for province, city and county, filling them through DAOs from
 * DbHelper and keeping the selected names and ids in fields. initDateTimePicker loads every
 * province, then the cities whose pid matches the chosen province, then the sections whose cid
 * matches the chosen city. It then attaches change listeners that cascade a new choice downward,
 * resetting each lower wheel to its first entry. getAddress and getID read the fields those
 * listeners keep current. Only the (View, Context) constructor creates the DbHelper; the other
 * leaves helper null unless it is set through the public field.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.ProvinceWheelAdapter;
import com.android.hyuntao.moshidai.db.AssetsDatabaseManager;
import com.android.hyuntao.moshidai.db.City;
import com.android.hyuntao.moshidai.db.DbHelper;
import com.android.hyuntao.moshidai.db.Province;
import com.android.hyuntao.moshidai.db.Section;
import com.android.hyuntao.moshidai.listener.OnWheelProvinceChangedListener;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WheelProvinceMain {
	private View view;
	private WheelProvinceView wv_province;

	private WheelProvinceView wv_city;

	private WheelProvinceView wv_county;

	private List<Province> mProviceData;

	private List<City> mCityData;

	private List<Section> mAreaData;

	private List<String> mProvince_s = new ArrayList<String>();

	private List<String> mCity_s = new ArrayList<String>();

	private List<String> mArea_s = new ArrayList<String>();

	private boolean hasSelectTime;

	private Context mContext;

	/**
	 * Current selection; a level with no entries is set to the empty string by the listeners.
	 */
	private String mProvinceName, mProvinceId, mCityName, mCityId, mAreaName,
			mAreaId;

	public WheelProvinceMain(View view, Context context) {
		this.view = view;
		this.mContext = context;
		this.hasSelectTime = false;
		// The manager must be initialised with the application context before getManager is
		// called; the handle returned by getDatabase is not kept.
		AssetsDatabaseManager.initManager(context.getApplicationContext());
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		mg.getDatabase("ormlite.db");
		helper =new DbHelper(context); 
		setView(view);
	}

	/**
	 * Sets neither mContext nor helper, so the picker and lookup methods need helper assigned
	 * before use.
	 */
	public WheelProvinceMain(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @Description: 初始化省市县选择器
	 */
	public void initProvincePicker(int province, int city, int district) {
		initDateTimePicker(province, city, district);
	}

	/**
	 * Read only when computing the text size, so callers must set it before initDateTimePicker or
	 * the text size becomes 0.
	 */
	public int screenheight;
	public DbHelper helper = null;

	/**
	 * @Description: 初始化省市县
	 */
	public void initDateTimePicker(int provinces, int citys, int countys) {

		wv_province = (WheelProvinceView) view.findViewById(R.id.province);
		try {
			Dao<Province, Integer> dataPro = helper.getProvinceDao();
			mProviceData = dataPro.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The name lists are reused across calls and listener events, so they are cleared before
		// each refill.
		mProvince_s.clear();
		for (int i = 0; i < mProviceData.size(); i++) {
			mProvince_s.add(mProviceData.get(i).getProvince());
		}
		wv_province.setAdapter(new ProvinceWheelAdapter(mProvince_s, mContext));
		// The province wheel is always cyclic, while the city and county wheels are cyclic only
		// with 4 or more entries; for example, 3 cities give a non-cyclic wheel.
		wv_province.setCyclic(true);
		wv_province.setCurrentItem(provinces);
		mProvinceName = mProviceData.get(provinces).getProvince();
		mProvinceId = mProviceData.get(provinces).getPid();
		wv_city = (WheelProvinceView) view.findViewById(R.id.city);
		try {

			Dao<City, Integer> daoCityD = helper.getCityDao();
			mCityData = daoCityD
					.queryForEq("pid", mProviceData.get(provinces).getPid());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mCity_s.clear();
		for (int i = 0; i < mCityData.size(); i++) {
			mCity_s.add(mCityData.get(i).getCity());
		}
		wv_city.setAdapter(new ProvinceWheelAdapter(mCity_s, mContext));
		if (mCity_s.size() < 4) {
			wv_city.setCyclic(false);
		} else {
			wv_city.setCyclic(true);
		}
		wv_city.setCurrentItem(citys);
		mCityName = mCityData.get(citys).getCity();
		mCityId = mCityData.get(citys).getCid();
		wv_county = (WheelProvinceView) view.findViewById(R.id.county);
		try {
			Dao<Section, Integer> daoAreaD = helper.getAreaDao();
			mAreaData = daoAreaD
					.queryForEq("cid", mCityData.get(citys).getCid());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mArea_s.clear();
		for (int i = 0; i < mAreaData.size(); i++) {
			mArea_s.add(mAreaData.get(i).getSection());
		}
		wv_county.setAdapter(new ProvinceWheelAdapter(mArea_s, mContext));
		if (mArea_s.size() < 4) {
			wv_county.setCyclic(false);
		} else {
			wv_county.setCyclic(true);
		}
		wv_county.setCurrentItem(countys);
		mAreaName = mAreaData.get(countys).getSection();
		mAreaId = mAreaData.get(countys).getSid();
		// On a province change, reloads its cities, resets the city wheel to entry 0, and then
		// reloads the counties of that first city.
		OnWheelProvinceChangedListener wheelListener_province = new OnWheelProvinceChangedListener() {
			public void onChanged(WheelProvinceView wheel, int oldValue,
					int newValue) {
				// Ignores events that do not move the selection, which avoids redundant queries.
				if (newValue == oldValue)
					return;
				try {
					Dao<City, Integer> daoCityD = helper.getCityDao();
					mCityData = daoCityD
							.queryForEq("pid", mProviceData.get(newValue)
									.getPid());
				} catch (SQLException e) {
					e.printStackTrace();
				}

				mProvinceId = mProviceData.get(newValue).getPid();
				mProvinceName = mProviceData.get(newValue).getProvince();

				mCity_s.clear();
				for (int i = 0; i < mCityData.size(); i++) {
					mCity_s.add(mCityData.get(i).getCity());
				}
				wv_city.setAdapter(new ProvinceWheelAdapter(mCity_s, mContext));
				if (mCity_s.size() < 4) {
					wv_city.setCyclic(false);
				} else {
					wv_city.setCyclic(true);
				}
				// Picks the first city as the new selection, or blanks the city name and id when
				// the province has none.
				if (mCity_s.size() > 0 && mCityData.size() != 0) {
					wv_city.setCurrentItem(0);
					mCityName = mCityData.get(0).getCity();
					mCityId = mCityData.get(0).getCid();
				} else {
					mCityName = "";
					mCityId = "";
				}

				// The counties follow city entry 0 because the city wheel was just reset there.
				if (mCityData != null && mCityData.size() > 0) {
					try {
						Dao<Section, Integer> daoAreaD = helper.getAreaDao();
						mAreaData = daoAreaD.queryForEq("cid",
								mCityData.get(0).getCid());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					mArea_s.clear();
					for (int i = 0; i < mAreaData.size(); i++) {
						mArea_s.add(mAreaData.get(i).getSection());
					}
					wv_county.setAdapter(new ProvinceWheelAdapter(mArea_s,
							mContext));

					if (mArea_s.size() < 4) {
						wv_county.setCyclic(false);
					} else {
						wv_county.setCyclic(true);
					}
					if (mArea_s.size() > 0 && mAreaData.size() != 0) {
						wv_county.setCurrentItem(0);
						mAreaName = mAreaData.get(0).getSection();
						mAreaId = mAreaData.get(0).getSid();
					} else {
						mAreaName = "";
						mAreaId = "";
					}
				} else {// 没有市的省也没有区
					mArea_s.clear();
					wv_county.setAdapter(new ProvinceWheelAdapter(mArea_s, mContext));
					mAreaName = "";
					mAreaId = "";
				}
			}
		};
		// On a city change, reloads the counties for the city at newValue and resets the county
		// wheel to its first entry.
		OnWheelProvinceChangedListener wheelListener_city = new OnWheelProvinceChangedListener() {
			public void onChanged(WheelProvinceView wheel, int oldValue,
					int newValue) {
				if (newValue == oldValue)
					return;
				try {
					Dao<Section, Integer> daoAreaD = helper.getAreaDao();
					mAreaData = daoAreaD.queryForEq("cid",
							mCityData.get(newValue).getCid());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mCityId = mCityData.get(newValue).getCid();
				mCityName = mCityData.get(newValue).getCity();
				mArea_s.clear();
				for (int i = 0; i < mAreaData.size(); i++) {
					mArea_s.add(mAreaData.get(i).getSection());
				}
				wv_county.setAdapter(new ProvinceWheelAdapter(mArea_s, mContext));
				if (mArea_s.size() < 4) {
					wv_county.setCyclic(false);
				} else {
					wv_county.setCyclic(true);
				}
				if (mArea_s.size() > 0 && mAreaData.size() != 0) {
					wv_county.setCurrentItem(0);
					mAreaName = mAreaData.get(0).getSection();
					mAreaId = mAreaData.get(0).getSid();
				} else {
					mAreaName = "";
					mAreaId = "";
				}
			}
		};
		// A county change only updates the stored name and id; no query is needed because
		// mAreaData already holds the current city's counties.
		OnWheelProvinceChangedListener wheelListener_area = new OnWheelProvinceChangedListener() {
			public void onChanged(WheelProvinceView wheel, int oldValue,
					int newValue) {
				if (newValue == oldValue)
					return;
				if (mArea_s.size() > 0 && mAreaData.size() != 0) {
					mAreaName = mAreaData.get(newValue).getSection();
					mAreaId = mAreaData.get(newValue).getSid();
				} else {
					mAreaName = "";
					mAreaId = "";
				}
			}
		};
		// The listeners are registered after the initial setCurrentItem calls, so the initial
		// positioning cannot trigger the cascades.
		wv_province.addChangingListener(wheelListener_province);
		wv_city.addChangingListener(wheelListener_city);
		wv_county.addChangingListener(wheelListener_area);
		// Integer division truncates first; for example, screenheight 1920 gives 19, then 38 on
		// Honeycomb or later, or 57 before it.
		int textSize = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 2;
		}
		wv_city.TEXT_SIZE = textSize;
		wv_province.TEXT_SIZE = textSize;
		wv_county.TEXT_SIZE = textSize;
		// Redraws the wheels so the new TEXT_SIZE takes effect.
		wv_city.invalidate();
		wv_county.invalidate();
		wv_province.invalidate();
	}

	public String getAddress() {
		// Starts with one space and joins the non-empty parts with no separator; for example,
		// province "A", empty city and area "C" give " AC".
		String address = " ";
		if (!StringUtil.isEmpty(mProvinceName))
			address += mProvinceName;
		if (!StringUtil.isEmpty(mCityName))
			address += mCityName;
		if (!StringUtil.isEmpty(mAreaName))
			address += mAreaName;
		return address;
	}

	public String[] getID() {
		// Order is province, city, county; an entry stays null when its id is empty.
		String[] ids = new String[3];
		if (!StringUtil.isEmpty(mProvinceId))
			ids[0] = mProvinceId;
		if (!StringUtil.isEmpty(mCityId))
			ids[1] = mCityId;
		if (!StringUtil.isEmpty(mAreaId))
			ids[2] = mAreaId;
		return ids;
	}

	/**
	 * Exact match on the province column returns the pid of the first row, or "" when nothing
	 * matches or the query throws.
	 */
	public String getProvinceIdByName(String province) {
		try {
			List<Province> provinces = helper.getProvinceDao().queryForEq(
					"province", province);
			if (provinces.size() > 0)
				return provinces.get(0).getPid();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern on the city column, returning the first match's cid.
	 */
	public String getCityIdByName(String city) {
		try {
			List<City> citys = helper.getCityDao().queryForEq("city", city);
			if (citys.size() > 0)
				return citys.get(0).getCid();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern on the section column, returning the first match's sid.
	 */
	public String getAreaIdByName(String section) {
		try {
			List<Section> sections = helper.getAreaDao().queryForEq(
					"section", section);
			if (sections.size() > 0)
				return sections.get(0).getSid();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
}
