/*
 * Login screen. It checks that the phone number and password are filled in, then posts them to the
 * UserLogin endpoint. On success it stores the returned user in ShareCookie, marks the session as
 * logged in and closes. In the title bar, back closes the screen and the right-hand text opens
 * registration, while the find-password link opens ActFindPwd. A waiting dialog covers the request
 * and is dismissed on both success and failure.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.UserEntity;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 登录
 */
public class ActLogin extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	private EditText et_pwd;
	private Button bt_login;
	private TextView tv_findpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("登录");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setMoreText("注册");
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(ActRegister.class, true);
			}
		});
		initView();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// Masks the typed password characters.
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		bt_login.setOnClickListener(this);
		tv_findpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			cheLogin();
			break;
		case R.id.tv_findpwd:
			showActivity(ActFindPwd.class, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录前验证
	 */
	private void cheLogin() {
		String phoneNum = et_name.getText().toString();
		String password = et_pwd.getText().toString();
		// Checks run in order, so an empty phone number is reported before an empty password, and
		// the request is never sent while either is empty.
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.showMessage("请输入手机号");
			return;
		}
		if (StringUtil.isEmpty(password)) {
			ToastUtil.showMessage("请输入密码");
			return;
		}
		loginAction(phoneNum, password);
	}

	/**
	 * 登录
	 */
	private void loginAction(String phoneNum, String password) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", phoneNum);
		params.put("password", password);
		// Sent with the same fixed value on every login.
		params.put("bindId", "10011");
		// The response is parsed into UserEntity, the class passed as the last argument, which is
		// why onHttpSuccess can cast the entity.
		client.post(IpAddress.getUrl("/UserLogin.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object entity) {
						UserEntity userEntity = (UserEntity) entity;
						UserModel userModel = userEntity.getData();
						// When the response carries no user data, nothing is saved and the login
						// flag is left as it was, yet the screen still closes below.
						if (userModel != null) {
							// saveUserInfo also stores the token and user id, so both are in place
							// by the time the logged-in flag is set.
							ShareCookie.saveUserInfo(userModel);
							ShareCookie.setLoginAuth(true);
						}
						dismissWaitingDialog();
						finish();
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e, String errorMsg) {
						// The dialog is dismissed before the error is shown, and the screen stays
						// open so the user can try again.
						dismissWaitingDialog();
						ToastUtil.showError(ActLogin.this, errorMsg);
					}
				}, UserEntity.class);
	}
}
