/*
 * Lets the logged-in user change their password. checkMsg validates the three fields locally and,
 * if they pass, changeAction posts the old and new passwords with the session token to
 * "/ChangePassword.htm". The isRequest flag blocks further button taps from the start of
 * validation until a failed check or an HTTP callback resets it.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

public class ActChangePwd extends BaseActivity implements View.OnClickListener {

	private EditText et_old, et_new, et_newreply;
	private Button bt_comment;
	/**
	 * Set as checkMsg starts, then cleared by every failed check and by both HTTP callbacks, so
	 * only one request is sent per tap sequence.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changepwd);
		setTitleName("修改密码");
		initView();
	}

	private void initView() {
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_newreply = (EditText) findViewById(R.id.et_newreply);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		bt_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_comment:
			if (!isRequest)
				checkMsg();
			break;
		default:
			break;
		}
	}

	private void checkMsg() {
		isRequest = true;
		String oldPwd = et_old.getText().toString();
		String newPwd = et_new.getText().toString();
		String newreply = et_newreply.getText().toString();
		if (StringUtils.isEmpty(oldPwd)) {
			ToastUtil.showMessage("请输入旧密码");
			isRequest = false;
		} else if (StringUtils.isEmpty(newPwd)) {
			ToastUtil.showMessage("请输入新密码");
			isRequest = false;
		} else if (StringUtils.isEmpty(newreply)) {
			ToastUtil.showMessage("请输入确认密码");
			isRequest = false;
		} else if (newPwd.length() < 6) {
			ToastUtil.showMessage("密码最少6位");
			isRequest = false;
		} else if (newreply.length() < 6) {
			ToastUtil.showMessage("密码最少6位");
			isRequest = false;
		} else if (newPwd.length() > 20) {
			ToastUtil.showMessage("密码最多20位");
			isRequest = false;
		} else if (newreply.length() > 20) {
			ToastUtil.showMessage("密码最多20位");
			isRequest = false;
		} else if (!newPwd.equals(newreply)) {
			ToastUtil.showMessage("输入的密码不一致");
			isRequest = false;
		} else if (oldPwd.equals(newPwd)) {
			ToastUtil.showMessage("新密码不能与旧密码相同");
			isRequest = false;
		} else
			changeAction(ShareCookie.getUserInfo().getToken(),
					oldPwd, newPwd);
	}

	private void changeAction(String token, String oldPassword,
			String newPassword) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		client.post(IpAddress.getUrl("/ChangePassword.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						isRequest = false;
						dismissWaitingDialog();
						BaseEntity entity = (BaseEntity) obj;
						if (entity != null)
							ToastUtil.showMessage(entity.getMessage());
						// Any success callback, even with a null entity, opens the login screen
						// after showing the server message.
						showActivity(ActLogin.class, true);
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						isRequest = false;
						dismissWaitingDialog();
						ToastUtil.showMessage(message);
					}

				}, BaseEntity.class);

	}
}
