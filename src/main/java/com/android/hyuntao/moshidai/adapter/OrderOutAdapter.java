/*
 * Shows an order grouped by shop. Each row holds the shop name, that shop's shipping fee and a
 * nested list of its products. Fees arrive separately through putPostage, which replaces the fee
 * list and redraws. getView finds each shop's fee by comparing the shop id with each fee's store
 * id.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.OrderTransFeeModel;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.view.MeasureListView;

import java.util.ArrayList;

/**
 * 功能描述:订单最外层的商品的数据
 */
public class OrderOutAdapter extends SuperAdapter<ShoppingCartModel> {
    /**
     * Holds only the inner adapter created for the most recently bound row.
     */
    private OrderInnerAdapter adapter;
    /**
     * Starts empty, so getView can loop over it before any fees have been supplied.
     */
    private ArrayList<OrderTransFeeModel> list = new ArrayList<>();

    public OrderOutAdapter(Activity context) {
        super(context);
    }

    /**
     * 为每个商户设置邮费
     */
    public void putPostage(ArrayList<OrderTransFeeModel> list) {
        // A null list is ignored and the previous fees are kept.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_orderout, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
            holder.ml_goods = (MeasureListView) convertView.findViewById(R.id.ml_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 每个店的商品数据
        adapter = new OrderInnerAdapter(mConText);
        holder.ml_goods.setAdapter(adapter);

        ShoppingCartModel bean = getItem(position);
        if (bean != null) {

            adapter.putNewData(bean.getOrderProduct());
            holder.tv_name.setText(bean.getShopName());
            // Cleared first, so a shop with no matching fee shows nothing rather than a value left
            // in the recycled view.
            holder.tv_post.setText("");
            // Linear search that stops at the first match; for example, shop id "7" checked
            // against fees for stores "3" and "7" stops at the second entry and shows ￥ followed
            // by that fee.
            for (int i = 0; i < list.size(); i++) {
                OrderTransFeeModel model = list.get(i);
                if (model != null) {
                    if (bean.getShopId().equals(model.getStoreId())) {
                        //找到了对应的数据
                        holder.tv_post.setText("￥" + model.getTransFee());
                        break;
                    }
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_post;//顶部的店名，邮费
        private MeasureListView ml_goods;// 内层的商品
    }
}
