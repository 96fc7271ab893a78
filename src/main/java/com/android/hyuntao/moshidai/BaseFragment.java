/*
 * Gives fragments shared helpers: title-bar back handling, string lookup that falls back to "",
 * activity launches with an optional "data" extra, a reusable waiting dialog and a jump to the
 * pay-order screen. Subclasses must assign mTitleBar before calling setBackOnClickListener, and
 * they share mPageIndex, which starts at page 1, with paging code built on top. The waiting dialog
 * is created on first show and reused by both show overloads and by dismissWaitingDialog, each of
 * which checks that the host activity is not finishing before touching it.
 */
package com.android.hyuntao.moshidai;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.android.hyuntao.moshidai.activity.ActPayOrder;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.WaitingDialog;

import java.util.Date;

public class BaseFragment extends Fragment {
    protected AppTitleBar mTitleBar;
    protected int mPageIndex = 1;
    /**
     * Does nothing while mTitleBar is null, so subclasses must assign it first; the back button
     * then goes to the host activity's back handling.
     */
    protected void setBackOnClickListener() {
        if (mTitleBar != null) {
        	mTitleBar.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
        }
    }
    
    /**
     * Reads through the application context rather than the fragment's own resources, and any
     * result StringUtil treats as empty becomes "".
     */
    protected String getStringValue(int id){
    	String value=BaseApplication.getAppContext().getResources().getString(id);
    	if(StringUtil.isEmpty(value)){
    		value="";
    	}
    	return value;
    }
    
    /**
     * 显示Activity
     * @param classz
     */
    protected void showActivity(Class<?> classz) {
        // Launch failures, such as an activity missing from the manifest, are logged and swallowed
        // rather than crashing the fragment.
        try {
        	startActivity(new Intent(getActivity(), classz));
        } catch (Exception e) {
        	Log.e("ss", e.getMessage());
		}
        
    }
    

    /**
     * 通过Class跳转界面
     **/
    public void showActivity(Class<?> classz, String data) {
        // Unlike the one-argument overload, launch errors propagate to the caller; the target
        // reads the string under the "data" key.
        Intent it = new Intent(getActivity(), classz);
        it.putExtra("data", data);
        startActivity(it);
    }
    /**
     * 等待提示框
     */
    private WaitingDialog mWaitingDialog;

    public void showWaitingDialog() {
        // Built once against the current activity and then reused; back can cancel it, but touches
        // outside it cannot.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(getActivity());
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setCancelable(true);
        }
        // A finishing host gets no new window, and the isShowing check keeps repeated calls from
        // showing it again.
        if (!getActivity().isFinishing() && !mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(getActivity());
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setCancelable(true);
        }
        // The message is passed on even when the dialog is already visible.
        mWaitingDialog.setMessage(msg);
        if (!getActivity().isFinishing() && !mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        // A dialog that was never shown is still null here, so the call does nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !getActivity().isFinishing()) {
            mWaitingDialog.dismiss();
        }
    }

    /*************跳转付款界面 ******************************/
    protected void showPayIntent(String totalPrice,String subject,String orderId,Date date){
        // Puts the total under "data", the subject under "name", the order id under "tohome" and
        // the date under the key "10011", then finishes the host activity so that back from
        // payment does not return here.
        Intent intent = new Intent(getActivity(),ActPayOrder.class);
        intent.putExtra("data", totalPrice);
        intent.putExtra("name",subject);
        intent.putExtra("tohome", orderId);
        intent.putExtra("10011",date);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

}
