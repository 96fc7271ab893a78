/*
 * Binds product rows for a list. Each row shows the product's image, name, price and buyer count,
 * opens a detail screen when tapped, and has a cart icon that adds one unit of that product to the
 * shopping cart. getView builds or reuses a ViewHolder and wires both click handlers. The cart
 * icon calls addShopCardAction, which either sends the user to the login screen or posts the add
 * request. On success the returned cart count is stored per user through Constants.putCardNum, a
 * toast is shown, and the listener given to the constructor is told through addSuccess.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.GoodsAddShopCardEntity;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 功能描述: 首页的adapter
 */
public class HomeListAdapter extends SuperAdapter<SimpleProductModel> {

    /**
     * Notified after each successful add-to-cart request; it may be null, in which case the
     * success path skips the callback.
     */
    public AddShopCardListener listener;

    public HomeListAdapter(Activity context, AddShopCardListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Row views are recycled: a newly inflated view carries its ViewHolder as its tag, so
     * findViewById runs only once per created view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_homelist, null);

            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.iv_shopcard = (ImageView) convertView.findViewById(R.id.iv_shopcard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handlers below can capture this row's product.
        final SimpleProductModel bean = getItem(position);
        if (bean != null) {
            ImageLoader.getInstance(mConText).loadNetImage(bean.getProductImage(),
                    holder.iv_head);
            holder.tv_name.setText(bean.getProductName());
            holder.tv_price.setText("￥" + bean.getSalePrice());
            // A missing or empty sale count is shown as zero, so the row reads 0人已购买.
            String salenum = StringUtil.getDefaultString(bean.getGoodsSalenum());
            if(StringUtil.isEmpty(salenum)){
                salenum="0";
            }
            holder.tv_msg.setText(salenum + "人已购买");

            // The listener is set again on every bind and replaces the one left from the view's
            // previous position, so a recycled row always adds its current product.
            holder.iv_shopcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShopCardAction(bean.getProductId());
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mConText,
                        ActGoodsDetail.class);
                // The product id is sent under the extra key "name", not under a key named for the
                // id.
                intent.putExtra("name", bean.getProductId());
                mConText.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Login is checked first; without it no request is sent and the login screen opens instead.
     */
    private void addShopCardAction(String productId) {
        if (!ShareCookie.isLoginAuth()) {
            //未登陆
            Intent intent = new Intent(mConText, ActLogin.class);
            mConText.startActivity(intent);
        } else {
            HttpClientAsync task = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("productId", productId);
            // Fixed request values: buy type 0 and a quantity of 1 for each tap.
            params.put("buyType", 0);
            params.put("productNum", 1); // 商品数量
            params.put("token",
                    ShareCookie.getToken());
            task.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params,
                    new HttpCallBack() {

                        @Override
                        public void onHttpStarted() {
                            showWaitingDialog("正在添加购物车商品");
                        }

                        // Receives the parsed GoodsAddShopCardEntity, as requested by the class
                        // passed to post. The stored cart count changes only when the response
                        // carries data. The listener is called and the dialog dismissed even when
                        // the response itself is null.
                        @Override
                        public void onHttpSuccess(Object data) {
                            GoodsAddShopCardEntity res = (GoodsAddShopCardEntity) data;
                            if (res != null) {
                                GoodsAddShopCardEntity.GoodsAddShopCardModel bean = res.getData();
                                if (bean != null) {
                                    int cardNum = bean.getShoppingCartProductCount();
                                    Constants.putCardNum(ShareCookie.getUserId(), cardNum);
                                }
                                ToastUtil.showMessage("添加成功");
                            }
                            if (listener != null) {
                                listener.addSuccess();
                            }
                            dismissWaitingDialog();
                        }

                        @Override
                        public void onHttpFailure(Exception e, String err) {
                            // The waiting dialog is dismissed before the error text is shown, so
                            // it does not stay open after a failed request.
                            dismissWaitingDialog();
                            ToastUtil.showError(mConText, err);
                        }
                    }, GoodsAddShopCardEntity.class);

        }
    }

    class ViewHolder {
        private ImageView iv_head, iv_shopcard;// 商品图片，加入购物车
        private TextView tv_name, tv_price, tv_msg;// 名字，价格，购买人数
    }

}
