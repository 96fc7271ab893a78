/*
 * Shows a payment chooser dialog that cannot be dismissed by touch or back, and starts a UnionPay,
 * Alipay or WeChat payment through the BCPay SDK. Callers must call setData first. It fills in the
 * order name, the amount in cents and the order id, then shows the dialog, and onClick uses those
 * fields. Choosing a method shows a progress dialog, fires an async request and dismisses the
 * chooser. The shared bcCallback hides the progress dialog, shows a toast with the result and
 * notifies PayListener. A failure from a missing or outdated UnionPay plugin posts message 3 to
 * mHandler, which offers to install the plugin.
 */
package com.android.hyuntao.moshidai.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.ta.utdid2.android.utils.StringUtils;
import com.unionpay.UPPayAssistEx;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建 Dialog
 *
 */
@SuppressLint("HandlerLeak")
public class PayDialogVerson2 extends Dialog implements View.OnClickListener {

	public final static int PLUGIN_VALID = 0;
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;
	private TextView tv_price;
	private Activity context;
	private LinearLayout ll_wxpay, ll_zfb, ll_cancel,ll_yl;
	private String totalPrice;// 订单主金额：
	private Date date;
	private String orderId;// 订单号
	private String subject;// 订单的名称
	private BCCallback bcCallback;
	/**
	 * Amount in cents passed to every payment request, set by setData.
	 */
	private int sprice;
	private ProgressDialog loadingDialog;
	private PayListener payListener;
	/**
	 * Key and value put into mapOptional before each payment request.
	 */
	private String optionalKey="android_optional_key", optionalValue="android_optional_value";
	Map<String, String> mapOptional = new HashMap<String, String>();
	/**
	 * Only message 3 has behavior. It builds a prompt whose 确定 button asks UPPayAssistEx to
	 * install the UnionPay plugin.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(context);
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if (msg.what == 4) {
			} else {
				int code = msg.what;
			}

			return true;
		}
	});
	public PayDialogVerson2(Activity context) {
		super(context, R.style.dialog);
		initView(context);
	}

	public PayDialogVerson2(Activity context, int theme) {
		super(context, theme);

		initView(context);
	}

	public PayDialogVerson2(Activity context, boolean flag,
                            OnCancelListener listener) {
		super(context, flag, listener);

		initView(context);
	}

	private void initView(Activity context) {
		// Registers the WeChat app id with BCPay each time a dialog is built, before any WeChat
		// request can be made.
		BCPay.initWechatPay(context,"YOUR_WECHAT_APP_ID");//初始化微信支付
		this.context = context;
		// 获取布局
		View view = LayoutInflater.from(context).inflate(R.layout.pop_order,
				null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		// With both flags off, the only ways out are a payment option or ll_cancel.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		tv_price = (TextView) view.findViewById(R.id.tv_price);
		ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		ll_yl = (LinearLayout) view.findViewById(R.id.ll_yl);
		ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
		ll_wxpay = (LinearLayout) view.findViewById(R.id.ll_wxpay);
		ll_yl.setOnClickListener(this);
		ll_zfb.setOnClickListener(this);
		ll_wxpay.setOnClickListener(this);

		ll_cancel.setOnClickListener(this);
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("启动第三方支付，请稍候...");
		loadingDialog.setIndeterminate(true);
		// Back can hide the progress dialog, but nothing here ties that to the pending request.
		loadingDialog.setCancelable(true);
		initCallBack();
	}
	private void initCallBack() {
		bcCallback = new BCCallback() {
			@Override
			public void done(BCResult bcResult) {
				// Dismissed on the callback's own thread. The toasts and handler message below are
				// issued through runOnUiThread.
				loadingDialog.dismiss();
				// 此处关闭loading界面
				final BCPayResult bcPayResult = (BCPayResult) bcResult;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("SUCCESS".equals(bcPayResult.getResult())) {
							Toast.makeText(context, "用户支付成功", Toast.LENGTH_LONG).show();
						} else if ("FAIL".equals(bcPayResult.getResult())) {
							Toast.makeText(context,"支付失败, 原因: " + bcPayResult.getErrMsg() + ", " + bcPayResult.getDetailInfo(), Toast.LENGTH_LONG).show();
							//银联控件未安装或需升级时提示安装
							if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED") || bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
								Message msg = mHandler.obtainMessage();
								msg.what = 3;
								mHandler.sendMessage(msg);
							}
						} else if ("CANCEL".equals(bcPayResult.getResult())) {
							Toast.makeText(context, "用户取消支付", Toast.LENGTH_LONG).show();
						}

						// Reached after every result string, whether success, fail, cancel or
						// anything else.
						if (payListener != null) {
							payListener.payFinish();
						}
					}
				});

			}
		};
	}

	public void setData(String price, String subject, String ordeMainCode,
                        Date date) {
		
		
			String product = subject;
			// Order name is cut to its first 15 characters; an empty name passes through
			// unchanged.
			if(!StringUtils.isEmpty(product)&&product.length()>15){
				product = product.substring(0, 15);
			}
			this.totalPrice = price;
			this.subject = product;
			// Order id is derived from the main order code and the date via Constants; the date
			// field itself is not set.
			this.orderId = Constants.getBuindOrderMainId(ordeMainCode, date);
			Double dprice=Double.valueOf(totalPrice);
			// Converts yuan to cents. A price of "12.5" gives 1250.0, which Tools.getIntValue
			// turns into a string for parseInt. A null or non-numeric price throws here, before
			// the price text is set or the dialog shown.
			sprice = Integer.parseInt(Tools.getIntValue(dprice * 100));
			
			// Shows the raw string, e.g. "￥ 12.5元".
			if(!StringUtils.isEmpty(price)){
				tv_price.setText("￥ " + price+"元");
			}
			// Repeated calls update the fields without showing the dialog a second time.
			if(!this.isShowing()){
				this.show();
			}
		}


	
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	private boolean isEmpty() {
		return payListener == null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yl:
			// 银联支付...
			loadingDialog.show();
			mapOptional = new HashMap<>();
			mapOptional.put(optionalKey, optionalValue);
			BCPay.getInstance(context).reqUnionPaymentAsync(subject, sprice, orderId, null, bcCallback);
			// Dismissing right after the async call leaves only the progress dialog on screen
			// until bcCallback runs.
			dismiss();
			break;
		case R.id.ll_zfb:
			// 支付宝支付...
			loadingDialog.show();
			mapOptional = new HashMap<>();
			mapOptional.put(optionalKey, optionalValue);
			BCPay.getInstance(context).reqAliPaymentAsync(subject, sprice, orderId, mapOptional, bcCallback);
			dismiss();
			break;
		case R.id.ll_wxpay:
			// 微信支付...
			loadingDialog.show();
			mapOptional = new HashMap<>();
			mapOptional.put(optionalKey, optionalValue);
			// WeChat needs both the app and pay support. Otherwise a toast replaces the request,
			// the progress dialog is hidden at once and payListener is not called.
			if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
				BCPay.getInstance(context).reqWXPaymentAsync(subject, sprice, orderId, mapOptional, bcCallback);
			} else {
				ToastUtil.showMessage("未安装微信或者微信版本太低了");
				loadingDialog.dismiss();
			}
			dismiss();
			break;
		case R.id.ll_cancel:
			// The only path that notifies payListener without a payment result.
			dismiss();
			if (payListener != null) {
				payListener.payFinish();
			}
			break;

		default:
			break;
		}
	}

	public interface PayListener {
		/**
		 * Signals that the payment flow started from this dialog has ended.
		 */
		void payFinish();
	}
}
