/*
 * Shows a web "find" page in a WebView and lets the page's script drive a native add-to-cart flow.
 * The page calls the JsCallBack bridge to hand over a product id and ask for a specification
 * choice. That request is posted to mHandler, which fetches the product detail and opens a
 * GoodsDetailPopWindow. The popup reports the chosen SKU and quantity through the
 * ChoseStringListener methods, and addShopCard then posts the cart request using productId,
 * productSkuId and hasSku. pageUrl, kept current by the WebViewClient, decides whether getToken
 * gives the page the login token, and onReceivedTitle keeps the title bar in step with the WebView
 * history.
 */
package com.android.hyuntao.moshidai.frament;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActHome;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.ChoseStringListener;
import com.android.hyuntao.moshidai.model.GoodsAddShopCardEntity;
import com.android.hyuntao.moshidai.model.GoodsAddShopCardEntity.GoodsAddShopCardModel;
import com.android.hyuntao.moshidai.model.ProductEntity;
import com.android.hyuntao.moshidai.model.ProductModel;
import com.android.hyuntao.moshidai.model.ProductSkuModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.GoodsDetailPopWindow;
import com.android.hyuntao.moshidai.view.ProgressWebView;
import com.android.hyuntao.moshidai.view.SecondTitleView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.List;

