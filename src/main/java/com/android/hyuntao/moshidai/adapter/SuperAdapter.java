/*
 * Base class for the list adapters. It keeps the hosting Activity and its own ArrayList of items,
 * with replace, append and clear operations that each refresh the list. It also offers a waiting
 * dialog built on first use, and int settings stored in the same SharedPreferences file as
 * BaseActivity.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.view.WaitingDialog;

import java.util.ArrayList;

/**
 * 功能描述: adapter的基类，保存所在的页面和列表数据
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
	protected Activity mConText;
	protected ArrayList<T> data = new ArrayList<T>();
	private WaitingDialog mWaitingDialog;

	public SuperAdapter(Activity context) {
		this.mConText = context;
	}

	/**
	 * 换成新的数据（刷新）
	 */
	public void putNewData(ArrayList<T> list) {
		// A fresh list is built and filled by copying, so later changes to the caller's list do
		// not reach the adapter; null gives an empty list.
		data = new ArrayList<T>();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 在后面加上更多的数据（加载更多）
	 */
	public void putMoreData(ArrayList<T> list) {
		// A null list appends nothing but still triggers a refresh.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing, so subclasses check the item
		// before binding it.
		if (position >= 0 && position < data.size()) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showWaitingDialog(String msg) {
		// Built once on first use and reused, so later calls only change the message. Back can
		// cancel it, but touches outside cannot.
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(mConText);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		mWaitingDialog.setMessage(msg);
		// Skipped while the activity is finishing or when the dialog is already visible.
		if (!mConText.isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()
				&& !mConText.isFinishing()) {
			mWaitingDialog.dismiss();
		}
	}

	/**
	 * 与页面共用的设置（BaseActivity 的同一个文件）
	 */
	protected int getShareIntValue(String key) {
		// Returns -1 when the key has never been written.
		return mConText.getSharedPreferences(BaseActivity.SHARE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}

	protected void writeShareValue(String key, int value) {
		// commit writes the value synchronously on the calling thread.
		mConText.getSharedPreferences(BaseActivity.SHARE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
