/*
 * Settings screen that shows the version, the image-cache size and a network option, and routes to
 * the password, service-center, update-check and about pages. BitmapSizeMyTask computes the cache
 * size off the UI thread when the screen opens, and again after ClearCarchTask empties the cache.
 * Login state decides whether the exit button and the safety-center row appear. Exiting drops the
 * QQ, Sina Weibo and WeChat authorisations through ShareSDK, clears the stored user and returns to
 * the home screen.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.hyuntao.moshidai.util.UpdateVersionUtil;

import java.io.File;

/**
 * 设置中心
 */
public class ActSetting extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private LinearLayout ll_update, ll_server, ll_aboutus, ll_safecenter;
	private TextView tv_version, tv_clearcrush, tv_pwd, tv_about, tv_size;
	private CheckBox cb_net, cb_phone, cb_email;
	private Button bt_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised first because clearUserState later asks it for platform objects.
		ShareSDK.initSDK(this);
		setContentView(R.layout.layout_setting);
		setTitleName("设置");
		initView();
	}

	private void initView() {
		ll_safecenter = (LinearLayout) findViewById(R.id.ll_safecenter);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号: " + StringUtil.getLocalVersionNo(this) + "\t");
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setText("关于" + getString(R.string.app_name));
		cb_net = (CheckBox) findViewById(R.id.cb_net);
		tv_clearcrush = (TextView) findViewById(R.id.tv_clearcrush);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		cb_phone = (CheckBox) findViewById(R.id.cb_phone);
		cb_email = (CheckBox) findViewById(R.id.cb_email);
		ll_server = (LinearLayout) findViewById(R.id.ll_server);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_pwd.setOnClickListener(this);
		ll_server.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_aboutus.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		tv_clearcrush.setOnClickListener(this);
		cb_net.setOnCheckedChangeListener(this);
		cb_phone.setOnCheckedChangeListener(this);
		cb_email.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked, so a stored true changes the box's state,
		// fires onCheckedChanged and writes the same value back.
		boolean net_on = getShareBooleanValue("type_net");
		cb_net.setChecked(net_on);
		if (ShareCookie.isLoginAuth()) {
			bt_exit.setVisibility(View.VISIBLE);
		} else {
			bt_exit.setVisibility(View.GONE);
		}
		// The size is filled in asynchronously; tv_size keeps its layout text until the task's
		// onPostExecute runs.
		new BitmapSizeMyTask().execute();

		UserModel user = ShareCookie.getUserInfo();
		// Both a missing user and a third-party account hide the safety center; only a stored user
		// that is not a third-party login sees it.
		if (user == null || user.isThreeLogin()) {
			ll_safecenter.setVisibility(View.GONE);
		} else {
			ll_safecenter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除用户在第三方登录的状态
	 */
	private void clearUserState() {
		// 清空第三方登录认证
		Platform qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);
		// Each platform is checked for null and for a valid authorisation before removeAccount, so
		// platforms that were never authorised are skipped.
		if (qqPlatform != null) {
			if (qqPlatform.isAuthValid()) {
				qqPlatform.removeAccount(true);
			}
		}
		Platform sinaPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (sinaPlatform != null) {
			if (sinaPlatform.isAuthValid()) {
				sinaPlatform.removeAccount(true);
			}
		}
		Platform wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
		if (wechatPlatform != null) {
			if (wechatPlatform.isAuthValid()) {
				wechatPlatform.removeAccount(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clearcrush:
			// 清除缓存
			new ClearCarchTask().execute();
			break;
		case R.id.tv_pwd:
			// A logged-out user goes to login. A logged-in user with no stored info, or with a
			// third-party account, only gets a toast. Only a logged-in, non-third-party user
			// reaches ActChangePwd.
			UserModel info = ShareCookie.getUserInfo();
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class, false);
			} else {
				if (info == null || info.isThreeLogin()) {
					ToastUtil.showMessage("第三方登录帐号不能修改密码哟~");
				} else {
					showActivity(ActChangePwd.class, false);
				}
			}
			break;
		case R.id.ll_server:
			// 服务中心
			showActivity(ActServerCenter.class, false);
			break;
		case R.id.ll_update:
			// 更新版本
			UpdateVersionUtil.getVersionAction(ActSetting.this, true);
			break;
		case R.id.ll_aboutus:
			// 关于我们
			showActivity(ActAboutUs.class, false);
			break;
		case R.id.bt_exit:
			// 退出
			clearUserState();
			ShareCookie.clearUserInfo();
			Intent intent = new Intent(this, ActHome.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_net:
			// Stored under the same "type_net" key that initView reads to restore the checkbox.
			writeShareValue("type_net", isChecked);
			break;
		}
	}

	/**
	 *  计算图片缓存的大小
	 */
	class BitmapSizeMyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread. The size from SDUtil is formatted by Tools.get2Value
			// and suffixed with "M", so a formatted value of 3.25 shows as "3.25M". onPostExecute
			// runs on the UI thread, where tv_size may be set.
			double size = SDUtil.getBitmapCacheSize(new File(SDUtil
					.getBitmapCacheDirectory()));
			String stringSize = Tools.get2Value(size);
			return stringSize + "M";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv_size.setText(result);
		}
	}

	/**
	 * Clears the image cache in the background behind a waiting dialog. onPreExecute shows the
	 * dialog and doInBackground clears the cache through ImageLoader. onPostExecute hides the
	 * dialog, confirms with a toast and starts a new BitmapSizeMyTask so the shown size reflects
	 * the emptied cache.
	 */
	class ClearCarchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ToastUtil.showMessage("清除缓存成功");
			dismissWaitingDialog();
			new BitmapSizeMyTask().execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ImageLoader.getInstance(ActSetting.this).clearCarch();
			return null;
		}
	}
}