public class FrHyuntao extends BaseFragment implements ChoseStringListener,
		ProgressWebView.titleChangedLisener, OnClickListener {
	private ProgressWebView web_des;

	private String productId;// 商品id
	/**
	 * Set from the last detail response; when false, addShopCardAction leaves productSkuId out of
	 * the cart request.
	 */
	private boolean hasSku = false;// 是否多规格
	private GoodsDetailPopWindow typePop;
	/**
	 * Filled only by showChoseValue from the popup and not cleared when another product is loaded;
	 * empty until a specification is chosen.
	 */
	private String productSkuId = "";
	private SecondTitleView st_title;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while getToken reads it on the
	 * WebView's bridge thread.
	 */
	private volatile String pageUrl;// 正在显示的页面

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_find, null);
		web_des = (ProgressWebView) view.findViewById(R.id.web_des);

		WebSettings settings = web_des.getSettings();
		settings.setJavaScriptEnabled(true);//启用js

		st_title = (SecondTitleView) view.findViewById(R.id.titlebar);
		st_title.setTitle("发现");
		// The refresh button is sized to a fixed 18dp square, converted to pixels for this screen,
		// before its drawable and label are applied.
		ViewGroup.LayoutParams param = st_title.getMoreText().getLayoutParams();
		param.width = DensityUtil.dip2px(getActivity(), 18f);
		param.height = DensityUtil.dip2px(getActivity(), 18f);
		st_title.getMoreText().setBackgroundResource(R.drawable.selecter_refush);
		st_title.getMoreText().setTextSize(9);
		st_title.setMore("刷新");

		st_title.setMoreOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				web_des.reload();
			}
		});

		st_title.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web_des.canGoBack()) {
					web_des.goBack();
				}
			}
		});
		st_title.setDelOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				web_des.loadUrl("http://static.storefront.example/find/index.html");
			}
		});
		// Back, close and refresh start hidden; onReceivedTitle shows them once the WebView has
		// history to go back to.
		st_title.disBackImage();
		st_title.disDelView();
		st_title.disMore();

		// 记下正在显示的页面，登录凭证只交给“发现”自己的页面
		web_des.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Updated at the start of each navigation, so getToken judges the page being
				// loaded rather than the previous one.
				pageUrl = url;
			}
		});
		web_des.loadUrl("http://static.storefront.example/find/index.html");
		// Page script reaches the JsCallBack methods through the global name "ncp"; only methods
		// marked @JavascriptInterface are callable.
		web_des.addJavascriptInterface(new JsCallBack(), "ncp");
		web_des.setTitleChangeListener(this);
		return view;
	}

	/**
	 * Returns true when a page was popped from the WebView history, and false so the caller can
	 * handle back itself.
	 */
	public boolean onBackPressed() {
		if (web_des.canGoBack()) {
			web_des.goBack();
			return true;
		}
		return false;
	}

	/**
	 * WebView calls these methods on its own background thread, not the UI thread, so any view
	 * work must be posted elsewhere.
	 */
	final class JsCallBack {
		@JavascriptInterface
		public String submitProductId(String id) {
			productId = id;
			return id;
		}

		@JavascriptInterface
		public void selectGoodsSpecifications(String id) {
			productId = id;
			// The detail request opens a dialog and a popup, so it is handed to mHandler instead
			// of running on the bridge thread.
			mHandler.sendEmptyMessage(1);
		}

		@JavascriptInterface
		public String getToken() {
			String token = "";
			if (ShareCookie.isLoginAuth()) {
				if (pageUrl != null && "static.storefront.example".equals(Uri.parse(pageUrl).getHost()))
					token = ShareCookie.getToken();
			} else
				showActivity(ActLogin.class);
			return token;
		}

		@JavascriptInterface
		public String getBundId() {
			// Fixed value, the same one FrInfos sends as bindId.
			return "10011";
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this fragment, so
	 * messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Reads the productId field when the message is handled, so a newer id set in
				// between wins.
				getDetailAction(productId);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Without a login it only opens the login screen. Otherwise it posts the product id and token,
	 * shows the spec popup on success, and keeps the waiting dialog up while the request runs.
	 */
	private void getDetailAction(String productId) {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/ProductDetail.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object obj) {
							// The cast holds because ProductEntity.class is passed as the response
							// type below.
							ProductEntity entity = (ProductEntity) obj;
							if (entity != null) {
								ProductModel bean = entity.getData();
								if (bean != null) {
									List<ProductSkuModel> skuModels = bean
											.getProductSkus();
									// A list with one or more SKUs marks the product as
									// multi-spec; both branches open the same popup with buy-now
									// hidden.
									if (skuModels != null
											&& skuModels.size() >= 1) {
										hasSku = true;
										typePop = new GoodsDetailPopWindow(
												getActivity(), bean);
										typePop.setChoseStringListener(FrHyuntao.this);
										typePop.disBuyNow();
										typePop.show();
									} else {
										hasSku = false;
										typePop = new GoodsDetailPopWindow(
												getActivity(), bean);
										typePop.setChoseStringListener(FrHyuntao.this);
										typePop.disBuyNow();
										typePop.show();
									}
								} else {
									// No product data means the dialog closes without a popup; a
									// null entity falls through to the dismiss below.
									dismissWaitingDialog();
									return;
								}
							}
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							dismissWaitingDialog();
							// The message is chosen in order: no network, then the server's
							// message if it is non-empty, then a generic retry text.
							if (!NetWorkUtil
									.isNetworkConnected(getActivity())) {
								ToastUtil.showMessage("没有网络");
							} else if (!StringUtil.isEmpty(msg)) {
								ToastUtil.showMessage(msg);
							} else {
								ToastUtil.showMessage("获取数据失败，请稍后重试");
							}
						}
					}, ProductEntity.class);
		}
	}

	private void addShopCardAction(String productId, String productSkuId,
			int productNum) {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);
			// Cart requests always use buy type 0; the quantity comes from the popup.
			params.put("buyType", 0);
			if (hasSku)
				params.put("productSkuId", productSkuId);
			params.put("productNum", productNum);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object obj) {
							GoodsAddShopCardEntity entity = (GoodsAddShopCardEntity) obj;
							if (entity != null) {
								GoodsAddShopCardModel bean = entity.getData();
								if (bean != null) {
									int num = bean
											.getShoppingCartProductCount();
									// Stores the returned cart count under the current user id.
									// The host's badge is refreshed from that store only when the
									// count is above zero, which requires the host activity to be
									// ActHome.
									Constants.putCardNum(
											ShareCookie.getUserId(), num);
									if (num > 0) {
										((ActHome) getActivity()).tv_shopcardNum
												.setVisibility(View.VISIBLE);
										((ActHome) getActivity()).tv_shopcardNum
												.setText(Constants
														.getSHOPCARD_NUM(ShareCookie
																.getUserId()));
									}
								}
								// Shown whenever a response body arrived, even if it carried no
								// data.
								ToastUtil.showMessage("添加成功");
							}
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							dismissWaitingDialog();
							ToastUtil.showError(msg);
						}
					}, GoodsAddShopCardEntity.class);
		}
	}

	/**
	 * The stock, quantity and buy-now callbacks are left empty; buy-now is hidden on the popup
	 * anyway.
	 */
	@Override
	public void showRepertory(String msg, String stock) {

	}

	@Override
	public void showChoseValue(String title, String value, String skuId) {
		// Only the SKU id is kept; the next addShopCard sends it if hasSku is set.
		productSkuId = skuId;
	}

	@Override
	public void showChoseNum(int num) {

	}

	@Override
	public void buyNow(int num) {

	}

	@Override
	public void addShopCard(int num) {
		// Combines the id from the page script, the SKU id from the popup and the chosen quantity.
		addShopCardAction(productId, productSkuId, num);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (st_title != null) {
			// An empty page title falls back to the default "发现".
			if (TextUtils.isEmpty(title)) {
				st_title.setTitle("发现");
			} else {
				st_title.setTitle(title);
			}

			// Navigation controls appear only while there is history to go back to, for example
			// after the page opens a second page; returning to the first page hides them again.
			if (web_des.canGoBack()) {
				st_title.setBackImage(R.drawable.icon_back_black);
				st_title.showDel();
				st_title.showMore();
			} else {
				st_title.disBackImage();
				st_title.disDelView();
				st_title.disMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The null check lets a click arrive before onCreateView without failing.
		if (web_des!=null&&web_des.canGoBack()) {
			web_des.goBack();
		}
	}
}
