/*
 * Checks the province, city and district picker on a real inflated layout. The picker is built,
 * filled with initDateTimePicker and then driven by finger drags or by setCurrentItem. After each
 * move the test reads every wheel's item list, the address text and the id triple. Item lists are
 * pulled out of each wheel's private adapter by reflection, so the checks look at the data rather
 * than at drawn text.
 */
package com.android.hyuntao.moshidai.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.listener.WheelProvinceAdapter;
import com.android.hyuntao.moshidai.util.ScreenInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 地址页的选择地区对话框：省市区三个滚轮读 assets 的 ormlite.db，拨动上一级滚轮，下一级跟着换 */
@RunWith(RobolectricTestRunner.class)
public class WheelProvinceMainTest {

	@Test
	public void scrollingTheProvinceShowsItsCitiesAndDistricts() throws Exception {
		// 与 ActAddress.showAddaressView 相同的建法
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built like the address page builds it, with no parent, so the picker is never attached
		// to the activity window.
		View picker = LayoutInflater.from(activity).inflate(R.layout.province_select, null);
		WheelProvinceMain wheelMain = new WheelProvinceMain(picker, activity);
		wheelMain.screenheight = new ScreenInfo(activity).getHeight();
		wheelMain.initDateTimePicker(0, 0, 0);
		// Measure and layout are needed because scrollOneRowUp derives the drag distance from
		// getHeight(). Without them the height is 0, the drag moves nothing and the wheel stays on
		// its row. The width is fixed at 1080 px, and the height is left unspecified so each wheel
		// takes its own height.
		picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
		WheelProvinceView province = (WheelProvinceView) picker.findViewById(R.id.province);
		WheelProvinceView city = (WheelProvinceView) picker.findViewById(R.id.city);
		WheelProvinceView county = (WheelProvinceView) picker.findViewById(R.id.county);
		assertEquals(Arrays.asList("北京市", "广东省", "浙江省"), items(province));
		assertEquals(Arrays.asList("北京市"), items(city));
		assertEquals(Arrays.asList("东城区", "西城区", "朝阳区"), items(county));

		// Moving to 广东省 also resets the city wheel to its first entry. That is why the districts
		// shown are those of 广州市, not of a second city.
		scrollOneRowUp(province);
		assertEquals(Arrays.asList("广州市", "深圳市"), items(city));
		assertEquals(Arrays.asList("天河区", "越秀区"), items(county));

		scrollOneRowUp(city);
		assertEquals(Arrays.asList("福田区", "南山区"), items(county));
		scrollOneRowUp(county);
		// 对话框的确定按钮读这两项
		assertEquals(" 广东省深圳市南山区", wheelMain.getAddress());
		// The address text starts with a space before the province name. The ids come in province,
		// city, district order.
		assertArrayEquals(new String[] { "440000", "440300", "440305" }, wheelMain.getID());
	}

	@Test
	public void startsOnTheGivenRowsAndAProvinceWithoutCitiesHasNoDistricts() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View picker = LayoutInflater.from(activity).inflate(R.layout.province_select, null);
		WheelProvinceMain wheelMain = new WheelProvinceMain(picker, activity);
		// The row is added after construction but before initDateTimePicker. It then appears at
		// index 3, after the three shipped provinces.
		wheelMain.helper.getProvinceDao().executeRaw("INSERT INTO Province (pid, province) VALUES ('990000', '测试省')");
		// Rows 1, 1, 1 pick 广东省, 深圳市 and 南山区 directly, with no touch events.
		wheelMain.initDateTimePicker(1, 1, 1);
		assertEquals(" 广东省深圳市南山区", wheelMain.getAddress());
		assertArrayEquals(new String[] { "440000", "440300", "440305" }, wheelMain.getID());
		assertEquals(Arrays.asList("福田区", "南山区"), items((WheelProvinceView) picker.findViewById(R.id.county)));

		((WheelProvinceView) picker.findViewById(R.id.province)).setCurrentItem(3);
		assertEquals(" 测试省", wheelMain.getAddress());
		// A province with no cities leaves the city and district ids null, and the address holds
		// only the province name.
		assertArrayEquals(new String[] { "990000", null, null }, wheelMain.getID());
		assertEquals(Arrays.asList(), items((WheelProvinceView) picker.findViewById(R.id.county)));
	}

	/** 用手指把滚轮向上拨一行（滚轮显示 5 行） */
	private static void scrollOneRowUp(WheelProvinceView wheel) {
		// One row is a fifth of the wheel height. For example, a 500 px wheel gives a 100 px drag,
		// starting from its middle at y 250.
		float row = wheel.getHeight() / 5f;
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger goes up by exactly one row, so the wheel moves on to the next item, not the
		// previous one.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - row, 0));
	}

	private static List<String> items(WheelProvinceView wheel) throws Exception {
		// This depends on WheelProvinceView keeping its adapter in a field named adapter. Renaming
		// that field makes every test here throw NoSuchFieldException.
		Field field = WheelProvinceView.class.getDeclaredField("adapter");
		field.setAccessible(true);
		WheelProvinceAdapter adapter = (WheelProvinceAdapter) field.get(wheel);
		List<String> items = new ArrayList<String>();
		// An empty adapter gives an empty list, which is what the city-less province case asserts.
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}
}
