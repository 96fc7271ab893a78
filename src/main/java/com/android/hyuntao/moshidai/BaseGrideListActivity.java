/*
 * Base activity for paged lists shown as a grid: the pull list holds a single row, and that row
 * inflates a grid whose column count is hNum and whose cells come from the subclass's getItemView.
 * Loaded pages arrive through the inner ListAdapter's putData, which fills the shared mListData,
 * may advance mPageIndex and toggles pull-to-load on mListView. A second pull list, emptyListview,
 * is the empty state, and checkEmpty switches to the main list once there is data. A header
 * callback has to be registered before onCreate, the only place it is invoked.
 */
package com.android.hyuntao.moshidai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.MeasureGridView;
import com.android.hyuntao.moshidai.view.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的ListView页面
 * 列数大于1的适配器
 */
public abstract class BaseGrideListActivity<T> extends BaseActivity implements PullListView.PullListViewListener {

    /**
     * Shared by the inner adapter and the paging logic; the outer single-row adapter never reads
     * it.
     */
    protected List<T>mListData = new ArrayList<T>();
    protected GrideAdapter adapter;
    /**
     * Next page to request; while it is 1, the next putData replaces the list instead of
     * appending.
     */
    protected int mPageIndex = 1;
    protected PullListView mListView;
    protected PullListView emptyListview; // 空布局
    protected int hNum = 3; // gridView列数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        adapter = new GrideAdapter(this);

        mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
        mListView = (PullListView) findViewById(R.id.id_pull_listview);
        emptyListview = (PullListView) findViewById(R.id.id_empty_listview);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        emptyListview.setHeaderDividersEnabled(false);
        emptyListview.setHeaderDividersEnabled(false);
        emptyListview.setSelector(android.R.color.transparent);
        mListView.setSelector(android.R.color.transparent);
        mListView.setPullListener(this);
        emptyListview.setPullListener(this);
        // The header hook runs before setAdapter, so any header added there is already in place
        // when the adapter is attached.
        if (addHeaderViewCallBack != null	) addHeaderViewCallBack.addHeaderView();
        mListView.setAdapter(adapter);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Outer adapter with exactly one row, which hosts the grid; the per-item work is done by the
     * inner ListAdapter.
     */
    public class GrideAdapter extends BaseAdapter {
        private Activity activity;
        ListAdapter adapter;

        public GrideAdapter(Activity activity) {
            super();
            this.activity = activity;
            this.adapter = new ListAdapter(activity);
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Entry point for loaded data; forwards to the inner adapter's single-argument putData.
         */
        public void putData(ArrayList<T> data){
            adapter.putData(data);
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

            // A new row is inflated on every call and convertView is ignored, so the grid picks up
            // the current hNum each time the row is rebuilt.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_grideview, null);
            MeasureGridView mg_msg = (MeasureGridView) convertView.findViewById(R.id.mg_msg);
            mg_msg.setNumColumns(hNum);
            mg_msg.setAdapter(adapter);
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

    /**
     * Inner per-item adapter, built with null data and layout because getCount, getItem and
     * getView are overridden to work on mListData.
     */
    public class ListAdapter extends SimpleAdapter {

        public ListAdapter(Context context) {
            super(context, null, 0, null, null);
        }

        /**
         * A batch under 10 items is treated as the last page. Example: on page 1, a batch of 10
         * fills the list, moves mPageIndex to 2 and turns load-more on; a later batch of 4 is
         * appended, mPageIndex stays 2 and load-more turns off. A null batch leaves the paging
         * unchanged, but on page 1 the list has already been cleared.
         */
        public void putData(List<T> data) {
            if (mPageIndex == 1){
                mListData.clear();
            }
            if (data != null){
                mListData.addAll(data);
                if (data.size() < 10){
                    mListView.setPullLoadEnable(false);
                }else{
                    mPageIndex++;
                    mListView.setPullLoadEnable(true);
                }
                checkEmpty();
            }
            // The name adapter resolves to the activity's GrideAdapter, so the outer row is
            // redrawn; its getView then inflates a new grid, which reads mListData again.
            adapter.notifyDataSetChanged();
        }

        /**
         * Total-count variant: load-more stays on while the accumulated list is shorter than
         * count. Example: with count 25, holding 20 items keeps it on, and a batch bringing the
         * total to 25 turns it off. This variant never advances mPageIndex, so the caller has to.
         */
        public void putData(List<T>data , int count){
            if (mPageIndex == 1){
                mListData.clear();
            }
            if (data != null){
                mListData.addAll(data);
                if (mListData.size() < count){
                    mListView.setPullLoadEnable(true);
                }else{
                    mListView.setPullLoadEnable(false);
                }
                checkEmpty();
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Empties the list and disables load-more without resetting mPageIndex.
         */
        public void clearData() {
            mListData.clear();
            mListView.setPullLoadEnable(false);
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public T getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return position > -1 && position < mListData.size() ? mListData.get(position) : null;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseGrideListActivity.this.getItemView(position, convertView, parent);
        }
    }

    public AddHeaderViewCallBack addHeaderViewCallBack;
    /**
     * Takes effect on the next row inflation, since hNum is read in GrideAdapter.getView.
     */
    protected void setHnum(int hNum) {
        this.hNum = hNum;
    }
    protected void setHeaderView(AddHeaderViewCallBack addHeaderViewCallBack) {
        this.addHeaderViewCallBack = addHeaderViewCallBack;
    }

    public interface AddHeaderViewCallBack{
        void addHeaderView();
    }

    /**
     *  判断数据是否为空
     * */
    private void checkEmpty(){
        // Only ever switches to the main list; on an empty first page, both visibilities are left
        // as they are.
        if (mPageIndex != 1 || mListData.size() >= 1){
            mListView.setVisibility(View.VISIBLE);
            emptyListview.setVisibility(View.GONE);
        }
        emptyListview.onRefreshFinish();
        emptyListview.onLoadFinish();
    }

    /**
     * 展示数据后调用
     */
    protected void loadFinish(){
        // The null checks let this run before onCreate has looked up the views.
        if (mListView!=null){
            mListView.onRefreshFinish();
            mListView.onLoadFinish();
        }
        if (emptyListview!=null){
            emptyListview.onRefreshFinish();
            emptyListview.onLoadFinish();
        }
    }

}
