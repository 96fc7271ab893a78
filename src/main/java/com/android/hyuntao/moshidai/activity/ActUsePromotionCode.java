/*
 * Lets the user pick one discount for an order, either a coupon from their unused list or a code
 * typed into a header row, and returns the choice to the calling screen through setResult.
 * onCreate reads the order price, per-shop prices and total price from the intent, then
 * getPromotionAction fetches unused coupons and initView builds one row per coupon under the
 * code-entry header. The current choice lives in position: 0 means the header, i + 1 means coupon
 * i, and -1 means nothing. Tapping Use either checks a chosen coupon locally or, for a typed code,
 * asks the server through usePromotionCode.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.CouponEntity;
import com.android.hyuntao.moshidai.model.CouponInfoEntity;
import com.android.hyuntao.moshidai.model.CouponModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 使用优惠券界面
 */
public class ActUsePromotionCode extends BaseActivity implements View.OnClickListener {
	private LinearLayout mListView;
	/**
	 * Unused coupons from the server; coupon i is shown in the row tagged i + 1.
	 */
	private ArrayList<CouponModel> data;
	private TextView tv_cancel;
	private Button bt_use;
	private ImageView iv_back;
	private EditText et_msg;
	// 存储的选中的按钮
	private ArrayList<ImageView> checkBoxs = new ArrayList<ImageView>();

	// 当前被选中的优惠劵的位置
	private int position = -1;

	// 订单金额
	private double price = -1;
	// 订单总金额
	private double totalPrice = -1;
	
