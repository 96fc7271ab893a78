/*
 * Lists product categories by title in a dialog-hosted list. Tapping a row passes that category's
 * id and title to the chooser listener and then closes the given dialog if it is showing. Rows are
 * recycled through a ViewHolder in the view tag. Both the listener and the dialog may be null, and
 * each is checked before use.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ShopKindRightDialog;
import com.android.hyuntao.moshidai.listener.ProductSecondCategoryListener;
import com.android.hyuntao.moshidai.model.ProductCategoryModel;

public class SecondCategoryAdapter extends SuperAdapter<ProductCategoryModel> {


    private ProductSecondCategoryListener listener;
    private ShopKindRightDialog dialog;

    public SecondCategoryAdapter(Activity mConText, ProductSecondCategoryListener listener, ShopKindRightDialog dialog) {
        super(mConText);
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row only when none is recycled; otherwise the cached holder is read from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_camery, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final ProductCategoryModel bean = getItem(position);
        if (bean != null) {
            holder.tv_name.setText(bean.getCategoryTitle());
            // The click listener is attached again on every bind, so a recycled row calls back
            // with its current category and not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.chose(bean.getCategoryId(), bean.getCategoryTitle());
                    }
                    // The listener is told first, then the dialog closes, so the choice is
                    // delivered even when the dialog is already gone.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
    }
}
