/*
 * Shows one row per product spec type, each with a grid of selectable values fed by its own
 * ChoseGoodsAdapter. Tapping a value records it in two maps shared by every row, one keyed by spec
 * id and one by spec name. It then passes both maps to the listener and highlights the value by
 * its id. Because the maps are keyed per spec, choosing again in the same row replaces that spec's
 * earlier choice.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.listener.ChoseListener;
import com.android.hyuntao.moshidai.model.Type1Model;
import com.android.hyuntao.moshidai.model.Type2Model;
import com.android.hyuntao.moshidai.view.MeasureGridView;

import java.util.HashMap;

/**
 * 商品选择adapter
 * 
 * 
 */
public class GoodsChoseAdapter extends SuperAdapter<Type1Model> {
	// 每个type选择了哪个 第一组为例 颜色--中黄色 或者 size--xl
	public HashMap<String,String> choseIdMap = new HashMap<String, String>();//key-->specNameId,value-->valueId
	/**
	 * Filled in step with choseIdMap on every tap, so both maps always hold the same set of specs.
	 */
	public HashMap<String,String> choseNameMap = new HashMap<String, String>();//key-->productSpecName,value-->value

	public GoodsChoseAdapter(Activity c) {
		super(c);
	}

	private ChoseListener searchListener;

	public void setSearchListener(ChoseListener searchListener) {
		this.searchListener = searchListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_chosetype, null);
			holder = new ViewHolder();
			holder.tv_color = (TextView) convertView
					.findViewById(R.id.tv_color);
			holder.mg_color = (MeasureGridView) convertView.findViewById(R.id.mg_color);
			// Each row view gets its own value adapter, which is kept in the holder and reused
			// when the view is recycled.
			holder.adapter = new ChoseGoodsAdapter(mConText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Type1Model bean = getItem(position);
		// The grid adapter is set on every bind, before new values are put in for this row's spec.
		holder.mg_color.setAdapter(holder.adapter);
		if (bean != null) {
			holder.tv_color.setText(bean.getProductSpecName());
			holder.adapter.putNewData(bean.getList());
		}
		// A final copy lets the click listener reach this row's value adapter.
		final ViewHolder holder1=holder;
		holder.mg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Type2Model model = holder1.adapter.getItem(position);
				// Keyed by spec id, so picking another value for the same spec overwrites the
				// previous entry, not adds one.
				choseIdMap.put(bean.getSpecNameId(), model.getValueId());
				choseNameMap.put(bean.getProductSpecName(), model.getValue());
				if (searchListener != null) {
					// The listener receives the adapter's live maps, so later taps change the same
					// objects it was given.
					searchListener.chose(choseIdMap, choseNameMap);
				}
				holder1.adapter.chosePosition(model.getValueId());
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_color;
		private MeasureGridView mg_color;
		private ChoseGoodsAdapter adapter;
	}


}
