/*
 * Shows the details of one contact passed in by the launching intent, and lets the user open the
 * phone dialer with that contact's number. onCreate inflates the layout and fills the annotated
 * view fields with ViewUtils.inject. It then either binds the ContactModel from the data extra or
 * closes the screen when that extra is missing. Tapping the phone row starts the dial intent.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.ContactModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 * 联系人
 */
public class ActOtherInfo extends BaseActivity implements View.OnClickListener {
	/** 头像 */
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	/** 姓名 */
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	/** 职务 */
	@ViewInject(R.id.tv_job)
	private TextView tv_job;
	/** 电话 */
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	/** qq */
	@ViewInject(R.id.tv_qq)
	private TextView tv_qq;
	/** email */
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	/** 工号 */
	@ViewInject(R.id.tv_workid)
	private TextView tv_workid;
	/** 电话布局 */
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	private ContactModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_otherinfo);
		// inject must run after setContentView, because it looks up each @ViewInject id in the
		// inflated layout; called earlier, the fields would stay null.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		// Without the data extra there is no contact to show, so the screen closes at once.
		if (intent.hasExtra("data")) {
			model = (ContactModel) intent.getSerializableExtra("data");
			initValue(model);
		} else {
			finish();
		}
	}

	private void initValue(ContactModel model) {
		mTitleBar = (AppTitleBar) findViewById(R.id.tb_bar);
		mTitleBar.setTitle("联系人");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageLoader.getInstance(this).loadRoundImage(model.getAvatarUrl(),
				iv_head, R.drawable.header_default); /* 头像 */
		tv_name.setText(StringUtil.getDefaultString(model.getRealName())); /* 姓名 */
		// Department and position share one line, written as department/position.
		tv_job.setText(StringUtil.getDefaultString(model.getDepartment()) + "/"
				+ StringUtil.getDefaultString(model.getPosition())); /* 职务 */
		tv_phone.setText(StringUtil.getDefaultString(model.getMobileNumber())); /* 手机 */
		tv_email.setText(StringUtil.getDefaultString(model.getEmail())); /* Email */
		tv_qq.setText(StringUtil.getDefaultString(model.getQq())); /* QQ */
		tv_workid.setText(StringUtil.getDefaultString(model.getJobNumber())); /* 工号 */

		ll_phone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_phone:
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call. The number is read back from the displayed text, so the dialer gets exactly
			// what getDefaultString put there.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_phone.getText().toString()));
			startActivity(intent);
			break;
		}
	}
}
