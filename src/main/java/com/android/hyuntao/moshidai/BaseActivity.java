/*
 * Base screen for the app's activities. It finds the title bar and wires its back icon to
 * onBackPressed, and starts other screens. It keeps one reusable waiting dialog per activity,
 * hides the soft keyboard, and reads and writes settings in one private SharedPreferences file
 * named SHARE_NAME. Subclasses call these helpers after their layout is set, since the title bar
 * is looked up in the current content view.
 */
package com.android.hyuntao.moshidai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.hyuntao.moshidai.activity.ActPayOrder;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.WaitingDialog;

import java.util.Date;

public class BaseActivity extends FragmentActivity {
	/** 界面设置保存的文件名 */
	public static final String SHARE_NAME = "moshidai_setting";
	/**
	 * Looked up lazily by setTitleName. It stays null in layouts without a titlebar id, and then
	 * the title helpers do nothing.
	 */
	protected AppTitleBar mTitleBar;

	/**
	 * The back icon delegates to onBackPressed, so a subclass that overrides onBackPressed also
	 * handles taps on the icon.
	 */
	protected void setBackOnClickListener() {
		if (mTitleBar != null) {
			mTitleBar.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * 设置标题,布局中的标题栏id为titlebar
	 */
	protected void setTitleName(String title) {
		if (mTitleBar == null) {
			// The lookup runs only until it succeeds; a layout set later is searched on the next
			// call while the field is still null.
			mTitleBar = (AppTitleBar) findViewById(R.id.titlebar);
		}
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
			setBackOnClickListener();
		}
	}

	/**
	 * 显示Activity
	 * @param classz
	 * @param finish 是否关闭当前界面
	 */
	protected void showActivity(Class<?> classz, boolean finish) {
		startActivity(new Intent(this, classz));
		// Finishing after the start drops the current screen, so pressing back from the new screen
		// skips it.
		if (finish) {
			finish();
		}
	}

	/**
	 * 等待提示框
	 */
	private WaitingDialog mWaitingDialog;

	public void showWaitingDialog() {
		// The dialog is created once and reused. The back key cancels it, but touching outside
		// does not.
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(this);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		// Skipped while finishing or already shown, so repeated calls never stack dialogs on a
		// closing window.
		if (!isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void showWaitingDialog(String msg) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(this);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		// The message is set even when the dialog is already visible, so a second call just
		// changes its text.
		mWaitingDialog.setMessage(msg);
		if (!isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing()) {
			mWaitingDialog.dismiss();
		}
	}

	/*************跳转付款界面 ******************************/
	protected void showPayIntent(String totalPrice, String subject, String orderId, Date date) {
		Intent intent = new Intent(this, ActPayOrder.class);
		intent.putExtra("data", totalPrice);
		intent.putExtra("name", subject);
		intent.putExtra("tohome", orderId);
		intent.putExtra("10011", date);
		startActivity(intent);
		// The payment screen replaces the current one rather than stacking on top of it.
		finish();
	}

	/**
	 * 隐藏软键盘
	 */
	protected void KeyBoardCancle() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view nothing is hidden. HIDE_NOT_ALWAYS skips hiding a keyboard the
			// user opened explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*************界面设置的保存 ******************************/
	private SharedPreferences getShare() {
		return getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	protected boolean getShareBooleanValue(String key) {
		return getShare().getBoolean(key, false);
	}

	protected int getShareIntValue(String key) {
		// Returns -1 when the key was never written; getShareBooleanValue returns false in that
		// case.
		return getShare().getInt(key, -1);
	}

	protected void writeShareValue(String key, boolean value) {
		// commit writes to disk synchronously before returning; its boolean result is ignored
		// here.
		getShare().edit().putBoolean(key, value).commit();
	}

	protected void writeShareValue(String key, int value) {
		getShare().edit().putInt(key, value).commit();
	}
}
