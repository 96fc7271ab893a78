/*
 * Shows an order's price and lets the user pay it through BeeCloud's BCPay, either by a UnionPay
 * request from the ll_yl row or by an Ali payment request from the ll_zfb row. onCreate reads the
 * price, name and id from the launching intent. initValue turns them into the subject, an amount
 * in hundredths and a built order id, and initPay then wires the clicks and the shared bcCallback.
 * A click sets isCanClick, so repeat taps are ignored until bcCallback or onActivityResult clears
 * it. When the UnionPay plugin is missing or outdated, the callback posts message 3 to mHandler,
 * which offers to install it.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;
import com.unionpay.UPPayAssistEx;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActPayOrder extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.st_title)
	private AppTitleBar st_title;
	@ViewInject(R.id.ll_yl)
	private LinearLayout ll_yl;
	@ViewInject(R.id.ll_zfb)
	private LinearLayout ll_zfb;

	/**
	 * Shown only before the UnionPay request; bcCallback dismisses it whichever row started the
	 * payment.
	 */
	private ProgressDialog loadingDialog;
	private Date date;
	private String totalPrice;
	private String subject;
	private String orderId;
	/**
	 * Amount sent to BCPay, set in initValue from the price times 100.
	 */
	private int sprice;

	/**
	 * The one entry put into mapOptional on each click; only the ll_zfb request passes the map,
	 * while the ll_yl request passes null.
	 */
	private String optionalKey = "android_optional_key";
	private String optionalValue = "android_optional_value";
	Map<String, String> mapOptional = new HashMap<String, String>();
	private BCCallback bcCallback;
	/**
	 * True while a payment request is outstanding; onClick ignores taps while it is set, and
	 * bcCallback.done and onActivityResult reset it.
	 */
	private boolean isCanClick = false;

	/**
	 * bcCallback posts message 3 here so the install prompt is built by this handler; any other
	 * what value is consumed with no action.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActPayOrder.this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
				// The negative button, which carries the confirm text, starts the UnionPay plugin
				// install; the positive one only closes the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(ActPayOrder.this);
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payorder);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// Without the data extra there is nothing to pay, so the screen closes before any payment
		// setup.
		if (intent.hasExtra("data")) {
			totalPrice = intent.getStringExtra("data");
			subject = intent.getStringExtra("name");
			orderId = intent.getStringExtra("tohome");
			// The Date stored under the key "10011" is combined with the raw id in initValue to
			// build the order id.
			date = (Date) intent.getSerializableExtra("10011");
			// initValue has to run before initPay, because it fills subject, sprice and orderId,
			// which the click handlers send.
			initValue(totalPrice, subject, orderId,date);
			initPay();
		} else {
			finish();
		}
	}

	private void initPay() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("启动第三方支付，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);

		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		ll_yl.setOnClickListener(this);
		ll_zfb.setOnClickListener(this);
		initCallBack();
		st_title.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initCallBack() {
		// One callback instance serves both payment rows; done posts its UI work through
		// runOnUiThread so the toasts and navigation happen on the main thread.
		bcCallback = new BCCallback() {
			@Override
			public void done(BCResult bcResult) {
				loadingDialog.dismiss();
				final BCPayResult bcPayResult = (BCPayResult) bcResult;
				ActPayOrder.this.runOnUiThread(new Runnable() {
					public void run() {
						switch (bcPayResult.getResult()) {
						// Success and cancel both go to the goods order screen; failure stays here
						// so the user can try another channel.
						case "SUCCESS":
							Toast.makeText(ActPayOrder.this, "用户支付成功", Toast.LENGTH_LONG).show();
							showActivity(ActGoodsOrder.class, true);
							break;
						case "FAIL":
							Toast.makeText(ActPayOrder.this,
									"支付失败, 原因: " + bcPayResult.getErrMsg() + ", " + bcPayResult.getDetailInfo(),
									Toast.LENGTH_LONG).show();
							// These two error codes mean the UnionPay plugin is absent or needs an
							// upgrade, so message 3 asks the user to install it.
							if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")
									|| bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
								android.os.Message msg = mHandler.obtainMessage();
								msg.what = 3;
								mHandler.sendMessage(msg);
							}
							break;
						case "CANCEL":
							Toast.makeText(ActPayOrder.this, "用户取消支付", Toast.LENGTH_LONG).show();
							showActivity(ActGoodsOrder.class, true);
							break;

						default:
							break;
						}
					}
				});
				// Cleared after the result handling is posted, whatever the outcome, so either row
				// can be tapped again.
				isCanClick = false;
			}
		};
	}

	private void initValue(String totalPrice, String subject, String orderId,Date date) {
		// Any empty field shows a toast and closes the screen, leaving subject, orderId and sprice
		// unset.
		if (StringUtils.isEmpty(totalPrice) || StringUtils.isEmpty(subject) || StringUtils.isEmpty(orderId)) {
			ToastUtil.showMessage("参数错误");
			finish();
		} else {
			// Subjects longer than 15 characters are cut; for example, a 20-character product name
			// keeps its first 15.
			String s = (!StringUtils.isEmpty(subject) && subject.length() > 15) ? subject.substring(0, 15) : subject;
			this.totalPrice = totalPrice;
			this.subject = s;
			this.orderId = Constants.getBuindOrderMainId(orderId, date);
			Double dprice = Double.valueOf(totalPrice);
			// Converts the price to hundredths: "12.5" gives 1250.0, which Tools.getIntValue turns
			// into a string for Integer.parseInt. A non-numeric price throws at Double.valueOf.
			sprice = Integer.parseInt(Tools.getIntValue(dprice * 100));

			if (!StringUtils.isEmpty(totalPrice)) {
				tv_price.setText("￥ " + totalPrice + "元");
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_yl:
			// Only the first tap starts a request; later taps are dropped until the result comes
			// back.
			if (!isCanClick) {
				isCanClick = true;
				loadingDialog.show();
				mapOptional = new HashMap<String, String>();
				mapOptional.put(optionalKey, optionalValue);
				BCPay.getInstance(this).reqUnionPaymentAsync(subject, sprice, orderId, null, bcCallback);
			}
			break;
		case R.id.ll_zfb:
			if (!isCanClick) {
				isCanClick = true;
				mapOptional = new HashMap<String, String>();
				mapOptional.put(optionalKey, optionalValue);
				// Unlike the ll_yl path, this one shows no loading dialog before the request.
				BCPay.getInstance(this).reqAliPaymentAsync(subject, sprice, orderId, mapOptional, bcCallback);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the result the UnionPay control hands back; a null intent is ignored and leaves
		// isCanClick unchanged.
		if (data != null) {
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String payResult = data.getExtras().getString("pay_result");
			// Each of the three known results shows a toast and opens the goods order screen; any
			// other string only resets isCanClick.
			if (payResult.equalsIgnoreCase("success")) {
				ToastUtil.showMessage("银联支付成功！");
				showActivity(ActGoodsOrder.class, true);
			} else if (payResult.equalsIgnoreCase("fail")) {
				ToastUtil.showMessage("银联支付失败！");
				showActivity(ActGoodsOrder.class, true);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				ToastUtil.showMessage("用户取消了银联支付");
				showActivity(ActGoodsOrder.class, true);
			}
			isCanClick = false;
		}
	}
}
