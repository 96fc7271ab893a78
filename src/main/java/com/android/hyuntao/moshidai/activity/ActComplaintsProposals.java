/*
 * Lists the user's product questions or complaints along with any official replies, and lets the
 * user post a new one. The "shopId" extra picks the kind: 1 means product consulting and any other
 * value means complaints. Pull to refresh posts that type with the login token, and the response
 * is handed to the list adapter. Posting happens in ActSendConsult, and an OK result from it
 * triggers a refresh. When the user is not logged in, the login screen opens instead of a request
 * being sent.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.ListActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.FeedBackInfoEntity;
import com.android.hyuntao.moshidai.model.FeedBackInfoModel;
import com.android.hyuntao.moshidai.model.FeedBackInfoReModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 投诉建议/产品咨询
 * 
 */
public class ActComplaintsProposals extends ListActivity<FeedBackInfoModel> {

	/**
	 * Holds the category sent to the server. It defaults to 1 and is set from the "shopId" extra.
	 */
	private int infoType = 1;

	/**
	 * Request code that pairs the ActSendConsult launch with the result handled in
	 * onActivityResult.
	 */
	private final int REQUEST = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("shopId")) {
			infoType = intent.getIntExtra("shopId", infoType);
		}
		if (infoType == 1) {
			mTitleBar.setTitle("产品咨询");
		} else {
			mTitleBar.setTitle("投诉建议");
		}
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10));
		mTitleBar.setMoreIcon(R.drawable.icon_write);
		mTitleBar.setMoreText("提问");
		// Shrinks the "more" text view to 20×20 dp so it can show the write icon.
		ViewGroup.LayoutParams param = mTitleBar.getMoreTextView().getLayoutParams();
		param.width = DensityUtil.dip2px(this, 20);
		param.height = DensityUtil.dip2px(this, 20);
		mTitleBar.getMoreTextView().setLayoutParams(param);
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActComplaintsProposals.this,
						ActSendConsult.class);
				// Passes the same category on, so a new entry is posted under the type currently
				// on screen.
				intent.putExtra("shopId", infoType);
				startActivityForResult(intent, REQUEST);
			}
		});
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts the first load through the pull-refresh path, which ends in onPullRefresh.
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		loadData(infoType);
	}

	/**
	 * Loading more is left empty, so the list only ever shows what one refresh returns.
	 */
	@Override
	public void onPullLoadMore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when the compose screen reports success. A cancelled compose leaves the
		// list as it is.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			mListView.startOnRefresh(this);
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses row views through the ViewHolder stored in the tag, and only inflates when no
		// recycled view is given.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_question, null);
			holder.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_quest = (TextView) convertView
					.findViewById(R.id.tv_quest);
			holder.ll_buttom = (LinearLayout) convertView
					.findViewById(R.id.ll_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FeedBackInfoModel bean = mAdapter.getItem(position);
		if (bean != null) {
			holder.tv_question.setText("Q:" + bean.getContent());
			holder.tv_time.setText(bean.getAddTime());
			// With no reply object, the whole reply block is hidden. With a reply object but empty
			// content, "暂无回复" is shown instead.
			FeedBackInfoReModel back = bean.getReply();
			if (back == null) {
				holder.ll_buttom.setVisibility(View.GONE);
			} else {
				holder.ll_buttom.setVisibility(View.VISIBLE);
				if (StringUtil.isEmpty(back.getContent())) {
					holder.tv_quest.setText("暂无回复");
				} else {
					holder.tv_quest.setText("官方回复:" + back.getContent());
				}
			}
		}
		return convertView;
	}

	class ViewHolder {

		private LinearLayout ll_buttom;

		private TextView tv_quest, tv_time, tv_question;
	}

	/**
	 * The login check comes first, because the request needs the session token.
	 */
	private void loadData(int infoType) {
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class, false);
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("infoType", infoType);
			params.put("bindId", "10011");
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/company/ProductConsultSuggest.htm"),
					params, new HttpCallBack() {

						@Override
						public void onHttpStarted() {
						}

						@Override
						public void onHttpSuccess(Object obj) {
							FeedBackInfoEntity entity = (FeedBackInfoEntity) obj;
							if (entity != null) {
								// A null entity leaves the adapter data unchanged.
								mAdapter.putData(entity.getData());
							}
							// loadFinish runs on both success and failure.
							loadFinish();
						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							ToastUtil.showError(ActComplaintsProposals.this,
									message);
							loadFinish();
						}

					}, FeedBackInfoEntity.class);
		}
	}
}
