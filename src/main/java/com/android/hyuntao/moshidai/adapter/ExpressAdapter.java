/*
 * Lists express company names as plain single-line TextViews built in code rather than inflated
 * from a layout. resetData only swaps the list reference, so the caller has to call
 * notifyDataSetChanged to redraw the list.
 */
package com.android.hyuntao.moshidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hyuntao.moshidai.model.ExpressEntity;

import java.util.ArrayList;

public class ExpressAdapter extends BaseAdapter {

    private ArrayList<ExpressEntity.ExpressBean> mListData;
    private Context mContext;

    public ExpressAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference and does not notify observers.
     */
    public void resetData(ArrayList<ExpressEntity.ExpressBean> datas) {
        this.mListData = datas;
    }

    @Override
    public int getCount() {
        // With no list set the count is 0, so getItem and getView are never reached for a null
        // list.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public ExpressEntity.ExpressBean getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView == null) {
            item = new TextView(mContext);
            // Padding and text size are fixed when the view is first created, and recycled views
            // keep them.
            item.setPadding(30, 20, 30, 20);
            item.setTextSize(20f);
            item.setSingleLine(true);
        } else {
            item = (TextView) convertView;
        }

        ExpressEntity.ExpressBean expressBean = getItem(position);
        item.setText(expressBean.getCompanyName());

        return item;
    }

}
