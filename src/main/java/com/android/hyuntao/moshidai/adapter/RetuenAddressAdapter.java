/*
 * Renders a list of logistics tracking entries, one row per entry, with the newest-looking first
 * row set apart. Rows are recycled through a ViewHolder stored in the view tag. Row 0 gets a red
 * dot and red text, and every other row gets a gray dot and gray text. A null item hides the time,
 * address and people views and shows a placeholder message instead.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.LogisticsTrackModel;

public class RetuenAddressAdapter extends SuperAdapter<LogisticsTrackModel> {


    public RetuenAddressAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag gives the child views without another lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_returnaddress, null);
            holder = new ViewHolder();
            holder.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
            holder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the dot and the colors because a recycled view keeps whatever styling
        // it had in its last position, so a former row 0 would otherwise stay red.
        if (position == 0) {
            holder.iv_round.setImageResource(R.drawable.round_red);
            holder.tv_time.setTextColor(mConText.getResources().getColor(R.color.font_red));
            holder.tv_address.setTextColor(mConText.getResources().getColor(R.color.font_red));
        } else {
            holder.iv_round.setImageResource(R.drawable.round_gray);
            holder.tv_time.setTextColor(Color.parseColor("#6f6f6f"));
            holder.tv_address.setTextColor(Color.parseColor("#6f6f6f"));
        }

        LogisticsTrackModel bean = getItem(position);
        // The visibility of all four text views is reset here, since a recycled row may have been
        // used for the empty placeholder before.
        if (bean != null) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_people.setVisibility(View.VISIBLE);
            holder.tv_empty.setVisibility(View.GONE);
            holder.tv_time.setText(bean.getLogTime());
            holder.tv_address.setText(bean.getLogDescription());
        } else {
            // For a null item only the placeholder text view is left visible; the dot still keeps
            // the styling chosen above.
            holder.tv_address.setVisibility(View.GONE);
            holder.tv_people.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_empty.setVisibility(View.VISIBLE);
            holder.tv_empty.setText("暂无物流信息");
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each bind skips the findViewById calls.
     */
    class ViewHolder {
        private ImageView iv_round;
        private TextView tv_time;
        private TextView tv_address;
        private TextView tv_people;
        private TextView tv_empty;
    }

}
