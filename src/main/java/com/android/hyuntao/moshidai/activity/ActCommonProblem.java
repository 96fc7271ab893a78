/*
 * Loads an FAQ-style HTML page from the server and shows it in a WebView, taking the title and
 * info type from the "name" and "data" extras. The activity itself is the HTTP callback: the
 * waiting dialog opens when the request starts and closes on success or failure. An empty body or
 * a failed request shows the none_tip text instead of the page. Before display, image tags are
 * given full width unless the HTML already sets a width anywhere.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 常见问题
 */
public class ActCommonProblem extends BaseActivity implements HttpCallBack{

	private TextView none_tip;
	private WebView web_des;
	/**
	 * Fixed bind id sent with every request from this screen.
	 */
	private String bindId="10011";
	private int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);
		initView();
	}
	private void initView() {
		mTitleBar=(AppTitleBar)findViewById(R.id.titlebar);
		mTitleBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		none_tip= (TextView) findViewById(R.id.id_none_tip);
		web_des=(WebView) findViewById(R.id.web_des);
		WebSettings sett= web_des.getSettings();
		sett.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		web_des.setWebViewClient(new WebViewClient() {
			
			
			// Loading the link in the same WebView and returning true keeps navigation inside this
			// screen rather than handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		Intent intent= getIntent();
		if(intent.hasExtra("name")&&intent.hasExtra("data")){
			String title = intent.getStringExtra("name");
			mTitleBar.setTitle(title);
			// Both extras must be present. The info type falls back to 1 if "data" does not hold
			// an int.
			type = intent.getIntExtra("data", 1);
			HttpClientAsync client= HttpClientAsync.getInstance();
			HttpParams param = new HttpParams();
			param.put("bindId", bindId);
			param.put("infoType", type);
			client.post(IpAddress.getUrl("/company/SaledCenterFAQ.htm"), param, this, StringEntity.class);
		}else{
			finish();
		}
	}
	@Override
	public void onHttpFailure(Exception arg0, String arg1) {
		none_tip.setVisibility(View.VISIBLE);
		none_tip.setText("请求失败，请检查网络连接.");
		dismissWaitingDialog();
	}
	@Override
	public void onHttpStarted() {
		showWaitingDialog();
	}
	@Override
	public void onHttpSuccess(Object obj) {
		StringEntity entity=(StringEntity) obj;
		String html = entity.getData();
		if(StringUtil.isEmpty(html)){
			none_tip.setVisibility(View.VISIBLE);
		}else{
			web_des.loadDataWithBaseURL(null, insertWidth(html), "text/html", "utf-8", null);
		}
		dismissWaitingDialog();
	}
	
	private String insertWidth(String html) {
		// Any width=" anywhere in the page disables the rewrite, even when it is on a tag other
		// than img. Otherwise each "<img" gets width="100%", so <img src="a.png"> turns into <img
		// width="100%" src="a.png"> and images fit the single-column layout.
		if(StringUtil.isEmpty(html)||html.contains("width=\"")){
			return StringUtil.getDefaultString(html);
		}else{
            return html.replace("<img", "<img width=\"100%\"");
		}
	}
	
}
