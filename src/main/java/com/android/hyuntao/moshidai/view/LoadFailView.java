/*
 * Layout for the failure and empty states, made of an image, a message and a button inflated into
 * itself. showEmptyMsg and showErrorMsg hide the given PullListView and show a fail view. The
 * button then hides the fail view, shows the list again and starts its refresh.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.StringUtil;

/**
 * 加载失败 / 空数据页面
 */
public class LoadFailView extends LinearLayout {

	private ImageView iv_bg;
	private TextView tv_showmsg;
	private Button bt_see;

	public LoadFailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// attachToRoot is true, so the inflated widgets become children of this layout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.emptyview_loadfilse, this, true);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_showmsg = (TextView) findViewById(R.id.tv_showmsg);
		bt_see = (Button) findViewById(R.id.bt_see);
	}

	/** 显示为加载失败 */
	public void setError() {
		iv_bg.setImageResource(android.R.drawable.ic_dialog_alert);
		tv_showmsg.setText("加载失败了");
		bt_see.setText("重新加载");
		// Sets the text only. The button's click action comes from setShowMsg.
		bt_see.setVisibility(View.VISIBLE);
	}

	public void setShowMsg(String msg, OnClickListener listener) {
		// A blank message keeps the text already set, such as the one from setError.
		if (!StringUtil.isEmpty(msg)) {
			tv_showmsg.setText(msg);
		}
		bt_see.setVisibility(View.VISIBLE);
		bt_see.setOnClickListener(listener);
	}

	/** 空数据：隐藏列表，显示提示，点击按钮重新刷新列表 */
	public void showEmptyMsg(final PullListView listView) {
		iv_bg.setImageResource(android.R.drawable.ic_menu_info_details);
		tv_showmsg.setText("暂无数据");
		bt_see.setText("刷新");
		bt_see.setVisibility(View.VISIBLE);
		bt_see.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides this view itself, then brings the list back and starts the refresh.
				setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.startOnRefresh();
			}
		});
		listView.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}

	/** 加载失败：隐藏列表，显示失败信息，点击重新加载 */
	public void showErrorMsg(String msg, final PullListView listView, final LoadFailView failView) {
		failView.setError();
		failView.setShowMsg(msg, new OnClickListener() {
			@Override
			public void onClick(View v) {
				failView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.startOnRefresh();
			}
		});
		listView.setVisibility(View.GONE);
		failView.setVisibility(View.VISIBLE);
	}
}
