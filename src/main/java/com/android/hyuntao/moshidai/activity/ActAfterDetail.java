/*
 * Shows the details of one after-sales return or exchange request. onCreate reads the request id
 * from the intent, and loadData posts it with the login token to the server; initData then spreads
 * the ReturnEntity reply across the injected views. initData decides what is visible from the
 * request type and status, fills the goods and credential-image strips, starts a countdown while
 * returned goods are awaited (status 2), and runs CalculateTask to total the goods price off the
 * UI thread. The logistics and operation-log lists start collapsed to their first two entries and
 * toggle on tap through a view tag. When the logistics-entry screen returns OK, the data is
 * reloaded and a flag makes both back paths report RESULT_OK to the caller.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.AfterSaleAdapter;
import com.android.hyuntao.moshidai.adapter.RetuenAddressAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.AftermarketInfoModel;
import com.android.hyuntao.moshidai.model.ImageModel;
import com.android.hyuntao.moshidai.model.LogisticsTrackModel;
import com.android.hyuntao.moshidai.model.ReturnEntity;
import com.android.hyuntao.moshidai.model.ReturnLogModel;
import com.android.hyuntao.moshidai.model.ReturnModel;
import com.android.hyuntao.moshidai.model.SimpleReturnModel;
import com.android.hyuntao.moshidai.model.SimpleReturnProductModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.TimeToUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

/***
 * 售后信息
 */
