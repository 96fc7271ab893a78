/*
 * Resets a forgotten password in two steps: request a captcha for the entered phone number, then
 * submit the phone, captcha and new password. After a captcha request succeeds, initTime locks the
 * request button and backTimer counts down 60 seconds on it before restoring it. A successful
 * reset shows the server message and opens the login screen.
 */
package com.android.hyuntao.moshidai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

public class ActFindPwd extends BaseActivity implements View.OnClickListener {

	private EditText et_name;
	private EditText et_new;
	private EditText et_newreply;
	private Button bt_vify;
	private Button bt_comment;
	/**
	 * Cancelled in onDestroy so ticks stop updating the button once the activity is gone.
	 */
	private backTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpwd);
		initView();
	}

	private void initView() {
		setTitleName("找回密码");
		et_name = (EditText) findViewById(R.id.et_name);
		et_new = (EditText) findViewById(R.id.et_new);
		bt_vify = (Button) findViewById(R.id.bt_vify);
		et_newreply = (EditText) findViewById(R.id.et_newreply);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		bt_vify.setOnClickListener(this);
		bt_comment.setOnClickListener(this);
	}

	private void initTime() {
		// The listener and the enabled state are both cleared here, and onFinish restores both.
		bt_vify.setOnClickListener(null);
		bt_vify.setTextColor(Color.BLACK);
		bt_vify.setBackgroundResource(R.drawable.bg_getverify2);
		bt_vify.setEnabled(false);
		timer = new backTimer();
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.bt_comment:
			findPwdAction();
			break;
		case R.id.bt_vify:
			String phone = et_name.getText().toString();
			if (!StringUtils.isEmpty(phone)) {
				getCaptchaAction(phone);
			} else {
				ToastUtil.showMessage("请输入手机号");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * et_new is read as the captcha and et_newreply as the new password. Checks run in order
	 * phone, captcha, password, and the first empty one stops with its toast.
	 */
	private void findPwdAction() {
		String phone = et_name.getText().toString();
		String verifyCode = et_new.getText().toString();
		String pwd = et_newreply.getText().toString();
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showMessage("请输入手机号码");
			return;
		} else if (StringUtil.isEmpty(verifyCode)) {
			ToastUtil.showMessage("请输入验证码");
			return;
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.showMessage("请输入新密码");
			return;
		}
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", phone);
		params.put("newPassword", pwd);
		params.put("captcha", verifyCode);
		client.post(IpAddress.getUrl("/ResetPassword.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object result) {
						BaseEntity entity = (BaseEntity) result;
						if (entity != null) {
							ToastUtil.showMessage(entity.getMessage());
						}
						// Login opens on any success callback, even when the entity is null and no
						// message is shown.
						showActivity(ActLogin.class, true);
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception ex, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(ActFindPwd.this, message);
					}
				}, BaseEntity.class);
	}

	private void getCaptchaAction(String phone) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("userName", phone);
		params.put("sendType", "2");
		client.post(IpAddress.getUrl("/SendCaptcha.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object result) {
						dismissWaitingDialog();
						ToastUtil.showMessage("验证码获取成功");
						// The countdown starts only after a successful request, so a failed
						// request leaves the button usable for an immediate retry.
						initTime();
					}

					@Override
					public void onHttpFailure(Exception ex, String message) {
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}
				}, BaseEntity.class);

	}

	class backTimer extends CountDownTimer {
		public backTimer() {
			// Runs for 60000 ms and ticks every 1000 ms. Integer division sets the label, so 58400
			// ms left shows 58.
			super(60000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_vify.setText(String.valueOf(millisUntilFinished / 1000) + "秒重新获取");
		}

		@Override
		public void onFinish() {
			bt_vify.setTextColor(Color.WHITE);
			bt_vify.setBackgroundResource(R.drawable.blue_btn_nor);
			bt_vify.setText("获取验证码");
			bt_vify.setEnabled(true);
			bt_vify.setOnClickListener(ActFindPwd.this);
		}

	}

}
