/*
 * Backs a shopping cart ExpandableListView in which each shop in mData takes two consecutive
 * groups. The even group is the shop header, with the shop's products as its children. The odd
 * group shows the item count and subtotal and has no children. The shared change flag chooses
 * between a read-only child layout and an editing layout that has a quantity stepper and a delete
 * icon. Checkbox clicks flip the checked flags on the models themselves. AsyncTasks then recompute
 * the selected quantity and price and report them, along with select-all state, through the
 * listeners given to the constructor. Quantity edits are posted to the server, and then
 * searchListener.search() is called.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.DelListener;
import com.android.hyuntao.moshidai.listener.NumberChangeListener;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.listener.ShopCardCancelListener;
import com.android.hyuntao.moshidai.listener.ShopCardChoseListener;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.Tools;
import com.android.hyuntao.moshidai.view.ScrollLinerLayout;
import com.android.hyuntao.moshidai.view.ShowGoodsNumView;
import com.android.hyuntao.moshidai.view.WaitingDialog;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 购物车列表适配器，每个商家占两组：商家组头和小计
 */
public class ExpandeAdapter extends BaseExpandableListAdapter {
    /**
     * One ShoppingCartModel per shop. setData swaps in the caller's list by reference, so the
     * tasks below read and mutate the same objects the caller holds.
     */
    private ArrayList<ShoppingCartModel> mData = new ArrayList<ShoppingCartModel>();
    /**
     * Created lazily by showWaitingDialog on first use and then reused for every later quantity
     * update.
     */
    private WaitingDialog mWaitingDialog;
    private Activity mContext;
    /**
     * When true, every child row uses the editing layout and checkAll skips recomputing totals.
     * Both setStatus and the header's MyClickListener write it.
     */
    private boolean change = false;
    private ShopCardChoseListener listener;
    /**
     * Group view types must stay in the range 0..getGroupTypeCount()-1 so that recycled views are
     * only handed back to groups of the same kind.
     */
    private static final int GROUP_TYE_SHOW = 0;
    private static final int GROUP_TYE_CHANGE = 1;
    /**
     * Child view types follow the change flag alone, never the child's position or data.
     */
    private static final int CHILDE_TYE_SHOW = 0;
    private static final int CHILDE_TYE_CHANGE = 1;
    /**
     * Receives allChose once a scan finds every listed product checked.
     */
    private ShopCardCancelListener cancelListener;
    private SearchListener searchListener;
    private DelListener delListener;


    /**
     * The activity is used to inflate layouts, build the waiting dialog, check isFinishing and
     * start the detail screen.
     */
    public ExpandeAdapter(Activity ctx, ShopCardChoseListener listener,
                          SearchListener searchListener,ShopCardCancelListener cancelListener,DelListener delListener) {
        mContext = ctx;
        this.listener = listener;
        this.searchListener = searchListener;
        this.cancelListener = cancelListener;
        this.delListener = delListener;
    }

    /**
     * Clears the list in place without notifying the view, so rows only disappear after a later
     * setData or notifyDataSetChanged.
     */
    public void clearData() {
        mData.clear();
    }

