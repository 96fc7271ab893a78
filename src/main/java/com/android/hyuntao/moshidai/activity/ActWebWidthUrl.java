/*
 * Loads a web page URL in a WebView titled from the intent. Both the data extra (the URL) and the
 * name extra (the title) are required; if either is missing, the activity finishes.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;

/**
 * 内容为url
 * */
public class ActWebWidthUrl extends BaseActivity {

	private WebView web_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if(intent.hasExtra("data") && intent.hasExtra("name")){
	 		String title = intent.getStringExtra("name");
			String url = intent.getStringExtra("data");
			
			setTitleName(title);
			web_des = (WebView) findViewById(R.id.web_des);
			// JavaScript, zoom and single-column layout match the settings used in
			// ActWebWidthData.
			web_des.getSettings().setJavaScriptEnabled(true);
			
			mTitleBar.setTitle(title);
			web_des.getSettings().setSupportZoom(true);
			web_des.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			web_des.loadUrl(url);
			// Returning true after loading the URL itself keeps followed links inside this
			// WebView.
			web_des.setWebViewClient(new WebViewClient() { 
		         @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		            //使用WebView加载显示url 
		            view.loadUrl(url);  
		            //返回true 
		            return true; 
		        } 
		    }); 
		}else{
			finish();
		}
	}
}
