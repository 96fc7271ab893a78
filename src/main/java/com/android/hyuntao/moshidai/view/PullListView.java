/*
 * ListView with a header text whose height follows a downward drag and a footer text for loading
 * more. At the top of the list, moves resize the header with damping. Releasing past the refresh
 * height starts a refresh; releasing short of it collapses the header. Loading more starts from a
 * footer click or from scrolling to a stop with the last row visible, only when enabled and not
 * already loading or refreshing. Callers must call onRefreshFinish and onLoadFinish when data
 * arrives to reset this state.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.util.DensityUtil;

/**
 * 下拉刷新、上拉(点击)加载更多的ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag distance is divided by this value: a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

	private PullListViewListener mListener;
	/**
	 * -1 means no previous Y. It is reset at the end of every gesture.
	 */
	private float mLastY = -1;

	// 头部
	private TextView mHeaderText;
	/**
	 * Header height at which a release starts a refresh: 60 dp converted to pixels.
	 */
	private int mRefreshHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOnScrollListener(this);
		mRefreshHeight = DensityUtil.dip2px(context, 60);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(0xff999999);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setText("下拉刷新");
		// The header text starts at height 0, so it is hidden until pulled.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// isSelectable is false, so the header is not treated as a clickable item.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(0xff999999);
		mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterText.setText("点击加载更多");
		// Hidden until setPullLoadEnable(true).
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 48)));
		addFooterView(footer, null, false);
	}

	public void setPullListener(PullListViewListener listener) {
		mListener = listener;
	}

	/** 是否可以加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling also clears the loading flag, so re-enabling later is not blocked by a
			// stale load.
			mPullLoading = false;
		}
		mFooterText.setText("点击加载更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示刷新状态并回调刷新 */
	public void startOnRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		setHeaderHeight(mRefreshHeight);
		// 放到消息队列里回调调用时已设置的监听；之后才设置监听的列表（空页面）只显示刷新状态
		final PullListViewListener listener = mListener;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPullRefresh();
				}
			}
		});
	}

	/**
	 * The context is ignored; this call behaves the same as startOnRefresh().
	 */
	public void startOnRefresh(Context context) {
		startOnRefresh();
	}

	public void onRefreshFinish() {
		mPullRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void onLoadFinish() {
		mPullLoading = false;
		mFooterText.setText("点击加载更多");
	}

	private void startLoadMore() {
		// These guards stop overlapping loads and any load during a refresh.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onPullLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Reads the height from the layout params rather than the measured size, so it reflects
		// the last value set right away.
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Upward drags can shrink the header only down to 0.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = height;
		mHeaderText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts from the current point, so its first delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header changes only when not refreshing and when the list is at its top. It also
			// needs the header to be already open or the finger to be moving down, so upward moves
			// can close an open header.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: with a 120 px threshold, a header of 100 px and a 36 px move down gives
				// 100 + 20 = 120, and the text switches to the release prompt.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned at its first row while the header grows.
				setSelection(0);
			}
			break;
		// Covers UP, CANCEL and any other action, all treated as the end of the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() >= mRefreshHeight) {
					startOnRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// super still scrolls the list and handles item clicks on every event.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * onPullRefresh runs after a refresh starts, and onPullLoadMore runs when a load-more starts.
	 */
	public interface PullListViewListener {
		public void onPullRefresh();

		public void onPullLoadMore();
	}
}
