/*
 * Service-center menu with four entries, each opening another screen with extras that tell that
 * screen which content to show. A top banner image is sized from the screen width.
 * ViewUtils.inject must run after setContentView, so the @ViewInject fields are filled before
 * listeners are set on them.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActServerCenter extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_souhou)
	private TextView ll_souhou;
	@ViewInject(R.id.ll_zx)
	private TextView ll_zx;
	@ViewInject(R.id.ll_wt)
	private TextView ll_wt;
	@ViewInject(R.id.ll_jy)
	private TextView ll_jy;
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_servercenter);
		ViewUtils.inject(this);
		setTitleName("服务中心");
		ll_souhou.setOnClickListener(this);
		ll_zx.setOnClickListener(this);
		ll_jy.setOnClickListener(this);
		ll_wt.setOnClickListener(this);
		ViewGroup.LayoutParams param = iv_top.getLayoutParams();
		param.width = BaseApplication.mWidth;
		// Keeps the banner at a 2.5:1 aspect ratio; for example, mWidth 1080 gives a height of
		// 432.
		param.height = (int) (BaseApplication.mWidth / 2.5);
		iv_top.setLayoutParams(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_souhou:
			// 售后服务
			Intent intent = new Intent(this, ActCommonProblem.class);
			intent.putExtra("name", "售后服务");
			intent.putExtra("data", 1);
			startActivity(intent);
			break;
		case R.id.ll_zx:
			// 在线咨询
			intent = new Intent(this, ActComplaintsProposals.class);
			// Online consultation and complaints share ActComplaintsProposals and differ only in
			// the "shopId" extra, 1 here and 2 below.
			intent.putExtra("shopId", 1);
			startActivity(intent);
			break;
		case R.id.ll_jy:
			// 投诉与建议
			intent = new Intent(this, ActComplaintsProposals.class);
			intent.putExtra("shopId", 2);
			startActivity(intent);
			break;
		case R.id.ll_wt:
			// 常见问题
			intent = new Intent(this, ActCommonProblem.class);
			intent.putExtra("name", "常见问题");
			intent.putExtra("data", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
