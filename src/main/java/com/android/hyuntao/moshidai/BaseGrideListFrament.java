/*
 * Fragment version of the grid-paged list: onCreateView inflates the list layout, builds an
 * empty-state header on emptyListview and starts its refresh, then attaches a single-row
 * GrideAdapter whose row hosts a grid fed by the inner ListAdapter. Data goes through
 * GrideAdapter.putData to the inner adapter, which fills mListData and advances mPageIndex
 * (inherited from BaseFragment). It then calls checkEmptyAndSetError to choose between the main
 * list and the empty list with its message. Subclasses supply getItemView for each cell, register
 * any header callback before onCreateView and set hNum before the row is first built, then call
 * loadFinish after showing data to stop both lists' indicators.
 */
package com.android.hyuntao.moshidai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.android.hyuntao.moshidai.view.MeasureGridView;
import com.android.hyuntao.moshidai.view.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的ListView页面
 * 列数大于1的适配器
 */
public abstract class BaseGrideListFrament<T> extends BaseFragment implements PullListView.PullListViewListener {

    protected List<T> mListData = new ArrayList<T>();
    protected GrideAdapter adapter;
    protected PullListView mListView;
    /**
     * Held by the fragment so that both nested adapters can reach it; assigned in GrideAdapter's
     * constructor.
     */
    private ListAdapter innerAdapter;
    protected PullListView emptyListview; // 空布局
    protected int hNum = 3; // gridView列数
    protected LinearLayout mLinearLayout;
    protected ImageView mSearch;
    private TextView tv_showmsg;
    private Button bt_see;
    private ImageView iv_bg;
    private LinearLayout ll_emptyheader;

