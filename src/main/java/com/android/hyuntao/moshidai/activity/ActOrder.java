/*
 * Runs the checkout screen for a serialized shopping-cart entity. MyTask keeps only the checked
 * products, sums their price overall and per shop, and builds the comma-separated cart id list.
 * The address, then the postage request and postageTask, follow from that. The points deduction is
 * fetched in parallel, and the invoice, coupon and address screens return through
 * onActivityResult. The fields price, postage, priceDeduction and couponPrice are shared by every
 * handler, which redraws the payable total as price + postage − couponPrice, minus priceDeduction
 * when the points box is checked. check then builds the order request that submitOrder posts.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.OrderOutAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.DeductionIntegralEntity;
import com.android.hyuntao.moshidai.model.DeductionIntegralModel;
import com.android.hyuntao.moshidai.model.InvoiceUpModel;
import com.android.hyuntao.moshidai.model.OrderPayDetailEntity;
import com.android.hyuntao.moshidai.model.OrderPayDetailMoldel;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.OrderTransFeeEntity;
import com.android.hyuntao.moshidai.model.OrderTransFeeModel;
import com.android.hyuntao.moshidai.model.ShopingCardEntity;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.SearchUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActOrder extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes that tell onActivityResult which child screen answered; a RESULT_OK with any
	 * other code is read as a UnionPay payment result.
	 */
	private final int REQUESTCODE_ADDRESS = 1;
	private final int REQUESTCODE_INVOICE = 2;
	private final int REQUESTCODE_PROMOTION = 3;
	
	//优惠券和优惠码标示
	public static final int CODEL_QUAN = 111;
	/**
	 * With CODEL_MA, check sends coupon 0 plus couponCode; with CODEL_QUAN it sends coupon as the
	 * id; any other type sends no coupon parameters.
	 */
	public static final int CODEL_MA = 222;
	public static final int CODEL_NOUSE = 333;  //没有优惠券可用
	
	private ImageView iv_back;
	private TextView tv_shipname,tv_tel,tv_address,tv_toatl,tv_relallprice,tv_score,tv_wallet,
						tv_walletprice,tv_pay,tv_bill,tv_orderprice,tv_promotion;
	private CheckBox cb_score,cb_wallet;
	private LinearLayout ll_address,ll_bill,ll_score,ll_wallet,ll_promotion;
	private MeasureListView ml_goods;
	private OrderOutAdapter adapter;
	private ShopingCardEntity entity;
	private AddressModel addressModel;
	private InvoiceUpModel invoModel;
	private String subject,ids;
	private String orderId,totalPrice;
	private String integral,couponId; //积分,优惠券ID/优惠码
	/**
	 * Set from the int extra "shopId" of the promotion result; its default of 0 matches neither
	 * coupon constant, so no coupon is submitted.
	 */
	private int type;   //CODEL_QUAN传优惠券ID，CODEL_MA传优惠码，CODEL_NOUSE不使用
	//所有商品的价格,运费,积分价格，优惠券价格
	private double price = 0,postage = 0,priceDeduction = 0,couponPrice = 0;
	/**
	 * hasGetPostage gates the coupon screen; showQuanDeductoion records whether a coupon is
	 * applied, which changes the minimum-price test when points are switched on.
	 */
	private boolean hasGetPostage = false,showQuanDeductoion = false;   //是否已经获得运费
	/**
	 * Once true, both back paths open the order list instead of just closing this screen.
	 */
	private boolean orderSuccess = false;     //是否订单创建成功
	
	
	//店铺的总商品价格
	private HashMap<String, Double> storePrice;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		initView();
		Intent intent = getIntent();
		// Without the "name" extra there is nothing to settle, so the screen closes. MyTask and
		// the points request run at the same time; the points callback only stores its value and
		// does not redraw the total.
		if(intent.hasExtra("name")){
			entity = (ShopingCardEntity) intent.getSerializableExtra("name");
			new MyTask(entity).execute();
			getDeductionIntegral();
		}else{
			finish();
		}
	}

	private void initView() {
		mTitleBar = (AppTitleBar)findViewById(R.id.st_title);
		mTitleBar.setTitle("结算中心");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After an order has been created, leaving opens the order list rather than
				// returning to the cart.
				if(orderSuccess){
					showActivity(ActGoodsOrder.class, true);
				}else{
					finish();
				}
			}
		});
		
		tv_promotion = (TextView) findViewById(R.id.tv_promotion);
		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_shipname = (TextView) findViewById(R.id.tv_shipname);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_toatl = (TextView) findViewById(R.id.tv_toatl);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
		ll_bill.setOnClickListener(this);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
		ll_promotion.setOnClickListener(this);
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);
		cb_score = (CheckBox) findViewById(R.id.cb_score);
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
		tv_wallet = (TextView) findViewById(R.id.tv_wallet);
		tv_walletprice = (TextView) findViewById(R.id.tv_walletprice);
		cb_wallet = (CheckBox) findViewById(R.id.cb_wallet);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_relallprice = (TextView) findViewById(R.id.tv_relallprice);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);

		adapter = new OrderOutAdapter(this);
		ml_goods.setAdapter(adapter);
		ll_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// Turning points on is allowed only if the payable amount after the deduction stays at
		// least MIN_PRICE. Example: price 10, postage 0, priceDeduction 10, no coupon gives 0 <
		// 0.01, so the box is unchecked again. That setChecked(false) re-enters this listener,
		// whose unchecked branch hides the deduction and redraws the total.
		cb_score.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(showQuanDeductoion){
						if((price + postage - priceDeduction - couponPrice) < MIN_PRICE){
							ToastUtil.showMessage("不能使用积分抵现");
							tv_orderprice.setVisibility(View.INVISIBLE);
							cb_score.setChecked(false);
						}else{
							tv_relallprice.setText("￥" + Tools.get2Value(price + postage - priceDeduction - couponPrice));
							tv_orderprice.setVisibility(View.VISIBLE);
							tv_orderprice.setText("-￥"+priceDeduction);
						}
					}else{
						if((price + postage - priceDeduction) < MIN_PRICE){
							ToastUtil.showMessage("不能使用积分抵现");
							tv_orderprice.setVisibility(View.INVISIBLE);
							cb_score.setChecked(false);
						}else{
							tv_relallprice.setText("￥" + Tools.get2Value(price + postage - priceDeduction));
							tv_orderprice.setVisibility(View.VISIBLE);
							tv_orderprice.setText("-￥"+priceDeduction);
						}
					}
				}else{
					// Unchecked total leaves out points but keeps any coupon: price + postage −
					// couponPrice.
					tv_orderprice.setVisibility(View.INVISIBLE);
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice));
				}
			}
		});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			Intent intent = new Intent(this,ActAddressListChose.class);
			if(addressModel != null){
				// Passes the current address id so the list screen can mark it.
				intent.putExtra("ToAddress", addressModel.getAddressId());
			}
			startActivityForResult(intent,REQUESTCODE_ADDRESS);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pay:
			check();
			break;
		case R.id.ll_bill:
			Intent i = new Intent(this,ActInvoice.class);
			i.putExtra("data", invoModel);
			startActivityForResult(i, REQUESTCODE_INVOICE);
			break;
		case R.id.ll_promotion:
			// Ignored until goods are priced and postage is known. "name" carries the full goods
			// price and "first_show" carries the price after points; for example, price 100 with
			// priceDeduction 5 checked gives 95.
			if(price != 0 && hasGetPostage){
				Intent in = new Intent(this,ActUsePromotionCode.class);
				in.putExtra("name", price);
				if(cb_score.isChecked()){
					in.putExtra("first_show", price - priceDeduction);
				}else{
					in.putExtra("first_show", price);
				}
				if(storePrice != null){
					in.putExtra("data",storePrice);
					startActivityForResult(in, REQUESTCODE_PROMOTION);
				}else{
					ToastUtil.showMessage("没有商品,请重新下单");
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void initAddress(AddressModel model){
		if(model != null){
			tv_shipname.setText(model.getShipName());;
			tv_tel.setText(model.getPhoneNumber());
			tv_address.setText(model.getProvinceName()+model.getCityName()+model.getSectionName()+model.getStreet());
			// Every address change sends a new postage request, using the ids that MyTask built.
			getPostage(ids, model.getAddressId());
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == REQUESTCODE_ADDRESS && data.hasExtra("data")){
				addressModel = (AddressModel) data.getSerializableExtra("data");
				// Saved per user so that MyTask.onPostExecute preloads it at the next checkout.
				ShareCookie.saveAddress(ShareCookie.getUserId(), addressModel);
				initAddress(addressModel);
			}else if(requestCode == REQUESTCODE_INVOICE && data.hasExtra("name")){
				invoModel = (InvoiceUpModel) data.getSerializableExtra("name");
				if(invoModel != null){
					tv_bill.setText(getInvoiceType(invoModel.getType()) + " " + getInvoiceObject(invoModel.getTitleType()) + " " 
							+ invoModel.getHead() + " " + invoModel.getContent());
				}
			}else if(requestCode == REQUESTCODE_PROMOTION){
				showQuanDeductoion = true;
				couponId = data.getStringExtra("data");
				String val = data.getStringExtra("name");
				if(!StringUtils.isEmpty(val)){
					// The "#" pattern drops the decimals with DecimalFormat's default half-even
					// rounding, so "12.6" becomes 13.0 and "12.5" becomes 12.0.
					DecimalFormat df = new DecimalFormat("#");
					String sPrice = df.format(Double.parseDouble(val));
					couponPrice = Double.parseDouble(sPrice);
				}
				// The coupon kind travels back in the "shopId" extra and is compared against
				// CODEL_QUAN and CODEL_MA in check.
				type = data.getIntExtra("shopId", 0);
				tv_promotion.setTextColor(getResources().getColor(R.color.font_red));
				tv_promotion.setText("-￥" + couponPrice);
				if(cb_score.isChecked()){
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - priceDeduction));
				}else{
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice));
				}
			}else{
				//银联支付
				if(data != null){
					// Each of the three outcomes, success, fail and cancel, shows a message and
					// opens the order list.
					String payResult = data.getExtras().getString("pay_result");
					if(payResult.equalsIgnoreCase("success")){
						ToastUtil.showMessage("银联支付成功！");
						showActivity(ActGoodsOrder.class, true);
					}else if(payResult.equalsIgnoreCase("fail")){
						ToastUtil.showMessage("银联支付失败！");
						showActivity(ActGoodsOrder.class, true);
					}else if(payResult.equalsIgnoreCase("cancel")){
						ToastUtil.showMessage("用户取消了银联支付");
						showActivity(ActGoodsOrder.class, true);
					}
				}
			}
		}else if(resultCode == RESULT_CANCELED){
			// Cancelling the invoice screen means no invoice, so check will send subisinvoice 0.
			if(requestCode == REQUESTCODE_INVOICE){
				invoModel = null;
				tv_bill.setText("不需要发票");
			}else if(requestCode == REQUESTCODE_PROMOTION){
				// Cancelling the coupon screen clears the discount and sets the type to
				// CODEL_NOUSE, so no coupon parameter is sent.
				showQuanDeductoion = false;
				couponPrice = 0;
				tv_promotion.setTextColor(getResources().getColor(R.color.font_title_second));
				tv_promotion.setText("使用优惠券");
				type = CODEL_NOUSE;
				if(cb_score.isChecked()){
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage - priceDeduction));
				}else{
					tv_relallprice.setText("￥" + Tools.get2Value(price + postage));
				}
			}
		}
	}

	
	/**
	 * 获得运费详细（包邮）信息
	 * 
	 * @param goodsCartIds
	 * @param addressId
	 */
	private void getPostage(String goodsCartIds, String addressId) {
		// On success the fee list goes to the adapter and hasGetPostage is set before postageTask
		// recomputes postage. On failure only a toast appears, and the flag keeps its earlier
		// value.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("goodsCartIds", goodsCartIds);
		params.put("addressId", addressId);
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/OrderTransFee.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				OrderTransFeeEntity entitys = (OrderTransFeeEntity) obj;
				if(entitys != null){
					ArrayList<OrderTransFeeModel> list = entitys.getData();
					if(list != null){
						adapter.putPostage(list);
						hasGetPostage = true;
						new postageTask(list).execute();
					}
				}
			}

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ToastUtil.showMessage(message);
			}
			
		}, OrderTransFeeEntity.class);
	}
	
	
	/**
	 * Shows the points row only when the response has data; any failure hides it, so integral and
	 * priceDeduction keep their earlier values.
	 */
	private void getDeductionIntegral() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/DeductionIntegral.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				DeductionIntegralEntity entity = (DeductionIntegralEntity) obj;
				if (entity != null) {
					DeductionIntegralModel bean = entity.getData();
					if (bean != null) {
						ll_score.setVisibility(View.VISIBLE);
						tv_score.setText("积分抵现   " + bean.getIntegral() + "积分");
						integral = bean.getIntegral();
						String val = bean.getPriceDeduction();
						if(!StringUtils.isEmpty(val)){
							// The value is parsed, formatted by Tools.get2Value and parsed again,
							// so priceDeduction holds the same form that is shown in the UI.
							priceDeduction = Double.parseDouble(val);
							val = Tools.get2Value(priceDeduction);
							priceDeduction = Double.parseDouble(val);
						}
						if(cb_score.isChecked()){
							tv_orderprice.setText("-￥"+priceDeduction);
						}
					} else {
						ll_score.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ll_score.setVisibility(View.GONE);
			}
		}, DeductionIntegralEntity.class);
	}
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	
	/**
	 * Smallest payable amount the points checkbox accepts.
	 */
	private static final double MIN_PRICE = 0.01;
	/**
	 * Recomputes the same total that is shown. It needs an address and a total above 0, then
	 * builds the SubmitOrder parameters from the address, the ids, the coupon, the points and the
	 * invoice.
	 */
	private void check() {
		double total = 0;
		if(cb_score.isChecked()){
			total = price + postage - priceDeduction - couponPrice;  //提交订单需要
		}else{
			total = price + postage - couponPrice;   //提交订单需要
		}
		
			if (addressModel == null) {
				ToastUtil.showMessage("请选择收货地址");
			} else if (0 >= total) {
				ToastUtil.showMessage("支付价格不能小于0元");
			} else {
				HttpParams params = new HttpParams();
				params.put("addressId", addressModel.getAddressId());
				params.put("goodsCartIds", ids);
				params.put("token", ShareCookie.getToken());
				if(type == CODEL_MA){
					params.put("coupon", 0);
					params.put("couponCode", couponId);
				}else if(type == CODEL_QUAN){
					params.put("coupon", couponId);
				}
				// "-1" is sent when points are off or no points value has been received.
				if(!StringUtils.isEmpty(integral) && cb_score.isChecked()){
					params.put("integral", integral);
				}else{
					params.put("integral", "-1");
				}
				if (invoModel == null) {
					params.put("subisinvoice", 0);
				} else {
					params.put("subisinvoice", 1);
					// Invoice type 1 sends title and content; any other type sends the company,
					// tax and bank fields instead of a title.
					if (invoModel.getType() == 1) {
						params.put("invoiceType", invoModel.getType());
						params.put("invoiceObject", invoModel.getTitleType());
						params.put("invoiceTitle", invoModel.getHead());
						params.put("invoiceContent", invoModel.getContent());
					} else {
						params.put("invoiceType", invoModel.getType());
						params.put("invoiceObject", invoModel.getTitleType());
						params.put("companyName", invoModel.getCompanyName());
						params.put("companyAddress", invoModel.getCompanyAddress());
						params.put("companyPhone", invoModel.getCompanyPhone());
						params.put("companyTax", invoModel.getsNum());
						params.put("bankAccount", invoModel.getBankNum());
						params.put("bankName", invoModel.getBankName());
						params.put("invoiceContent", invoModel.getContent());
					}
				}
				submitOrder(params);
			}

	}

	/**
	 * 结算
	 * 
	 * @param params
	 */
	private void submitOrder(HttpParams params) {
		// The waiting dialog is dismissed in both the success and the failure callbacks.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.post(IpAddress.getUrl("/SubmitOrder.htm"), params, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				OrderPayDetailEntity entity = (OrderPayDetailEntity) obj;
				if (entity != null) {
					// A non-null entity marks the order as created, stores orderId and totalPrice,
					// opens payment and clears the stored cart count. saveInvoce runs even when
					// the entity is null.
					orderSuccess = true;
					ToastUtil.showMessage("订单创建成功!");
					OrderPayDetailMoldel data = entity.getData();
					if(data != null){
						orderId = data.getOrderId();
						totalPrice = data.getOrderTotalPrice();
						showPop(totalPrice,data.getAddTime());
					}
					Constants.delShopCardNum(ShareCookie.getUserId());
				}
				saveInvoce();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
			}
		}, OrderPayDetailEntity.class);
	}
	
	
	/**
	 * Hands the amount, the subject built by MyTask and the orderId just stored to the inherited
	 * showPayIntent.
	 */
	private void showPop(String price,Date date) {
		showPayIntent(price,subject,orderId,date);
	}
	

	/**
	 * The background pass walks every shop cart and keeps only checked products. Each one adds
	 * number × SearchUtil.get2Value(realPrice) to price and to its shop's entry in storePrice; for
	 * example, 2 × 9.99 adds 19.98. Shops with no checked product are left out of goods. subject
	 * is taken from the first checked product that has a simple product.
	 */
	class MyTask extends AsyncTask<Void, Void, String> {

		private ShopingCardEntity entity;

		public MyTask(ShopingCardEntity entity) {
			this.entity = entity;
		}

		private ArrayList<ShoppingCartModel> goods = new ArrayList<ShoppingCartModel>();

		@Override
		protected String doInBackground(Void... params) {
			storePrice = new HashMap<String, Double>();
			ArrayList<ShoppingCartModel> data = entity.getData();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.size(); i++) {
				ShoppingCartModel bean = data.get(i);
				String shopId = bean.getShopId();
				ArrayList<OrderProductModel> models = bean.getOrderProduct();
				ArrayList<OrderProductModel> newModels = new ArrayList<OrderProductModel>();
				for (int j = 0; j < models.size(); j++) {
					OrderProductModel model = models.get(j);
					if (model.isChecked()) {
						sb.append(model.getOrderProductId());
						sb.append(",");
						newModels.add(model);
						double oneProductPrice = model.getNumber() * SearchUtil.get2Value(Double.parseDouble(model.getRealPrice()));
						price = price + oneProductPrice;
						//第一件商品的名字
						if(StringUtils.isEmpty(subject)){
							SimpleProductModel sm = model.getSimpleProduct();
							if(sm != null){
								subject = sm.getProductName() + "等商品";
							}
						}
						//计算每个店铺有多少钱
						Double oneStorePriceCount = 0d;
						if(storePrice.containsKey(shopId)){
							oneStorePriceCount = storePrice.get(shopId);
						}
						oneStorePriceCount = oneStorePriceCount + oneProductPrice;
						storePrice.put(shopId, oneStorePriceCount);
					}
				}
				if (newModels.size() > 0) {
					bean.setOrderProduct(newModels);
					goods.add(bean);
				}
			}
			String ids = sb.toString();
			// Strips the trailing comma, so "11,12," becomes "11,12".
			return ids.substring(0, ids.length() - 1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// ids must be set here, before initAddress, because the postage request sends it.
			ids = result;
			adapter.putNewData(goods);
			addressModel = ShareCookie.getAddress(ShareCookie.getUserId());
			if(addressModel == null){
				ToastUtil.showMessage("请选择地址哟~");
			}
			initAddress(addressModel);
		}
	}
	
	
	/**
	 * Sums the transport fee once per store id: only the first entry for a store counts. Entries
	 * (A,5), (A,5), (B,3) give a postage of 8. If the first fee for a store is empty, that store
	 * adds nothing, and its later entries are skipped too.
	 */
	class postageTask extends AsyncTask<Void, Void, Void>{

		private ArrayList<OrderTransFeeModel> list;
		public postageTask(ArrayList<OrderTransFeeModel> list) {
			this.list = list;
		}
		
		private ArrayList<String> prices = new ArrayList<String>();
		@Override
		protected Void doInBackground(Void... params) {
			//重新计算当前地址的运费
			postage = 0;
			for (int i = 0; i < list.size(); i++) {
				OrderTransFeeModel bean = list.get(i);
				if(bean != null){
					String fee = bean.getTransFee();
					if(!prices.contains(bean.getStoreId())){
						prices.add(bean.getStoreId());
						if(!StringUtils.isEmpty(fee)){
							postage = postage + Double.parseDouble(fee);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Shows the goods total, and the payable amount with the coupon and, if checked, the
			// points applied.
			tv_toatl.setText("￥"+Tools.get2Value(price));
			tv_relallprice.setText("￥" + Tools.get2Value(price + postage - couponPrice - (cb_score.isChecked() ? priceDeduction : 0)));
		}
		
	}
	
	private void saveInvoce(){
		if(invoModel != null){
			// Stored under the key userId + "_last_invoce".
			ShareCookie.saveCrash(invoModel, ShareCookie.getUserId()+"_last_invoce");
		}
	}
	
	/**
	 * Maps 1 and 2 to the invoice kind label; any other value gives an empty string.
	 */
	private String getInvoiceType(int invoiceType) {
		String msg = "";
		switch (invoiceType) {
		case 1:
			msg = "普通发票";
			break;
		case 2:
			msg = "增值税发票";
			break;
		}
		return msg;
	}

	/**
	 * Maps 1 to personal and 2 to company; any other value gives an empty string.
	 */
	private String getInvoiceObject(int invoiceObject) {
		String msg = "";
		switch (invoiceObject) {
		case 1:
			msg = "个人";
			break;
		case 2:
			msg = "单位";
			break;
		}
		return msg;
	}

	/**
	 * Maps content codes 1 to 3 to their labels; any other value gives an empty string.
	 */
	private String getInvoiceContent(int invoiceContent) {
		String msg = "";
		switch (invoiceContent) {
		case 1:
			msg = "耗材";
			break;
		case 2:
			msg = "办公用品";
			break;
		case 3:
			msg = "商品明细";
			break;
		}
		return msg;
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as the title-bar back button: after a created order, go to the order list.
		if(orderSuccess){
			showActivity(ActGoodsOrder.class, true);
		}else{
			finish();
		}
		super.onBackPressed();
	}
}
