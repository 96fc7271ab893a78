/*
 * Shows a fixed four-entry menu of built-in icons and labels instead of items from the base
 * adapter's data. getCount returns the label array length, and getView indexes both arrays by
 * position.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;

/**
 * @description : TODO(中间部分适配器)
 */

public class HomeCenterAdapter extends SuperAdapter<String> {

  /**
   * pics and msgs are parallel arrays, so index i pairs one icon with one label. Both must keep
   * the same length, because getCount uses msgs and a shorter pics array would throw in getView.
   */
  private int pics[] = new int[] {
      R.drawable.homecenter_1,
      R.drawable.homecenter_2,
      R.drawable.homecenter_3,
      R.drawable.homecenter_4
  };

  private String msgs[] = new String[] {
      "企业介绍",
      "企业资讯",
      "宣传视频",
      "门店导航"
  };

  public HomeCenterAdapter(Activity activity) {
    super(activity);
  }

  /**
   * The count comes from msgs rather than from any data list, so the menu always has as many
   * entries as there are labels.
   */
  @Override
  public int getCount() {
    return msgs.length;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mConText).inflate(R.layout.item_home_center, null);
      holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
      holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Both the icon and the label are set on every bind, so a recycled cell never keeps the
    // previous position's content.
    holder.iv_pic.setImageResource(pics[position]);
    holder.tv_msg.setText(msgs[position]);
    return convertView;
  }

  class ViewHolder {
    private ImageView iv_pic;
    private TextView tv_msg;
  }
}
