/*
 * Shows one news item passed in through the Intent: its title, its creation time, and its HTML
 * body in a WebView. If the "data" extra is missing, the activity closes right away.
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
import com.android.hyuntao.moshidai.model.CompanyNewsModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Expects a serializable CompanyNewsModel under the extra key "data".
 */
public class ActCompanyNewsDes extends BaseActivity {

	@ViewInject(R.id.tb_bar)
	private AppTitleBar mTitleBar;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.web_des)
	private WebView web_des;

	private CompanyNewsModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_companynewsdes);
		// Fills the @ViewInject fields, so it has to come after setContentView and before any of
		// those fields are used.
		ViewUtils.inject(this);
		mTitleBar.setTitle("资讯内容");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web_des.setWebViewClient(new WebViewClient() {

			// Loads any clicked link inside this WebView, and returning true stops the system from
			// handing the link to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings sett = web_des.getSettings();
		sett.setSupportZoom(true);
		sett.setJavaScriptEnabled(true);
		sett.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			model = (CompanyNewsModel) intent.getSerializableExtra("data");
			initValue(model);
		} else {
			finish();
		}
	}

	/**
	 * A null model leaves the views empty. The body is passed through Constants.insertWidth and
	 * then loaded as UTF-8 HTML with no base URL.
	 */
	private void initValue(CompanyNewsModel model) {
		if (model != null) {
			tv_name.setText(model.getNewsTitle());
			tv_time.setText(model.getCreateTime());
			web_des.loadDataWithBaseURL(null,
					Constants.insertWidth(model.getContents()), "text/html",
					"utf-8", null);
		}
	}
}