	/**
	 * Order subtotal per shop id, read from the intent; a shop coupon can only be selected when
	 * its shop id is a key here.
	 */
	private HashMap<String, Double> storePrice = new HashMap<String, Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usepromotion);
		mTitleBar = (AppTitleBar)findViewById(R.id.st_title);
		mTitleBar.setTitle("使用优惠码");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setMoreText("取消");
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (LinearLayout) findViewById(R.id.id_pull_listview);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		bt_use = (Button) findViewById(R.id.bt_use);
		bt_use.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		Intent intent = getIntent();
		// The extras are read only when "name" is present; a missing key or a price of -1 closes
		// the screen.
		if (intent.hasExtra("name")) {
			price = intent.getDoubleExtra("name", -1);
			storePrice = (HashMap<String, Double>)intent.getSerializableExtra("data");
			totalPrice = intent.getDoubleExtra("first_show", -1);
			if(price == -1)finish();
		} else {
			finish();
		}
		getPromotionAction();
	}

	/**
	 * 获取未使用的优惠券
	 */
	private void getPromotionAction() {
		// Requests coupons with used set to "0"; the success callback hands the parsed
		// CouponEntity to initView, while a failure only shows the server message.
		showWaitingDialog();
		HttpClientAsync hc = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("used", "0");
		hc.get(IpAddress.getUrl("/MyCoupons.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object response) {
				dismissWaitingDialog();
				CouponEntity ce = (CouponEntity) response;
				initView(ce);
			}

			@Override
			public void onHttpFailure(Exception e, String string) {
				dismissWaitingDialog();
				ToastUtil.showError(ActUsePromotionCode.this, string);
			}
		}, CouponEntity.class);
	}

	private void initView(final CouponEntity ce) {
		if (ce != null) {
			data = ce.getData();
			// An empty list only shows a message; the header row is still built so a code can be
			// typed.
			if (data == null || data.size()<1) {
				ToastUtil.showMessage("没有优惠劵");
			}

			// Cleared so the checkbox list is rebuilt from index 0, matching the tags set below.
			checkBoxs.clear();
			// 输入优惠码
			final View headerView = LayoutInflater.from(this).inflate(
					R.layout.item_usepromotion2, null);
			final ImageView checkBoxHeader = (ImageView) headerView.findViewById(R.id.cb_zz);
			checkBoxHeader.setTag(0);
			checkBoxs.add(checkBoxHeader);
			checkBoxHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkStus(false);
					checkBoxHeader.setImageResource(R.drawable.checkbox_pressed);
					String position_temp = checkBoxHeader.getTag().toString();
					position = Integer.parseInt(position_temp);
				}
			});
			headerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkStus(false);
					checkBoxHeader.setImageResource(R.drawable.checkbox_pressed);
					String position_temp = checkBoxHeader.getTag().toString();
					position = Integer.parseInt(position_temp);
				}
			});
			et_msg = (EditText)headerView.findViewById(R.id.et_msg);
			et_msg.addTextChangedListener(new EditChangedListener(checkBoxHeader));
			// The header was just added, so it starts selected with position 0 until the user
			// picks a coupon.
			if (checkBoxs.size() > 0) {
				position = 0;
				checkBoxs.get(0).setImageResource(R.drawable.checkbox_pressed);
			}
			mListView.addView(headerView);
			// 添加其他优惠劵
			for (int i = 0; data != null && i < data.size(); i++) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.item_usepromotion1_new, null);
				TextView iv_pic = (TextView) convertView.findViewById(R.id.iv_pic);
				TextView tv_zkmToast = (TextView) convertView.findViewById(R.id.tv_zkmToast);
				// 优惠码
				TextView tv_zkm = (TextView) convertView.findViewById(R.id.tv_zkm);
				TextView tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
				TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				LinearLayout ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
				final ImageView iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
				// Tag 0 belongs to the header, so coupon data.get(i) is tagged and selected as i +
				// 1.
				iv_checked.setTag(i + 1);
				checkBoxs.add(iv_checked);
				ViewGroup.LayoutParams param = ll_bg.getLayoutParams();
				// Card width is the screen width minus 20 dp and height keeps a 65:21 ratio; a
				// width of 650 px gives 650 * 21 / 65 = 210 px.
				int width = BaseApplication.mWidth - DensityUtil.dip2px(this, 20);
				param.width = width;
				param.height = width * 21 / 65;
				ll_bg.setLayoutParams(param);
				ViewGroup.LayoutParams param1 = iv_checked.getLayoutParams();
				param1.width = width;
				param1.height = width * 21 / 65;
				iv_checked.setLayoutParams(param1);

				final CouponModel bean = data.get(i);
				// The "#" pattern prints amounts without decimals, so "20.00" is shown as 20.
				DecimalFormat df = new DecimalFormat("#");
				if (bean != null) {
					final String couponOrderAmount = bean.getCouponOrderAmount();
					// 优惠价格
					String couponAmount = bean.getCouponAmount();
					tv_time.setText("过期时间："+bean.getEndTime());
					// Type 1 is a code coupon: its number is shown in yellow and it is used by
					// typing it, while other types show the minimum order amount instead.
					if(bean.getCouponType()==1){
						tv_zkmToast.setVisibility(View.VISIBLE);
						tv_zkm.setTextColor(getResources().getColor(R.color.font_yellow));
						tv_zkm.setText(bean.getCouponNo());
					}else{
						tv_zkmToast.setVisibility(View.GONE);
						tv_zkm.setTextColor(getResources().getColor(R.color.font_white));
						if (!StringUtils.isEmpty(couponOrderAmount)) {
						tv_zkm.setText("订单满"+ df.format(Double.parseDouble(couponOrderAmount))+ "元可使用");
						}
					}

					tv_ty.setText(bean.getShopName());
					// 优惠金额
					if (!StringUtils.isEmpty(couponAmount)) {
					iv_pic.setText(df.format(Double.parseDouble(couponAmount))+ "元");
					}
					// Picks one of five backgrounds, stored per coupon id so a coupon keeps the
					// same look on later visits.
					int id = getBackGround(bean.getCouponId());
					ll_bg.setBackgroundResource(id);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(bean.getCouponType()==1){
								ToastUtil.showMessage("请在输入框中输入该优惠码");
							}else{
								String shopId = bean.getShopId();
								boolean quanchang=StringUtils.isEmpty(shopId);
								// 全场
								if (quanchang) {
									// A shop-wide coupon (empty shop id) is selectable when it has
									// no minimum or the order total meets it; a minimum of "100"
									// with a total of 120 checks the row.
									if (StringUtils.isEmpty(couponOrderAmount) || totalPrice >= Double.parseDouble(couponOrderAmount)) {
										checkStus(false);
										iv_checked.setVisibility(View.VISIBLE);
										String position_temp = iv_checked.getTag().toString();
										position = Integer.parseInt(position_temp);
									} else {
										ToastUtil.showMessage("该优惠券需要满 "
												+ couponOrderAmount + " 元才能使用");
									}
								} else {
									// 店铺券
									boolean dianpu = storePrice.containsKey(shopId);
									if (dianpu) {
										// 此处是购买店铺的优惠券
										if (StringUtils.isEmpty(couponOrderAmount) || storePrice.get(shopId) >= Double
												.parseDouble(couponOrderAmount)) {
											checkStus(false);
											iv_checked.setVisibility(View.VISIBLE);
											String position_temp = iv_checked.getTag().toString();
											position = Integer.parseInt(position_temp);
										} else {
											ToastUtil.showMessage("该优惠券需要满 "
													+ couponOrderAmount + " 元才能使用");
										}
									} else {
										ToastUtil.showMessage("该优惠券只能在("
														+ bean.getShopName()
														+ ")店铺使用");
									}

								}
							}
							
						}
					});

				}
				mListView.addView(convertView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.bt_use:
			// et_msg stays null until initView runs, so key falls back to an empty string.
			String key = et_msg != null ? et_msg.getText().toString() : "";
			// 输入优惠码
			if (position == 0 && et_msg != null) {
				if (StringUtils.isEmpty(key)) {
					ToastUtil.showMessage("请输入优惠码");
				} else {
					usePromotionCode(key);
				}
			} else if (position != -1) {
				CouponModel cm = data.get(position - 1);
				if (cm != null) {
					// An empty minimum counts as 0, so such a coupon passes the check against
					// price.
					double couponOrderAmount = StringUtils.isEmpty(cm.getCouponOrderAmount()) ? 0 : Double.parseDouble(cm.getCouponOrderAmount());
					// Here the minimum is checked against the order price from the "name" extra,
					// and the amount must then be below the total; a minimum of 100, price 120,
					// amount "20" and total 150 pass both checks and the coupon is returned.
					if (couponOrderAmount <= price) {
						String id = cm.getCouponId();
						String couponAmount = cm.getCouponAmount();
						if (!StringUtils.isEmpty(couponAmount) && Double.parseDouble(couponAmount) < totalPrice) {
							Intent intent = new Intent();
							// "data" carries the coupon id, "name" the amount string, and "shopId"
							// the ActOrder constant marking a list coupon.
							intent.putExtra("data", id);
							intent.putExtra("name", couponAmount);
							intent.putExtra("shopId", ActOrder.CODEL_QUAN);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtil.showMessage("优惠的价格只能小于总价格");
						}
					} else {
						ToastUtil.showMessage("该优惠劵需要满"
								+ cm.getCouponOrderAmount() + "元才能使用");
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 设置选中
	 * @param stus 是否全选
	 */
	private void checkStus(boolean stus) {
		// Index 0 is drawn as a pressed or normal checkbox image, while coupon rows show or hide
		// their overlay; with false every entry looks unselected, so callers then mark only the
		// new choice.
		for (int i = 0; i < checkBoxs.size(); i++) {
			ImageView iv = checkBoxs.get(i);
			if (i == 0) {
				if (stus) {
					iv.setImageResource(R.drawable.checkbox_pressed);
				} else {
					iv.setImageResource(R.drawable.checkbox_normal);
				}

			} else {
				if (stus) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * 通过优惠码获取优惠券信息
	 * @param couponcode
	 */
	private void usePromotionCode(final String couponcode) {
		showWaitingDialog();
		HttpClientAsync hc = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		// Sends the typed code with the order price; the reply carries the discount price for that
		// code.
		params.put("couponCode", couponcode);
		params.put("totlePrice", price);
		hc.post(IpAddress.getUrl("/CouponInfo.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object response) {
						dismissWaitingDialog();
						CouponInfoEntity cme = (CouponInfoEntity) response;
						if(cme!=null){
							CouponInfoEntity.CouponInfoModel cim = cme.getData();
							if(cim!=null){
								String couponPrice = cim.getCouponPrice();
								// The code is accepted only when the returned price is non-empty
								// and below the total; the typed code, not a coupon id, then goes
								// back in "data", marked by ActOrder.CODEL_MA.
								if(!StringUtils.isEmpty(couponPrice) && Double.parseDouble(couponPrice)<totalPrice){
									Intent intent = new Intent();
									intent.putExtra("data", couponcode);
									intent.putExtra("name", couponPrice);
									intent.putExtra("shopId", ActOrder.CODEL_MA);
									setResult(RESULT_OK, intent);
									finish();
								}else{
									ToastUtil.showMessage("该优惠码不能使用");
								}
							}
						}
						
					}

					@Override
					public void onHttpFailure(Exception e, String string) {
						dismissWaitingDialog();
						// Any request failure is reported as a wrong code, whatever message came
						// back.
						ToastUtil.showError(ActUsePromotionCode.this, "优惠码错误");
					}
				}, CouponInfoEntity.class);
	}

	/**
	 * 对优惠券背景赋值
	 * @return 背景资源id
	 */
	private int getBackGround(String id) {
		// A stored value of -1 means no background has been picked for this id yet.
		int temp =  getShareIntValue(id);
		if(temp==-1){
			// Math.random() lies in [0, 1), so 1 + r * 5 truncates to 1..5; r = 0.99 gives 5.95,
			// cast to 5.
			temp = (int) (1 + Math.random() * (5 - 1 + 1));
			writeShareValue(id, temp);
		}
		int back = R.drawable.bg_quan01;
		switch (temp) {
		case 1:
			back = R.drawable.bg_quan01;
			break;
		case 2:
			back = R.drawable.bg_quan02;
			break;
		case 3:
			back = R.drawable.bg_quan03;
			break;
		case 4:
			back = R.drawable.bg_quan04;
			break;
		case 5:
			back = R.drawable.bg_quan05;
			break;
		default:
			back = R.drawable.bg_quan01;
			break;
		}
		return back;

	}
	
	/**
	 * Watches the code field and moves the selection to the header whenever it holds text, so
	 * typing a code selects code entry without a tap.
	 */
	class EditChangedListener implements TextWatcher{

		private ImageView imageView;

		public EditChangedListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String msg = et_msg.getText().toString();
			if(!StringUtils.isEmpty(msg)){
				if(msg.length()>0){
					// Clears every other selection first, then marks the header checkbox passed to
					// the constructor.
					checkStus(false);
					position = 0;
					imageView.setImageResource(R.drawable.checkbox_pressed);
				}
			}
		}
		
	}
}
