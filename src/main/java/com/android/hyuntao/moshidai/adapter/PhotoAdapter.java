/*
 * Shows a grid of picked photos in which the entry "camera_default" stands for an add button.
 * Tapping that entry opens the image selector, and tapping a photo opens a preview at its
 * position. Both paths first take the placeholder out of the data list and then pass the list, a
 * limit of 5 pictures and request code 1023 to an activity started for result, so the hosting
 * activity receives the outcome.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;

import java.util.ArrayList;

import m.framework.imageseletor.ImagePreviewActivity;
import m.framework.imageseletor.ImageSelectorActivity;

/**
 * 功能描述:选择本地相片
 */
public class PhotoAdapter extends SuperAdapter<String> {
    public PhotoAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

            // Each cell is fixed at 50dp square, converted to pixels for the screen density. This
            // is done only at creation, because recycled views keep the size.
            ViewGroup.LayoutParams param=holder.iv_pic.getLayoutParams();
            param.width= DensityUtil.dip2px(mConText,50);
            param.height=DensityUtil.dip2px(mConText,50);
            holder.iv_pic.setLayoutParams(param);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String url =getItem(position);
        // The placeholder gets the add icon and an accessibility label. Real photos clear the
        // label so a recycled cell does not keep it.
        if ("camera_default".equals(url)) {
            holder.iv_pic.setImageResource(R.drawable.bt_addphoto);
            holder.iv_pic.setContentDescription("添加");
        } else {
            holder.iv_pic.setContentDescription(null);
            ImageLoader.getInstance(mConText).loadNetImage(url, holder.iv_pic);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("camera_default".equals(url)) {
                    //调用相机选择或拍摄
                    chosePhote();
                } else {
                    // Removing the placeholder also changes the list this adapter shows, because
                    // the same list is handed to the preview.
                    if(data!=null){
                        data.remove("camera_default");
                    }
                    //预览相片集
                    Intent intent = new Intent(mConText, ImagePreviewActivity.class);
                    intent.putExtra("max_select_count",
                            5);// 最大可选张数
                    intent.putExtra("current_position",
                            position);
                    intent.putExtra("select_result", data);
                    mConText.startActivityForResult(intent, 1023);
                }
            }
        });
        return convertView;
    }

    private void chosePhote() {
        if(data!=null){
            data.remove("camera_default");
        }
        Intent intent = new Intent(mConText, ImageSelectorActivity.class);
        intent.putExtra("max_select_count",
                5);// 最大可选张数
        intent.putExtra("select_result", data);// 已经选择的图片
        mConText.startActivityForResult(intent, 1023);
    }

    /**
     * Returns the backing list itself, so changes made by the caller show up in the adapter.
     */
    public ArrayList<String> getDataList() {
        return data;
    }

    class ViewHolder {
        private ImageView iv_pic;//图片
    }
}
