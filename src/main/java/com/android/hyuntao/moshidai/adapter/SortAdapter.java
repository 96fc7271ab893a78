/*
 * Contact list where each row shows a name and mobile number, and the first row for each initial
 * also shows that letter as a section header. A section code is the Unicode value of the
 * upper-cased first sort letter. getPositionForSection maps such a code back to the first row that
 * holds it. Tapping a row opens ActOtherInfo with the contact as the data extra.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActOtherInfo;
import com.android.hyuntao.moshidai.model.ContactModel;

import java.util.ArrayList;

/**
 * 功能描述: 企业通讯录的adapter，联系人按首字母排好序，每个字母的第一个联系人上面显示这个字母
 */
public class SortAdapter extends SuperAdapter<ContactModel> {

	public SortAdapter(Activity context) {
		super(context);
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(ArrayList<ContactModel> list) {
		putNewData(list);
	}

	/**
	 * 首字母是 section 的第一个联系人的位置，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call costs up to getCount steps, and getView makes
		// this call for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * position 处联系人的首字母
	 */
	private int getSectionForPosition(int position) {
		String letters = getItem(position).getSortLetters();
		// Returns -1 for missing or empty sortLetters; otherwise "zhang" gives 'Z', which is code
		// 90.
		return letters == null || letters.length() == 0 ? -1 : letters.toUpperCase().charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_contact, null);
			holder = new ViewHolder();
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactModel bean = getItem(position);
		if (bean != null) {
			int section = getSectionForPosition(position);
			// Example: letters A, A, B give codes 65, 65, 66. Rows 0 and 2 are the first of their
			// codes and show A and B, while row 1 hides its letter. Visibility is set in both
			// branches because rows are recycled.
			if (section != -1 && position == getPositionForSection(section)) {
				holder.tv_letter.setVisibility(View.VISIBLE);
				holder.tv_letter.setText(String.valueOf((char) section));
			} else {
				holder.tv_letter.setVisibility(View.GONE);
			}
			holder.tv_name.setText(bean.getRealName());
			holder.tv_phone.setText(bean.getMobileNumber());
			// 点击联系人查看详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mConText, ActOtherInfo.class);
					intent.putExtra("data", bean);
					mConText.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_letter;// 首字母
		private TextView tv_name, tv_phone;// 名字，手机号
	}
}
