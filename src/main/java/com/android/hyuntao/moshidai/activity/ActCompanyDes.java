/*
 * Fetches the company introduction HTML with a GET request and renders it in a WebView, keeping
 * any tapped links inside that WebView. The waiting dialog opens before the request and is
 * dismissed in both callbacks. On failure a toast explains why and the screen closes.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 公司介绍
 */
public class ActCompanyDes extends BaseActivity {
	@ViewInject(R.id.tb_bar)
	private AppTitleBar tb_bar;
	@ViewInject(R.id.web_des)
	private WebView web_des;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);
		// Fills the @ViewInject fields from the layout set just above, so it must run after
		// setContentView and before web_des is used.
		ViewUtils.inject(this);
		loadCompanyDes();
		web_des.setWebViewClient(new WebViewClient() {
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	private void loadCompanyDes(){
		showWaitingDialog();
		HttpClientAsync client= HttpClientAsync.getInstance();
		HttpParams params= new HttpParams();
		// Same fixed bind id the FAQ screen sends.
		params.put("bindId", "10011");
		client.get(IpAddress.getUrl("/company/CompanyIntroduction.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				StringEntity entity=(StringEntity) obj;
				// A null entity leaves the WebView blank but still dismisses the dialog.
				if(entity!=null){
					String data = entity.getData();
					web_des.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}
				dismissWaitingDialog();
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				// The toast picks the most specific reason available: no network first, then the
				// server's message, then a generic retry hint.
				if(NetWorkUtil.isNetworkConnected(ActCompanyDes.this)==false){
					ToastUtil.showMessage("没有网络");
				}else{
					if(!StringUtil.isEmpty(message)){
						ToastUtil.showMessage(message);
					}else{
						ToastUtil.showMessage("获取失败，请稍后重试");
					}
				}
				// The screen closes after any failure, so this screen offers no retry.
				finish();
			}
		},StringEntity.class);
	}
}
