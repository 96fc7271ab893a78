/*
 * A fragment base that shows a pull-to-refresh list of T rows and, when the first page comes back
 * empty, can swap in a second pull list that carries a full-screen empty panel with a message and
 * a reload button. onCreateView inflates the layout, sizes the two logos from the screen width,
 * builds the empty header, registers this fragment as pull listener on both lists and attaches the
 * inner ListAdapter. Batches enter through mAdapter.putData, where mPageIndex decides between
 * replacing and appending to mListData, which the adapter reads directly; rows are drawn by the
 * subclass's getItemView. loadFinish stops the indicators on both lists.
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.hyuntao.moshidai.adapter.EmptyAdapter;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 带有空页面的fragment
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
		PullListView.PullListViewListener {

	/**
	 * Backing rows shared with ListAdapter; putData clears it when mPageIndex is 1 and appends
	 * otherwise.
	 */
	protected List<T> mListData = new ArrayList<T>();
	protected ListAdapter mAdapter;
	/**
	 * Only read in this class: a value of 1 makes the next putData replace mListData instead of
	 * appending to it.
	 */
	protected int mPageIndex = 1;
	protected PullListView mListView;

	protected LinearLayout mLinearLayout;

	protected AppTitleBar mTitleBar;
	protected ImageView mSearch;
	protected ImageView mLogo;
	protected ImageView iv_logo1;
	/**
	 * Shown instead of mListView for an empty first page; it carries the header built in
	 * loadEmptyHeader over an EmptyAdapter.
	 */
	protected PullListView emptyListview; // 显示空数据页面

	protected LoadFailView mFileView;
	private LinearLayout ll_emptyheader; // 显示空页面内容
	private Button bt_see;
	private TextView tv_showmsg;
	private ImageView iv_bg;
	private LinearLayout ll_listView;

	public interface AddHeaderViewCallBack {
		public void addHeaderView();
	}

	/**
	 * Read once in onCreateView before mListView gets its adapter, so it must be set through
	 * setHeaderViewCallBack before the view is created.
	 */
	public AddHeaderViewCallBack addHeaderViewCallBack;
	private EmptyAdapter empAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.layout_listview, container, false);
		mAdapter = new ListAdapter(getActivity());
		mSearch = (ImageView) view.findViewById(R.id.iv_search);
		ll_listView = (LinearLayout) view.findViewById(R.id.ll_listView);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_title);
		mLogo = (ImageView) view.findViewById(R.id.iv_logo);
		iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
		// Logo sizes follow the screen width less 20dp, with integer division truncating; e.g.
		// mWidth 1080 and 20dp = 60px give width 1020, so mLogo is 1020/6 = 170 wide and
		// 1020*88/810 = 110 high.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLogo.getLayoutParams();
		int width = BaseApplication.mWidth - DensityUtil.dip2px(getActivity(), 20);
		param.width = width * 1 / 6;
		param.height = width * 1 * 88 / 810;
		mLogo.setLayoutParams(param);

		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) iv_logo1.getLayoutParams();
		// Same base width doubled: 2040/6 = 340 wide and 2040*50/1392 = 73 high for the 1020
		// example.
		param1.width = width * 2 / 6;
		param1.height = width * 2 * 50 / 1392;
		iv_logo1.setLayoutParams(param1);
		iv_logo1.setVisibility(View.VISIBLE);

		mTitleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		mFileView = (LoadFailView) view.findViewById(R.id.lf_views);
		emptyListview = (PullListView) view
				.findViewById(R.id.id_empty_listview);
		// Must run after emptyListview is found, since it adds the header and adapter to that
		// list.
		loadEmptyHeader();
		ll_listView = (LinearLayout) view.findViewById(R.id.ll_listView);
		// Starts with no bottom margin; setMarginButtom(true) adds it later.
		setMarginButtom(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		emptyListview.setHeaderDividersEnabled(false);
		emptyListview.setFooterDividersEnabled(false);
		mListView.setSelector(android.R.color.transparent);
		emptyListview.setSelector(android.R.color.transparent);
		mListView.setPullListener(this);
		emptyListview.startOnRefresh();
		emptyListview.setPullListener(this);
		// Headers the callback adds land before setAdapter below.
		if (addHeaderViewCallBack != null) {
			addHeaderViewCallBack.addHeaderView();

		}
		mListView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * Casts to RelativeLayout.LayoutParams, so ll_listView must sit in a RelativeLayout; true
	 * applies the padding_buttom dimension as bottom margin, false resets it to 0, and nothing
	 * happens before ll_listView is bound.
	 */
	protected void setMarginButtom(boolean hasBottom) {
		if (ll_listView != null) {
			if (hasBottom) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_listView
						.getLayoutParams();
				int buttom = (int) getActivity().getResources().getDimension(
						R.dimen.padding_buttom);
				param.setMargins(0, 0, 0, buttom);
				ll_listView.setLayoutParams(param);
			} else {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_listView
						.getLayoutParams();
				param.setMargins(0, 0, 0, 0);
				ll_listView.setLayoutParams(param);
			}

		}

	}

	public void setHeaderViewCallBack(AddHeaderViewCallBack addHeaderViewCallBack) {
		this.addHeaderViewCallBack = addHeaderViewCallBack;
	}

	/**
	 * Passes null data to SimpleAdapter and overrides getCount, getItem and getView, so rows come
	 * only from mListData and getItemView.
	 */
	public class ListAdapter extends SimpleAdapter {

		public ListAdapter(Context context) {
			super(context, null, 0, null, null);
		}

		/**
		 * Leaves list and empty-page visibility and the message untouched; the two-argument
		 * overload handles those.
		 */
		public void putData(ArrayList<T> data) {
			if (mPageIndex == 1) {
				mListData.clear();
			}

			int datasize = 0;

			if (data != null) {
				mListData.addAll(data);
				datasize = data.size();
			}

			// A batch under 10 rows, including null, turns load-more off; e.g. 9 rows disables it,
			// 10 enables it.
			if (datasize < 10) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * 若data是null 显示空页面
		 * 
		 * @param data
		 * @param msg
		 */
		public void putData(ArrayList<T> data, String msg) {
			if (mPageIndex == 1) {
				mListData.clear();
			}

			int datasize = 0;
			// Runs before mListData is filled; on page 1 with null or empty data it can switch to
			// the empty page, and it sets msg.
			checkEmptyAndSetError(data, msg);

			if (data != null) {
				mListData.addAll(data);
				datasize = data.size();
			}

			if (datasize < 10) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

			mAdapter.notifyDataSetChanged();
		}

		/**
		 * Empties rows and redraws but leaves load-more and visibility as they were.
		 */
		public void clearAdapter() {
			if (mListData != null) {
				mListData.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public T getItem(int position) {
			// Out-of-range positions, e.g. -1, give null rather than throwing.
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

	};

	/****
	 * 根据数据切换列表与空页面的显示
	 * 
	 * @param data
	 * @param msg
	 */
	private void checkEmptyAndSetError(ArrayList<T> data, String msg) {

		// Empty only counts on page 1, so an empty later page keeps the list visible; if mListView
		// has more than one header view it stays visible so those headers still show, otherwise
		// the empty page takes over.
		if (mPageIndex == 1 && (data == null || data.size() < 1)) {

			if (mListView.getHeaderViewsCount() > 1) {
				mListView.setVisibility(View.VISIBLE);
				emptyListview.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.GONE);
				emptyListview.setVisibility(View.VISIBLE);
			}

		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyListview.setVisibility(View.GONE);
		}

		// A null or empty msg keeps the text already shown.
		setShowMsg(msg);

		// Stops the empty list's indicators, since onCreateView and bt_see start refreshes on it.
		emptyListview.onRefreshFinish();
		emptyListview.onLoadFinish();

	}

	/**
	 * Null checks let this run before the views exist.
	 */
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

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * 加载空页面
	 */
	private void loadEmptyHeader() {
		// The panel is sized to the full screen width and the screen height less 100dp, e.g. 1920
		// - 300 = 1620px at density 3.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.emptyview_loadfilse, null);
		bt_see = (Button) header.findViewById(R.id.bt_see);
		tv_showmsg = (TextView) header.findViewById(R.id.tv_showmsg);
		iv_bg = (ImageView) header.findViewById(R.id.iv_bg);
		ll_emptyheader = (LinearLayout) header
				.findViewById(R.id.ll_emptyheader);
		ViewGroup.LayoutParams param = ll_emptyheader.getLayoutParams();
		param.width = BaseApplication.mWidth;
			param.height = BaseApplication.mHeight
					- DensityUtil.dip2px(getActivity(), 100);
		ll_emptyheader.setLayoutParams(param);

		// Header goes in before setAdapter two lines below.
		emptyListview.addHeaderView(header);
		empAdapter=new EmptyAdapter(getActivity());
		emptyListview.setAdapter(empAdapter);

		// Reload restarts a refresh on the empty list, which reports to this fragment as its pull
		// listener.
		bt_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载列表数据
				emptyListview.startOnRefresh(getActivity());
			}
		});
	}

	/**
	 * tv_showmsg exists only after loadEmptyHeader has run in onCreateView.
	 */
	public void setShowMsg(String msg) {
		if (!StringUtil.isEmpty(msg)) {
			tv_showmsg.setText(msg);
		}
	}
}
