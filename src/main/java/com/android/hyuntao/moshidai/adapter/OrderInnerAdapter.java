/*
 * Binds the products of an order to rows showing the SKU value, the real price with a yuan sign,
 * and the quantity, plus the name and image from the nested SimpleProductModel. Row views are
 * reused through a ViewHolder stored as the view's tag. Items and the context come from the
 * inherited SuperAdapter.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;

/**
 * 功能描述: 订单里的商品（确认订单时每个商户的商品）
 */
public class OrderInnerAdapter extends SuperAdapter<OrderProductModel> {

	public OrderInnerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// its tag is reused and every field is overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_ordergoods, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_sigleNum = (TextView) convertView.findViewById(R.id.tv_sigleNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProductModel bean = getItem(position);
		if (bean != null) {
			holder.tv_type.setText(bean.getSkuValue());
			holder.tv_price.setText("￥" + bean.getRealPrice());
			// The quantity shows as, for example, X 2 for a number of 2.
			holder.tv_sigleNum.setText("X " + bean.getNumber());
			SimpleProductModel goods = bean.getSimpleProduct();
			if (goods != null) {
				holder.tv_name.setText(StringUtil.getDefaultString(goods.getProductName()));
				ImageLoader.getInstance(mConText).loadNetImage(goods.getProductImage(), holder.iv_photo);
			} else {
				// Name and image are reset when there is no nested product, so a recycled row does
				// not keep the previous product's values.
				holder.tv_name.setText("");
				ImageLoader.getInstance(mConText).loadNetImage(null, holder.iv_photo);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_photo;// 商品图片
		private TextView tv_name, tv_type, tv_price, tv_sigleNum;// 名字，规格，价格，数量
	}
}
