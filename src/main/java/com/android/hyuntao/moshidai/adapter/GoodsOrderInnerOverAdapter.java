/*
 * Binds finished orders to rows of item_goodsorder_inner, each row showing the shop name and a
 * status label from Constants. When an order holds exactly one product the row shows a detail
 * block with image, name and SKU value; otherwise it shows a horizontal thumbnail strip filled by
 * the inner PicAdapter. Tapping the row or any thumbnail opens ActOrderDetail with the order id
 * under the "name" extra. An after-sales button that opens ActApplyReturned appears only when the
 * order's isReturns flag is 1. Rows are recycled through ViewHolder, so the two product branches
 * each set the visibility of the block and the strip, hiding whatever the other branch showed.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActApplyReturned;
import com.android.hyuntao.moshidai.activity.ActOrderDetail;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.view.HorizontalListView;

import java.util.ArrayList;

/**
 * @description : TODO(我的订单已完成列表)
 */

public class GoodsOrderInnerOverAdapter extends SuperAdapter<SimpleProductOrderModel> {

    public GoodsOrderInnerOverAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Inflates a row and looks up its children only when no recycled view is passed in; otherwise
     * the cached holder is read back from the view tag before the order at this position is bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_goodsorder_inner, null);
            holder = new ViewHolder();
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
            holder.gl_pic = (HorizontalListView) convertView.findViewById(R.id.gl_pic);
            holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
            holder.tv_goodstype = (TextView) convertView.findViewById(R.id.tv_goodstype);
            holder.tv_orderrecive = (TextView) convertView.findViewById(R.id.tv_orderrecive);
            holder.tv_orderdetail = (TextView) convertView.findViewById(R.id.tv_orderdetail);
            // The detail button is hidden at inflation and this adapter never shows it again, so
            // recycled rows keep it hidden as well.
            holder.tv_orderdetail.setVisibility(View.GONE);
            holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // Hidden at inflation; the isReturns check further down decides per order whether this
            // button is shown.
            holder.tv_orderrecive.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SimpleProductOrderModel bean = getItem(position);
        if (bean != null) {
            holder.tv_shopname.setText(bean.getShopName());
            holder.tv_paytype.setText(Constants.getStatusValue(bean.getOrderStatus()));
            ArrayList<OrderProductModel> orders = bean.getOrderProducts();
            // Attaching a new adapter on every bind replaces whatever thumbnail data a recycled
            // row's strip carried.
            PicAdapter picAdapter = new PicAdapter(mConText);
            holder.gl_pic.setAdapter(picAdapter);
            if (orders != null) {
                picAdapter.putNewData(orders);
                // Exactly one product shows the detail block and hides the strip; every other size
                // goes to the else branch, so an empty list shows an empty strip.
                if (orders.size() == 1) {
                    holder.ll_msg.setVisibility(View.VISIBLE);
                    holder.gl_pic.setVisibility(View.GONE);
                    OrderProductModel model = orders.get(0);
                    // If the single entry is null, the block is made visible but keeps the image
                    // and texts a recycled row last bound.
                    if (model != null) {
                        final SimpleProductModel product = model.getSimpleProduct();
                        if (product != null) {
                            ImageLoader.getInstance(mConText).loadNetImage(product.getProductImage(), holder.iv_pic);
                            holder.tv_goodsname.setText(product.getProductName());
                            holder.tv_goodstype.setText(model.getSkuValue());
                        } else {
                            // Clearing the name and SKU texts stops a recycled row from showing
                            // the previous order's product when this one has no product details;
                            // the image loader is given null instead of a URL.
                            ImageLoader.getInstance(mConText).loadNetImage(null, holder.iv_pic);
                            holder.tv_goodsname.setText("");
                            holder.tv_goodstype.setText("");
                        }
                    }
                } else {
                    holder.ll_msg.setVisibility(View.GONE);
                    holder.gl_pic.setVisibility(View.VISIBLE);
                    PicAdapter pic = new PicAdapter(mConText);
                    holder.gl_pic.setAdapter(pic);
                    pic.putNewData(orders);
                    // The listener ignores which thumbnail was tapped, so every thumbnail opens
                    // the detail page for the whole order.
                    holder.gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mConText, ActOrderDetail.class);
                            intent.putExtra("name", bean.getOrderId());
                            mConText.startActivity(intent);
                        }
                    });
                }
                // An isReturns value of 1 shows the after-sales button. Any other value hides it
                // and drops its listener, so a recycled row cannot fire the previous order's
                // action.
                if (1 == bean.getIsReturns()) {
                    holder.tv_orderrecive.setVisibility(View.VISIBLE);
                    holder.tv_orderrecive.setText("申请售后");
                    holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mConText, ActApplyReturned.class);
                            intent.putExtra("name", bean.getOrderId());
                            mConText.startActivity(intent);
                        }
                    });
                } else {
                    holder.tv_orderrecive.setVisibility(View.GONE);
                    holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_recove);
                    holder.tv_orderrecive.setOnClickListener(null);
                }

            }
            // Set for every non-null item, even one whose product list is null. The row therefore
            // always opens the detail page for the order it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mConText, ActOrderDetail.class);
                    intent.putExtra("name", bean.getOrderId());
                    mConText.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tv_shopname;
        private TextView tv_paytype;
        private HorizontalListView gl_pic;
        private TextView tv_goodsname, tv_goodstype, tv_orderrecive, tv_orderdetail;
        private LinearLayout ll_msg;
        private ImageView iv_pic;
    }

    /**
     * Feeds the horizontal strip with one square thumbnail per order product, using the image of
     * that product's simple product model.
     */
    class PicAdapter extends SuperAdapter<OrderProductModel> {

        public PicAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
                holder2 = new ViewHolder2();
                holder2.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                ViewGroup.LayoutParams param = holder2.iv_pic.getLayoutParams();
                // Both sides are set in code on each freshly inflated cell by converting 70 dp to
                // pixels with DensityUtil, overriding the size declared in item_glpic.
                param.width = DensityUtil.dip2px(mConText, 70);
                param.height = DensityUtil.dip2px(mConText, 70);
                holder2.iv_pic.setLayoutParams(param);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            final OrderProductModel bean = getItem(position);
            if (bean != null) {
                SimpleProductModel model = bean.getSimpleProduct();
                // A null entry or missing product details leave the cell's image as it was, so a
                // recycled cell can still show an earlier image.
                if (model != null) {
                    ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder2.iv_pic);
                }
            }
            return convertView;
        }

        class ViewHolder2 {
            private ImageView iv_pic;
        }
    }
}
