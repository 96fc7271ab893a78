/*
 * Renders coupon cards. A type 1 coupon shows its redemption code in yellow with a hint line, and
 * other types show a minimum-order condition in white. Every card shows the shop name, expiry time
 * and amount, with a background picked from five images. The background is chosen once per coupon
 * id and kept in the inherited share-value store, so a card keeps the same look each time it is
 * bound.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.CouponModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;

public class PromotionCodeAdapter extends SuperAdapter<CouponModel> {
    public PromotionCodeAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_promotioncode, null);
            holder = new ViewHolder();
            holder.iv_pic = (TextView) convertView.findViewById(R.id.iv_pic);
            holder.tv_zkm = (TextView) convertView.findViewById(R.id.tv_zkm);
            holder.tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_zkmToast = (TextView) convertView.findViewById(R.id.tv_zkmToast);

            ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
            // Card width is the screen width minus 20dp, and the height keeps a 65:21 ratio using
            // integer division; for example, a width of 1040 px gives 21840/65 = 336 px.
            int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 20f);
            param.width = width;
            param.height = width * 21 / 65;
            holder.ll_bg.setLayoutParams(param);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        CouponModel bean = getItem(position);
        // The "#" pattern prints no fraction digits, so "200.00" shows as 200 and "12.6" is
        // rounded to 13.
        DecimalFormat df   = new DecimalFormat("#");

        if (bean != null) {
            String code=bean.getCouponOrderAmount();
            String pic=bean.getCouponAmount();
            holder.tv_time.setText("过期时间：" + bean.getEndTime());
            // Only type 1 shows the code and its hint; every other type goes to the threshold
            // branch.
            if (bean.getCouponType() == 1) {
                //兑换码
                holder.tv_zkmToast.setVisibility(View.VISIBLE);
                holder.tv_zkm.setTextColor(mConText.getResources().getColor(R.color.font_yellow));
                holder.tv_zkm.setText(bean.getCouponNo());
            } else {
                holder.tv_zkmToast.setVisibility(View.GONE);
                holder.tv_zkm.setTextColor(mConText.getResources().getColor(R.color.font_white));
                // An empty condition clears the text so a recycled card does not keep another
                // coupon's condition. A non-empty value that is not numeric makes parseDouble
                // throw NumberFormatException.
                if(!StringUtils.isEmpty(code)){
                    holder.tv_zkm.setText("订单满"+df.format(Double.parseDouble(code))+"元可使用");
                }else{
                    holder.tv_zkm.setText("");
                }

            }
            holder.tv_ty.setText(bean.getShopName());
            // Same empty check as the condition: the amount text is cleared rather than left over
            // from a recycled card.
            if(!StringUtils.isEmpty(pic)){
                holder.iv_pic.setText(df.format(Double.parseDouble(pic))+"元");
            }else{
                holder.iv_pic.setText("");
            }

            // Looked up on every bind, but the background is drawn at random only the first time a
            // coupon id is seen.
            int id = getBackGround(bean.getCouponId());
            holder.ll_bg.setBackgroundResource(id);
            // Setting even an empty listener makes the card clickable, so taps are taken by the
            // card and do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    /**
     * 每张券随机选一个背景，并按券的id记住所选
     */
    private int getBackGround(String couponId) {
        // A stored value of -1 means no background has been chosen yet for this coupon id.
        int index = getShareIntValue(couponId);
        if (index == -1) {
            // Math.random lies in [0,1), so 1 + random*5 lies in [1,6) and the cast gives 1 to 5;
            // for example, 0.73 gives 4.65, which is cast to 4 and maps to bg_quan04.
            index = (int) (1 + Math.random() * (5 - 1 + 1));
            writeShareValue(couponId, index);
        }
        // The same variable now holds the drawable id. Any stored value outside 1 to 5 falls back
        // to the first background.
        switch (index) {
            case 1:
                index = R.drawable.bg_quan01;
                break;
            case 2:
                index = R.drawable.bg_quan02;
                break;
            case 3:
                index = R.drawable.bg_quan03;
                break;
            case 4:
                index = R.drawable.bg_quan04;
                break;
            case 5:
                index = R.drawable.bg_quan05;
                break;
            default:
                index = R.drawable.bg_quan01;
                break;
        }
        return index;
    }

    class ViewHolder {
        private TextView tv_ty, tv_zkm, tv_time, iv_pic, tv_zkmToast;// 店名，兑换码或使用条件，过期时间，金额，兑换码提示
        private LinearLayout ll_bg;
    }
}
