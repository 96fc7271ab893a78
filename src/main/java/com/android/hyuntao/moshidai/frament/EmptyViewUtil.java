/*
 * Helpers for list screens. One inflates the empty shopping-cart view and wires its button to the
 * caller's listener. The other ends a pull list's loading state after a failed request, then
 * decides between the full-screen failure view and a toast alone.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.LoadFailView;
import com.android.hyuntao.moshidai.view.PullListView;

public class EmptyViewUtil {
	public static View getShopCardEmptyView(final Context context,View.OnClickListener listener){
		View view=LayoutInflater.from(context).inflate(R.layout.emptyview_shopcard, null);
		Button bt_see=(Button) view.findViewById(R.id.bt_see);
		bt_see.setOnClickListener(listener);
		return view;
	}
	public static void showFailView(final Context context,final PullListView listView,final LoadFailView mFileView,String message,final int mPageIndex) {
		listView.onLoadFinish();
		listView.onRefreshFinish();
		mFileView.setError();
		// Only a first-page failure arms the failure view's retry, which hides the failure view,
		// shows the list again and restarts a refresh.
		if (mPageIndex == 1) {
			if(!NetWorkUtil.isNetworkConnected(context)){
				message ="亲，网络断了哦，请检查网络~";
			}
			mFileView.setShowMsg(message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFileView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.startOnRefresh(context);
				}
			});
		} else {
			if(!NetWorkUtil.isNetworkConnected(context)){
				message ="亲，网络断了哦，请检查网络~";
			}
		}
		// The toast appears on every page; when the device is offline, the network notice replaces
		// the caller's message.
		ToastUtil.showMessage(message);
		if (mPageIndex == 1) {// 加载更多失败时保留已加载的列表
			mFileView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
}