public class ActAfterDetail extends BaseActivity {
	/**
	 * View fields are filled by ViewUtils.inject in onCreate, so none of them may be touched
	 * before that call.
	 */
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_goodssttus)
	private TextView tv_goodssttus;

	@ViewInject(R.id.tv_wlnum)
	private TextView tv_wlnum;
	@ViewInject(R.id.ll_refund)
	private LinearLayout ll_refund;
	@ViewInject(R.id.v_refund)
	private View v_refund;

	@ViewInject(R.id.tv_paystatus)
	private TextView tv_paystatus;
	@ViewInject(R.id.tv_transportstatus)
	private TextView tv_transportstatus;
	@ViewInject(R.id.tv_questiondesc)
	private TextView tv_questiondesc;
	@ViewInject(R.id.ml_returnaddress)
	private MeasureListView ml_returnaddress;
	@ViewInject(R.id.ml_aftermarket)
	private MeasureListView ml_aftermarket;
	@ViewInject(R.id.ll_aftersale)
	private LinearLayout ll_aftersale;
	@ViewInject(R.id.ll_logistics)
	private LinearLayout ll_logistics;

	@ViewInject(R.id.tv_paytype)
	private TextView tv_paytype;
	@ViewInject(R.id.tv_paytmoney)
	private TextView tv_paytmoney;
	@ViewInject(R.id.tv_transporttmoney)
	private TextView tv_transporttmoney;
	@ViewInject(R.id.ll_shdown)
	private LinearLayout ll_shdown;
	@ViewInject(R.id.ll_tuidown)
	private LinearLayout ll_tuidown;

	@ViewInject(R.id.ll_pics)
	private LinearLayout ll_pics;
	@ViewInject(R.id.tv_receivename)
	private TextView tv_receivename;
	@ViewInject(R.id.tv_receivephone)
	private TextView tv_receivephone;
	@ViewInject(R.id.tv_receiveaddress)
	private TextView tv_receiveaddress;
	@ViewInject(R.id.v_pic)
	private View v_pic;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_time1)
	private TextView tv_time1;
	@ViewInject(R.id.tv_time2)
	private TextView tv_time2;
	@ViewInject(R.id.tv_time3)
	private TextView tv_time3;
	@ViewInject(R.id.ll_address)
	private LinearLayout ll_address;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.hl_goods)
	private LinearLayout hl_goods;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.ll_goods)
	private LinearLayout ll_goods;
	@ViewInject(R.id.ll_time)
	private LinearLayout ll_time;
	@ViewInject(R.id.tv_ts)
	private TextView tv_ts;
	@ViewInject(R.id.ll_refuse)
	private LinearLayout ll_refuse;
	@ViewInject(R.id.tv_refusereson)
	private TextView tv_refusereson;
	@ViewInject(R.id.ll_shxx)
	private LinearLayout ll_shxx;

	@ViewInject(R.id.ll_bg)
	private LinearLayout ll_bg;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.ll_write)
	private LinearLayout ll_write;

	/**
	 * Feeds the return-logistics list; initLogistics swaps its data between the first two tracks
	 * and the full list.
	 */
	private RetuenAddressAdapter returnAdapter;
	/**
	 * Feeds the operation-log list; initData swaps its data between the first two records and the
	 * full list.
	 */
	private AfterSaleAdapter afterSaleAdapter;
	/**
	 * Id of the return request, taken from the "name" extra and reused by onActivityResult to
	 * reload the same request.
	 */
	String returnId = "";
	/**
	 * Set once any launched screen returns RESULT_OK and never cleared, so the caller is told to
	 * refresh however the user leaves.
	 */
	private boolean isWriteLogicInfo = false;// 是否填写了物流信息，如果填写了，刷新数据
	/**
	 * Countdown for the goods-return deadline; only created when the status is 2 and a return
	 * address exists.
	 */
	private TimeTask timeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_afterdetails);
		// Must run right after setContentView, because every later line relies on the injected
		// views.
		ViewUtils.inject(this);
		tv_title.setText("售后详情");
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches finish; the only difference is that RESULT_OK is reported when
				// logistics info was written here.
				if (isWriteLogicInfo) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					finish();
				}
			}
		});
		returnAdapter = new RetuenAddressAdapter(this);
		afterSaleAdapter = new AfterSaleAdapter(this);
		ml_returnaddress.setAdapter(returnAdapter);
		ml_aftermarket.setAdapter(afterSaleAdapter);
		Intent intent = getIntent();
		// The "name" extra carries the return id. Without it there is nothing to load, so the
		// screen closes at once.
		if (intent.hasExtra("name")) {
			returnId = intent.getStringExtra("name");
			loadData(returnId);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the data. The only request started here is the logistics-entry
		// screen, with request code 1234.
		if (resultCode == Activity.RESULT_OK) {
			isWriteLogicInfo = true;
			loadData(returnId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, which would otherwise keep writing into this activity's
		// views after it is destroyed.
		if (timeTask != null) {
			timeTask.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first back press is handled, not auto-repeats. Returning true consumes the
		// event, since finish is already called here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isWriteLogicInfo) {// 数据刷新
				// The intent only carries the result, so its target class is not used to start
				// anything.
				Intent intent = new Intent(ActAfterDetail.this,
						ActAfterDetailCenter.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
				res = true;
			} else {
				res = super.onKeyDown(keyCode, event);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	private void showRefund() {
		ll_refund.setVisibility(View.VISIBLE);
		v_refund.setVisibility(View.VISIBLE);
	}

	private void disRefund() {
		ll_refund.setVisibility(View.GONE);
		v_refund.setVisibility(View.GONE);
	}

	private void showPic() {
		v_pic.setVisibility(View.VISIBLE);
		ll_pics.setVisibility(View.VISIBLE);
	}

	private void disPic() {
		v_pic.setVisibility(View.GONE);
		ll_pics.setVisibility(View.GONE);
	}

	/**
	 * 商品列表
	 * 
	 * @param data
	 */
	private void initGoods(ArrayList<SimpleReturnProductModel> data) {
		// A null list leaves the current rows untouched. A non-null list replaces all rows, one
		// inflated row per element.
		if (data != null) {
			ll_goods.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.item_returngoods, null);
				final ImageView iv_goods = (ImageView) convertView
						.findViewById(R.id.iv_goods);
				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				TextView tv_des = (TextView) convertView
						.findViewById(R.id.tv_des);
				TextView tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				final SimpleReturnProductModel good = data.get(i);
				// A null element still adds a blank row, so the row count always equals the list
				// size.
				if (good != null) {
					ImageLoader.getInstance(ActAfterDetail.this)
							.loadNetImage(good.getImageUrl(), iv_goods);
					tv_name.setText(good.getProductName());
					// With no spec text the row shows the quantity instead, for example "数量: 2".
					if (StringUtil.isEmpty(good.getSpec_info())) {
						tv_des.setText("数量: " + good.getNumber());
					} else {
						tv_des.setText(good.getSpec_info());
					}
					tv_price.setText("￥" + good.getPrice());
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActAfterDetail.this,
									ActGoodsDetail.class);
							// The product id is passed under "name", the same extra key this
							// screen reads its own id from.
							intent.putExtra("name", good.getProductId());
							startActivity(intent);
						}
					});
				}
				ll_goods.addView(convertView);
			}
		}

	}

	private void initReturnPic(ArrayList<ImageModel> data) {
		if (data != null) {
			hl_goods.removeAllViews();
			// The URL list is built once and shared by every click handler, so the gallery always
			// receives the full set.
			final ArrayList<String> list =  modelToStringList(data);
			for (int i = 0; i < data.size(); i++) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.item_returnpic, null);
				final ImageView iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				// The row's index is stored as its tag; the click handler reads it back as the
				// starting position for the gallery.
				convertView.setTag(i);
				ImageModel image = data.get(i);
				if (image != null) {
					ImageLoader.getInstance(ActAfterDetail.this)
							.loadNetImage(image.getImageUrl(), iv_pic);
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int postion = (Integer) v.getTag();
							Intent intent = new Intent(ActAfterDetail.this,GalleryUrlActivity.class);
							// The position travels under the "shopId" key next to the URL list
							// sent as "name".
							intent.putStringArrayListExtra("name", list);
							intent.putExtra("shopId", postion);
							startActivity(intent);
						}
					});
				}
				hl_goods.addView(convertView);
			}
		}

	}
	/**
	 * 把ImageModel model转换成string 集合
	 * @param data
	 * @return
	 */
	private ArrayList<String> modelToStringList(ArrayList<ImageModel> data){
		ArrayList<String> list = new ArrayList<String>();
		// A null model becomes an empty string rather than being skipped, so the index stored on
		// each picture row still points at its own URL.
		if(data!=null){
			for (int i = 0; i < data.size(); i++) {
				ImageModel bean = data.get(i);
				if(bean != null){
					list.add(bean.getImageUrl());
				}else{
					list.add("");
				}
			}
			return list;
		}else{
			return list;
		}
		
	}

	/***
	 * 加载数据
	 */
	private void loadData(String returnId) {
		// The waiting dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("returnId", returnId);
		client.post(IpAddress.getUrl("/changeOrRefundDetail.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						// The reply is parsed as ReturnEntity because that class is passed as the
						// last argument to post.
						ReturnEntity bean = (ReturnEntity) obj;
						if (bean != null) {
							ReturnModel orderBean = bean.getData();
							initData(orderBean);
						}
						dismissWaitingDialog();
						// The content container is shown after any successful reply, even a null
						// one, and hidden on failure.
						ll_bg.setVisibility(View.VISIBLE);
					}

					@Override
					public void onHttpFailure(Exception exception, String msg) {
						ToastUtil.showError(msg);
						dismissWaitingDialog();
						ll_bg.setVisibility(View.GONE);
					}
				}, ReturnEntity.class);

	}

	/***
	 * 初始化订单信息
	 * 
	 * @param orderBean
	 */
	private void initData(final ReturnModel orderBean) {
		// A null model or null product info leaves every view as it was, except the complaint
		// link's click handler.
		if (orderBean != null) {
			tv_ts.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(ActAfterDetail.this,
							ActWebWidthUrl.class);
					// 53kf
					it.putExtra(
							"data",
							"http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&kf="
									+ orderBean.getEmail());

					it.putExtra("name", "投诉");
					startActivity(it);
				}
			});
			final SimpleReturnModel product = orderBean.getProductInfo();
			if (product != null) {
				// 退换标识
				if (product.getType() == 1) {
					tv_goodssttus.setText("退货");
					showRefund();
				} else {
					tv_goodssttus.setText("换货");
					disRefund();
				}
				// 物流
				if (!StringUtils.isEmpty(orderBean.getExpressCompanyName())) {
					// Company name and tracking code form one line; company "SF" and code "123"
					// give "【SF】  123".
					tv_wlnum.setText("【" + orderBean.getExpressCompanyName()
							+ "】  ");
					initLogistics(orderBean);
				} else {
					ll_logistics.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(orderBean.getShipCode())) {
					tv_wlnum.append(orderBean.getShipCode());
				}
				ArrayList<SimpleReturnProductModel> goods = product
						.getReturnGoodsDetails();
				// 商品列表
				initGoods(goods);
				// 计算总价
				new CalculateTask().execute(goods);
				// 申请编号
				tv_num.setText(product.getAfterSalesId());
				// 状态
				tv_status.setText(getStatus(product.getStatus()));
				// 拒绝原因
				if (product.getStatus() == 1) {
					ll_refuse.setVisibility(View.VISIBLE);
					tv_refusereson.setText(orderBean.getSeller_refuse_note());
				} else {
					ll_refuse.setVisibility(View.GONE);
				}

				// 退货地址---待退货
				if (product.getStatus() == 2) {
					AddressModel addressBean = orderBean.getReturnAddress();
					if (addressBean != null) {
						// A reload may reach this branch again, so the old timer is cancelled
						// before a new one replaces it.
						if (timeTask != null) {
							timeTask.cancel();
						}
						// The remaining return period from the reply is used directly as the
						// countdown length in milliseconds.
						timeTask = new TimeTask(orderBean.getAddTransInfoPeriod());
						timeTask.start();
						ll_address.setVisibility(View.VISIBLE);
						tv_address.setText(addressBean.getStreet());
						tv_name.setText(addressBean.getShipName());
						tv_phone.setText(addressBean.getPhoneNumber());

						ll_write.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ActAfterDetail.this,
										ActLogisticsInfomation.class);
								intent.putExtra("data", product.getReturnId());
								// Request code 1234 only marks this launch; onActivityResult
								// reacts to the result code, not to this code.
								startActivityForResult(intent, 1234);
							}
						});

					} else {
						ll_address.setVisibility(View.GONE);
					}
				} else {
					ll_address.setVisibility(View.GONE);
				}
				// 电话
				ll_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number is read from tv_tel when tapped, so the dialer gets whatever
						// that view shows at that moment.
						String mobile = tv_tel.getText().toString();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				});
				// 操作记录
				final ArrayList<ReturnLogModel> aftermarketTracks = orderBean
						.getAftermarketTrack();
				if (aftermarketTracks != null && aftermarketTracks.size() > 0) {
					ll_aftersale.setVisibility(View.VISIBLE);
					// Tag 2 means collapsed to two entries and tag 3 means expanded; the click
					// handler flips between them.
					ll_aftersale.setTag(2);
					// Only lists longer than two start trimmed; shorter ones are shown whole from
					// the start.
					if (aftermarketTracks.size() > 2) {
						afterSaleAdapter.putNewData(ReturnLogModels(aftermarketTracks));
					} else {
						afterSaleAdapter.putNewData(aftermarketTracks);
					}
					ll_aftersale.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int tag = (Integer) ll_aftersale.getTag();
							if (tag == 2) {
								afterSaleAdapter.putNewData(aftermarketTracks);
								ll_aftersale.setTag(3);
							} else {
								ll_aftersale.setTag(2);
								afterSaleAdapter.putNewData(ReturnLogModels(aftermarketTracks));
							}
						}
					});
				} else {
					ll_aftersale.setVisibility(View.GONE);
				}
				// 售后信息
				AftermarketInfoModel aftermarketInfo = orderBean.getAftermarketInfo();
				if (aftermarketInfo != null) {
					ll_shxx.setVisibility(View.VISIBLE);

					if (StringUtils.isEmpty(aftermarketInfo.getPayPrice())) {
						tv_paytmoney.setText("");
					} else {
						tv_paytmoney.setText("￥" + aftermarketInfo.getPayPrice());
					}
					if (StringUtils.isEmpty(aftermarketInfo.getExpressFee())) {
						tv_transporttmoney.setText("");
					} else {
						tv_transporttmoney.setText("￥"
								+ aftermarketInfo.getExpressFee());
					}

					tv_questiondesc.setText(aftermarketInfo.getProblemDesc());

					// 回执地址
					AddressModel address = aftermarketInfo.getAddress();
					if (address != null) {
						tv_receivename.setText(address.getShipName());
						tv_receivephone.setText(address.getPhoneNumber());
						// Province, section and street are joined with no separator into one
						// address line.
						tv_receiveaddress.setText(address.getProvinceName() + address.getSectionName()
										+ address.getStreet());
					}
					// 图片
					ArrayList<ImageModel> images = aftermarketInfo.getCredentialImage();
					// The picture strip and its divider appear only when at least one credential
					// image exists.
					if (images != null && images.size() > 0) {
						showPic();
						initReturnPic(images);
					} else {
						disPic();
					}

				} else {
					ll_shxx.setVisibility(View.GONE);
				}

			}
		}
	}
	private void initLogistics(final ReturnModel orderBean) {
		// Uses the same tag-2/tag-3 collapse toggle as the operation log, applied to the
		// return-logistics list.
		final ArrayList<LogisticsTrackModel> logisticsBeans = orderBean.getReturnLogistics();
		if(logisticsBeans!=null&&logisticsBeans.size()>0){
			ll_logistics.setVisibility(View.VISIBLE);
			ll_logistics.setTag(2);
			if(logisticsBeans.size()>2){
				returnAdapter.putNewData(get2Value(logisticsBeans));
			}else {
				returnAdapter.putNewData(logisticsBeans);
			}
			ll_logistics.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) ll_logistics.getTag();
					if(tag == 2){
						returnAdapter.putNewData(logisticsBeans);
						ll_logistics.setTag(3);
					}else{
						ll_logistics.setTag(2);
						returnAdapter.putNewData(get2Value(logisticsBeans));
					}
				}
			});
		}else {
			// With no tracks, the adapter is given a list holding one null entry instead of an
			// empty list.
			ArrayList<LogisticsTrackModel> beans = new ArrayList<LogisticsTrackModel>();
			beans.add(null);
			returnAdapter.putNewData(beans);
		}		
	}

	/**
	 * Groups the four views of a goods row.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_price;
		private ImageView iv_goods;
	}

	/**
	 * 计算总价
	 * 
	 */
	class CalculateTask extends
			AsyncTask<ArrayList<SimpleReturnProductModel>, Void, Double> {

		@Override
		protected Double doInBackground(
				ArrayList<SimpleReturnProductModel>... params) {
			ArrayList<SimpleReturnProductModel> goods = params[0];
			double price = 0;
			// The null check sits in the loop condition, so a null list gives a total of 0.
			for (int i = 0; goods != null && i < goods.size(); i++) {
				SimpleReturnProductModel bean = goods.get(i);
				if(bean!=null){
					// For example, prices "12.5" x2 and "3" x1 give 28.0, shown as "￥28.0".
					price = price + Double.parseDouble(bean.getPrice())
							* bean.getNumber();
				}				
			}
			return price;
		}

		@Override
		protected void onPostExecute(Double result) {
			super.onPostExecute(result);
			tv_price.setText("￥" + result);
		}
	}

	/**
	 * Counts down to the return deadline, updating the three time fields once a minute and
	 * switching to an expired message at the end.
	 */
	class TimeTask extends CountDownTimer {

		public TimeTask(long time) {
			// The tick interval is one minute, so the shown values change at most once per minute.
			super(time, 60 * 1000);
			// Fills the fields at once from the full period, because the first onTick call is not
			// made during construction.
			long[] times = TimeToUtil.getDTime(time);
			// getDTime may return null, and then the fields keep their previous text.
			if (times != null) {
				tv_time1.setText(String.valueOf(times[0]));
				tv_time2.setText(String.valueOf(times[1]));
				tv_time3.setText(String.valueOf(times[2]));
			}

		}

		@Override
		public void onFinish() {
			ll_time.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText("退货时间已过期");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long[] times = TimeToUtil.getDTime(millisUntilFinished);
			if (times != null) {
				tv_time1.setText(String.valueOf(times[0]));
				tv_time2.setText(String.valueOf(times[1]));
				tv_time3.setText(String.valueOf(times[2]));
			}
		}
	}

	/***
	 * 退货状态
	 * 
	 * @param status
	 */
	private String getStatus(int status) {
		// Status codes 0 to 8 map to fixed labels; any other code yields an empty string.
		String msg = "";
		switch (status) {
		case 0:
			msg = "待审核";
			break;
		case 1:
			msg = "已拒绝";
			break;
		case 2:
			msg = "待退回商品";
			break;
		case 3:
			msg = "已退回商品";
			break;
		case 4:
			msg = "待退款";
			break;
		case 5:
			msg = "商家已发货";
			break;
		case 6:
			msg = "已完成";
			break;
		case 7:
			msg = "已取消";
			break;
		case 8:
			msg = "已逾期";
			break;
		default:
			break;
		}
		return msg;
	}
	/**
	 * 获取前两个ReturnLogModel对象
	 * @param logisticsBeans
	 * @return
	 */
	private ArrayList<ReturnLogModel> ReturnLogModels(ArrayList<ReturnLogModel> logisticsBeans){
		ArrayList<ReturnLogModel> list = null;
		if(logisticsBeans!=null&&logisticsBeans.size()>=2){
			list = new ArrayList<ReturnLogModel>();
			for (int i = 0; i < 2; i++) {
				list.add(logisticsBeans.get(i));
			}
		}
		return list;
	}
	
	/**
	 * 获取前两个LogisticsTrackModel对象
	 * @param logisticsBeans
	 * @return
	 */
	private ArrayList<LogisticsTrackModel> get2Value(ArrayList<LogisticsTrackModel> logisticsBeans){
		ArrayList<LogisticsTrackModel> list = null;
		if(logisticsBeans!=null&&logisticsBeans.size()>=2){
			list = new ArrayList<LogisticsTrackModel>();
			for (int i = 0; i < 2; i++) {
				list.add(logisticsBeans.get(i));
			}
		}
		return list;
	}

}
