/*
 * Edits an existing shipping address passed in the launching Intent under "data", pre-filling the
 * form from that AddressModel, and finishes at once if the extra is absent. The region can come
 * from a wheel picker dialog or from a location fix, and both fill provinceId, cityId and areaId.
 * Saving goes through checkStatus, which checks login and the three text fields before
 * editAddressAction posts the update: the title button passes "0" and the default button passes
 * "1". For any region id still empty, the update sends the id stored in the model instead. Delete
 * posts to a separate endpoint, and on success both the update and delete requests set RESULT_OK
 * and finish.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.ScreenInfo;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.WheelProvinceMain;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class ActEditAddress extends BaseActivity implements View.OnClickListener {
	private EditText et_address;
	private EditText et_username;
	private EditText et_phone;
	private TextView et_area;
	private Button bt_setdefault;
	private ImageView tv_local;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Fed into LocationClientOption by initLocation; the coordinate type gcj02 decides which
	 * system the reported latitude and longitude use.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	/**
	 * Stay 0.0 unless a location callback arrives; they are sent with every update either way.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Inflated once and reused by every region dialog, which is why showAddaressView must detach
	 * it from the previous dialog first.
	 */
	private View timepickerview;
	private WheelProvinceMain wheelMain;
	private Intent intent;
	private AddressModel model;
	private TextView tv_del;
	private LinearLayout ll_buttom;
	/**
	 * Null until the picker or a location fix sets them; while empty, editAddressAction sends the
	 * model's stored id for that level.
	 */
	private String areaId;
	private String cityId;
	private String provinceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addaddress);
		initView();
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("编辑收货地址");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActEditAddress.this.finish();
			}
		});
		mTitleBar.setMoreText("保存");
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkStatus("0");
			}
		});

		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (TextView) findViewById(R.id.et_area);
		tv_local = (ImageView) findViewById(R.id.tv_local);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		bt_setdefault = (Button) findViewById(R.id.bt_setdefault);
		tv_local.setOnClickListener(this);
		bt_setdefault.setOnClickListener(this);
		et_area.setOnClickListener(this);

		bt_setdefault.setText("设置默认并保存");

		// The picker and the location client are built only when the "data" extra exists; without
		// it the activity finishes.
		intent = getIntent();
		if (intent.hasExtra("data")) {
			timepickerview = LayoutInflater.from(this).inflate(
					R.layout.province_select, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelProvinceMain(timepickerview, this);
			wheelMain.screenheight = screenInfo.getHeight();
			wheelMain.initDateTimePicker(0, 0, 0);
			model = (AddressModel) intent.getSerializableExtra("data");
			// Called before the null check on model, so mLocationClient exists whenever the extra
			// is present, even if it held null.
			initLocation();
			if (model != null) {
				et_username.setText(model.getShipName());
				et_phone.setText(model.getPhoneNumber());
				et_address.setText(model.getStreet());
				et_area.setText(model.getProvinceName() + " "
						+ model.getCityName() + " " + model.getSectionName());
				// An address already marked default (isDefault 1) hides the bottom container; any
				// other value shows it.
				if (model.getIsDefault() == 1) {
					ll_buttom.setVisibility(View.GONE);
				} else {
					ll_buttom.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ActEditAddress.this.finish();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_del:
			delAddressAction(model.getAddressId());
			break;
		case R.id.et_area:
			showAddaressView();
			break;
		case R.id.tv_local:
			// Results arrive in MyLocationListener, which stops the client after its first
			// callback, so the 5000 ms scan span does not keep repeating.
			mLocationClient.start();
			ToastUtil.showMessage("定位中...");
			break;
		case R.id.bt_setdefault:
			checkStatus("1");
			break;
		default:
			break;
		}
	}

	// 初始化LocationClientOption
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(tempMode);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		mOption.setCoorType(tempcoor);// 可选，默认gcj02，设置返回的定位结果坐标系
		mOption.setScanSpan(5000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		mOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(mOption);

	}

	private void showAddaressView() {
		if (timepickerview.getParent() != null) {// 上次对话框里的转轮先取下，才能放进新的对话框
			((ViewGroup) timepickerview.getParent()).removeView(timepickerview);
		}
		new AlertDialog.Builder(this)
				.setTitle("选择地区")
				.setView(timepickerview)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 is the province id, 1 the city id and 2 the area id. All
								// three are replaced together, and the area text becomes the
								// picker's own address string.
								String[] areaIds = wheelMain.getID();
								provinceId = areaIds[0];
								cityId = areaIds[1];
								areaId = areaIds[2];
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
	 * Stores the coordinates before checking the result, so even a fix with no province updates
	 * latitude and longitude. On an empty province it only shows a toast and leaves the area text
	 * and ids as they were. Otherwise it writes the three names and maps each back to an id
	 * through the picker's name lookups.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation result) {
			latitude = result.getLatitude();
			longitude = result.getLongitude();

			String province = result.getProvince();// 获取省份
			String city = result.getCity(); // 获取城市
			String district = result.getDistrict(); // 获取区县
			// Stopped here, before the failure check, so the client is stopped whether or not the
			// fix succeeded; the user must tap again to retry.
			mLocationClient.stop();
			if (StringUtil.isEmpty(province)) {
				ToastUtil.showMessage("定位失败，请重新试试");
				return;
			}
			et_area.setText(province + " " + city + " " + district);
			provinceId = wheelMain.getProvinceIdByName(province);
			cityId = wheelMain.getCityIdByName(city);
			areaId = wheelMain.getAreaIdByName(district);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location requests so callbacks no longer reach this activity's views after it is
		// destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Builds the full update request. Example: if the user never touched the region, areaId,
	 * cityId and provinceId are null, and the request carries the model's sectionId, cityId and
	 * provinceId unchanged.
	 */
	private void editAddressAction(String name, String address, String phone,
			String isDefalut) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shipName", name);
		params.put("addressId", model.getAddressId());
		params.put("phoneNumber", phone);
		params.put("street", address);
		params.put("isDefault", isDefalut);
		params.put("token", ShareCookie.getToken());
		params.put("longitude", longitude);
		params.put("latitude", latitude);

		if (!StringUtil.isEmpty(areaId)) {
			params.put("sectionId", areaId);
		} else {
			params.put("sectionId", model.getSectionId());
		}

		if (!StringUtil.isEmpty(cityId)) {
			params.put("cityId", cityId);
		} else {
			params.put("cityId", model.getCityId());
		}

		if (!StringUtil.isEmpty(provinceId)) {
			params.put("provinceId", provinceId);
		} else {
			params.put("provinceId", model.getProvinceId());
		}
		client.post(IpAddress.getUrl("/UpdateMyAddress.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object result) {
						// The toast depends on a non-null entity, but RESULT_OK and finish happen
						// either way, so the caller reloads on any success callback.
						dismissWaitingDialog();
						BaseEntity entity = (BaseEntity) result;
						if (entity != null) {
							ToastUtil.showMessage("编辑收货地址成功");
						}
						setResult(RESULT_OK);
						ActEditAddress.this.finish();
					}

					@Override
					public void onHttpFailure(Exception ex, String message) {
						ToastUtil.showError(ActEditAddress.this, message);
						dismissWaitingDialog();
					}
				}, BaseEntity.class);
	}

	/**
	 * Checks run in order: token, then name, then address, then phone. The first failure opens
	 * login or shows its toast, and nothing is sent. Values are trimmed, so a field holding only
	 * spaces counts as empty.
	 */
	private void checkStatus(String isdefalut) {
		String name = et_username.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (StringUtil.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else if (StringUtil.isEmpty(name)) {
			ToastUtil.showMessage("请输入收货人姓名");
		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.showMessage("请输入详细地址");
		} else if (StringUtil.isEmpty(phone)) {
			ToastUtil.showMessage("请输入手机号码");
		} else {
			editAddressAction(name, address, phone, isdefalut);
		}
	}

	private void delAddressAction(String addressid) {
		// Without a token this starts the login screen directly and sends no delete request.
		if (StringUtil.isEmpty(ShareCookie.getToken())) {
			Intent intent = new Intent(ActEditAddress.this, ActLogin.class);
			startActivity(intent);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			params.put("addressId", addressid);
			client.post(IpAddress.getUrl("/DeleteAddress.htm"), params, new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object result) {
							BaseEntity entity = (BaseEntity) result;
							if (entity != null) {
								ToastUtil.showMessage("删除成功");
							}
							dismissWaitingDialog();
							setResult(RESULT_OK);
							ActEditAddress.this.finish();
						}

						@Override
						public void onHttpFailure(Exception ex, String message) {
							ToastUtil.showError(ActEditAddress.this, message);
							dismissWaitingDialog();
						}
					}, BaseEntity.class);
		}

	}

}