    /**
     * 修改状态
     *
     * @param change
     */
    public void setStatus(boolean change) {
        // Changing the flag changes getChildType for every child, so notifyDataSetChanged is
        // needed to rebind all rows with the other layout.
        this.change = change;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ShoppingCartModel> list) {
        // The list is stored, not copied, so later changes made through the caller's reference
        // show up here on the next redraw.
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * 每个商家占两组：商家组头和小计
     */
    @Override
    public int getGroupCount() {
        // Example: with 3 shops there are 6 groups, where positions 0/1 belong to the first shop,
        // 2/3 to the second and 4/5 to the third.
        return mData.size() * 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only even groups can expand. An odd subtotal group, a null shop or a null product list
        // yields 0 children.
        int ret = 0;
        if (groupPosition % 2 == 0) {
            ShoppingCartModel bean = getGroup(groupPosition);
            if (bean != null) {
                ArrayList<OrderProductModel> list = bean.getOrderProduct();
                if (list != null) {
                    ret = list.size();
                }
            }
        }
        return ret;
    }

    @Override
    public ShoppingCartModel getGroup(int groupPosition) {
        ShoppingCartModel bean;
        // Maps a group position back to a shop index. Even p uses p/2 and odd p uses (p-1)/2, so
        // positions 4 and 5 both resolve to mData index 2. A position beyond 2*size-1 makes
        // ArrayList.get throw.
        if (groupPosition % 2 == 0) {
            bean = mData.get(groupPosition / 2);
        } else {
            bean = mData.get((groupPosition - 1) / 2);
        }
        return bean;
    }

    @Override
    public OrderProductModel getChild(int groupPosition, int childPosition) {
        // Returns null for odd groups, null lists or an out-of-range child index; getChildView
        // then skips binding.
        if (groupPosition % 2 == 0) {
            ShoppingCartModel bean = getGroup(groupPosition);
            if (bean != null) {
                ArrayList<OrderProductModel> models = bean.getOrderProduct();
                if (models != null) {
                    if (models.size() > childPosition) {
                        return models.get(childPosition);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, every shop's first product has id 0.
        return childPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Parity alone decides the layout: position 4 gets the header and position 5 gets the
        // subtotal.
        return groupPosition % 2 == 0 ? GROUP_TYE_SHOW : GROUP_TYE_CHANGE;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only the holder matching the type is filled. The other stays null and is only used
        // inside its own case below.
        GroupViewHolder holder = null;
        GroupViewHolder2 holder2 = null;
        final ShoppingCartModel bean = getGroup(groupPosition);
        int type = getGroupType(groupPosition);
        switch (type) {
            case GROUP_TYE_SHOW:
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcardheadernew, null);
                    holder.cb_check = (ImageView) convertView.findViewById(R.id.cb_check);
                    holder.view_top = convertView.findViewById(R.id.view_top);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
                    // The status label is hidden once at inflation, but the MyClickListener
                    // attached on each bind still refers to it.
                    holder.tv_staus.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    // The recycler only offers a view inflated for the same group type, so the tag
                    // is the matching holder class.
                    holder = (GroupViewHolder) convertView.getTag();
                }
                break;
            case GROUP_TYE_CHANGE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ite_header_buttom, null);
                    holder2 = new GroupViewHolder2();
                    holder2.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                    holder2.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
                    holder2.view_line = convertView.findViewById(R.id.view_line1);
                    holder2.tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (GroupViewHolder2) convertView.getTag();
                }
                break;
        }
        switch (type) {
            case GROUP_TYE_SHOW:
                if (bean != null) {
                    // The header checkbox shows the shop's own checked flag; it is not recomputed
                    // from the shop's products here.
                    holder.tv_name.setText(bean.getShopName());
                    holder.tv_staus.setOnClickListener(new MyClickListener(holder, bean));
                    if (bean.isChecked()) {
                        holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
                    } else {
                        holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
                    }
                    holder.cb_check.setOnClickListener(new CheckBoxClickListener(holder, bean));
                    // Every type-0 group is even, so this shows the top divider for every shop
                    // except the first: position 0 hides it, while 2, 4 and so on show it.
                    if (groupPosition % 2 == 0 && groupPosition != 0) {
                        holder.view_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.view_top.setVisibility(View.GONE);
                    }
                }
                break;
            case GROUP_TYE_CHANGE:
                if (bean != null) {
                    // A shop with a count of 0 hides the divider and makes the bottom bar
                    // INVISIBLE, which keeps its space in the layout, unlike GONE.
                    if (bean.getShopCount() > 0) {
                        holder2.view_line.setVisibility(View.VISIBLE);
                        holder2.ll_buttom.setVisibility(View.VISIBLE);
                        // Example: a count of 3 renders "共3件商品", followed by the subtotal label
                        // with the shop's total price appended as returned by the model.
                        holder2.tv_num.setText("共" + bean.getShopCount() + "件商品");
                        holder2.tv_allprice.setText("小计：￥" + bean.getTotalPrice());
                    } else {
                        holder2.view_line.setVisibility(View.GONE);
                        holder2.ll_buttom.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
        // A clickable root view consumes the tap itself, so the ExpandableListView's own group
        // click handling, including expand and collapse, does not receive it.
        convertView.setClickable(true);
        return convertView;
    }


    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // All children get the same type at any moment, so toggling change makes every recycled
        // row switch layouts together.
        return change ? CHILDE_TYE_CHANGE : CHILDE_TYE_SHOW;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final OrderProductModel bean = getChild(groupPosition, childPosition);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int type = getChildType(groupPosition, childPosition);
        // A fresh view is inflated for the current type and its subviews are cached in a holder
        // stored as the tag.
        if (convertView == null) {
            switch (type) {
                case CHILDE_TYE_SHOW:
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcard_header_inner_type1, null);
                    holder1.cb_check = (ImageView) convertView.findViewById(R.id.cb_check);
                    holder1.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                    holder1.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                    holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder1.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    holder1.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                    holder1.tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
                    holder1.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
                    holder1.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
                    holder1.tv_sigleNum = (TextView) convertView.findViewById(R.id.tv_sigleNum);
                    holder1.view_line = convertView.findViewById(R.id.view_line);
                    holder1.sl_parent = (ScrollLinerLayout) convertView.findViewById(R.id.sl_parent);
                    holder1.tv_give = (TextView) convertView.findViewById(R.id.tv_give);
                    convertView.setTag(holder1);
                    break;
                case CHILDE_TYE_CHANGE:
                    holder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcard_header_inner_type2, null);
                    holder2.cb_check = (ImageView) convertView.findViewById(R.id.cb_check);
                    holder2.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                    holder2.tv_addnum = (ShowGoodsNumView) convertView.findViewById(R.id.tv_addnum);
                    holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder2.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                    holder2.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder2.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    holder2.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                    holder2.tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
                    holder2.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
                    holder2.view_line = convertView.findViewById(R.id.view_line);
                    holder2.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // Recycled child views only come back for the same child type, so the cast matches the
            // layout inflated above.
            switch (type) {
                case CHILDE_TYE_SHOW:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case CHILDE_TYE_CHANGE:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case CHILDE_TYE_SHOW:
                if (bean != null) {
                    // Example: a row with realPrice "12.50" and number 2 shows "￥12.50" and "X 2".
                    holder1.tv_type.setText(bean.getSkuValue());
                    holder1.tv_price.setText("￥" + bean.getRealPrice());
                    holder1.tv_sigleNum.setText("X " + bean.getNumber());
                    final SimpleProductModel goods = bean.getSimpleProduct();
                    if (goods != null) {
                        holder1.tv_name.setText(StringUtil.getDefaultString(goods.getProductName()));
                        ImageLoader.getInstance(mContext).loadNetImage(goods.getProductImage(), holder1.iv_photo);
                    } else {
                        holder1.tv_name.setText("");
                    }
                    // A gift product, when present, is shown by name on tv_give. Otherwise the
                    // line is hidden so a recycled row does not keep an earlier gift.
                    SimpleProductModel delivyModel = bean.getDeliveryProduct();
                    if (delivyModel != null) {
                        holder1.tv_give.setVisibility(View.VISIBLE);
                        holder1.tv_give.setText("买就送:    "+delivyModel.getProductName());
                    } else {
                        holder1.tv_give.setVisibility(View.GONE);
                    }
                    if (bean.isChecked()) {
                        holder1.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
                    } else {
                        holder1.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
                    }
                    // Binding any unchecked product row calls cancelAllChose on the host each time
                    // that row is drawn.
                    if (!bean.isChecked()) {
                        listener.cancelAllChose();
                    }
                    // New listeners are made on each bind so a recycled row acts on the product
                    // now shown, not the one it was first inflated for.
                    holder1.cb_check.setOnClickListener(new Cb1BoxOnClickListener(bean, holder1));
                    convertView.setOnClickListener(new ToGoodsClick(bean));
                }
                break;
            case CHILDE_TYE_CHANGE:
                if (bean != null) {
                    holder2.tv_type.setText(bean.getSkuValue());
                    holder2.tv_price.setText("￥" + bean.getRealPrice());
                    final SimpleProductModel goods = bean.getSimpleProduct();
                    if (goods != null) {
                        // The stepper reports the new count together with this product's order id,
                        // and each change is posted to the server immediately.
                        holder2.tv_addnum.setNumberChangeListener(new NumberChangeListener() {
                            @Override
                            public void onNumChangeed(int changeNum, String orderProductId) {
                                alterShopCardProduct(mContext, orderProductId, changeNum);
                            }
                        }, bean.getOrderProductId());
                        holder2.tv_name.setText(StringUtil.getDefaultString(goods.getProductName()));
                        holder2.tv_addnum.setNum(bean.getNumber());
                        ImageLoader.getInstance(mContext).loadNetImage(goods.getProductImage(), holder2.iv_photo);
                    }
                    if (bean.isChecked()) {
                        holder2.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
                    } else {
                        holder2.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
                    }
                    holder2.cb_check.setOnClickListener(new Cb2BoxOnClickListener(bean, holder2));

                    // Removal is delegated to delListener by order product id; the adapter itself
                    // does not touch mData here.
                    holder2.iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (delListener != null) {
                                delListener.delProduct(bean.getOrderProductId());
                            }
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All product rows accept selection, which lets their row click listener open the detail
        // screen.
        return true;
    }

    /**
     * 修改购物车商品数量接口
     *
     * @param context
     * @param orderProductId
     * @param num
     */
    private void alterShopCardProduct(Context context, String orderProductId, final int num) {
        // The dialog is shown before the request and is dismissed in both the success and the
        // failure callback.
        showWaitingDialog("修改中，请稍后.....");
        final HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        // The server receives the cart product id, the stored login token and the new quantity as
        // the number field.
        params.put("shoppingCartProductId", orderProductId);
        params.put("token", ShareCookie.getToken());
        params.put("number", num);
        client.post(IpAddress.getUrl("/UpdateNumberInShoppingCart.htm"), params, new HttpCallBack() {

            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object obj) {
                // The response is parsed as StringEntity. The toast appears only for a non-null
                // entity, but search() runs either way so the screen reloads quantities and prices
                // from the server.
                StringEntity entity = (StringEntity) obj;
                if (entity != null) {
                    ToastUtil.showMessage("修改成功");
                }
                if (searchListener != null) {
                    searchListener.search();
                }
                dismissWaitingDialog();
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // On failure, the message supplied by the HTTP layer is shown as-is and the list
                // is not reloaded.
                dismissWaitingDialog();
                ToastUtil.showMessage(message);
            }
        }, StringEntity.class);
    }

    /**
     * 选中状态改变后重新统计所有选中商品的数量和价格
     */
    private void checkAll() {
        // Outside edit mode a new task is started on each call, because an AsyncTask instance can
        // only run once.
        if (!change) {
            new CheckAllTask().execute();
        }
    }

    /**
     * Handles the shop-level checkbox; the actual toggling of the shop and its products happens in
     * CheckStatusTask.
     */
    private class CheckBoxClickListener implements View.OnClickListener {

        GroupViewHolder holder;
        ShoppingCartModel bean;

        public CheckBoxClickListener(GroupViewHolder holder, ShoppingCartModel bean) {
            this.holder = holder;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            new CheckStatusTask(bean, holder).execute();
        }
    }

    /**
     * Reports select-all through cancelListener.allChose when every non-null product scanned is
     * checked. Example: shops [[checked, checked], [unchecked]] set all to true after the first
     * shop, then false on the unchecked item, which breaks both loops, so no callback is made.
     * With an empty cart or only empty product lists, all stays false.
     */
    class CheckAllChoseTask extends AsyncTask<Void, Void, Void> {
        boolean all = false;
        ArrayList<ShoppingCartModel> list;

        public CheckAllChoseTask(ArrayList<ShoppingCartModel> list) {
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShoppingCartModel bean = list.get(i);
                    if (bean != null) {
                        ArrayList<OrderProductModel> models = bean.getOrderProduct();
                        if (models != null) {
                            for (int j = 0; j < models.size(); j++) {
                                OrderProductModel model = models.get(j);
                                if (model != null) {
                                    if (model.isChecked()) {
                                        all = true;
                                    } else {
                                        all = false;
                                        break;
                                    }
                                }
                            }
                            if (!all) {
                                break;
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
            // Nothing is sent when a product is found unchecked; that case is covered by the
            // cancelAllChose calls made elsewhere.
            if (all) {
                if (listener != null) {
                    cancelListener.allChose();
                }
            }
        }
    }


    /**
     * 统计所有选中商品的数量和价格
     */
    class CheckAllTask extends AsyncTask<Void, Void, Void> {

        /**
         * The accumulators start at zero in each new instance, so each run totals the whole cart
         * from scratch.
         */
        double allPrice = 0.00;
        int allNum = 0;

        @Override
        protected Void doInBackground(Void... params) {
            if (mData != null) {
                for (int i = 0; i < mData.size(); i++) {
                    ShoppingCartModel cartModel = mData.get(i);
                    if (cartModel != null) {
                        ArrayList<OrderProductModel> itemList = cartModel.getOrderProduct();
                        if (itemList != null && itemList.size() > 0) {
                            for (int j = 0; j < itemList.size(); j++) {
                                OrderProductModel bean = itemList.get(j);
                                if (bean != null) {
                                    if (bean.isChecked()) {
                                        allNum = allNum + bean.getNumber();
                                        // Each checked product adds number units and realPrice ×
                                        // number to the totals. Example: "12.50"×2 and "3"×1 give
                                        // allNum 3 and allPrice 28.0. A price string that
                                        // Double.parseDouble cannot read throws
                                        // NumberFormatException.
                                        allPrice = allPrice + Double.parseDouble(bean.getRealPrice()) * bean.getNumber();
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
            if (listener != null) {
                // The price passes through Tools.get2Value before becoming a string. Both values
                // reach the listener on the UI thread.
                listener.getChose(String.valueOf(Tools.get2Value(allPrice)), String.valueOf(allNum));
            }
        }
    }

    /**
     * Flips the checked state of one shop and all its products together, then refreshes the view,
     * the totals and the select-all state.
     */
    private class CheckStatusTask extends AsyncTask<Void, Void, Void> {
        private ShoppingCartModel bean;
        private GroupViewHolder holder;
        private ArrayList<OrderProductModel> itemList;

        public CheckStatusTask(ShoppingCartModel bean, GroupViewHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (bean != null) {
                itemList = bean.getOrderProduct();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    OrderProductModel model = itemList.get(i);
                    if (model != null) {
                        // Every product is set to the opposite of the shop's current flag before
                        // the shop flag itself flips on the next lines. Example: a checked shop
                        // sets all products to false and then becomes false. Flipping the shop
                        // first would leave the products in the wrong state.
                        model.setChecked(bean.isChecked() ? false : true);
                    }
                }
                bean.setOrderProduct(itemList);
                // With a null product list nothing flips, including the shop's own flag.
                bean.setChecked(bean.isChecked() ? false : true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Redraws so child rows pick up their new product states; the header checkbox is also
            // updated directly through the holder.
            notifyDataSetChanged();
            if (bean.isChecked()) {
                holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
            } else {
                holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
                if (listener != null) {
                    listener.cancelAllChose();
                }
            }
            // Both follow-ups run after the flags are final: totals are recomputed, and the
            // select-all scan may then report allChose.
            checkAll();
            new CheckAllChoseTask(mData).execute();
        }
    }


    class Cb1BoxOnClickListener implements View.OnClickListener {
        OrderProductModel bean;
        ViewHolder1 holder1;

        public Cb1BoxOnClickListener(OrderProductModel bean, ViewHolder1 holder1) {
            this.bean = bean;
            this.holder1 = holder1;
        }

        @Override
        public void onClick(View v) {
            // Flips only this product; the shop's own checked flag is left unchanged.
            bean.setChecked(bean.isChecked() ? false : true);
            if (!bean.isChecked()) {
                if (listener != null) {
                    listener.cancelAllChose();
                }
            }
            if (bean.isChecked()) {
                holder1.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
                // Only a newly checked product can complete select-all, so the scan runs only in
                // that case, while unchecking has already sent cancelAllChose above.
                new CheckAllChoseTask(mData).execute();
            } else {
                holder1.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
            }
            checkAll();
        }
    }


    /**
     * Used in edit mode. With change true, checkAll does nothing, so a click only updates the
     * image and possibly calls cancelAllChose.
     */
    class Cb2BoxOnClickListener implements View.OnClickListener {

        OrderProductModel bean;
        ViewHolder2 holder2;

        public Cb2BoxOnClickListener(OrderProductModel bean, ViewHolder2 holder2) {
            this.bean = bean;
            this.holder2 = holder2;
        }

        @Override
        public void onClick(View v) {
            bean.setChecked(bean.isChecked() ? false : true);
            if (!bean.isChecked()) {
                if (listener != null) {
                    listener.cancelAllChose();
                }
            }
            if (bean.isChecked()) {
                holder2.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
            } else {
                holder2.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
            }
            checkAll();
        }
    }


    /**
     * 修改状态时使用
     */
    private class CheckStatusClearDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Unlike CheckStatusTask, this sets the shop and its products to unchecked rather than
         * toggling them, and it does not recompute totals afterwards.
         */
        private ShoppingCartModel bean;
        private GroupViewHolder holder;
        private ArrayList<OrderProductModel> itemList;

        public CheckStatusClearDataTask(ShoppingCartModel bean, GroupViewHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (bean != null) {
                itemList = bean.getOrderProduct();

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    OrderProductModel model = itemList.get(i);
                    if (model != null) {
                        model.setChecked(false);
                    }
                }
                bean.setOrderProduct(itemList);
                bean.setChecked(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            notifyDataSetChanged();
            // When the product list was non-null the shop is now unchecked, so the pressed image
            // appears only if the list was null and the shop was already checked.
            if (bean.isChecked()) {
                holder.cb_check.setBackgroundResource(R.drawable.checkbox_pressed);
            } else {
                holder.cb_check.setBackgroundResource(R.drawable.checkbox_norma1);
                if (listener != null) {
                    listener.cancelAllChose();
                }
            }
        }
    }


    /**
     * View holders are cached in each view's tag so findViewById runs only at inflation.
     */
    class GroupViewHolder {
        private ImageView cb_check;
        private TextView tv_name;
        private TextView tv_staus;
        private View view_top;
    }

    class ViewHolder2 {
        private ImageView cb_check;
        private ImageView iv_photo;
        private ShowGoodsNumView tv_addnum;
        private TextView tv_name;
        private LinearLayout ll_type;
        private TextView tv_type;
        private TextView tv_price;
        private TextView tv_num;
        private TextView tv_allprice;
        private LinearLayout ll_buttom;
        private View view_line;
        private ImageView iv_del;
    }

    class GroupViewHolder2 {
        private TextView tv_num;
        private LinearLayout ll_buttom;
        private View view_line;
        private TextView tv_allprice;
    }

    class ViewHolder1 {
        private ImageView cb_check;
        private LinearLayout ll_type;
        private ImageView iv_photo;
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_price;
        private TextView tv_num;
        private TextView tv_allprice;
        private LinearLayout ll_buttom;
        private TextView tv_del;
        private TextView tv_sigleNum;
        private View view_line;
        private ScrollLinerLayout sl_parent;
        private TextView tv_give;
    }


    /**
     * Toggles edit mode by the label's current text: "编辑" enters editing and shows delete
     * controls, and any other text leaves it and shows buy controls. The flag is adapter-wide even
     * though only this shop's label changes. Afterwards, this shop's selections are cleared.
     */
    class MyClickListener implements View.OnClickListener {

        ShoppingCartModel bean;
        GroupViewHolder holder;

        public MyClickListener(GroupViewHolder holder, ShoppingCartModel bean) {
            this.holder = holder;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (holder.tv_staus.getText().toString().equals("编辑")) {
                change = true;
                holder.tv_staus.setText("完成");
                if (searchListener != null) {
                    searchListener.showDel();
                }
            } else {
                change = false;
                holder.tv_staus.setText("编辑");
                if (searchListener != null) {
                    searchListener.showBuy();
                }
            }
            notifyDataSetChanged();
            new CheckStatusClearDataTask(bean, holder).execute();
        }
    }


    /**
     * The dialog is reused across calls. Back cancels it, while taps outside do not. The message
     * is always updated, but show() is skipped when the activity is finishing or the dialog is
     * already visible.
     */
    public void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(mContext);
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setCancelable(true);
        }
        mWaitingDialog.setMessage(msg);

        if (!mContext.isFinishing() && !mWaitingDialog.isShowing())
            mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {

        // Dismissal is skipped when the dialog was never created, is already hidden, or the
        // activity is finishing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !mContext.isFinishing())
            mWaitingDialog.dismiss();
    }

    /**
     * 查看商品详情
     */
    class ToGoodsClick implements View.OnClickListener {

        private OrderProductModel bean;

        public ToGoodsClick(OrderProductModel bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                SimpleProductModel simpleModel = bean.getSimpleProduct();
                if (simpleModel != null) {
                    Intent intent = new Intent(mContext, ActGoodsDetail.class);
                    intent.putExtra("name", simpleModel.getProductId());
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
