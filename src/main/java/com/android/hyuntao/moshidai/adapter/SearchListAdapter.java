/*
 * Shows saved search keywords, one text row per SearchHistory record, holding them in
 * SuperAdapter's data list.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 搜索历史的adapter
 */
public class SearchListAdapter extends SuperAdapter<SearchHistory> {

	public SearchListAdapter(Activity context) {
		super(context);
	}

	public void putData(List<SearchHistory> list) {
		// putNewData takes an ArrayList, so any List is first copied into one; null empties the
		// list.
		putNewData(list == null ? null : new ArrayList<SearchHistory>(list));
	}

	/**
	 * Removes every row and refreshes the view; stored history records are not touched here.
	 */
	public void clear() {
		clearData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_searchhistory, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchHistory bean = getItem(position);
		if (bean != null) {
			// A null item leaves the recycled row's previous keyword showing.
			holder.tv_name.setText(bean.getKey());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;// 搜索的关键词
	}
}
