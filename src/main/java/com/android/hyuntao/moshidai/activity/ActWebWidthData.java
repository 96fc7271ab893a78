/*
 * Shows HTML in a WebView. The HTML is either passed directly in the data extra or fetched by GET
 * from the URL in the _action extra; with neither extra the screen closes. The activity is its own
 * HttpCallBack: a non-empty reply goes through insertWidth so images fit the screen, while a
 * failure or an empty reply shows none_tip instead.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 内容为HTML text
 * */
public class ActWebWidthData extends BaseActivity implements HttpCallBack{
	private WebView web_des;
	private TextView none_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);
		initView();
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		none_tip = (TextView) findViewById(R.id.id_none_tip);
		web_des = (WebView) findViewById(R.id.web_des);
		WebSettings sett = web_des.getSettings();
		sett.setSupportZoom(true);
		sett.setJavaScriptEnabled(true);
		sett.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Returning true after loading the URL itself keeps clicked links inside this WebView
		// rather than handing them to another app.
		web_des.setWebViewClient(new WebViewClient() {
	         @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            //使用WebView加载显示url
	            view.loadUrl(url);
	            //返回true
	            return true;
	        }
	    });
		Intent intent = this.getIntent();
		if(intent.hasExtra("name")){
			String title = intent.getStringExtra("name");
			mTitleBar.setTitle(title);
		}
		// The data extra takes priority when both extras are present.
		if(intent.hasExtra("data")){
			String data = intent.getStringExtra("data");
			web_des.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}else if(intent.hasExtra("_action")){
			String url = intent.getStringExtra("_action");
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams param = new HttpParams();
			param.put("bindId", "10011");
			// The reply is parsed as StringEntity, whose data holds the HTML handled in
			// onHttpSuccess.
			client.get(url, param, this, StringEntity.class);
		}else{
			finish();
		}
	}

	@Override
	public void onHttpFailure(Exception e, String message) {
		none_tip.setVisibility(View.VISIBLE);
		none_tip.setText("请求失败，请检查网络连接.");
	}

	@Override
	public void onHttpStarted() {
		
	}

	@Override
	public void onHttpSuccess(Object obj) {
		StringEntity entity = (StringEntity) obj;
		String html = entity.getData();
		// An empty body shows none_tip with whatever text the layout already gives it.
		if(StringUtil.isEmpty(html)){
			none_tip.setVisibility(View.VISIBLE);
		}else{
			web_des.loadDataWithBaseURL(null, insertWidth(html), "text/html", "utf-8", null);
		}
		
	}
	//使img图片自适应屏幕
	private String insertWidth(String html){
		// Adds a 100% width to every img tag, but only when the HTML contains no width=" anywhere.
		// Example: <img src="a.jpg"> becomes <img width="100%" src="a.jpg">. Any existing width
		// attribute, even on another tag, skips the rewrite.
		if(!StringUtil.isEmpty(html)&&!html.contains("width=\"")){
			return html.replace("<img", "<img width=\"100%\"");
		}
		return StringUtil.getDefaultString(html);
	}
}
