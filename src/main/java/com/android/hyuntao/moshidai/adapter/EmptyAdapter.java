/*
 * Adapter that always reports zero rows, so a list using it shows only its header and footer
 * views.
 */
package com.android.hyuntao.moshidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 功能描述: 空页面的adapter，没有数据，只显示列表的头布局
 */
public class EmptyAdapter extends BaseAdapter {
	private Context mContext;

	public EmptyAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Not reached in normal use because getCount is 0; it returns a blank View to satisfy the
		// adapter contract.
		return convertView != null ? convertView : new View(mContext);
	}
}
