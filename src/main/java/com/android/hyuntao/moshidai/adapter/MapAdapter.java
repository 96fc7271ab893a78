/*
 * Lists stores for the map screen with each store's name, distance and address, plus a phone area
 * that opens the dialer. getView reuses rows through a ViewHolder tag and binds the dial handler
 * again to the current store on each call.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.StoreInfoModel;

/**
 * 功能描述:地图查看门店的adapter
 */
public class MapAdapter extends SuperAdapter<StoreInfoModel> {
    public MapAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_maplist, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ll_to = (LinearLayout) convertView.findViewById(R.id.ll_to);
            holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreInfoModel bean = getItem(position);
        if (bean != null) {
            holder.tv_name.setText(bean.getStoreName());
            // The distance is shown exactly as the model returns it, after the prefix 距您; no unit
            // or formatting is added here.
            holder.tv_dis.setText("距您" + bean.getDistance());
            holder.tv_address.setText(bean.getAddress());

            // The handler is attached only for a non-null item. ACTION_DIAL only puts the number
            // into the dialer, so the user still places the call. The URI is the store's phone
            // string after the tel: prefix.
            holder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + bean.getTel()));
                    mConText.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_dis, tv_address;//具体门店的名字，距离 地址
        private LinearLayout ll_to, ll_phone;//导航，电话
    }
}
