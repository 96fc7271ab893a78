/*
 * Lists the products of one after-sales order, recycling rows through a ViewHolder stored in each
 * view's tag. Each row shows the product image, name and price, plus either the spec text or, when
 * that is empty, the quantity.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.SimpleReturnProductModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;

/**
 * 功能描述: 售后中心每个售后单里的商品
 */
public class AfterDetailgoodsPicAdapter extends SuperAdapter<SimpleReturnProductModel> {

	public AfterDetailgoodsPicAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the view's tag supplies the child views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_returngoods, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleReturnProductModel bean = getItem(position);
		// A null item leaves the recycled row's previous content in place.
		if (bean != null) {
			ImageLoader.getInstance(mConText).loadNetImage(bean.getImageUrl(), holder.iv_goods);
			holder.tv_name.setText(bean.getProductName());
			// Example: an empty spec with number 2 shows "数量: 2", while a spec of "Red, L" is
			// shown as it is.
			if (StringUtil.isEmpty(bean.getSpec_info())) {
				holder.tv_des.setText("数量: " + bean.getNumber());
			} else {
				holder.tv_des.setText(bean.getSpec_info());
			}
			// The price is shown as received after the yuan sign, so 12.50 becomes ￥12.50.
			holder.tv_price.setText("￥" + bean.getPrice());
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_goods;// 商品图片
		private TextView tv_name, tv_des, tv_price;// 名字，规格或数量，价格
	}
}
