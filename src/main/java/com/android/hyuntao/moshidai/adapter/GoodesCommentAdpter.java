/*
 * Binds product comments to rows built from item_comment. Each row shows the commenter's round
 * avatar and a masked name, with a default avatar and a blank name when there is no user. It also
 * shows the comment time and text. The SKU line shows only when the comment has a SKU value. Views
 * are reused through a ViewHolder stored in the row's tag.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.model.ProductCommentModel;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.CircleImageView;

/**
 * 商品评论adapter
 * 
 */
public class GoodesCommentAdpter extends SuperAdapter<ProductCommentModel> {
	public GoodesCommentAdpter(Activity c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_comment, null);
			holder.in_iv_head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.in_tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.in_tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.in_tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.in_tv_color = (TextView) convertView
					.findViewById(R.id.tv_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductCommentModel bean = getItem(position);
		if (bean != null) {
			UserModel user = bean.getCommentUser();
			// Without a user the avatar and name are reset explicitly, so a recycled row does not
			// show the previous commenter.
			if (user != null) {
				ImageLoader.getInstance(mConText).loadRoundImage(
						user.getAvatarUrl(), holder.in_iv_head,
						R.drawable.header_default);
				showName(holder.in_tv_username, user.getUserName());
			} else {
				holder.in_iv_head.setImageResource(R.drawable.header_default);
				holder.in_tv_username.setText("");
			}
			// The creation time is shown through its toString form, with no formatting.
			holder.in_tv_time.setText(bean.getCreateTime().toString());
			holder.in_tv_comment.setText(bean.getCommentContent());
			// An empty SKU value hides the line, and a recycled row makes it visible again before
			// setting the text.
			if (StringUtil.isEmpty(bean.getProductSkuValue())) {
				holder.in_tv_color.setVisibility(View.GONE);
			} else {
				holder.in_tv_color.setVisibility(View.VISIBLE);
				holder.in_tv_color.setText(bean.getProductSkuValue());
			}
		}
		return convertView;
	}

	class ViewHolder {
		private CircleImageView in_iv_head;
		private TextView in_tv_username;
		private TextView in_tv_time;
		private TextView in_tv_comment;
		private TextView in_tv_color;
	}
	
	/**
	 * Masks a user name to its first character, four asterisks and its last character. For
	 * example, "alice" becomes "a****e", "ab" becomes "a****b" and "x" becomes "x****". For an
	 * empty name the view is left unchanged.
	 */
	private void showName(TextView tv, String username) {
		if (!StringUtil.isEmpty(username)) {
			int count = username.length();
			if (count>0) {
				char[] chars = username.toCharArray();
				if (count == 1) {
					tv.setText(chars[0]+"****");
				}else if (count == 2) {
					tv.setText(chars[0]+"****"+chars[1]);
				}else {
					tv.setText(chars[0]+"****"+chars[count-1]);
				}
			}
		}
	}
}
