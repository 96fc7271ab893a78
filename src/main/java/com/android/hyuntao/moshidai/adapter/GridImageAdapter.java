/*
 * Binds a list of image paths to grid cells through a recycled view holder and loads each path
 * with ImageLoader. The adapter keeps the caller's list object itself, so resetData and
 * getDataList share that list with the caller.
 */
package com.android.hyuntao.moshidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.ImageLoader;

import java.util.ArrayList;

/**
 * 功能描述: 选中的本地图片的九宫格，CAMERA_DEFAULT 一项显示添加图片的按钮
 */
public class GridImageAdapter extends BaseAdapter {
	public static final String CAMERA_DEFAULT = "camera_default";

	private ArrayList<String> mListData;
	private Context mContext;

	public GridImageAdapter(Context context, ArrayList<String> datas) {
		this.mContext = context;
		this.mListData = datas;
	}

	public void resetData(ArrayList<String> datas) {
		this.mListData = datas;
		// Replaces the list and redraws. Passing null shows an empty grid, because getCount then
		// returns 0.
		notifyDataSetChanged();
	}

	public ArrayList<String> getDataList() {
		return mListData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public String getItem(int position) {
		// There is no null check here; it is only reached for positions below getCount, which is 0
		// while the list is null.
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_glpic, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = getItem(position);
		if (CAMERA_DEFAULT.equals(path)) {
			holder.iv_pic.setImageResource(R.drawable.bt_addphoto);
			holder.iv_pic.setContentDescription("添加");
		} else {
			// The description is cleared because a recycled cell may still carry the add button's
			// description.
			holder.iv_pic.setContentDescription(null);
			ImageLoader.getInstance(mContext).loadNetImage(path, holder.iv_pic);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;// 图片
	}
}
