/*
 * Read-only profile screen. On creation it loads the user that ShareCookie saved at login and
 * shows the avatar, nickname and user name. With no saved user, the views keep their layout
 * defaults.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;

/**
 * 个人信息
 */
public class ActPersonalInformation extends BaseActivity {
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_information);
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("个人信息");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Read once in onCreate, so changes saved later appear only when the screen is opened
		// again.
		showMsg(ShareCookie.getUserInfo());
	}

	private void showMsg(UserModel model) {
		if (model != null) {
			// header_default is passed as the default image for the avatar, and each text value
			// goes through StringUtil.getDefaultString before display.
			ImageLoader.getInstance(this).loadNetImage(
					StringUtil.getDefaultString(model.getAvatarUrl()), iv_head,
					R.drawable.header_default);
			tv_name.setText(StringUtil.getDefaultString(model.getNickName()));
			// The phone line shows the model's user name; the login request also sends the phone
			// number under the key userName.
			tv_phone.setText(StringUtil.getDefaultString(model.getUserName()));
		}
	}
}
