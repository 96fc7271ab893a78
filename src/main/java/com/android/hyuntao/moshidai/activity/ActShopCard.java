/*
 * Shows the user's shopping cart as an expandable list of groups and their products, reloaded from
 * the server on each pull-down refresh. A bottom bar works in one of two modes: checkout mode
 * (price panel visible, button settles) or edit mode (price panel hidden, button deletes). The
 * adapter receives this activity, which implements the selection, cancel, search and delete
 * listener interfaces, for each of its five constructor arguments. The fields list, num, isClick
 * and isChangeOver are shared by the UI callbacks and three AsyncTasks, which walk list in the
 * background and then update views and the adapter on the UI thread.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.ExpandeAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.DelListener;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.listener.ShopCardCancelListener;
import com.android.hyuntao.moshidai.listener.ShopCardChoseListener;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ShopingCardEntity;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.SearchUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.EmptyShopCardView;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * 购物车页面
 * 
 */

public class ActShopCard extends BaseActivity implements OnRefreshListener<ExpandableListView>, ShopCardChoseListener, SearchListener, OnClickListener, ShopCardCancelListener, DelListener {

    private EmptyShopCardView shopCardView;
    /**
     * Only ever hidden in this class; no path here makes it visible.
     */
    private LoadFailView mFileView;

