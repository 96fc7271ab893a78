/*
 * Checkout screen for buying a single product: it shows the delivery address, the item, the price
 * and the invoice choice, then submits the order and opens payment. onCreate reads the product id,
 * an id later sent as sareBuyId and a price string from the launching intent. It then loads the
 * product so that one cart row can be built for the adapter, and fills in the address saved for
 * the current user. Address and invoice are chosen in other screens and come back through
 * onActivityResult. Tapping pay posts the order, and on success the payment dialog gets the new
 * order id; when payment finishes, or when the product never loaded, the user is sent to
 * ActGoodsOrder.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.OrderOutAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.InvoiceUpModel;
import com.android.hyuntao.moshidai.model.OrderPayDetailEntity;
import com.android.hyuntao.moshidai.model.OrderPayDetailMoldel;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ProductEntity;
import com.android.hyuntao.moshidai.model.ProductModel;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleShopMode;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.hyuntao.moshidai.view.PayDialogVerson2;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.Date;

/**
 * 提交订单
 */
public class ActOrderActivity extends BaseActivity implements
		android.view.View.OnClickListener, PayDialogVerson2.PayListener {
	/**
	 * These request codes let onActivityResult tell the address picker's result apart from the
	 * invoice screen's result.
	 */
	private final int REQUESTCODE_ADDRESS = 1;
	private final int REQUESTCODE_INVOICE = 2;
	private TextView tv_shipname;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_toatl;
	private MeasureListView ml_goods;
	private LinearLayout ll_address;
	private LinearLayout ll_bill;
	private TextView tv_bill;
	/**
	 * Null means no invoice is wanted. It is set or cleared only in onActivityResult and is read
	 * when the order is posted.
	 */
	private InvoiceUpModel invoModel;
	private TextView tv_pay;
	private TextView tv_relallprice;
	private PayDialogVerson2 payDialog;
	private OrderOutAdapter adapter;
	AddressModel addressModel;

	/**
	 * Set only after the product detail request succeeds; showPopPay needs it to open the payment
	 * dialog.
	 */
	ProductModel mProductModel;
	private String gid;

	/**
	 * orderId comes from the name extra and is sent as sareBuyId. price is the raw string from the
	 * data extra; it is shown as both totals and sent unchanged in every price field of the order.
	 */
	private String orderId;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		initView();
		Intent intent = getIntent();

		// The three extras are read only when logid is present. Without it, gid, orderId and price
		// stay null and no product request is made.
		if (intent != null && intent.hasExtra("logid")) {
			orderId = intent.getStringExtra("name");
			gid = intent.getStringExtra("logid");
			price = intent.getStringExtra("data");
			getActivityGoodsDetail(gid);
		}
		payDialog = new PayDialogVerson2(this);
		payDialog.setPayListener(this);
		tv_toatl.setText(price);
		tv_relallprice.setText(price);
		// 添加默认地址
		addressModel = ShareCookie.getAddress(ShareCookie.getUserId());
		if (addressModel == null) {
			ToastUtil.showMessage("请选择地址哟~");
		} else {
			initAddress(addressModel);
		}

	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("结算中心");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_shipname = (TextView) findViewById(R.id.tv_shipname);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_toatl = (TextView) findViewById(R.id.tv_toatl);
		ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
		tv_relallprice = (TextView) findViewById(R.id.tv_relallprice);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		ll_bill.setOnClickListener(this);
		adapter = new OrderOutAdapter(this);
		ml_goods.setAdapter(adapter);
	}

	private void initAddress(AddressModel model) {
		if (model != null) {
			tv_shipname.setText(model.getShipName());
			tv_tel.setText(model.getPhoneNumber());
			// Joins province, city, section and street into one line with no separators.
			tv_address.setText(new StringBuilder()
					.append(model.getProvinceName()).append(model.getCityName())
					.append(model.getSectionName()).append(model.getStreet())
					.toString());
		}
	}

	/**
	 * Wraps the single product in the cart structure that OrderOutAdapter displays: one shop with
	 * count 1, holding one line with quantity 1, an empty SKU and the passed-in price as both the
	 * line price and the shop total. If the product has no store, the shop id and name stay unset.
	 */
	private void initGoodsDetails(ProductModel product) {
		 
		ArrayList<ShoppingCartModel> goods = new ArrayList<ShoppingCartModel>();
		ShoppingCartModel bean = new ShoppingCartModel();
		
		SimpleShopMode shop = product.getStore();
		if(shop!=null){
			bean.setShopId(shop.getShopId());
			bean.setShopName(shop.getShopName());
		}
		bean.setShopCount(1);
		bean.setTotalPrice(price);
		ArrayList<OrderProductModel> productList = new ArrayList<OrderProductModel>();
		
		OrderProductModel mode = new OrderProductModel();
		SimpleProductModel spro = new SimpleProductModel();
		spro.setProductId(product.getProductId());
		spro.setProductImage(product.getProductImage());
		spro.setProductName(product.getProductName());
		mode.setNumber(1);
		mode.setSkuValue("");
		mode.setSimpleProduct(spro);
		mode.setRealPrice(price);
		productList.add(mode);
		bean.setOrderProduct(productList);
		goods.add(bean);
		adapter.putNewData(goods);
	}

	/**
	 * 获取产品详情
	 */
	private void getActivityGoodsDetail(String productId) {
		// An empty id skips the request entirely and leaves mProductModel null, so the later pay
		// step falls back to opening the orders list.
		if (!StringUtil.isEmpty(productId)) {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);

			client.post(IpAddress.getUrl("/ProductDetail.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							// The waiting dialog shown in onHttpStarted is dismissed on both
							// success and failure. A null entity or null data leaves the goods
							// list empty and shows no message.
							dismissWaitingDialog();
							ProductEntity entity = (ProductEntity) obj;
							if (entity != null) {
								mProductModel = entity.getData();
								if (mProductModel != null) {
									initGoodsDetails(mProductModel);
								}
							}
						}

						@Override
						public void onHttpStarted() {
							showWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception exception, String msg) {
							dismissWaitingDialog();
							ToastUtil.showMessage(msg);
						}
					}, ProductEntity.class);
		}
	}

	private void showPopPay(String orderid, Date date) {

		// The dialog needs the product name, so both the dialog and the loaded product must exist.
		// Otherwise ActGoodsOrder is opened instead, since the order has already been created at
		// this point.
		if (payDialog != null&&mProductModel!=null) {
			payDialog.setData(price,mProductModel.getProductName(), orderid, date);
		} else {
			// 没有商品详情时到我的订单里付款
			showActivity(ActGoodsOrder.class, true);
		}
	}

	/**
	 * 提交活动订单
	 */
	private void postActivityOrder() {
		// The order request carries the address id, so nothing is sent until an address is chosen.
		if (addressModel == null) {
			ToastUtil.showMessage("请选择地址哟~");
		} else {

			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams param = new HttpParams();
			param.put("token", ShareCookie.getToken());
			param.put("sareBuyId", orderId);
			param.put("goodsids", gid);
			// The order is always for one unit with orderType 2, and the same price string is sent
			// as both sarePrice and result_total_price.
			param.put("count", 1);
			param.put("sarePrice", price);
			param.put("orderType", 2);
			param.put("addressid", addressModel.getAddressId());
			param.put("result_total_price", price);
			// subisinvoice is 0 without an invoice and 1 with one. Type 1 sends only the title and
			// content fields; any other type, such as 2, sends the company, tax and bank details
			// along with the content.
			if (invoModel == null) {
				param.put("subisinvoice", 0);

			} else {
				param.put("subisinvoice", 1);
				if (invoModel.getType() == 1) {
					param.put("invoiceType", invoModel.getType());
					param.put("invoiceObject", invoModel.getTitleType());
					param.put("invoiceTitle", invoModel.getHead());
					param.put("invoiceContent", invoModel.getContent());
				} else {
					param.put("invoiceType", invoModel.getType());
					param.put("invoiceObject", invoModel.getTitleType());
					param.put("companyName", invoModel.getCompanyName());
					param.put("companyAddress", invoModel.getCompanyAddress());
					param.put("companyPhone", invoModel.getCompanyPhone());
					param.put("companyTax", invoModel.getsNum());
					param.put("bankAccount", invoModel.getBankNum());
					param.put("bankName", invoModel.getBankName());
					param.put("invoiceContent", invoModel.getContent());
				}
			}

			client.post(IpAddress.getUrl("/submitOrderByNow.htm"), param,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							dismissWaitingDialog();
							OrderPayDetailEntity entity = (OrderPayDetailEntity) obj;
							// The success toast appears for any non-null entity, but payment opens
							// only when the entity carries order data; the order id and its add
							// time are passed to the payment dialog.
							if (entity != null) {
								ToastUtil.showMessage("订单创建成功!");
								OrderPayDetailMoldel data = entity.getData();
								if (data != null) {
									showPopPay(data.getOrderId(), data.getAddTime());
								}
							}
						}

						@Override
						public void onHttpStarted() {
							showWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception exception,
								String msg) {
							dismissWaitingDialog();
							// Shows a fixed failure message instead of the server's msg, unlike
							// the product request.
							ToastUtil.showMessage("订单创建订单失败");
						}

					}, OrderPayDetailEntity.class);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_address:
			intent = new Intent(this, ActAddressListChose.class);
			// Passes the current address id so the picker receives the address that is already
			// selected.
			if (addressModel != null) {
				intent.putExtra("ToAddress", addressModel.getAddressId());
			}
			startActivityForResult(intent, REQUESTCODE_ADDRESS);
			break;
		case R.id.tv_pay:
			postActivityOrder();
			break;
		case R.id.ll_bill:
			intent = new Intent(this, ActInvoice.class);
			// Passes the current invoice, or null, to the invoice screen.
			intent.putExtra("data", invoModel);
			startActivityForResult(intent, REQUESTCODE_INVOICE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned address is saved as the current user's address, so it also pre-fills the next
		// checkout, and is then shown. For an invoice, the summary joins type, title type, header
		// and content with spaces; for example, type 1 with title type 1 gives 普通发票 个人 followed by
		// the header and the content.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_ADDRESS && data.hasExtra("data")) {
				addressModel = (AddressModel) data
						.getSerializableExtra("data");
				ShareCookie.saveAddress(ShareCookie.getUserId(), addressModel);
				initAddress(addressModel);
			} else if (requestCode == REQUESTCODE_INVOICE && data.hasExtra("name")) {
				invoModel = (InvoiceUpModel) data
						.getSerializableExtra("name");
				if (invoModel != null) {
					tv_bill.setText(new StringBuilder()
							.append(getInvoiceType(invoModel.getType()))
							.append(" ")
							.append(getInvoiceObject(invoModel.getTitleType()))
							.append(" ").append(invoModel.getHead())
							.append(" ").append(invoModel.getContent())
							.toString());
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling the invoice screen means no invoice, so the model is cleared and the next
			// order sends subisinvoice 0. Cancelling the address picker keeps the current address.
			if (requestCode == REQUESTCODE_INVOICE) {
				invoModel = null;
				tv_bill.setText("不需要发票");
			}
		}
	}

	/**
	 * 获取发票类型
	 */
	private String getInvoiceType(int invoiceType) {
		// Codes other than 1 and 2 map to an empty string, which leaves a blank part in the
		// invoice summary.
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
	 * 获取发票抬头
	 */
	private String getInvoiceObject(int invoiceObject) {
		// Same mapping for the title type: 1 is personal, 2 is a company, and anything else gives
		// an empty string.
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

	@Override
	public void payFinish() {
		// Called through PayListener by the payment dialog registered in onCreate; it opens
		// ActGoodsOrder.
		showActivity(ActGoodsOrder.class, true);
	}
}
