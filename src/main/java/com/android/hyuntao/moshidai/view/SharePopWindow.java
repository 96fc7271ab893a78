/*
 * Shows a full-screen, transparent, untitled dialog holding a close button and four share icons.
 * Each icon tap is forwarded to the registered ShareInterface callback, and every tap, including
 * the close button, then dismisses the dialog. With no callback set, the icons only close it.
 */
package com.android.hyuntao.moshidai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.hyuntao.moshidai.R;

public class SharePopWindow extends Dialog implements View.OnClickListener{
	private ImageButton ibClose;
	public static final int NEWS_INFO=1;  //1=商城新闻活动详情
	public static final int PANIC_BUYING = 2;//抢购详情
	public static final int SPECIALLY_ACTIVE = 3;//特色活动详情
	public ImageView iv_sina,iv_wxfriends,iv_qq,iv_wx_circle;
	public LinearLayout ly_mide;
	private ShareInterface share;
	/**
	 * Callback contract the host supplies through setShareInterface, with one method per share
	 * icon, called from onClick just before the dialog closes.
	 */
	public interface ShareInterface {
		abstract void sinaShare();
		abstract void wxfriendsShare();
		abstract void tentShare();
		abstract void wxcircleShare();
	}

	public SharePopWindow(Context context) {
		super(context);
		initViews(context);
	}

	public void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share_window_info, null);
		ibClose = (ImageButton) view.findViewById(R.id.ib_close);
		iv_sina = (ImageView)view.findViewById(R.id.iv_sina);
		iv_wxfriends = (ImageView)view.findViewById(R.id.iv_wxfriends);
		iv_qq = (ImageView)view.findViewById(R.id.iv_qq);
		iv_wx_circle = (ImageView)view.findViewById(R.id.iv_wx_circle);
		ly_mide = (LinearLayout)view.findViewById(R.id.ly_mide);
		ibClose.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_wxfriends.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_wx_circle.setOnClickListener(this);
		
		// Must run before setContentView, because a window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.LEFT);
		window.setWindowAnimations(R.style.PopupAnimation_SetTip);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams  lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void onClick(View v) {
		// The close button and any other id fall through to default, so they skip the callback and
		// only reach the dismiss below.
		switch (v.getId()) {
		case R.id.iv_sina:
			if(share!=null){
				share.sinaShare();
			}
			break;
		case R.id.iv_wxfriends:
			if(share!=null){
				share.wxfriendsShare();
			}
			break;
		case R.id.iv_qq:
			if(share!=null){
			    share.tentShare();
			}
			break;
		case R.id.iv_wx_circle:
			if(share!=null){
				share.wxcircleShare();
			}
			break;
		default:
			break;
		}
		// Runs after every branch, so choosing a share target always closes the dialog, even when
		// no callback is registered.
		dismiss();
	}
	
	/**
	 * Replaces any earlier callback; passing null turns the four share icons into plain close
	 * buttons.
	 */
	public void setShareInterface(ShareInterface share){
		this.share=share;
	}
	
}