    private ImageView cb_check; // 全选checkbox
    private PullToRefreshExpandableListView pr_list;
    private TextView tv_allprice, tv_postage, tv_accounts; // 总价 邮费，结算
    private LinearLayout ll_price, ll_check, ll_buttom;
    private ExpandeAdapter adapter;
    private ShopingCardEntity entity;
    private ArrayList<ShoppingCartModel> list; // 购物车模型数据
    /**
     * Kept as a string: it is set from getChose's count or from chosedTask's total, reset to "0"
     * on refresh, and parsed in onClick to allow checkout only when above zero.
     */
    private String num = "0"; // 选中产品件数
    /**
     * Select-all state; chosedTask flips it in onPreExecute before walking the list, while
     * showDel, showBuy, cancelAllChose and cancel reset it to false so the next select-all tap
     * selects.
     */
    private boolean isClick = false;
    /**
     * True from chosedTask's onPreExecute until its onPostExecute, so a second tap on the
     * select-all row during a walk is ignored instead of flipping isClick again.
     */
    private boolean isChangeOver = false;// 是否完成点击事件
    /**
     * Never changed here, so every cart request asks for page 1; this matches the list allowing
     * only pull-from-start refresh.
     */
    private int pageIndex = 1; // 页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcard);
        initView();
    }

    private void initView() {
        mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
        mTitleBar.setTitle("购物车");
        mTitleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActShopCard.this.finish();

            }
        });

        mTitleBar.setMoreOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more button's own text is the mode state: "编辑" means checkout mode and
                // switches to edit, "完成" switches back; the empty text set for an empty cart or a
                // failed load matches neither branch.
                String status = mTitleBar.getMoreMsg();
                if (status.equals("编辑")) {
                    mTitleBar.setMoreText("完成");
                    adapter.setStatus(true);
                    showDel();
                } else if (status.equals("完成")) {
                    mTitleBar.setMoreText("编辑");
                    adapter.setStatus(false);
                    showBuy();
                }
                // Runs after either switch, so selections made in one mode do not carry into the
                // other; it unchecks every model in the background, then refreshes the adapter.
                new CheckStatusClearDataTask().execute();// 清空数据

            }
        });
        ll_price = (LinearLayout) findViewById(R.id.ll_price);

        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
        // Taps on the bar itself reach onClick, whose switch handles only tv_accounts, so they
        // fall through to default.
        ll_buttom.setOnClickListener(this);
        shopCardView = (EmptyShopCardView) findViewById(R.id.es_views);
        mFileView = (LoadFailView) findViewById(R.id.lf_views);

        cb_check = (ImageView) findViewById(R.id.cb_check);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        tv_accounts = (TextView) findViewById(R.id.tv_accounts);
        tv_accounts.setOnClickListener(this);

        /** 全选 **/
        ll_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isChangeOver) {
                    // The list argument is kept by the task, but its background walk reads the
                    // activity's list field directly.
                    new chosedTask(list).execute();
                }
            }
        });

        pr_list = (PullToRefreshExpandableListView) findViewById(R.id.pr_list);
        // Every constructor argument is this activity, so all adapter callbacks land in the
        // methods below.
        adapter = new ExpandeAdapter(this, this, this, this, this);
        pr_list.getRefreshableView().setAdapter(adapter);
        pr_list.setMode(Mode.PULL_FROM_START);
        pr_list.setOnRefreshListener(this);
        pr_list.getRefreshableView().setGroupIndicator(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, as well as from search() and after a successful delete.
        pr_list.start();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The request is asynchronous, so the labels below are reset immediately, before new data
        // arrives.
        getAllShopCardProduct();
        // The price panel's visibility is the mode indicator throughout: visible means checkout
        // mode, hidden means edit mode.
        if (ll_price.getVisibility() == View.VISIBLE) {
            tv_accounts.setText("结算");
            tv_allprice.setText("￥0.00");
        } else {
            tv_accounts.setText("删除");
        }
        // Resetting num blocks checkout until a new selection is reported through getChose or
        // chosedTask.
        num = "0";
        cb_check.setImageResource(R.drawable.checkbox_norma1);
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
    }

    // 获取所有数据产品
    private void getAllShopCardProduct() {
        final String token = ShareCookie.getToken();
        // Without a token no request is made and the login screen is opened instead.
        if (StringUtils.isEmpty(token)) {
            showActivity(ActLogin.class, false);
        } else {
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("pageIndex", pageIndex);
            params.put("token", ShareCookie.getToken());
            client.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params, new HttpCallBack() {

                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object obj) {
                    // A null entity leaves every view as it was, but the refresh is still
                    // completed below.
                    entity = (ShopingCardEntity) obj;
                    if (entity != null) {
                        list = entity.getData();
                        if (list == null || list.size() < 1) {
                            // Stores 0 as this user's cart count; the non-empty branch stores the
                            // count that SearchUtil.getShopCardNum derives from the list.
                            Constants.putCardNum(ShareCookie.getUserId(), 0);
                            shwoEmptyShopCard();
                            adapter.clearData();
                            ll_buttom.setVisibility(View.GONE);
                            // Blank text makes the title-bar toggle do nothing, since neither "编辑"
                            // nor "完成" matches.
                            mTitleBar.setMoreText("");
                        } else {
                            adapter.setData(list);
                            // Called after setData so that getGroupCount reflects the new groups.
                            openList();
                            ll_buttom.setVisibility(View.VISIBLE);
                            mFileView.setVisibility(View.GONE);
                            shopCardView.setVisibility(View.GONE);
                            pr_list.setVisibility(View.VISIBLE);
                            Constants.putCardNum(ShareCookie.getUserId(), SearchUtil.getShopCardNum(list));
                            mTitleBar.setMoreText("编辑");
                        }
                    }
                    // Outside the null check, so the refresh indicator stops whether or not data
                    // came back.
                    pr_list.onRefreshComplete();
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    // On failure the list keeps its old contents, and blanking the more text
                    // disables mode switching.
                    pr_list.onRefreshComplete();
                    mTitleBar.setMoreText("");
                }
            }, ShopingCardEntity.class);
        }
    }

    /**
     * Search requests simply restart loading the whole cart.
     */
    @Override
    public void search() {
        pr_list.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_accounts: // 商品结算

            // Checkout mode: opens the order screen only when at least one piece is selected,
            // passing the whole cart entity under the extra "name".
            if (ll_price.getVisibility() == View.VISIBLE) {
                if (Integer.parseInt(num) > 0) {
                    Intent intent = new Intent(ActShopCard.this, ActOrder.class);
                    intent.putExtra("name", entity);
                    startActivity(intent);
                }
            } else {
                // Edit mode: the checked product IDs are collected in the background, and
                // ChoseIdTask then shows either a prompt or the delete confirmation.
                new ChoseIdTask().execute();
            }
            break;

        default:
            break;
        }

    }

    // 显示空购物车
    private void shwoEmptyShopCard() {
        // Hides the bottom bar, the failure view and the list, leaving only the empty-cart
        // message; its button returns to the home screen.
        ll_buttom.setVisibility(View.GONE);
        mFileView.setVisibility(View.GONE);
        shopCardView.setVisibility(View.VISIBLE);
        pr_list.setVisibility(View.GONE);
        shopCardView.setShowMsg("你的购物车的空的哟~", new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shopCardView.setVisibility(View.GONE);
                mFileView.setVisibility(View.GONE);
                pr_list.setVisibility(View.VISIBLE);
                showActivity(ActHome.class, true);
            }
        });
    }

    @Override
    public void showDel() {
        ll_price.setVisibility(View.INVISIBLE);
        tv_accounts.setText("删除");
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
        tv_accounts.setOnClickListener(this);
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    @Override
    public void showBuy() {
        ll_price.setVisibility(View.VISIBLE);
        tv_accounts.setText("结算");
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
        tv_accounts.setOnClickListener(null);
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    @Override
    public void getChose(String price, String count) {
        tv_allprice.requestFocus();
        tv_allprice.setFocusable(true);
        tv_allprice.setText("合计：￥" + price);
        if ("0".equals(count)) {
            tv_accounts.setText("结算");
            tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
            tv_accounts.setOnClickListener(null);
        } else {
            tv_accounts.setText("结算（" + count + "）");
            tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
            tv_accounts.setOnClickListener(this);
        }
        num = count;

    }

    @Override
    public void cancelAllChose() {
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    // 删除中弹窗
    private void builderDialog(final String productId) {
        final AppDetelDialog factory = new AppDetelDialog(ActShopCard.this, R.style.dialogstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_deteldialog, null);
        factory.addContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);

        tv_first.setVisibility(View.VISIBLE);
        tv_first.setText("确定删除该商品？");

        tv_cancel.setText("取消");
        tv_sure.setText("删除");
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                factory.dismiss();

            }
        });
        tv_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, and delShopCardProduct shows its
                // own waiting dialog.
                factory.dismiss();
                delShopCardProduct(productId);
            }
        });
        factory.show();
    }

    /**
     * 删除商品
     * 
     * @param productId
     */

    private void delShopCardProduct(final String productId) {
        // An empty ID string sends no request and shows nothing.
        if (!StringUtils.isEmpty(productId)) {
            String[] ids = productId.split(",");
            showWaitingDialog("删除中，请稍后.....");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            // The whole comma string goes as one parameter, e.g. "12,15," when two products are
            // checked.
            params.put("shoppingCartProductId", productId);// 购物车产品ID
            params.put("token", ShareCookie.getToken());
            client.post(IpAddress.getUrl("/DeleteProductFromShoppingCart.htm"), params, new HttpCallBack() {

                @Override
                public void onHttpStarted() {

                }

                @SuppressWarnings("unused")
                @Override
                public void onHttpSuccess(Object obj) {
                    BaseEntity entity = (BaseEntity) obj;
                    dismissWaitingDialog();
                    // Any non-null response counts as success: the cart is reloaded and the screen
                    // returns to checkout mode with the toggle reading "编辑".
                    if (entity != null) {
                        ToastUtil.showMessage("删除成功");
                        pr_list.start();
                        mTitleBar.setMoreText("编辑");
                        adapter.setStatus(false);
                        showBuy();
                    }

                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    // The server's message is shown and the screen stays in edit mode, so the user
                    // can retry.
                    dismissWaitingDialog();
                    ToastUtil.showMessage(msg);

                }
            }, BaseEntity.class);
        }

    }

    // 默认打开列表
    public void openList() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            pr_list.getRefreshableView().expandGroup(i);
        }

    }

    @Override
    public void cancel() {
        isClick = false;
        if (isClick) {
            cb_check.setImageResource(R.drawable.checkbox_pressed);
        } else {
            cb_check.setImageResource(R.drawable.checkbox_norma1);
        }

    }

    @Override
    public void allChose() {
        isClick = true;
        if (isClick) {
            cb_check.setImageResource(R.drawable.checkbox_pressed);
        } else {
            cb_check.setImageResource(R.drawable.checkbox_norma1);
        }

    }

    /**
     * 删除子条目
     */
    @Override
    public void delProduct(String ids) {
        builderDialog(ids);
    }

    /**
     * 全选
     * 
     */
    private class chosedTask extends AsyncTask<Void, Void, Void> {
        ArrayList<ShoppingCartModel> lists = new ArrayList<ShoppingCartModel>();
        double allPrice = 0;
        int allNum = 0;

        public chosedTask(ArrayList<ShoppingCartModel> lists) {
            this.lists = lists;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the activity's list field, not the lists passed to the constructor; a null
            // list leaves both totals at zero.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel item = list.get(i);
                    if (item != null) {
                        item.setChecked(isClick);
                        ArrayList<OrderProductModel> beans = item.getOrderProduct();
                        if (beans != null && beans.size() > 0) {
                            for (int j = 0; j < beans.size(); j++) {
                                OrderProductModel bean = beans.get(j);
                                if (bean != null) {
                                    bean.setChecked(isClick);
                                    // The flag was just set to isClick, so totals accumulate only
                                    // when selecting all; deselecting leaves allNum and allPrice
                                    // at zero.
                                    if (bean.isChecked()) {
                                        allNum += bean.getNumber();
                                        // Double.parseDouble throws on a null or non-numeric
                                        // realPrice, and such an exception escapes doInBackground,
                                        // so onPostExecute would not run.
                                        allPrice += Double.parseDouble(bean.getRealPrice()) * bean.getNumber();

                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isClick) {
                cb_check.setImageResource(R.drawable.checkbox_pressed);
            } else {
                cb_check.setImageResource(R.drawable.checkbox_norma1);
            }
            // Releasing the guard lets the select-all row accept the next tap.
            isChangeOver = false;
            // 返回赋值总价格和数量
            adapter.notifyDataSetChanged();
            tv_allprice.requestFocus();
            tv_allprice.setFocusable(true);
            // In edit mode the totals are not displayed and the button stays as an enabled delete.
            if (ll_price.getVisibility() == View.VISIBLE) {
                tv_allprice.setText("合计：￥" + Tools.get2Value(allPrice));
                // Counts above 99 show as "99+", e.g. 120 pieces give "结算（99+）".
                if (allNum > 99) {
                    tv_accounts.setText("结算（99+）");
                    tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                    tv_accounts.setOnClickListener(ActShopCard.this);
                } else {
                    if (allNum == 0) {
                        tv_accounts.setText("结算");
                        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
                        tv_accounts.setOnClickListener(null);
                    } else {
                        tv_accounts.setText("结算（" + allNum + "）");
                        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                        tv_accounts.setOnClickListener(ActShopCard.this);
                    }

                }
            } else {
                tv_accounts.setText("删除");
                tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                tv_accounts.setOnClickListener(ActShopCard.this);
            }
            // num is updated in either mode, so switching back to checkout keeps the count until
            // showBuy or a refresh changes the labels.
            num = String.valueOf(allNum);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isChangeOver = true;
            // Flipped before doInBackground starts, so the walk applies the new state rather than
            // the old one.
            isClick = !isClick;
        }

    }

    /**
     * 还原数据
     * 
     */
    private class CheckStatusClearDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel item = list.get(i);
                    if (item != null) {
                        item.setChecked(false);
                        ArrayList<OrderProductModel> beans = item.getOrderProduct();
                        if (beans != null && beans.size() > 0) {
                            for (int j = 0; j < beans.size(); j++) {
                                OrderProductModel bean = beans.get(j);
                                if (bean != null) {
                                    bean.setChecked(false);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * 获取选中的商品ID
     * 
     */
    private class ChoseIdTask extends AsyncTask<Void, String, String> {
        StringBuffer sb = new StringBuffer();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {

                    ShoppingCartModel item = list.get(i);
                    if (item != null) {
                        ArrayList<OrderProductModel> beans = item.getOrderProduct();
                        if (beans != null && beans.size() > 0) {
                            for (int j = 0; j < beans.size(); j++) {
                                OrderProductModel bean = beans.get(j);
                                if (bean != null) {
                                    if (bean.isChecked()) {
                                        sb.append(bean.getOrderProductId() + ",");
                                    }
                                }
                            }
                        }
                    }
                }
                return sb.toString();
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both the null and the empty result reach this branch.
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showMessage("请选择商品哟");
            } else {
                builderDialog(result);
            }

        }

    }

}
