/*
 * Shows a group-buying (拼单) web page in a WebView. The page's URL comes from the launching
 * intent's "data" extra and its title from the "name" extra, and without both extras the activity
 * closes at once. The title bar's text button reloads the page. The title bar back button and the
 * hardware back key step back through web history before leaving. Page JavaScript calls
 * DemoJavaScriptInterface under the name "ncp" to show toasts or open order screens.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.ProgressWebView;

/**
 * 拼单
 * 
 */
public class ActGroupBy extends BaseActivity implements OnClickListener {

	private ProgressWebView pw_view;
	private String name;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		// The title bar's "more" view becomes an 18 dp square, converted to pixels for this
		// screen, with the cancel icon behind a size-9 刷新 label.
		LayoutParams param = mTitleBar.getMoreTextView().getLayoutParams();
		param.width = DensityUtil.dip2px(this, 18);
		param.height = DensityUtil.dip2px(this, 18);
		mTitleBar.getMoreTextView().setBackgroundResource(R.drawable.icon_cancel1);
		mTitleBar.getMoreTextView().setTextSize(9);
		mTitleBar.setMoreText("刷新");
		mTitleBar.setMoreOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_view.reload();
			}
		});
		mTitleBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first walks the WebView's history and closes the activity only once no
				// earlier page remains.
				if (pw_view.canGoBack()) {
					pw_view.goBack();
				} else {
					finish();
				}
			}
		});
		mTitleBar.setDelOnclickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Both extras are required, and pw_view is set up only through initView, so if either
		// extra is missing the activity finishes without loading anything.
		if (intent.hasExtra("name") && intent.hasExtra("data")) {
			name = intent.getStringExtra("name");
			url = intent.getStringExtra("data");
			mTitleBar.setTitle(name);
			initView();
		} else {
			finish();
		}
	}

	private void initView() {
		pw_view = (ProgressWebView) findViewById(R.id.web_des);
		mTitleBar.setTitle(name);
		// 设置是否支持javascript
		pw_view.getSettings().setJavaScriptEnabled(true);
		pw_view.setHorizontalScrollBarEnabled(false);

		// 设置为true则将支持页面缩放
		pw_view.getSettings().setSupportZoom(true);
		pw_view.getSettings().setBuiltInZoomControls(true);
		// JavaScript on the loaded page reaches the methods below marked @JavascriptInterface
		// through a global object named ncp, for example ncp.showMessage('hi').
		pw_view.addJavascriptInterface(new DemoJavaScriptInterface(getBaseContext()), "ncp");
		pw_view.loadUrl(url);
	}

	
	/*拼单js方法*/
	public class DemoJavaScriptInterface {

		/**
		 * Context used only to build toasts; the activity passes its base context.
		 */
		Context mContext;

		public DemoJavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showMessage(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
		
		
		/**
		 * 拼单
		 * @param orderid 拼单详情id
		 * @param gid 商品id
		 * @param price 商品价格
		 */
		
		@JavascriptInterface
		public void submitGoodsId(String orderid, String gid, String price, int number) {
			String msg = "orderid=" + orderid + " " + "gid=" + gid + " " + "price=" + price + " " + "num=" + number;
			// Opens ActOrderActivity with the order id under "name", the goods id under "logid"
			// and the price under "data"; number is not passed on.
			Intent it = new Intent(ActGroupBy.this, ActOrderActivity.class);
			it.putExtra("name", orderid);
			it.putExtra("logid", gid);
			it.putExtra("data", price);
			startActivity(it);
		}
		
		/**
		 * 跳转拼单订单详情
		 * @param orderid
		 */
		@JavascriptInterface
		public void appShowOrderDetail(String orderid){
			// Order details open only for a logged-in user; otherwise the page gets a long toast
			// asking the user to log in.
			if (ShareCookie.isLoginAuth()) {
				Intent it = new Intent(ActGroupBy.this,ActOrderDetail.class);
				it.putExtra("name", orderid);
				it.putExtra("data", orderid);
				startActivity(it);
			}else {
				showMessage("亲，你还没有登录哟");
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key mirrors the title bar back button: it consumes the event while the
		// WebView has history and otherwise falls through to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& pw_view.canGoBack()) {
			pw_view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
