/*
 * Shows a grid of browsed products inside a list that has exactly one row, which holds a
 * MeasureGridView bound to the inner HotAdapter. Data is passed through putData and putRefushData
 * to that inner adapter, and changeType switches an edit mode in which each cell shows a checkbox.
 * Checked products are kept in hashMap keyed by product id. When an item is unchecked the
 * CancelListener is told at once; when an item is checked a CheckAllTask scans the whole list off
 * the UI thread and reports back through the listener if every item is checked.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.listener.CancelListener;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.view.MeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeHistoryGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The current selection keyed by product id; it is public so the owner can read or clear it,
     * and a product is added once however many times its box is checked.
     */
    public HashMap<String, SimpleProductModel> hashMap = new HashMap<String, SimpleProductModel>();
    /**
     * Created once in the constructor and reused on each outer bind, so the grid's data survives
     * the outer list being redrawn.
     */
    private HotAdapter adapter;
    /**
     * Edit mode flag, read when each cell is bound and when a cell is tapped.
     */
    private boolean exchang;
    public CancelListener listener;

    public SeeHistoryGoodsAdapter(Activity context, View endView, CancelListener listener) {
        this.context = context;
        this.listener = listener;
        adapter = new HotAdapter(context, endView);
    }

    public void putData(ArrayList<SimpleProductModel> list) {
        adapter.putMoreData(list);
    }

    public void putRefushData(ArrayList<SimpleProductModel> list) {
        adapter.putNewData(list);
    }


    /**
     * Only the inner adapter is notified, because the checkboxes whose visibility depends on this
     * flag live in the grid cells.
     */
    public void changeType(boolean exchang) {
        this.exchang = exchang;
        adapter.notifyDataSetChanged();
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The whole grid is one row of this list, so the count is fixed at one.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder;
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shophot, null);
            holder.mg_pic = (MeasureGridView) convertView.findViewById(R.id.mg_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        // Binds the same inner adapter each time, so a recycled outer row shows the current grid
        // data.
        holder.mg_pic.setAdapter(adapter);
        return convertView;
    }

    /**
     * Binds one product cell of the grid, with image, name, struck-through market price, sale
     * price and a selection checkbox.
     */
    class HotAdapter extends SuperAdapter<SimpleProductModel> {
        private View endView;

        public HotAdapter(Activity mConText, View endView) {
            super(mConText);
            this.endView = endView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SeeHistoryGoodsAdapter.this.context).inflate(R.layout.item_collectdetail, null);
                holder = new ViewHolder();
                holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.iv_addshoppingcard = (ImageView) convertView.findViewById(R.id.iv_addshoppingcard);
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The background image takes the same layout params object as the goods container,
                // so both get the same size.
                ViewGroup.LayoutParams ll_param = holder.ll_goods.getLayoutParams();
                holder.iv_bg.setLayoutParams(ll_param);

                ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
                // Each image is a square one half of the screen width minus 30dp; with a width of
                // 1080px and 30dp equal to 90px the side is (1080 - 90) / 2 = 495px.
                int width = (BaseApplication.mWidth - DensityUtil.dip2px(mConText, 30)) / 2;
                param.width = width;
                param.height = width;
                holder.iv_pic.setLayoutParams(param);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Visibility is set on every bind because a recycled cell keeps the state it had in
            // its last mode.
            if (exchang) {
                holder.cb_check.setVisibility(View.VISIBLE);
            } else {
                holder.cb_check.setVisibility(View.GONE);
            }
            final SimpleProductModel bean = getItem(position);
            if (bean != null) {
                ImageLoader.getInstance(mConText).loadNetImage(bean.getProductImage(), holder.iv_pic);
                holder.tv_name.setText(bean.getProductName());
                holder.tv_oldprice.setText("￥" + bean.getMarketPrice());
                holder.tv_price.setText("￥" + bean.getSalePrice());
            }

            final ViewHolder holder1 = holder;
            // The new listener replaces the old one before setChecked runs below, so restoring a
            // recycled checkbox updates this cell's product and not the one the view showed
            // before; if the restored state differs, this callback fires and updates the selection
            // as well.
            holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String productId = bean.getProductId();
                    if (isChecked) {
                        // The containsKey check keeps the first stored entry for a product id when
                        // it is checked again.
                        if (!hashMap.containsKey(productId)) {
                            hashMap.put(productId, bean);
                        }
                    } else {
                        hashMap.remove(productId);
                    }
                    bean.setChecked(isChecked);
                    // Unchecking any one item ends the all-chosen state at once, while checking an
                    // item starts a full scan of the list to see whether all are now chosen.
                    if (!isChecked && listener != null) {
                        listener.cancelAllChose();
                    }
                    if (isChecked && listener != null) {
                        new CheckAllTask(data).execute();
                    }

                }
            });
            if (bean != null) {
                holder.cb_check.setChecked(bean.isChecked());
            }

            // In edit mode a tap toggles the checkbox, which runs the listener above; otherwise it
            // opens the goods detail screen, passing the product id under the key "name".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exchang) {
                        holder1.cb_check.setChecked(!holder1.cb_check.isChecked());
                    } else {
                        Intent intent = new Intent(mConText, ActGoodsDetail.class);
                        intent.putExtra("name", bean.getProductId());
                        mConText.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Replaces the listener given to the constructor; the checkbox callbacks read the field when
     * they run, so the new one is used from the next change on.
     */
    public void setCancelListener(CancelListener listener) {
        this.listener = listener;
    }

    class ViewHolder1 {
        private MeasureGridView mg_pic;
    }

    class ViewHolder {
        private ImageView iv_bg;
        private LinearLayout ll_goods;
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_oldprice;
        private TextView tv_price;
        private ImageView iv_addshoppingcard;
        private CheckBox cb_check;
    }

    /**
     * Decides in doInBackground whether every non-null item in the list is checked and, if so,
     * calls allChose from onPostExecute on the UI thread.
     */
    class CheckAllTask extends AsyncTask<Void, Void, Void> {
        ArrayList<SimpleProductModel> list;
        boolean all = false;

        public CheckAllTask(ArrayList<SimpleProductModel> list) {
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flag turns true at each checked item and false at the first unchecked one, where
            // the loop stops; for checked, unchecked, checked it ends false. Null items are
            // skipped, and a null or empty list leaves it false, so allChose is not called.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    SimpleProductModel bean = list.get(i);
                    if (bean != null) {
                        if (!bean.isChecked()) {
                            all = false;
                            break;
                        } else {
                            all = true;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (all && listener != null) {
                listener.allChose();
            }
        }
    }
}
