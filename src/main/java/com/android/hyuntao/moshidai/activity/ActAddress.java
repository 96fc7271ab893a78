/*
 * Collects a new shipping address and posts it to the server. The user types name, phone and
 * street, and picks the region either from a province/city/district wheel dialog or from a Baidu
 * location fix. Both region paths write the shared provinceId, cityId and areaId fields and the
 * region text. Saving from the title bar or the default button goes through checkStatus, which
 * validates the input and only then calls addAddressAction. After the post succeeds, the activity
 * returns RESULT_OK and finishes.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.ScreenInfo;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.WheelProvinceMain;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 功能描述：添加收货地址
 */
public class ActAddress extends BaseActivity implements OnClickListener
{
	private EditText et_username, et_phone, et_address;
	private TextView et_area,tv_del;
	private ImageView tv_local;
	private Button bt_setdefault;
	private LinearLayout ll_del;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Location mode and coordinate type are read once, in InitLocation, when the client options
	 * are built.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private WheelProvinceMain wheelMain;
	/**
	 * Region IDs are set by the wheel dialog's confirm button or by MyLocationListener, and are
	 * sent with the save request; they stay null until one of those has run.
	 */
	private String provinceId, cityId, areaId, address;
	/**
	 * Coordinates of the last location fix, written by MyLocationListener.
	 */
	private double longitude, latitude;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addaddress);
		setTitleName("添加收货地址");
		initView();
	}

	private void initView()
	{
		// The title-bar save passes "0", so the address is saved as non-default; bt_setdefault
		// passes "1" instead.
		mTitleBar.setMoreText("保存");
		mTitleBar.setMoreOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				checkStatus("0");
			}
		});
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (TextView) findViewById(R.id.et_area);
		tv_local = (ImageView) findViewById(R.id.tv_local);
		et_address = (EditText) findViewById(R.id.et_address);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		// The delete row is hidden because this screen only adds addresses.
		ll_del.setVisibility(View.GONE);
		bt_setdefault = (Button) findViewById(R.id.bt_setdefault);
		tv_local.setOnClickListener(this);
		bt_setdefault.setOnClickListener(this);
		et_area.setOnClickListener(this);
		// The location client is only configured here; it is started later, when the user taps
		// tv_local.
		InitLocation();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_area:
			showAddaressView();
			break;
		case R.id.tv_local:
			// The client would repeat fixes every 5000 ms, but MyLocationListener stops it after
			// the first result, so one tap fills the region once.
			mLocationClient.start();
			ToastUtil.showMessage("定位中...");
			break;
		case R.id.bt_setdefault:
			checkStatus("1");
			break;
		case R.id.tv_save:
			checkStatus("0");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop()
	{
		// Stopping in onStop keeps location requests from running while the screen is not visible.
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * 弹出地区选择对话框
	 */
	private void showAddaressView()
	{
		// A fresh wheel is built each time the dialog opens and is reset to the first province,
		// city and district, so an earlier selection is not preselected.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.province_select, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelProvinceMain(timepickerview, this);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(0, 0, 0);
		new AlertDialog.Builder(this)
				.setTitle("选择地区")
				.setView(timepickerview)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// getID returns the IDs in province, city, district order,
								// matching the three fields.
								String[] ids = wheelMain.getID();
								provinceId = ids[0];
								cityId = ids[1];
								areaId = ids[2];
								et_area.setText(wheelMain.getAddress());
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 添加地址
	 */
	private void addAddressAction(String shipName,String street,String phoneNumber,String isDefault)
	{
		// The waiting dialog is dismissed in both the success and the failure callback.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shipName", shipName);
		params.put("street", street);
		params.put("phoneNumber", phoneNumber);
		params.put("isDefault", isDefault);//默认地址
		params.put("sectionId", areaId);//地区
		params.put("cityId", cityId);//城市
		params.put("provinceId", provinceId);//省
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/AddNewAddress.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						BaseEntity entity = (BaseEntity) obj;
						// The success toast depends on a non-null entity, but the result is set
						// and the screen closes either way.
						if (entity != null) {
							ToastUtil.showMessage("添加收货地址成功");
						}
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onHttpFailure(Exception cause, String msg) {
						// On failure the screen stays open with the entered data, so saving can be
						// tried again.
						ToastUtil.showError(ActAddress.this, msg);
						dismissWaitingDialog();
					}
				}, BaseEntity.class);
	}
	/**
	 *检查输入信息
	 */
	private void checkStatus(String isDefault) {
		// Inputs are trimmed first, so a name of only spaces counts as empty.
		String shipName = et_username.getText().toString().trim();
		String street = et_address.getText().toString().trim();
		String phoneNumber = et_phone.getText().toString().trim();
		String area = et_area.getText().toString().trim();
		// Checks run in order: login first, then each field from top to bottom. Only the first
		// failing check shows a toast, and the request is sent only when every check passes.
		if (StringUtil.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else if (StringUtil.isEmpty(shipName)) {
			ToastUtil.showMessage("请输入收货人姓名");
		} else if (StringUtil.isEmpty(area)) {
			ToastUtil.showMessage("请选择所在地区");
		} else if (StringUtil.isEmpty(street)) {
			ToastUtil.showMessage("请输入详细地址");
		} else if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtil.showMessage("请输入手机号码");
		} else if (phoneNumber.length() != 11) {
			ToastUtil.showMessage("手机号码有误");
		} else {
			addAddressAction(shipName, street, phoneNumber, isDefault);
		}
	}
	
	//初始化百度定位
	private void InitLocation()
	{
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置坐标类型为gcj02
		// The 5000 ms interval only matters while the client runs, and the listener stops it on
		// the first fix.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);// 设置定位参数
	}

	/**
	 * Turns a location fix into the region fields. It stops the client, and if a province came
	 * back it shows "province city district" and maps each name to an ID through the wheel.
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			String province = location.getProvince();
			String city = location.getCity();
			String area =location.getDistrict();
			mLocationClient.stop();
			// An empty province counts as a failed fix; the region text and IDs keep their
			// previous values.
			if(StringUtil.isEmpty(province)){
				ToastUtil.showMessage("定位失败，请重新试试");
			}
			else{
				 et_area.setText(province+" "+city+" "+area);
					// The name-to-ID lookup needs a wheel instance, so one is inflated off screen
					// if the region dialog has never been opened.
					if (wheelMain == null) {
						View timepickerview = LayoutInflater.from(
								ActAddress.this).inflate(
								R.layout.province_select, null);
						wheelMain = new WheelProvinceMain(timepickerview,
								ActAddress.this);
					}
					provinceId = wheelMain.getProvinceIdByName(province);
					cityId = wheelMain.getCityIdByName(city);
					areaId = wheelMain.getAreaIdByName(area);
			}
		}
	}
}
