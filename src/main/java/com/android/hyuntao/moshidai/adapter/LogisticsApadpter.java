/*
 * Renders a logistics tracking timeline in which each row shows a time and a description. The row
 * at position 0 gets the red circle icon and red text, and every later row gets the gray icon and
 * gray text, so the first item in the data is the one highlighted.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.LogisticsTrackModel;

/**
 * 功能描述:物流的adapter
 */
public class LogisticsApadpter extends SuperAdapter<LogisticsTrackModel> {
    public LogisticsApadpter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_orderdetaillogistics, null);
            holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
            holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the icon and both text colors, so a recycled view that once showed the
        // first row loses its red styling when it is bound to another position.
        if (position == 0) {
            //第一条，红色
            holder.iv_top.setBackgroundResource(R.drawable.icon_logis_red);
            holder.tv_time.setTextColor(mConText.getResources().getColor(R.color.font_red));
            holder.tv_msg.setTextColor(mConText.getResources().getColor(R.color.font_red));
        } else {
            //其他条，灰色
            holder.iv_top.setBackgroundResource(R.drawable.icon_logis_gray);
            holder.tv_time.setTextColor(mConText.getResources().getColor(R.color.font_title_second));
            holder.tv_msg.setTextColor(mConText.getResources().getColor(R.color.font_title_second));
        }
        // Text is filled only for a non-null item; a null item keeps whatever text the recycled
        // view held before.
        LogisticsTrackModel bean = getItem(position);
        if (bean != null) {
            holder.tv_time.setText(bean.getLogTime());
            holder.tv_msg.setText(bean.getLogDescription());
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_top, iv_v;//顶部的圈,打钩
        private TextView tv_time, tv_msg;//时间，消息
    }
}
