/*
 * Shows one order's details fetched from the server by order id, with foldable sections for
 * address, goods, logistics, price breakdown and invoice, plus an action that depends on the order
 * status. onCreate calls initView, which reads the intent and starts checkOrderDetailAction; its
 * success callback stores the returned model in data and calls initValue to fill every view, and
 * onResume repeats the request. onClick folds and unfolds sections, while initValue chooses the
 * status action: a title-bar pay action that first runs checkRepertoryNum, a confirm-receipt
 * button, or a comment button using request code 3030. The change flag, set after confirming
 * receipt or a successful comment result, makes onBackPressed return RESULT_OK to the caller.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.LogisticsApadpter;
import com.android.hyuntao.moshidai.adapter.OrderDetailGoodsAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.BooleanEntity;
import com.android.hyuntao.moshidai.model.InvoiceModel;
import com.android.hyuntao.moshidai.model.LogisticsTrackModel;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ProductOrderEntity;
import com.android.hyuntao.moshidai.model.ProductOrderModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.TimeToUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActOrderDetail extends BaseActivity implements OnClickListener {

    private ImageView iv_back;

    /**
     * Latest order model from the detail response; the stock check and the post-confirm comment
     * button read it, so it is null until the first response arrives.
     */
    private ProductOrderModel data;

    /**
     * Order id taken from the "name" extra; it stays null when that extra is missing, which keeps
     * onResume from sending a request.
     */
    private String orderId;

    private LinearLayout ll_clickaddress;

    private ImageView iv_addressicon;

    private ImageView iv_invoicetype;
    /**
     * 地址详情
     */
    private LinearLayout ll_address;

    private LinearLayout ll_invoice;

    private RelativeLayout rl_buttom;

    private TextView ordertype, ordernum, ordertime, tv_firsttel, tv_adduser;

    private TextView tv_addphone, tv_address, tv_logistics, tv_shopname, tv_price;

    private TextView tv_postprice, tv_realpay, tv_integralprice, tv_promocodeprice;

    private TextView tv_allprice, tv_invoicetype, tv_invoicetypes;

    private TextView tv_invoiceheader, tv_invoicecontent, tv_subnum;

    private Button bt_ok;

    private MeasureListView ml_list, ml_goods;

    private OrderDetailGoodsAdapter goodsAdapter;

    private LogisticsApadpter logiAdapter;

    /**
     * Full logistics track list from the order; the adapter normally holds only its first entry,
     * and the logistics toggle swaps between that entry and this whole list.
     */
    private ArrayList<LogisticsTrackModel> logistics;

    private LinearLayout ll_clickorder, ll_clickgoods, ll_clickinvoice, ll_clicklogistics;

    private LinearLayout ll_price;

    /**
     * Set once receipt is confirmed or a comment screen returns RESULT_OK; onBackPressed then
     * reports RESULT_OK instead of a plain back.
     */
    private boolean change = false;

    private ImageView iv_goods, iv_logistics;

    private TextView tv_c_type, tv_c_company, tv_c_address, tv_c_phone, tv_c_num, tv_c_banknum,
            tv_c_bank, tv_c_content;

    private View view_line;

    private LinearLayout ll_personal, ll_company;

    private ImageView iv_allprice;

    private View v_lin1;

    /**
     * True only for the sent-out, receiving and complete-and-comment statuses; it gates both the
     * logistics row's visibility and its toggle.
     */
    private boolean showLogis;

    /**
     * True when the launching intent carries a "data" extra; it adds activityType=market to the
     * detail request.
     */
    private boolean isGroupBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_orderdetail);
        initView();
    }

    private void initView() {
        v_lin1 = findViewById(R.id.v_lin1);
        mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
        mTitleBar.setTitle("订单详情");
        mTitleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_c_type = (TextView) findViewById(R.id.tv_c_type);
        tv_c_company = (TextView) findViewById(R.id.tv_c_company);
        tv_c_address = (TextView) findViewById(R.id.tv_c_address);
        tv_c_phone = (TextView) findViewById(R.id.tv_c_phone);
        tv_c_num = (TextView) findViewById(R.id.tv_c_num);
        tv_c_banknum = (TextView) findViewById(R.id.tv_c_banknum);
        tv_c_bank = (TextView) findViewById(R.id.tv_c_bank);
        tv_c_content = (TextView) findViewById(R.id.tv_c_content);
        view_line = findViewById(R.id.view_line);
        rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ordertype = (TextView) findViewById(R.id.ordertype);
        ordernum = (TextView) findViewById(R.id.ordernum);
        ordertime = (TextView) findViewById(R.id.ordertime);
        ll_clickaddress = (LinearLayout) findViewById(R.id.ll_clickaddress);
        tv_firsttel = (TextView) findViewById(R.id.tv_firsttel);
        iv_addressicon = (ImageView) findViewById(R.id.iv_addressicon);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_adduser = (TextView) findViewById(R.id.tv_adduser);
        tv_addphone = (TextView) findViewById(R.id.tv_addphone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_logistics = (ImageView) findViewById(R.id.iv_logistics);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        ml_list = (MeasureListView) findViewById(R.id.ml_list);
        ll_clickgoods = (LinearLayout) findViewById(R.id.ll_clickgoods);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        tv_subnum = (TextView) findViewById(R.id.tv_subnum);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        ml_goods = (MeasureListView) findViewById(R.id.ml_goods);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_clickorder = (LinearLayout) findViewById(R.id.ll_clickorder);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        iv_allprice = (ImageView) findViewById(R.id.iv_allprice);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_postprice = (TextView) findViewById(R.id.tv_postprice);
        tv_integralprice = (TextView) findViewById(R.id.tv_integralprice);
        tv_promocodeprice = (TextView) findViewById(R.id.tv_promocodeprice);
        tv_realpay = (TextView) findViewById(R.id.tv_realpay);
        ll_clickinvoice = (LinearLayout) findViewById(R.id.ll_clickinvoice);
        tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
        // The invoice summary starts INVISIBLE; it shows only after the invoice section is folded
        // or the VAT branch of initValue makes it visible.
        tv_invoicetype.setVisibility(View.INVISIBLE);
        iv_invoicetype = (ImageView) findViewById(R.id.iv_invoicetype);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        tv_invoicetypes = (TextView) findViewById(R.id.tv_invoicetypes);
        tv_invoiceheader = (TextView) findViewById(R.id.tv_invoiceheader);
        tv_invoicecontent = (TextView) findViewById(R.id.tv_invoicecontent);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        ll_clicklogistics = (LinearLayout) findViewById(R.id.ll_clicklogistics);
        // Hidden until initValue sees a shipped status and shows it.
        ll_clicklogistics.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Only the presence of the extra matters here, not its value.
        if (intent.hasExtra("data")) {
            isGroupBy = true;
        } else {
            isGroupBy = false;
        }
        if (intent.hasExtra("name")) {
            orderId = intent.getStringExtra("name");
            // The request is sent before the adapters below are created, so initValue relies on
            // the callback arriving after initView has returned.
            checkOrderDetailAction(orderId);
        } else {
            // Without an order id there is nothing to load, so the screen closes.
            finish();
        }

        iv_back.setOnClickListener(this);
        ll_clickaddress.setOnClickListener(this);
        ll_clicklogistics.setOnClickListener(this);
        ll_clickorder.setOnClickListener(this);
        ll_clickinvoice.setOnClickListener(this);
        // Address, price and invoice details start folded; their headers show the summary text
        // until tapped.
        ll_address.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        ll_invoice.setVisibility(View.GONE);

        goodsAdapter = new OrderDetailGoodsAdapter(this);
        ml_goods.setAdapter(goodsAdapter);

        logiAdapter = new LogisticsApadpter(this);
        ml_list.setAdapter(logiAdapter);

        // Unlike the other sections, the goods list starts unfolded.
        initGoods();
    }

    /**
     * Shows the goods list and its divider and hides the goods arrow, so the goods section opens
     * already unfolded.
     */
    private void initGoods() {
        ml_goods.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        iv_goods.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order each time the screen resumes, so a status changed on another screen
        // (comment, payment) is redrawn. Since onResume also follows onCreate, the first display
        // issues two detail requests, and each response runs initValue again.
        if (!StringUtil.isEmpty(orderId)) {
            checkOrderDetailAction(orderId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishes directly without going through onBackPressed, so no RESULT_OK is set
                // here even when change is true.
                finish();
                break;
            case R.id.ll_clickaddress:
                // Unfolding hides the one-line name and phone summary with INVISIBLE rather than
                // GONE, so the header row keeps its height; folding restores it.
                if (ll_address.getVisibility() == View.VISIBLE) {
                    ll_address.setVisibility(View.GONE);
                    tv_firsttel.setVisibility(View.VISIBLE);
                    iv_addressicon.setImageResource(R.drawable.icon_right_detail);
                } else {
                    ll_address.setVisibility(View.VISIBLE);
                    tv_firsttel.setVisibility(View.INVISIBLE);
                    iv_addressicon.setImageResource(R.drawable.icon_buttom_detail);
                }
                break;
            case R.id.ll_clicklogistics:
                // Folds by swapping adapter contents instead of hiding the list. Example with 5
                // tracks: a count of 1 means folded, so all 5 are put in; a count of 5 puts back
                // only the first. With a single track the count stays 1, so each tap reloads the
                // same list and shows the down arrow.
                if (showLogis) {
                    // This unbraced if takes the whole inner if/else chain as its body.
                    if (logistics != null && logistics.size() > 0)
                        if (logiAdapter.getCount() == 1) {
                            logiAdapter.putNewData(logistics);
                            iv_logistics.setImageResource(R.drawable.icon_buttom_detail);
                        } else if (logiAdapter.getCount() > 1) {
                            ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
                            list.add(logistics.get(0));
                            logiAdapter.putNewData(list);
                            iv_logistics.setImageResource(R.drawable.icon_right_detail);
                        }
                }
                break;
            case R.id.ll_clickgoods:
                if (ml_goods.getVisibility() == View.VISIBLE) {
                    ml_goods.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    iv_goods.setImageResource(R.drawable.icon_right_detail);
                } else {
                    ml_goods.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    iv_goods.setImageResource(R.drawable.icon_buttom_detail);
                }
                break;
            case R.id.ll_clickorder:
                // Same pattern as the address header: the total-price summary goes INVISIBLE while
                // the breakdown is shown.
                if (ll_price.getVisibility() == View.VISIBLE) {
                    ll_price.setVisibility(View.GONE);
                    tv_allprice.setVisibility(View.VISIBLE);
                    iv_allprice.setImageResource(R.drawable.icon_right_detail);
                } else {
                    ll_price.setVisibility(View.VISIBLE);
                    tv_allprice.setVisibility(View.INVISIBLE);
                    iv_allprice.setImageResource(R.drawable.icon_buttom_detail);
                }
                break;
            case R.id.ll_clickinvoice:
                // This case is reached only while showInvoice has attached the listener;
                // disInvoice removes it when the order has no invoice.
                if (ll_invoice.getVisibility() == View.VISIBLE) {
                    ll_invoice.setVisibility(View.GONE);
                    tv_invoicetype.setVisibility(View.VISIBLE);
                    iv_invoicetype.setImageResource(R.drawable.icon_right_detail);
                } else {
                    ll_invoice.setVisibility(View.VISIBLE);
                    tv_invoicetype.setVisibility(View.INVISIBLE);
                    iv_invoicetype.setImageResource(R.drawable.icon_buttom_detail);
                }
                break;
            default:
                break;
        }
    }

    private void initValue(final ProductOrderModel data) {
        // With no order model, only the bottom button is hidden and every other view keeps its
        // previous contents.
        if (data == null) {
            bt_ok.setVisibility(View.GONE);
        } else {
            String status = data.getOrderStatus();
            showLogis = Constants.STATUS_SENDOUT.equals(status) || Constants.STATUS_RECEIVING.equals(status)
                    || Constants.STATUS_COMPLETEANDCOMMENT.equals(status);
            if (showLogis) {
                ll_clicklogistics.setVisibility(View.VISIBLE);
            } else {
                ll_clicklogistics.setVisibility(View.GONE);
                // When the logistics row is hidden, the goods header gets a 15dp top margin
                // instead. setMargins also resets left, right and bottom to 0, and the cast
                // assumes the parent is a LinearLayout.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll_clickgoods
                        .getLayoutParams();
                param.setMargins(0, DensityUtil.dip2px(this, 15), 0, 0);
                ll_clickgoods.setLayoutParams(param);
            }
            // The product name comes from the first product's simple product; it stays "" if any
            // link in that chain is missing, which stops setMoreText from adding the pay action.
            String productName = "";
            ArrayList<OrderProductModel> products = data.getOrderProducts();
            if (products != null && products.size() > 0) {
                ll_clickgoods.setVisibility(View.VISIBLE);
                goodsAdapter.putNewData(products);
                OrderProductModel bean = products.get(0);
                if (bean != null) {
                    SimpleProductModel product = bean.getSimpleProduct();
                    if (product != null) {
                        productName = product.getProductName();
                    }
                }
            } else {
                ll_clickgoods.setVisibility(View.GONE);
            }

            // The account number shown here is the same value later sent as orderMainId in the
            // stock check.
            tv_subnum.setText(data.getAccountNum());
            tv_shopname.setText(data.getShopName());
            tv_price.setText("￥" + data.getGoodsTotalePrice());
            String orderStatus = data.getOrderStatus();
            ordertype.setText(Constants.getStatusValue(orderStatus));
            ordernum.setText(data.getOrderNum());
            ordertime.setText(data.getCreateTime());

            // 地址
            AddressModel address = data.getAddress();
            if (address != null) {
                tv_firsttel.setText(address.getShipName() + "  " + address.getPhoneNumber());
                tv_adduser.setText("收货人：" + address.getShipName());
                tv_addphone.setText("电话：" + address.getPhoneNumber());
                tv_address.setText("收货地址：" + address.getProvinceName() + address.getCityName() +
                        address.getSectionName() + address.getStreet());
            }

            // 物流
            logistics = data.getLatestLogistics();
            // The express company name alone decides whether the track list and its divider are
            // shown and which background and label the logistics row uses.
            if (!StringUtil.isEmpty(data.getExpressCompanyName())) {
                ll_clicklogistics.setBackgroundResource(R.drawable.bg_wulius);
                ml_list.setVisibility(View.VISIBLE);
                v_lin1.setVisibility(View.VISIBLE);
                tv_logistics.setText(data.getExpressCompanyName() + "   快递单号："
                        + data.getExpressNo());
            } else {
                ll_clicklogistics.setBackgroundColor(getResources().getColor(R.color.font_white));
                ml_list.setVisibility(View.GONE);
                v_lin1.setVisibility(View.GONE);
                tv_logistics.setText("暂无物流信息");
            }
            // The adapter gets the first track, or a placeholder row when the list is empty but a
            // company exists and the status is shipped. Example: company set, empty list, sent-out
            // status gives one "no info" row with an empty time. A null list instead overwrites
            // the label text set above, even when a company name exists.
            if (logistics != null) {
                if (logistics.size() > 0) {
                    ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
                    list.add(logistics.get(0));
                    logiAdapter.putNewData(list);
                } else {
                    if (!StringUtil.isEmpty(data.getExpressCompanyName()) && showLogis) {
                        LogisticsTrackModel model = new LogisticsTrackModel();
                        model.setLogDescription("暂无物流信息");
                        model.setLogTime("");
                        ArrayList<LogisticsTrackModel> list = new ArrayList<LogisticsTrackModel>();
                        list.add(model);
                        logiAdapter.putNewData(list);
                    }
                }
            } else {
                tv_logistics.setText("暂无信息");
            }

            // The collapsed total and the amount actually paid both show getTotalAmount; fare,
            // points and coupon amounts are shown as separate lines but are not subtracted here.
            tv_allprice.setText("￥" + data.getTotalAmount());
            tv_postprice.setText("￥" + data.getFare());
            tv_integralprice.setText("￥" + data.getIntegralMoney());
            tv_promocodeprice.setText("￥" + data.getCouponMoney());
            tv_realpay.setText("￥" + data.getTotalAmount());

            // 发票信息
            InvoiceModel invoice = data.getInvoice();
            // showInvoice unfolds the section and turns its toggle back on before the fields are
            // filled.
            if (invoice != null) {
                showInvoice();
                String invoiceType = invoice.getInvoiceType();
                String invoiceObject = invoice.getInvoiceObject();
                // Invoice object "1" means a person; any other value, including null, is labelled
                // as a company.
                if ("1".equals(invoiceObject)) {
                    tv_invoicetype.setText("个人");
                } else {
                    tv_invoicetype.setText("单位");
                }
                // Type "1" fills the personal panel and type "2" fills the company panel; any
                // other value is shown as raw text in both labels.
                if ("1".equals(invoiceType)) {
                    tv_invoicetypes.setText("普通发票");
                    ll_personal.setVisibility(View.VISIBLE);
                    ll_company.setVisibility(View.GONE);
                    tv_invoiceheader.setText(invoice.getInvoiceTitle());
                    String content = invoice.getInvoiceContent();
                    // Content codes 1 to 3 map to fixed labels; any other value is shown as sent
                    // by the server.
                    if ("1".equals(content)) {
                        tv_invoicecontent.setText("耗材");
                    } else if ("2".equals(content)) {
                        tv_invoicecontent.setText("办公用品");
                    } else if ("3".equals(content)) {
                        tv_invoicecontent.setText("商品明细");
                    } else {
                        tv_invoicecontent.setText(content);// 默认显示后台值
                    }
                } else if ("2".equals(invoiceType)) {
                    tv_invoicetypes.setText("增值税发票");
                    ll_personal.setVisibility(View.GONE);
                    // In the VAT branch the summary label is forced visible, even though the
                    // section has just been unfolded.
                    tv_invoicetype.setVisibility(View.VISIBLE);
                    ll_company.setVisibility(View.VISIBLE);
                    // This reads the same invoice type that selected this branch, so it is always
                    // "2" here and the label always reads as a VAT invoice.
                    String text_type = invoice.getInvoiceType();
                    if ("2".equals(text_type)) {
                        tv_c_type.setText("增值税发票");
                    } else if ("1".equals(text_type)) {
                        tv_c_type.setText("普通发票");
                    } else {
                        tv_c_type.setText("");
                    }
                    tv_c_company.setText(invoice.getCompanyName());
                    tv_c_address.setText(invoice.getCompanyAddress());
                    tv_c_phone.setText(invoice.getCompanyPhone());
                    tv_c_num.setText(invoice.getCompanyTax());
                    tv_c_banknum.setText(invoice.getBankAccount());
                    tv_c_bank.setText(invoice.getBankName());
                    // Unlike the personal branch, the content value is shown raw here, without
                    // mapping codes 1 to 3.
                    tv_c_content.setText(invoice.getInvoiceContent());
                } else {
                    // For an unknown type, neither the personal nor the company panel changes
                    // visibility.
                    tv_invoicetype.setText(invoiceType);
                    tv_invoicetypes.setText(invoiceType);
                }
            } else {
                disInvoice();
            }

            // Order status picks the action: pending payment gets the title-bar pay entry,
            // sent-out gets confirm receipt, receiving gets comment, and every other status hides
            // the bottom bar.
            if (Constants.STATUS_OBLIGATION.equals(status)) {// 待付款
                rl_buttom.setVisibility(View.GONE);
                setMoreText(data.getTotalAmount(), productName, data.getAccountId());
            } else if (Constants.STATUS_PAY.equals(status)) {// 待发货
                rl_buttom.setVisibility(View.GONE);
            } else if (Constants.STATUS_SENDOUT.equals(status)) {// 待收货
                rl_buttom.setVisibility(View.VISIBLE);
                bt_ok.setText("确认收货");
                // The listener captures this call's data, so it confirms the order that was loaded
                // when the button was set up.
                bt_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmReceiptAction(data.getOrderId());
                    }
                });
            } else if (Constants.STATUS_RECEIVING.equals(status)) {// 待评论
                rl_buttom.setVisibility(View.VISIBLE);
                bt_ok.setText("去评价");
                bt_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActOrderDetail.this, ActCommentContent.class);
                        intent.putExtra("data", data);
                        // 3030 is the request code that onActivityResult checks to set change.
                        startActivityForResult(intent, 3030);
                    }
                });
            } else {
                rl_buttom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown when the order has no invoice: the arrow and details are hidden, a fixed text is shown
     * and the header listener is removed, so taps cannot unfold the empty section.
     */
    private void disInvoice() {
        iv_invoicetype.setVisibility(View.GONE);
        ll_invoice.setVisibility(View.GONE);
        tv_invoicetype.setText("未索取发票");
        ll_clickinvoice.setOnClickListener(null);
    }

    /**
     * Re-enables the invoice section after disInvoice may have disabled it on an earlier load, and
     * leaves the section unfolded.
     */
    private void showInvoice() {
        iv_invoicetype.setVisibility(View.VISIBLE);
        ll_invoice.setVisibility(View.VISIBLE);
        ll_clickinvoice.setOnClickListener(this);
    }

    /**
     * Adds the red pay entry to the title bar only when both the amount and the first product name
     * are non-empty; otherwise the title bar is left as it is.
     */
    private void setMoreText(final String price, final String productName, final String accountId) {
        if (!StringUtil.isEmpty(price) && !StringUtil.isEmpty(productName)) {
            mTitleBar.setMoreText("付款");
            mTitleBar.getMoreTextView().setTextColor(getResources().getColor(R.color.font_red));
            mTitleBar.setMoreOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    checkRepertoryNum(price, productName, accountId);
                }
            });
        }
    }

    /**
     * 订单详情
     */
    private void checkOrderDetailAction(String orderId) {
        // The waiting dialog opens before the request is built and is closed in both the success
        // and failure callbacks.
        showWaitingDialog();
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("orderId", orderId);
        if (isGroupBy) {
            params.put("activityType", "market");
        }
        // GET request with the login token, the order id and, for group-buy launches,
        // activityType=market; the response is parsed into ProductOrderEntity.
        client.get(IpAddress.getUrl("/CheckOrderDetail.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                ProductOrderEntity entity = (ProductOrderEntity) result;
                // A null entity leaves all views unchanged and still closes the dialog; a non-null
                // entity with a null model reaches initValue's null branch.
                if (entity != null) {
                    data = entity.getData();
                    initValue(data);
                }
                dismissWaitingDialog();
            }

            @Override
            public void onHttpFailure(Exception ex, String message) {
                ToastUtil.showError(ActOrderDetail.this, message);
                dismissWaitingDialog();
            }

        }, ProductOrderEntity.class);
    }

    /**
     * 检测库存
     */
    private void checkRepertoryNum(final String price, final String productName,
            final String accountId) {
        // Asks the server whether the order's stock is still available before payment; the account
        // id passed to setMoreText is sent as orderMainId.
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("token", ShareCookie.getToken());
        param.put("orderMainId", accountId);
        client.post(IpAddress.getUrl("/inventoryJude.htm"), param, new HttpCallBack() {

            @Override
            public void onHttpStarted() {
                showWaitingDialog("正在检测库存");
            }

            @Override
            public void onHttpSuccess(Object result) {
                dismissWaitingDialog();
                BooleanEntity entity = (BooleanEntity) result;
                if (entity != null) {
                    // Only a true result opens payment; the order creation time is converted to a
                    // long with TimeToUtil and read from the data field, which the detail response
                    // must have set. A null entity does nothing beyond closing the dialog.
                    if (entity.isData()) {
                        showPayIntent(price, productName, accountId, TimeToUtil.getLongDate(data
                                .getCreateTime()));
                    } else {
                        ToastUtil.showMessage("库存不足");
                    }
                }
            }

            @Override
            public void onHttpFailure(Exception ex, String info) {
                dismissWaitingDialog();
                ToastUtil.showMessage(info);
            }
        }, BooleanEntity.class);
    }

    /**
     * 确认收货
     */
    private void confirmReceiptAction(final String orderId) {
        // Without login authentication the login screen opens and no request is sent; an empty
        // order id sends nothing either.
        if (!ShareCookie.isLoginAuth()) {
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
        } else {
            if (!StringUtil.isEmpty(orderId)) {
                showWaitingDialog("操作中.....请稍后");
                HttpClientAsync client = HttpClientAsync.getInstance();
                HttpParams params = new HttpParams();
                params.put("token", ShareCookie.getToken());
                params.put("orderId", orderId);
                // orderType is sent as the integer 1.
                params.put("orderType", 1);
                client.post(IpAddress.getUrl("/ConfirmReceipt.htm"), params,
                        new HttpCallBack() {
                            @Override
                            public void onHttpStarted() {
                            }

                            @Override
                            public void onHttpSuccess(Object result) {
                                // Any success callback counts as confirmed; the response body is
                                // not inspected. The button then turns into the comment action
                                // without reloading the order, and its listener checks data for
                                // null first.
                                change = true;
                                ToastUtil.showMessage("确认收货成功");
                                dismissWaitingDialog();
                                bt_ok.setText("去评价");
                                bt_ok.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (data != null) {
                                            Intent intent = new Intent(ActOrderDetail.this,
                                                    ActCommentContent.class);
                                            intent.putExtra("data", data);
                                            startActivityForResult(intent, 3030);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onHttpFailure(Exception ex, String message) {
                                ToastUtil.showError(ActOrderDetail.this, message);
                                dismissWaitingDialog();
                            }

                        }, BaseEntity.class);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a confirmed receipt or a comment, RESULT_OK goes back to the caller with an intent
        // naming ActGoodsOrder; otherwise the normal back handling runs.
        if (change) {
            Intent intent = new Intent(this, ActGoodsOrder.class);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 评价返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment screen started with code 3030 sets change;
        // other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 3030) {
            change = true;
        }
    }
}
