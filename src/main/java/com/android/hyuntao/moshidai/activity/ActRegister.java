/*
 * Registers a new account from a phone number, password and captcha. Tapping tv_getverify with a
 * phone number entered posts a captcha request. On success it starts a 60-second backTimer that
 * keeps the view disabled until onFinish restores it. isClick blocks a second captcha request
 * while one is still pending. bt_regist checks that all three fields are filled, then posts the
 * registration. A successful reply stores the returned user and the login flag, then opens
 * ActHome. onDestroy cancels any running countdown.
 */
package com.android.hyuntao.moshidai.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.UserEntity;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 注册
 */
public class ActRegister extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText et_name;
	private EditText et_pwd;
	private EditText et_verify;
	private TextView tv_getverify;
	private CheckBox cb_showPwd;
	private Button bt_login;
	private Button bt_regist;
	/**
	 * Set to true when a captcha request is sent and reset by both of its callbacks, so taps made
	 * in between are ignored.
	 */
	private boolean isClick = false;
	/**
	 * A new countdown is created after each successful captcha send. It is kept here so onDestroy
	 * can cancel it.
	 */
	private backTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setTitleName(getString(R.string.register));
		mTitleBar.setMoreText(getString(R.string.login));
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(ActLogin.class, true);
			}
		});
		// Must run after setContentView, because every lookup in initView depends on the inflated
		// layout.
		initView();
	}

	private void initLeftIcon() {
		Drawable name = getResources().getDrawable(R.drawable.icon_username);

		// setCompoundDrawables draws a drawable only within its bounds, so each icon is sized to
		// 50x50 before it is attached.
		name.setBounds(0, 0, 50, 50);
		et_name.setCompoundDrawables(name, null, null, null);

		Drawable pwd = getResources().getDrawable(R.drawable.icon_pwd);

		pwd.setBounds(0, 0, 50, 50);
		et_pwd.setCompoundDrawables(pwd, null, null, null);

		Drawable code = getResources().getDrawable(R.drawable.icon_code);

		code.setBounds(0, 0, 50, 50);
		et_verify.setCompoundDrawables(code, null, null, null);
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_verify = (EditText) findViewById(R.id.et_verify);
		tv_getverify = (TextView) findViewById(R.id.tv_getverify);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// The password starts masked, and onCheckedChanged switches it between masked and plain
		// text.
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		cb_showPwd = (CheckBox) findViewById(R.id.cb_showPwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		cb_showPwd.setOnCheckedChangeListener(this);
		tv_getverify.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_getverify:
			String name = et_name.getText().toString();
			// An empty phone number shows a toast and sends nothing.
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showMessage("请输入手机号码");
			} else {
				// Drops repeat taps while an earlier captcha request has not answered yet.
				if (!isClick) {
					getCaptchaAction(name);
				}
			}

			break;
		case R.id.bt_regist:
			cheRegister();
			break;
		case R.id.bt_login:
			showActivity(ActLogin.class, true);
			break;
		default:
			break;
		}
	}

	private void initTime() {
		// Removing the listener and disabling the view blocks taps during the countdown.
		// backTimer.onFinish reattaches the listener and enables the view.
		tv_getverify.setOnClickListener(null);
		tv_getverify.setTextColor(Color.BLACK);
		tv_getverify.setBackgroundResource(R.drawable.bt_regist);
		tv_getverify.setEnabled(false);
		timer = new backTimer();
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null if no captcha send has succeeded. Cancelling stops ticks from
		// writing to the views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 显示或隐藏密码
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			et_pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			et_pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		et_pwd.postInvalidate();
	}

	/**
	 * 注册前验证
	 */
	private void cheRegister() {
		// Fields are checked in order: phone, then password, then captcha. The first empty one
		// shows its toast and stops. Only emptiness is checked here.
		String phoneNum = et_name.getText().toString();
		String password = et_pwd.getText().toString();
		String captcha = et_verify.getText().toString();
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showMessage("请输入手机号");
			return;
		}
		if (StringUtil.isEmpty(password)) {
			ToastUtil.showMessage("请输入密码");
			return;
		}
		if (StringUtil.isEmpty(captcha)) {
			ToastUtil.showMessage("请输入验证码");
			return;
		}
		registerAction(phoneNum, password, captcha);
	}

	/**
	 * 注册
	 */
	private void registerAction(String phoneNum, String password,
			String captcha) {
		// The waiting dialog is dismissed in both the success and the failure callback.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", phoneNum);
		params.put("password", password);
		params.put("captcha", captcha);
		// The same fixed bindId is sent with every registration.
		params.put("bindId", "10011");
		// The last argument tells the client to parse the reply as a UserEntity, which
		// onHttpSuccess then casts back.
		client.post(IpAddress.getUrl("/UserRegister.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object entity) {
						UserEntity userEntity = (UserEntity) entity;
						UserModel userModel = userEntity.getData();
						// When the reply carries no user data, nothing is saved and the login flag
						// is left as it was, but ActHome still opens.
						if (userModel != null) {
							ShareCookie.saveUserInfo(userModel);
							ShareCookie.setLoginAuth(true);
						}
						showActivity(ActHome.class, true);
						dismissWaitingDialog();
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e, String errorMsg) {
						dismissWaitingDialog();
						ToastUtil.showError(ActRegister.this, errorMsg);
					}
				}, UserEntity.class);
	}

	private void getCaptchaAction(String userName) {

		// Set before the request goes out, so taps made before either callback fires are dropped.
		isClick = true;
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", userName);
		// Every captcha request sends the same fixed sendType.
		params.put("sendType", "1");
		client.post(IpAddress.getUrl("/SendCaptcha.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object entity) {
						dismissWaitingDialog();
						ToastUtil.showMessage("验证码获取成功");
						// The countdown starts only after the server confirms the send. On
						// failure, tv_getverify stays clickable.
						initTime();
						isClick = false;
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e, String errorMsg) {
						ToastUtil.showError(ActRegister.this, errorMsg);
						dismissWaitingDialog();
						isClick = false;
					}
				}, BaseEntity.class);
	}

	class backTimer extends CountDownTimer {

		public backTimer() {
			// 60000 ms in total with a tick every 1000 ms, which gives about 60 label updates.
			super(60000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time. For example, 45300 ms gives 45, so
			// the label reads 45" followed by the retry text.
			tv_getverify.setText(String.valueOf(millisUntilFinished / 1000)
					+ "\"" + "重新获取");

		}

		@Override
		public void onFinish() {
			// Restores the red color, the retry label, the enabled state and the click listener
			// that initTime removed.
			tv_getverify.setTextColor(Color.RED);
			tv_getverify.setText("重新获取");
			tv_getverify.setEnabled(true);
			tv_getverify.setOnClickListener(ActRegister.this);
		}
	}
}
