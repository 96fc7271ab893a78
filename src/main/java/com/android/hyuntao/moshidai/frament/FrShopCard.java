/*
 * Shows the user's shopping cart as an expandable list of groups and their products, loaded from
 * the server on each pull-to-refresh, resume, search or retry. The page has two modes, told apart
 * by whether ll_price is VISIBLE: buy mode shows the selected total and a checkout button, and
 * edit mode hides the total and turns the same button into delete. The adapter reports selection
 * changes back through the listener methods, which keep the selected count in num and the
 * select-all state in isClick. Background tasks walk the shared list to clear all checks, to check
 * or uncheck everything while summing count and price, or to collect the checked ids for deletion.
 * Deletion goes through a confirmation dialog, then a POST, then a local badge update and a
 * reload.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActHome;
import com.android.hyuntao.moshidai.activity.ActOrder;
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
 * The fragment itself is handed to the adapter as its selection, cancel and delete listeners, so
 * every callback below runs against this fragment's views and fields.
 */
public class FrShopCard extends BaseFragment implements OnRefreshListener<ExpandableListView>, ShopCardChoseListener,
        SearchListener, OnClickListener, ShopCardCancelListener, DelListener {
    private PullToRefreshExpandableListView pr_list;
    private ExpandeAdapter adapter;
    /**
     * Cart groups from the last successful load, or null before the first one; the three
     * AsyncTasks read and change the checked flags of these same models.
     */
    private ArrayList<ShoppingCartModel> list;
    private View view;
    private EmptyShopCardView shopCardView;
    private LoadFailView mFileView;
    private TextView tv_allprice;
    private TextView tv_postage;
    private TextView tv_accounts;
    private ImageView cb_check;
    /**
     * Select-all state: chosedTask flips it before applying it to every item, and showDel,
     * showBuy, cancel and cancelAllChose reset it to false.
     */
    private boolean isClick = false;
    private TextView tv_status;
    /**
     * Last server response, kept so checkout can pass it whole to the order screen.
     */
    private ShopingCardEntity entity;// 保存数据

    private LinearLayout ll_price;
    private LinearLayout ll_check;
    private LinearLayout ll_buttom;
    /**
     * Selected item count as a string, set by getChose and chosedTask; checkout parses it and
     * needs a value above zero.
     */
    private String num = "0";
    /**
     * True while a chosedTask is running, so further select-all taps are ignored until it
     * finishes.
     */
    private boolean isChangeOver = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView runs later, from
        // onActivityCreated.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_shopcard, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_status.setOnClickListener(this);

        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
        ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
        ll_buttom.setOnClickListener(this);

        shopCardView = (EmptyShopCardView) view.findViewById(R.id.es_views);
        mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
        cb_check = (ImageView) view.findViewById(R.id.cb_check);
        tv_allprice = (TextView) view.findViewById(R.id.tv_allprice);
        tv_postage = (TextView) view.findViewById(R.id.tv_postage);
        tv_accounts = (TextView) view.findViewById(R.id.tv_accounts);
        tv_accounts.setOnClickListener(this);

        // A select-all tap starts a toggle task only if none is running; a second task would flip
        // isClick again before the first had applied it.
        ll_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isChangeOver) {
                    new chosedTask(list).execute();
                }
            }
        });
        pr_list = (PullToRefreshExpandableListView) view.findViewById(R.id.pr_list);
        // The same fragment instance fills all four listener slots, matching the interfaces it
        // implements.
        adapter = new ExpandeAdapter(getActivity(), this, this, this, this);
        pr_list.getRefreshableView().setAdapter(adapter);
        // Only pull-from-top refresh is allowed; start() is the call used throughout this class to
        // ask the list for a reload.
        pr_list.setMode(Mode.PULL_FROM_START);
        pr_list.setOnRefreshListener(this);
        pr_list.getRefreshableView().setGroupIndicator(null);
        pr_list.start();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        getAllShopCardProduct();
        if (ll_price.getVisibility() == View.VISIBLE) {
            tv_accounts.setText("结算");
            tv_allprice.setText("￥0.00");
        } else {
            tv_accounts.setText("删除");
        }
        // Selection starts over with each load, so the count and the select-all image are cleared
        // and the button gets the empty background.
        num = "0";
        cb_check.setImageResource(R.drawable.checkbox_norma1);
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
    }

    private void getAllShopCardProduct() {
        String token = ShareCookie.getToken();
        // Without a login token no request is made and only a toast is shown.
        if (StringUtils.isEmpty(token)) {
            ToastUtil.showMessage("请先登录哟");
            return;
        }
        /*
         * 获取购物车数据
         */
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("pageIndex", mPageIndex);
        params.put("token", ShareCookie.getToken());
        client.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpSuccess(Object obj) {
                // Skips all view work once the fragment is no longer attached to an activity.
                if (getActivity() == null) {// 已离开页面
                    return;
                }
                // The HTTP client deserializes the body into the ShopingCardEntity class passed as
                // the last argument.
                entity = (ShopingCardEntity) obj;
                if (entity != null) {
                    list = entity.getData();
                    // A non-empty cart shows the edit toggle, feeds the adapter, expands every
                    // group and makes the list the only visible panel.
                    if (list != null && list.size() >= 1) {
                        tv_status.setVisibility(View.VISIBLE);
                        adapter.setData(list);
                        // 激活一级节点
                        openList();
                        for (int i = 0; i < list.size(); i++) {
                            pr_list.getRefreshableView().expandGroup(i);
                        }
                        ll_buttom.setVisibility(View.VISIBLE);
                        mFileView.setVisibility(View.GONE);
                        shopCardView.setVisibility(View.GONE);
                        pr_list.setVisibility(View.VISIBLE);
                        // 重新保存购物车数量
                        Constants.putCardNum(ShareCookie.getUserId(), SearchUtil.getShopCardNum(list));
                        if (StringUtils.isEmpty(Constants.getSHOPCARD_NUM(ShareCookie.getUserId()))) {
                            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.GONE);
                        } else {
                            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.VISIBLE);
                            ((ActHome) getActivity()).tv_shopcardNum.setText(Constants.getSHOPCARD_NUM(ShareCookie
                                    .getUserId()));
                        }
                    } else {
                        // An empty cart shows the empty panel, clears the adapter and stores a
                        // count of zero before refreshing the badge.
                        shwoEmptyShopCard();
                        adapter.clearData();
                        ll_buttom.setVisibility(View.GONE);
                        Constants.putCardNum(ShareCookie.getUserId(), 0);
                        initShopCardNum();
                        // The edit toggle is hidden only when the empty result is for page 1.
                        if (mPageIndex == 1) {
                            tv_status.setVisibility(View.GONE);
                        } else {
                            tv_status.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The refresh indicator is stopped after every success callback that reaches here,
                // even if the entity was null.
                pr_list.onRefreshComplete();
            }

            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpFailure(Exception e, String errorMsg) {
                // On failure the indicator is stopped and the failure panel replaces the list.
                pr_list.onRefreshComplete();
                shwoFailed();
            }
        }, ShopingCardEntity.class);
    }

    /**
     * Leaves only the failure panel visible; its retry button hides both panels, shows the list
     * again and reloads it.
     */
    private void shwoFailed() {
        ll_buttom.setVisibility(View.GONE);
        mFileView.setVisibility(View.VISIBLE);
        shopCardView.setVisibility(View.GONE);
        pr_list.setVisibility(View.GONE);
        mFileView.setShowMsg("加载失败，重新试试哟~", new OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCardView.setVisibility(View.GONE);
                mFileView.setVisibility(View.GONE);
                pr_list.setVisibility(View.VISIBLE);
                pr_list.start();
            }
        });
        ToastUtil.showMessage("加载失败，重新试试哟~");
    }

    @Override
    public void search() {
        pr_list.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_status:// 控制状态
                if (tv_status.getText().toString().equals("编辑")) {
                    tv_status.setText("完成");
                    adapter.setStatus(true);
                    showDel();
                } else {
                    tv_status.setText("编辑");
                    adapter.setStatus(false);
                    showBuy();
                    pr_list.start();// 重新初始化列表
                }
                // In both directions every check mark is cleared, so a selection never carries
                // over between modes.
                new CheckStatusClearDataTask().execute();
                break;
            case R.id.tv_accounts:
                // Buy mode opens the order screen only when num parses above zero and passes the
                // whole entity under the "name" extra; edit mode collects the checked ids for
                // deletion.
                if (ll_price.getVisibility() == View.VISIBLE) {
                    if (Integer.parseInt(num) > 0) {
                        Intent intent = new Intent(getActivity(), ActOrder.class);
                        intent.putExtra("name", entity);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtil.showMessage("要先选择购买的商品哟~");
                    }
                } else {
                    new ChoseIdTask().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示空购物车
     */
    private void shwoEmptyShopCard() {
        ll_buttom.setVisibility(View.GONE);
        mFileView.setVisibility(View.GONE);
        shopCardView.setVisibility(View.VISIBLE);
        pr_list.setVisibility(View.GONE);
        shopCardView.setShowMsg("你的购物车是空的哟~", new OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCardView.setVisibility(View.GONE);
                mFileView.setVisibility(View.GONE);
                pr_list.setVisibility(View.VISIBLE);
                /*
                 * 跳转到本店首页
                 */
                if (getActivity() instanceof ActHome) {
                    ActHome activity = (ActHome) getActivity();
                    if(activity!=null){
                        activity.switchContentClass(FrHome.class);
                        activity.changeBackGround(R.id.ll_home);
                    }
                } 
            }
        });
    }

    @Override
    public void onResume() {
        // Each return to the page reloads the cart, resets the count and disables the checkout
        // button by removing its listener, then shows the stored badge count.
        super.onResume();
        // 这里要重新清空一下数据，购买数量
        pr_list.start();
        num = "0";
        tv_accounts.setText("结算");
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
        tv_accounts.setOnClickListener(null);
        initShopCardNum();
    }

    /**
     * 显示购物车数量
     */
    private void initShopCardNum() {
        // This local num is the stored badge count string and shadows the selection field of the
        // same name.
        String num = Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
        if (StringUtils.isEmpty(num)) {
            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.GONE);
        } else {
            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.VISIBLE);
            ((ActHome) getActivity()).tv_shopcardNum.setText(num);
        }
    }

    /**
     * 显示下面的删除按钮
     */
    @Override
    public void showDel() {
        ll_price.setVisibility(View.INVISIBLE);
        tv_accounts.setText("删除");
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
        tv_accounts.setOnClickListener(this);
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    /**
     * 显示下面的结算按钮
     */
    @Override
    public void showBuy() {
        ll_price.setVisibility(View.VISIBLE);
        tv_accounts.setText("结算");
        tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
        tv_accounts.setOnClickListener(null);
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);
    }

    /**
     * 显示商品选中的价格
     */
    @Override
    public void getChose(String price, String num) {
        tv_allprice.requestFocus();
        tv_allprice.setFocusable(true);
        tv_allprice.setText("合计：￥" + price);
        if ("0".equals(num)) {
            tv_accounts.setText("结算");
            tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
            tv_accounts.setOnClickListener(null);
        } else {
            tv_accounts.setText("结算（" + num + "）");
            tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
            tv_accounts.setOnClickListener(this);
        }
        // Stored so the checkout click can check that something is selected.
        this.num = num;
    }

    @Override
    public void cancelAllChose() {
        isClick = false;
        cb_check.setImageResource(R.drawable.checkbox_norma1);

    }

    /**
     * 从购物车中删除商品对话框
     */
    private void builderDialog(final String productId) {
        final AppDetelDialog factory = new AppDetelDialog(getActivity(), R.style.dialogstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_deteldialog, null);
        factory.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        // The shared dialog layout is reused with its shop-name and trailing texts hidden, leaving
        // a single question line.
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
                factory.dismiss();
                delShopCardProduct(productId);
            }
        });
        factory.show();
    }

    /**
     * 从购物车中 删除 订单号
     */
    private void delShopCardProduct(final String productId) {
        // An empty id string sends no request.
        if (StringUtils.isEmpty(productId)) {
            return;
        }
        // Used only to count deleted items for the badge: "12,15," splits to two ids, because
        // String.split drops trailing empty strings, so the stored count drops by 2.
        final String[] ids = productId.split(",");
        showWaitingDialog("删除中，请稍后.....");
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        // The raw id string, trailing comma included, is what the server receives.
        params.put("shoppingCartProductId", productId);
        params.put("token", ShareCookie.getToken());

        client.post(IpAddress.getUrl("/DeleteProductFromShoppingCart.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpSuccess(Object obj) {
                BaseEntity entity = (BaseEntity) obj;
                dismissWaitingDialog();
                if (entity != null) {
                    // The badge count is lowered locally by the number of ids instead of being
                    // re-read from the server.
                    Constants.delShopCardNum(ShareCookie.getUserId(), ids == null ? 0 : ids.length);
                    if (getActivity() instanceof ActHome) {
                        initShopCardNum();
                    }
                    ToastUtil.showMessage("删除成功");
                    // After a successful delete the list is reloaded and the page is left in edit
                    // mode with the delete button active.
                    pr_list.start();
                    tv_status.setText("编辑");
                    adapter.setStatus(false);
                    tv_status.setText("完成");
                    adapter.setStatus(true);
                    showDel();
                }
            }

            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpFailure(Exception e, String errorMsg) {
                // A failed delete only closes the waiting dialog and shows the client's error
                // message; the cart is unchanged.
                dismissWaitingDialog();
                ToastUtil.showMessage(errorMsg);
            }
        }, BaseEntity.class);
    }

    /**
     * Unchecks every group and every product in the shared list on a background thread, then has
     * the adapter redraw on the main thread.
     */
    private class CheckStatusClearDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 更新数据
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel cartModel = list.get(i);
                    if (cartModel != null) {
                        cartModel.setChecked(false);
                        ArrayList<OrderProductModel> itemList = cartModel.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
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
     * 删除该商品
     */
    @Override
    public void delProduct(String id) {
        builderDialog(id);
    }

    /**
     * 设置全部选中
     */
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
     * 激活一级节点
     */
    public void openList() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            pr_list.getRefreshableView().expandGroup(i);
        }
    }

    /**
     * 全不选中
     */
    @Override
    public void cancel() {
        isClick = false;
        if (isClick) {
            cb_check.setImageResource(R.drawable.checkbox_pressed);
        } else {
            cb_check.setImageResource(R.drawable.checkbox_norma1);
        }
    }

    /**
     * Builds a comma-joined id list of checked products, with a trailing comma, such as "12,15,";
     * it returns null when no cart is loaded and an empty string when nothing is checked, and both
     * cases end in a toast instead of the dialog.
     */
    private class ChoseIdTask extends AsyncTask<Void, String, String> {
        StringBuffer sb = new StringBuffer();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // 获取商品id
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel cartModel = list.get(i);
                    if (cartModel != null) {
                        ArrayList<OrderProductModel> itemList = cartModel.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null && bean.isChecked()) {
                                    sb.append(bean.getOrderProductId());
                                    sb.append(",");
                                }
                            }
                        }
                    }
                }
                return sb.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showMessage("请选择商品哟");
                return;
            } else {
                builderDialog(result);
            }
        }
    }

    /**
     * Toggles select-all: onPreExecute flips isClick on the main thread, then doInBackground
     * copies it onto every group and product and sums the checked quantities and prices.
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
            // 更新数据

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel cartModel = list.get(i);
                    if (cartModel != null) {
                        // Checking happens before the sum, so when isClick is false no item counts
                        // and the totals stay zero.
                        cartModel.setChecked(isClick);
                        ArrayList<OrderProductModel> itemList = cartModel.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null) {
                                    bean.setChecked(isClick);
                                    if (bean.isChecked()) {
                                        allNum = allNum + bean.getNumber();
                                        // realPrice is a string and must parse as a number; for
                                        // example items at "12.50" x 2 and "3.00" x 1 give allNum
                                        // 3 and allPrice 28.0.
                                        allPrice = allPrice
                                                + (Double.parseDouble(bean.getRealPrice()) * bean.getNumber());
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
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the background work starts, so the ll_check guard blocks overlapping
            // toggles until onPostExecute clears it.
            isChangeOver = true;
            isClick = !isClick;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the flags are applied, so the checkbox image, the
            // adapter redraw and the footer all reflect the new selection together.
            if (isClick) {
                cb_check.setImageResource(R.drawable.checkbox_pressed);
            } else {
                cb_check.setImageResource(R.drawable.checkbox_norma1);
            }
            isChangeOver = false;
            adapter.notifyDataSetChanged();
            tv_allprice.requestFocus();
            tv_allprice.setFocusable(true);
            if (ll_price.getVisibility() == View.VISIBLE) {
                tv_allprice.setText("合计：￥" + Tools.get2Value(allPrice));
                // Above 99 items the label shows "99+" but num still stores the exact count.
                if (allNum > 99) {
                    tv_accounts.setText("结算（99+）");
                    tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                    tv_accounts.setOnClickListener(FrShopCard.this);
                } else if (allNum == 0) {
                    tv_accounts.setText("结算");
                    tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard_empty);
                    tv_accounts.setOnClickListener(null);
                } else {
                    tv_accounts.setText("结算（" + allNum + "）");
                    tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                    tv_accounts.setOnClickListener(FrShopCard.this);
                }
            } else {
                // In edit mode the footer stays a delete button, enabled whether or not anything
                // is now selected.
                tv_accounts.setText("删除");
                tv_accounts.setBackgroundResource(R.drawable.blue_btn_shopcard);
                tv_accounts.setOnClickListener(FrShopCard.this);
            }
            // Keeps num in step with the toggle so the checkout click sees the new count.
            num = String.valueOf(allNum);
        }

    }
}