    /**
     * Container whose bottom margin showMarginButtom sets; null until onCreateView.
     */
    private LinearLayout ll_listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing before onCreateView; afterwards it casts the params to
     * RelativeLayout.LayoutParams, so the container's parent in layout_listview must be a
     * RelativeLayout.
     */
    public void showMarginButtom() {
        if (ll_listView != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_listView.getLayoutParams();
            int buttom = (int) getResources().getDimension(R.dimen.padding_buttom);
            param.setMargins(0, 0, 0, buttom);
            ll_listView.setLayoutParams(param);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.layout_listview, container, false);
        mSearch = (ImageView) v.findViewById(R.id.iv_search);
        ll_listView = (LinearLayout) v.findViewById(R.id.ll_listView);
        mLinearLayout = (LinearLayout) v.findViewById(R.id.ll_title);

        mTitleBar = (AppTitleBar) v.findViewById(R.id.titlebar);
        mListView = (PullListView) v.findViewById(R.id.id_pull_listview);
        emptyListview = (PullListView) v.findViewById(R.id.id_empty_listview);
        // Adds the empty-state header and adapter to emptyListview, then puts that list into its
        // refresh state straight away.
        loadEmptyHeader();// 加载空布局
        emptyListview.startOnRefresh();

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        emptyListview.setHeaderDividersEnabled(false);
        emptyListview.setFooterDividersEnabled(false);
        mListView.setSelector(android.R.color.transparent);
        emptyListview.setSelector(android.R.color.transparent);

        mListView.setPullListener(this);
        emptyListview.setPullListener(this);
        // Runs before the main list gets its adapter, so any header the callback adds is already
        // in place.
        if (addHeaderViewCallBack != null) {
            addHeaderViewCallBack.addHeaderView();
        }

        // Constructing GrideAdapter also creates innerAdapter, so putData and clearData must not
        // be called before onCreateView.
        adapter = new GrideAdapter(getActivity());
        mListView.setAdapter(adapter);

        return v;
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Single-row outer adapter; its putData and clearData calls all forward to innerAdapter.
     */
    public class GrideAdapter extends BaseAdapter {
        private Activity activity;

        public GrideAdapter(Activity activity) {
            super();
            this.activity = activity;
            innerAdapter = new ListAdapter(activity);
        }

        @Override
        public int getCount() {
            return 1;
        }

        public void putData(ArrayList<T> data) {
            innerAdapter.putData(data);
        }

        public void putData(ArrayList<T> data, String msg) {
            innerAdapter.putData(data, msg);
        }

        public void clearData() {
            innerAdapter.clearAdapter();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row is inflated once and cached through ViewHolder, so hNum and the grid's
            // adapter are fixed when the row is first built; later changes to hNum do not reach an
            // existing row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grideview, null);
                holder = new ViewHolder();
                holder.mg_msg = (MeasureGridView) convertView.findViewById(R.id.mg_msg);
                holder.mg_msg.setNumColumns(hNum);
                holder.mg_msg.setAdapter(innerAdapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Applied on every bind, so the grid is non-focusable whether the row is new or
            // cached.
            holder.mg_msg.setFocusable(false);

            return convertView;
        }

        @Override
        public String toString() {
            return "GrideAdapter [activity=" + activity + "]";
        }


        class ViewHolder {
            private MeasureGridView mg_msg;
        }

    }

    public class ListAdapter extends SimpleAdapter {

        public ListAdapter(Context context) {
            super(context, null, 0, null, null);
        }

        /**
         * Clears the items but leaves mPageIndex and the load-more state unchanged.
         */
        public void clearAdapter() {
            if (mListData != null) {
                mListData.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Uses a fixed empty message and treats fewer than 10 items as the last page. Example:
         * page 1 with 12 items shows the list, sets mPageIndex to 2 and enables load-more; page 2
         * with 3 items grows the list to 15 and disables load-more. A null batch counts as size 0.
         */
        public void putData(ArrayList<T> data) {
            int size = 0;
            if (mPageIndex == 1) {
                mListData.clear();
            }
            // Runs before the append, so it judges the new batch alone rather than the accumulated
            // list.
            checkEmptyAndSetError(data, "暂无数据");
            if (data != null) {
                mListData.addAll(data);
                size = data.size();
            }
            if (size < 10) {
                // 没有更多
                mListView.setPullLoadEnable(false);
            } else {
                // 有更多
                mPageIndex++;
                mListView.setPullLoadEnable(true);
            }
            // Notifies the grid's adapter directly; the cached outer row needs no redraw because
            // its grid already points at innerAdapter.
            innerAdapter.notifyDataSetChanged();
        }

        /**
         * Same paging as the other putData, except that msg is shown in the empty view; a msg
         * StringUtil treats as empty keeps the previous text.
         */
        public void putData(ArrayList<T> data, String msg) {
            int size = 0;
            if (mPageIndex == 1) {
                mListData.clear();
            }
            checkEmptyAndSetError(data, msg);
            if (data != null) {
                mListData.addAll(data);
                size = data.size();
            }
            if (size < 10) {
                // 没有更多
                mListView.setPullLoadEnable(false);
            } else {
                // 有更多
                mPageIndex++;
                mListView.setPullLoadEnable(true);
            }
            innerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public T getItem(int position) {
            return position > -1 && position < mListData.size() ? mListData.get(position) : null;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseGrideListFrament.this.getItemView(position, convertView, parent);
        }
    }

    public AddHeaderViewCallBack addHeaderViewCallBack;

    protected void setHnum(int hNum) {
        this.hNum = hNum;
    }

    public void setHeaderViewCallBack(AddHeaderViewCallBack addHeaderViewCallBack) {
        this.addHeaderViewCallBack = addHeaderViewCallBack;
    }

    public interface AddHeaderViewCallBack {
        void addHeaderView();
    }

    /**
     * 判断数据是否为空
     */
    private void checkEmptyAndSetError(ArrayList<T> data, String msg) {
        // The empty state applies only to the first page, so an empty batch on a later page keeps
        // the main list and what it already holds. Example: mPageIndex 1 with null data hides
        // mListView and shows emptyListview, while mPageIndex 3 with an empty batch shows
        // mListView.
        if (mPageIndex == 1 && (data == null || data.size() < 1)) {
            mListView.setVisibility(View.GONE);
            emptyListview.setVisibility(View.VISIBLE);// 加载空布局
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyListview.setVisibility(View.GONE);
        }
        // The message is set whichever list is showing.
        setShowMsg(msg);
        emptyListview.onRefreshFinish();
        emptyListview.onLoadFinish();
    }

    /**
     * 设置空布局显示信息
     *
     * @param msg
     */
    public void setShowMsg(String msg) {
        // Text StringUtil treats as empty is ignored. tv_showmsg is assigned only in
        // loadEmptyHeader, so this needs onCreateView to have run.
        if (!StringUtil.isEmpty(msg)) {
            tv_showmsg.setText(msg);
        }
    }

    /**
     * 加载空头布局
     */
    private void loadEmptyHeader() {
        // The header is sized to the application's stored width, and to its stored height minus
        // 100 dp converted to pixels by DensityUtil.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.emptyview_loadfilse, null);
        bt_see = (Button) header.findViewById(R.id.bt_see);
        tv_showmsg = (TextView) header.findViewById(R.id.tv_showmsg);
        iv_bg = (ImageView) header.findViewById(R.id.iv_bg);
        ll_emptyheader = (LinearLayout) header.findViewById(R.id.ll_emptyheader);
        ViewGroup.LayoutParams param = ll_emptyheader.getLayoutParams();
        param.width = BaseApplication.mWidth;
        param.height = BaseApplication.mHeight - DensityUtil.dip2px(getActivity(), 100);
        ll_emptyheader.setLayoutParams(param);
        emptyListview.addHeaderView(header);
        // A ListView displays its headers only once an adapter is set, so EmptyAdapter is attached
        // after the header is added.
        EmptyAdapter empAdapter = new EmptyAdapter(getActivity());
        emptyListview.setAdapter(empAdapter);
        bt_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button puts the empty list back into its refresh state, passing the host
                // activity.
                emptyListview.startOnRefresh(getActivity());
            }
        });
    }

    /**
     * 展示数据后调用
     */
    protected void loadFinish() {
        // The null checks let this run before onCreateView has looked up the views.
        if (mListView != null) {
            mListView.onRefreshFinish();
            mListView.onLoadFinish();
        }
        if (emptyListview != null) {
            emptyListview.onRefreshFinish();
            emptyListview.onLoadFinish();
        }
    }

}
