/*
 * Activity counterpart of the empty-page list: onCreate inflates the same layout, builds the
 * full-screen empty header on a second pull list, registers this activity as pull listener on both
 * lists and attaches ListAdapter. Batches enter through the putData overloads, which clear
 * mListData on page 1 and append otherwise, setting load-more from a 10-row threshold or a server
 * total; the 10-row overloads also advance mPageIndex. checkEmptyAndSetError then shows the empty
 * page only for an empty first page and stops its indicators, while loadFinish stops both lists.
 */
package com.android.hyuntao.moshidai;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.hyuntao.moshidai.adapter.EmptyAdapter;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.PullListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 单单实现 带有空页面的Activity
 *
 * @param <T>
 */
public abstract class ListActivity<T> extends BaseActivity implements PullListView.PullListViewListener {

	protected List<T> mListData = new ArrayList<T>();
	protected ListAdapter mAdapter;
	/**
	 * Page to load; 1 makes the next putData replace mListData, and the 10-row overloads bump it
	 * after a full batch.
	 */
	protected int mPageIndex = 1;
	protected PullListView mListView;
	protected PullListView emptyListview; // 显示空数据页面

	/** 显示空页面内容 */
	private LinearLayout ll_emptyheader; // 显示空页面内容
	private Button bt_see;
	private TextView tv_showmsg;
	private ImageView iv_bg;


	public interface AddHeaderViewCallBack {
		public void addHeaderView();
	}

	/**
	 * Checked once in onCreate before setAdapter, so setHeaderView must be called before
	 * super.onCreate reaches that check.
	 */
	public AddHeaderViewCallBack addHeaderViewCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		mAdapter = new ListAdapter(this);
		mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		// 空页面
		emptyListview = (PullListView) findViewById(R.id.id_empty_listview);
		// Builds the header and adapter on emptyListview before its refresh starts.
		loadEmptyHeader();
		emptyListview.startOnRefresh();

		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		emptyListview.setHeaderDividersEnabled(false);
		emptyListview.setFooterDividersEnabled(false);
		emptyListview.setSelector(android.R.color.transparent);
		mListView.setSelector(android.R.color.transparent);

		mListView.setPullListener(this);
		emptyListview.setPullListener(this);
		// Callback headers go on before setAdapter below.
		if (addHeaderViewCallBack != null) {
			addHeaderViewCallBack.addHeaderView();
		}
		mListView.setAdapter(mAdapter);
	}

	protected void setHeaderView(AddHeaderViewCallBack addHeaderViewCallBack) {
		this.addHeaderViewCallBack = addHeaderViewCallBack;
	}

	protected void loadFinish() {

		if (mListView != null) {
			mListView.onRefreshFinish();
			mListView.onLoadFinish();
		}

		if (emptyListview != null) {
			emptyListview.onRefreshFinish();
			emptyListview.onLoadFinish();
		}

	}

	protected abstract View getItemView(final int position, View convertView, final ViewGroup parent);

	public class ListAdapter extends SimpleAdapter {

		public ListAdapter(Context context) {
			super(context, null, 0, null, null);
		}

		public void putData(ArrayList<T> data) {
			if (mPageIndex == 1) {
				mListData.clear();
			}
			// Null data leaves load-more and mPageIndex as they were.
			if (data != null) {

				mListData.addAll(data);
				// Fewer than 10 rows ends paging; 10 or more enables load-more and moves on, e.g.
				// page 1 with 10 rows sets mPageIndex to 2.
				if (data.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
					mPageIndex++;
				}
			}

			// Runs after mPageIndex may have advanced, which only happens on a non-empty batch, so
			// the empty check is unaffected; a fixed default message is passed.
			checkEmptyAndSetError(data, "暂无数据");

			mAdapter.notifyDataSetChanged();
		}

		public void putData(ArrayList<T> data, String msg) {
			if (mPageIndex == 1) {
				mListData.clear();
			}

			if (data != null) {

				mListData.addAll(data);
				if (data.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
					mPageIndex++;
				}
			}

			checkEmptyAndSetError(data, msg);

			mAdapter.notifyDataSetChanged();
		}

		/**
		 * 根据字段 服务端会返回总的数据条数 此加载更多的时候前提是 请求数据的条目数 小于最大值
		 * 
		 * @param data
		 *            List<T>
		 * @param totalSize
		 *            服务端返回的结果集的总条目数
		 */
		public void putData(ArrayList<T> data, int totalSize) {
			if (mPageIndex == 1) {
				mListData.clear();
			}

			if (data != null) {

				mListData.addAll(data);

				// Load-more stays on while the accumulated count is below totalSize; e.g.
				// totalSize 25 with pages of 10, 10 and 5 stays on at 20 and turns off at 25.
				// mPageIndex is not changed here.
				if (mListData.size() < totalSize) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

			}
			checkEmptyAndSetError(data, "暂无数据");

			mAdapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public T getItem(int position) {
			if (position > -1 && position < mListData.size()) {
				return mListData.get(position);
			} else {
				return null;
			}

		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		/**
		 * Unlike the fragment's clearAdapter, this also turns load-more off.
		 */
		public void clearData() {
			mListData.clear();
			mListView.setPullLoadEnable(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 若data是null 显示空页面
	 * 
	 * @param data
	 * @param msg
	 */
	private void checkEmptyAndSetError(ArrayList<T> data, String msg) {

		// Any other case shows the list; there is no header-count check here.
		if (mPageIndex == 1 && (data == null || data.size() < 1)) {
			mListView.setVisibility(View.GONE);
			emptyListview.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyListview.setVisibility(View.GONE);
		}

		setShowMsg(msg);

		emptyListview.onRefreshFinish();
		emptyListview.onLoadFinish();

	}

	/**
	 * A null or empty msg keeps the current text.
	 */
	public void setShowMsg(String msg) {

		if (!StringUtil.isEmpty(msg)) {
			tv_showmsg.setText(msg);
		}

	}

	/**
	 * 加载空页面
	 */
	private void loadEmptyHeader() {
		// Header panel fills the screen width and the screen height less 100dp, and goes onto
		// emptyListview before its setAdapter.
		View header = LayoutInflater.from(this).inflate(R.layout.emptyview_loadfilse, null);
		bt_see = (Button) header.findViewById(R.id.bt_see);
		tv_showmsg = (TextView) header.findViewById(R.id.tv_showmsg);
		iv_bg = (ImageView) header.findViewById(R.id.iv_bg);
		ll_emptyheader = (LinearLayout) header.findViewById(R.id.ll_emptyheader);
		ViewGroup.LayoutParams param = ll_emptyheader.getLayoutParams();
		param.width = BaseApplication.mWidth;
		param.height = BaseApplication.mHeight - DensityUtil.dip2px(this, 100);
		ll_emptyheader.setLayoutParams(param);

		emptyListview.addHeaderView(header);
		//配置空页面的数据
		EmptyAdapter empAdapter=new EmptyAdapter(this);
		emptyListview.setAdapter(empAdapter);
		// Reload starts a refresh on the empty list, which calls back into this activity as its
		// pull listener.
		bt_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载列表数据
				emptyListview.startOnRefresh();
			}
		});
	}
}
