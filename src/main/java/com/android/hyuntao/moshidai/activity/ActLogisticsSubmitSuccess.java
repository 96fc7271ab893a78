/*
 * Shows the confirmation screen after a return or exchange request is submitted. It reads the
 * request number and submit time from the launching intent into two labels, and its button leads
 * to the after-sales center. If either extra is missing, it shows ActAfterDetailCenter instead.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.view.AppTitleBar;

public class ActLogisticsSubmitSuccess extends BaseActivity implements View.OnClickListener{
	
	TextView mTips;
	TextView mOrderNo;
	TextView mOrderTime;
	
	Button mButtonCenter;
	
	private String time;
	private String id;
private TextView tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_success);
		initView();
		Intent i = getIntent();
		// Both extras must be present. With only one of them, the labels stay unfilled and the
		// after-sales center is shown instead.
		if(i.hasExtra("data")&&i.hasExtra("name")){
			time =i.getStringExtra("data");
			id=i.getStringExtra("name");
			mOrderNo.setText("售后单号："+ id);
			mOrderTime.setText("提交时间："+time);
		}else{
			showActivity(ActAfterDetailCenter.class, true);
		}
	}
	
	/**
	 * This runs before the intent is read because onCreate writes into mOrderNo and mOrderTime,
	 * which are only bound here.
	 */
	void initView() {
		
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		mTitleBar=(AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("申请退换货");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActLogisticsSubmitSuccess.this.finish();
			}
		});
		mTips = (TextView) findViewById(R.id.id_tips);
		mOrderNo= (TextView) findViewById(R.id.id_order_no);
		mOrderTime= (TextView) findViewById(R.id.id_order_time);
		mButtonCenter = (Button) findViewById(R.id.id_button_center);
		
		mButtonCenter.setOnClickListener(this);
		// The tip is HTML so that Html.fromHtml renders the after-sales center name in red inside
		// the sentence.
		String s1 = "\t\t\t\t工作人员将会尽快进行审核，审核结果将会以短信形式告知，或在<font color=red >“售后中心“</font>中查询，请耐心等候！";
		mTips.setText(Html.fromHtml(s1));
		tv_phone.setText("如有疑问，请联系客服电话：0000-1234567");
	}
	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		if(mButtonCenter==v){
			showActivity(ActAfterDetailCenter.class, true);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
