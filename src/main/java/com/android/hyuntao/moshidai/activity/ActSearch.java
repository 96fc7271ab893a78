/*
 * Search entry screen that lists saved keywords and starts searches. Keywords are stored through
 * an ORMLite Dao from SearHistoryDb. SearchTask loads every saved row on a worker thread, hands
 * the list to the adapter and shows the history header only when there is at least one row. A
 * keyboard search saves the keyword, opens ActSearchDetail and finishes this screen. tv_cancel
 * saves the keyword and opens the detail for a result, and the history reloads when that result is
 * RESULT_OK. Tapping a history row opens the detail for its keyword. Clearing the history goes
 * through a confirmation dialog and then DetelHistortTask.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.SearchListAdapter;
import com.android.hyuntao.moshidai.db.SearHistoryDb;
import com.android.hyuntao.moshidai.db.SearchHistory;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.util.SearchUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.PullListView;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 搜索页面
 */
public class ActSearch extends BaseActivity implements
		PullListView.PullListViewListener, View.OnClickListener {
	/**
	 * The annotated fields are filled by ViewUtils.inject in onCreate and are null before that
	 * call.
	 */
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.id_pull_listview)
	private PullListView mListView;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/**
	 * These two header views are found in initHeader rather than injected.
	 */
	private LinearLayout ll_hearhistory;
	private TextView tv_clear;

	private SearchListAdapter adapter;
	/**
	 * Fetched lazily by whichever of saveHistory, getHistorys or clearHistory runs first. It is
	 * then shared by the UI thread and the AsyncTask worker threads.
	 */
	private Dao<SearchHistory, Integer> dao;
	private SearHistoryDb db;

	/**
	 * onActivityResult compares against this code, which is used only for the detail screen opened
	 * from tv_cancel.
	 */
	private final int REQUEST_SEARCH = 0x123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		// Injection has to follow setContentView so the annotated ids can be found in the layout.
		ViewUtils.inject(this);
		db = new SearHistoryDb(this);
		adapter = new SearchListAdapter(this);
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		initHeader();
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		tv_cancel.setOnClickListener(this);
		SearchUtil.textSearch(this, et_search, new SearchListener() {

			@Override
			public void search() {
				String key = et_search.getText().toString().trim();

				if (!StringUtil.isEmpty(key)) {
					// dao.create inserts a new row on every search, so a keyword that is searched
					// again is stored again.
					saveHistory(key);

					Intent intent = new Intent(ActSearch.this,
							ActSearchDetail.class);
					intent.putExtra("name", key);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showMessage("请输入搜索关键词");
				}

			}

			@Override
			public void showDel() {

			}

			@Override
			public void showBuy() {

			}
		});
		mListView.startOnRefresh();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list's own adapter includes the header, so position counts it. Asking it for
				// the header position returns no SearchHistory, which is why the null check is
				// needed.
				SearchHistory bean = (SearchHistory) parent.getAdapter().getItem(
						position);
				if (bean != null) {
					Intent intent = new Intent(ActSearch.this,
							ActSearchDetail.class);
					intent.putExtra("name", bean.getKey());
					startActivity(intent);
					finish();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPullRefresh() {
		// Starts a fresh task for each pull, because an AsyncTask can run only once. Load-more
		// does nothing because all rows are loaded at once.
		new SearchTask().execute();
	}

	@Override
	public void onPullLoadMore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The history reloads only when the detail screen returns RESULT_OK, which its back button
		// sets.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			new SearchTask().execute();
		}
	}

	/**
	 * 保存搜索历史记录
	 */
	private void saveHistory(String key) {

		// A SQLException is only logged, so the keyword is not saved and the user sees nothing.
		try {
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			SearchHistory his = new SearchHistory();
			his.setKey(key);
			dao.create(his);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取历史记录
	 */
	private List<SearchHistory> getHistorys() {
		// Stays null when the query throws, and SearchTask.onPostExecute checks for that null.
		List<SearchHistory> list = null;
		try {
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void clearHistory() {
		try {
			if (dao == null) {
				dao = db.getHistoryDao();
			}
			// Clears the table by reading every row first and then deleting that collection.
			dao.delete(getHistorys());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the shared delete-dialog layout with only the question text visible. Cancel closes
	 * the dialog, and the confirm button closes it and starts DetelHistortTask.
	 */
	private void builderDialog() {
		final AppDetelDialog factory = new AppDetelDialog(this,
				R.style.dialogstyle);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_first = (TextView) layout.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) layout.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) layout.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("删除搜索历史？");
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
				new DetelHistortTask().execute();
			}
		});
		factory.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_cancel:

			String key = et_search.getText().toString().trim();
			if (!StringUtils.isEmpty(key)) {
				saveHistory(key);
				Intent intent = new Intent(ActSearch.this,
						ActSearchDetail.class);
				intent.putExtra("name", key);
				startActivityForResult(intent, REQUEST_SEARCH);
			} else {
				ToastUtil.showMessage("请输入搜索关键词");
			}
			break;

		default:
			break;
		}

	}

	class SearchTask extends AsyncTask<Void, Void, List<SearchHistory>> {

		@Override
		protected List<SearchHistory> doInBackground(Void... params) {
			// Runs on a worker thread, so the database read stays off the UI thread.
			return getHistorys();
		}

		@Override
		protected void onPostExecute(List<SearchHistory> result) {
			super.onPostExecute(result);
			adapter.putData(result);
			// The history header is shown only when at least one row came back. An empty or null
			// list hides it.
			if (result != null && result.size() >= 1)
				ll_hearhistory.setVisibility(View.VISIBLE);
			else
				ll_hearhistory.setVisibility(View.GONE);
			// Ends both the load state and the refresh state of the pull list.
			mListView.onLoadFinish();
			mListView.onRefreshFinish();
		}

	}

	class DetelHistortTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog is shown on the UI thread before the deletion starts in the
			// background.
			showWaitingDialog("删除中....，请稍后...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			clearHistory();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissWaitingDialog();
			// The list and header are cleared whether or not the deletion succeeded, because
			// clearHistory only logs its errors.
			adapter.clear();
			ll_hearhistory.setVisibility(View.GONE);

		}
	}

	private void initHeader() {
		// 搜索历史头布局
		View view = LayoutInflater.from(this).inflate(R.layout.header_search,
				null);
		mListView.addHeaderView(view);
		ll_hearhistory = (LinearLayout) view.findViewById(R.id.ll_hearhistory);
		tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builderDialog();
			}
		});
	}

}
