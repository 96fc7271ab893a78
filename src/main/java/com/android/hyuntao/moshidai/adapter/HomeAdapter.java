/*
 * Binds products to item_home cells showing price, image and name, and opens ActGoodsDetail with
 * the product id when a cell is tapped. Each image is sized as a square half of the screen width
 * left after subtracting 30 dp, and this sizing is done once, when the cell is inflated.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;

/**
 * @description : TODO(首页的adapter)
 */

public class HomeAdapter extends SuperAdapter<SimpleProductModel> {
  public HomeAdapter(Activity activity) {
    super(activity);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mConText).inflate(R.layout.item_home, null);
      holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
      holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
      holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
      LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
      // Worked example: with a screen width of 1080 px at density 3, 30 dp is 90 px, leaving 990
      // px, so each image is 495 px square. Integer division drops any odd pixel.
      int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 30);
      int w = width/2;
      param.width = w;
      param.height = w;
      holder.iv_pic.setLayoutParams(param);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final SimpleProductModel bean = getItem(position);
    if (bean != null) {
      // The price is shown as the "￥" sign followed by getSalePrice, with no formatting of the
      // number.
      holder.tv_price.setText("￥"+bean.getSalePrice());
      ImageLoader.getInstance(mConText).loadNetImage(bean.getProductImage(), holder.iv_pic);
      holder.tv_msg.setText(bean.getProductName());
      // The listener captures the item bound to this row, so a recycled row is rebound to open the
      // product it now shows.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(mConText, ActGoodsDetail.class);
          intent.putExtra("name",bean.getProductId());
          mConText.startActivity(intent);
        }
      });
    }
    return convertView;
  }

  class ViewHolder {
    private ImageView iv_pic;
    private TextView tv_msg, tv_price;
  }
}
