/*
 * Shows the current user's product browsing history, read from a local ORMLite table, and offers
 * an edit mode for selecting entries and deleting them. A refresh runs SearchTask, which queries
 * rows by user id into the shared list field and hands them to the adapter. An empty result
 * switches to the empty view. Tapping the title bar's right-hand text toggles edit mode, which
 * shows the bottom bar and switches the adapter's row type. The select-all control runs
 * LoadTypeTask to flag every row, and the adapter reports all or none selected back through
 * CancelListener. Deleting asks for confirmation, then DelTask removes the adapter's selected rows
 * and runs SearchTask again.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.SeeHistoryGoodsAdapter;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.db.SimpleProductDb;
import com.android.hyuntao.moshidai.listener.CancelListener;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.j256.ormlite.dao.Dao;
import com.ta.utdid2.android.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActBrowseHistory extends BaseActivity implements View.OnClickListener,
		PullListView.PullListViewListener, CancelListener {
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum, tv_del;
	private PullListView mListView;
	private SeeHistoryGoodsAdapter adapter;
	private LinearLayout ll_buttom, ll_check;
	/**
	 * Shared by the tasks: each SearchTask replaces it with the query result, and LoadTypeTask
	 * iterates it to set every row's checked flag.
	 */
	private ArrayList<SimpleProductModel> list = new ArrayList<SimpleProductModel>();
	/**
	 * Stays null if getHistoryDao throws, and every task below reads it.
	 */
	private Dao<SimpleProductModel, Integer> dao;
	private SimpleProductDb simpleDb;
	/**
	 * Mirrors the select-all icon; it is flipped on click and set by the adapter's allChose and
	 * cancelAllChose callbacks.
	 */
	private boolean isclick = false;
	private ImageView iv_back, cb_check;
	protected LoadFailView mFileView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browsehistory);
		initView();
	}

	private void initView() {
		mFileView = (LoadFailView) findViewById(R.id.lf_views);
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("浏览记录");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitleBar.setMoreText("编辑");
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The displayed label doubles as the mode state: "编辑" means edit mode is off, so
				// the tap turns it on.
				if (mTitleBar.getMoreMsg().equals("编辑")) {
					mTitleBar.setMoreText("完成");
					setButtomVisible();
				} else {
					mTitleBar.setMoreText("编辑");
					setButtomInVisible();
				}
			}
		});

		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		ll_check.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		ll_buttom.setOnClickListener(this);
		cb_check = (ImageView) findViewById(R.id.cb_check);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);

		// The activity is passed as the CancelListener, so the adapter can call allChose and
		// cancelAllChose when the selection changes.
		adapter = new SeeHistoryGoodsAdapter(this, rl_shopcard, this);
		rl_shopcard.setOnClickListener(this);
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		simpleDb = new SimpleProductDb(this);
		try {
			dao = simpleDb.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs last, after the pull listener and the dao are set, because a refresh arrives at
		// onPullRefresh, which queries the dao.
		mListView.startOnRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty count string drops the badge background, so no empty bubble is drawn.
		String shopNum = Constants
				.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopNum);
		if (!StringUtils.isEmpty(shopNum))
			tv_shopnum.setBackgroundResource(R.drawable.shap_shopcard);
		else
			tv_shopnum.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check:
			// The new state is applied to every row off the UI thread, then the adapter redraws.
			isclick = !isclick;
			if (isclick)
				cb_check.setImageResource(R.drawable.checkbox_pressed);
			else
				cb_check.setImageResource(R.drawable.checkbox_norma1);
			new LoadTypeTask(isclick).execute();
			break;
		case R.id.rl_shopcard:
			// The cart screen is opened only for a logged-in user; otherwise the login screen
			// opens instead.
			if (ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(this, ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_del:
			// The adapter's map holds the rows currently selected; with none selected the user
			// gets a hint toast instead of the dialog.
			if (adapter.hashMap != null) {
				if (adapter.hashMap.size() > 0)
					builderDialog();
				else
					ToastUtil.showMessage("请先选择需要删除的商品哟~");
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		new SearchTask().execute();
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	/**
	 * No paging is done: SearchTask loads the whole history at once.
	 */
	@Override
	public void onPullLoadMore() {

	}

	public void setButtomVisible() {
		ll_buttom.setVisibility(View.VISIBLE);
		adapter.changeType(true);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		// A 60dp bottom margin keeps the last rows from sitting under the bottom bar while it is
		// visible.
		param.setMargins(0, 0, 0, DensityUtil.dip2px(this, 60));
		mListView.setLayoutParams(param);
	}

	public void setButtomInVisible() {
		ll_buttom.setVisibility(View.INVISIBLE);
		adapter.changeType(false);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		mListView.setLayoutParams(param);
	}

	@Override
	public void allChose() {
		isclick = true;
		cb_check.setImageResource(R.drawable.checkbox_pressed);
	}

	@Override
	public void cancelAllChose() {
		isclick = false;
		cb_check.setImageResource(R.drawable.checkbox_norma1);
	}

	private void showEmptyView() {
		// With nothing to show, the edit toggle is cleared and unhooked so edit mode cannot be
		// entered.
		mTitleBar.setMoreText("");
		mTitleBar.setMoreOnClickListener(null);
		ll_buttom.setVisibility(View.GONE);
		mFileView.showEmptyMsg(mListView);
	}

	class SearchTask extends
			AsyncTask<Void, Void, ArrayList<SimpleProductModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SimpleProductModel> doInBackground(Void... params) {
			try {
				// Filters the "userId" column by the logged-in user's id; onPostExecute reads this
				// field, not the returned copy.
				list = (ArrayList<SimpleProductModel>) dao
						.queryForEq("userId", ShareCookie
								.getUserInfo().getUserId());
				ArrayList<SimpleProductModel> list2 = new ArrayList<SimpleProductModel>();
				list2.addAll(list);
				return list2;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Reached only after an SQLException, returning whatever the field held before.
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<SimpleProductModel> result) {
			super.onPostExecute(result);
			// A null or empty list shows the empty view; otherwise the fail view is hidden and the
			// list is shown.
			if (list != null) {
				adapter.putRefushData(list);
				if (list.size() < 1) {
					showEmptyView();
				} else {
					mFileView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			} else
				showEmptyView();
			// Both finish calls are made, so whichever indicator the list started is stopped.
			mListView.onLoadFinish();
			mListView.onRefreshFinish();
		}
	}

	class LoadTypeTask extends AsyncTask<Void, Void, Void> {

		private boolean isChecked;

		public LoadTypeTask(boolean isChecked) {
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sets the flag on the shared list's row objects; onPostExecute then tells the adapter
			// to redraw.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChecked(isChecked);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter.notifyAdapter();
		}
	}

	private void builderDialog() {
		// The shared delete dialog layout is reused with only the first line of text showing.
		final AppDetelDialog factory = new AppDetelDialog(this, R.style.dialogstyle);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_deteldialog, null);
		factory.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("确定删除该商品？");
		tv_cancel.setText("取消");
		tv_sure.setText("删除");
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				factory.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				factory.dismiss();
				// The adapter's own map is handed over, so clearing it in DelTask also empties the
				// adapter's selection.
				new DelTask(adapter.hashMap).execute();
			}
		});
		factory.show();
	}

	class DelTask extends AsyncTask<Void, Void, Void> {

		private HashMap<String, SimpleProductModel> hashMap;

		public DelTask(HashMap<String, SimpleProductModel> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Deletes every selected row in one call. The map is cleared even if the delete
				// throws, and onPostExecute then reloads the list.
				dao.delete(hashMap.values());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			hashMap.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new SearchTask().execute();
		}
	}
}
