/*
 * Shows the values of one product spec. The value whose id matches choseValueId is drawn with the
 * bg_bt3 background and red text, and every other value with bg_bt1 and black text. Callers pick a
 * value through chosePosition, which redraws the list.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.Type2Model;

/**
 * 功能描述: 商品一种规格（如颜色）的各个值，选中的值红色显示
 */
public class ChoseGoodsAdapter extends SuperAdapter<Type2Model> {
	/**
	 * Null until chosePosition is called, so no value is highlighted at first.
	 */
	private String choseValueId;// 选中的值的id

	public ChoseGoodsAdapter(Activity context) {
		super(context);
	}

	/**
	 * 选中 valueId 这个值
	 */
	public void chosePosition(String valueId) {
		this.choseValueId = valueId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_chosegoods, null);
			holder = new ViewHolder();
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Type2Model bean = getItem(position);
		if (bean != null) {
			holder.tv_value.setText(bean.getValue());
			// Values are compared by id string, so a value with a null id is never highlighted.
			// Both branches set the style because recycled rows keep the last one applied.
			if (bean.getValueId() != null && bean.getValueId().equals(choseValueId)) {
				holder.tv_value.setBackgroundResource(R.drawable.bg_bt3);
				holder.tv_value.setTextColor(mConText.getResources().getColor(R.color.font_red));
			} else {
				holder.tv_value.setBackgroundResource(R.drawable.bg_bt1);
				holder.tv_value.setTextColor(mConText.getResources().getColor(R.color.font_black));
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_value;// 规格的值
	}
}
