/*
 * WebView with a thin horizontal progress bar at its top edge, driven by the chrome client's
 * progress callbacks. Page titles are forwarded to one optional listener.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.android.hyuntao.moshidai.util.DensityUtil;

/**
 * 顶部带加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;
	private titleChangedLisener mTitleListener;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView is an AbsoluteLayout, so the bar is placed with absolute params at (0,0), full
		// width and 3 dp high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 3), 0, 0));
		addView(progressbar);
		// 页面内的链接在本控件中打开
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100. Any lower value shows it again, so every new page load
				// shows the bar again.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (mTitleListener != null) {
					mTitleListener.onReceivedTitle(view, title);
				}
			}
		});
	}

	/**
	 * Holds only one listener, replacing any earlier one. Passing null stops the forwarding.
	 */
	public void setTitleChangeListener(titleChangedLisener listener) {
		mTitleListener = listener;
	}

	public interface titleChangedLisener {
		public void onReceivedTitle(WebView view, String title);
	}
}
