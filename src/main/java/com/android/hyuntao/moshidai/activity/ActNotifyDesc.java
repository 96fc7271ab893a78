/*
 * Shows one company notice passed in as the Serializable extra "data", filling in its title, push
 * time and content. Without that extra, the activity closes at once.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.CompanyNoticeModel;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActNotifyDesc extends BaseActivity {
	@ViewInject(R.id.tb_bar)
	private AppTitleBar mTitleBar;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notifydesc);
		ViewUtils.inject(this);
		mTitleBar.setTitle("通知公告内容");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		Intent intent = getIntent();
		// Views are injected before this point, so initData can write into them.
		if (intent.hasExtra("data")) {
			CompanyNoticeModel model = (CompanyNoticeModel) intent
					.getSerializableExtra("data");
            initData(model);
		} else {
			finish();

		}

	}

	/**
	 * Copies the three fields straight into the views. The model must not be null.
	 */
	private void initData(CompanyNoticeModel model) {
		tv_name.setText(model.getTitle());
		tv_time.setText(model.getPushTime());
		tv_des.setText(model.getContent());
	}

}
