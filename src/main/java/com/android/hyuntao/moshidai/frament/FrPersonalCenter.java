/*
 * Shows the personal-center screen and switches its header between a logged-in and a logged-out
 * layout according to ShareCookie.isLoginAuth(). When logged in, the header is first painted from
 * the user model cached in ShareCookie. A server request for user info then stores the fresh model
 * back in ShareCookie, records the cart count in Constants and repaints the avatar and nickname.
 * One click listener handles every row, and most rows send a logged-out user to the login screen.
 * Login state is read again on each click and each resume, so logging in or out on another screen
 * shows up when this fragment returns.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActAddressBook;
import com.android.hyuntao.moshidai.activity.ActAddressList;
import com.android.hyuntao.moshidai.activity.ActAfterDetailCenter;
import com.android.hyuntao.moshidai.activity.ActBrowseHistory;
import com.android.hyuntao.moshidai.activity.ActGoodsOrder;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.activity.ActMyCard;
import com.android.hyuntao.moshidai.activity.ActMyCollect;
import com.android.hyuntao.moshidai.activity.ActNotifyList;
import com.android.hyuntao.moshidai.activity.ActPersonalInformation;
import com.android.hyuntao.moshidai.activity.ActPromotionCode;
import com.android.hyuntao.moshidai.activity.ActRechargeOrder;
import com.android.hyuntao.moshidai.activity.ActRegister;
import com.android.hyuntao.moshidai.activity.ActServerCenter;
import com.android.hyuntao.moshidai.activity.ActSetting;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.UserEntity;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.CircleImageView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 个人中心
 * 
 */
public class FrPersonalCenter extends BaseFragment implements View.OnClickListener{

	/**
	 * These view fields are filled by ViewUtils.inject in onCreateView and are null before that
	 * call, so no code may touch them earlier.
	 */
	@ViewInject(R.id.iv_head)
	private CircleImageView iv_head;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.tv_tologin)
	private TextView tv_tologin;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	
	@ViewInject(R.id.ll_h1)
	private LinearLayout ll_h1;
	@ViewInject(R.id.ll_h2)
	private LinearLayout ll_h2;
	@ViewInject(R.id.ll_h3)
	private LinearLayout ll_h3;
	
	@ViewInject(R.id.ll_address)
	private LinearLayout ll_address;
	@ViewInject(R.id.ll_order)
	private LinearLayout ll_order;
	@ViewInject(R.id.ll_chongz)
	private LinearLayout ll_chongz;
	@ViewInject(R.id.ll_souhou)
	private LinearLayout ll_souhou;
	@ViewInject(R.id.ll_collect)
	private LinearLayout ll_collect;
	@ViewInject(R.id.ll_jilu)
	private LinearLayout ll_jilu;
	@ViewInject(R.id.ll_youhui)
	private LinearLayout ll_youhui;
	@ViewInject(R.id.ll_service)
	private LinearLayout ll_service;
	@ViewInject(R.id.iv_setting)
	private ImageView iv_setting;
	@ViewInject(R.id.tv_toregister)
	private TextView tv_toregister;
	
	/**
	 * onResume sets mLoginBar and mNoneBar to opposite states, so exactly one of the two header
	 * variants is visible at a time.
	 */
	@ViewInject(R.id.id_login_status)
	private ViewGroup mLoginBar;
	
	@ViewInject(R.id.id_none_status)
	private ViewGroup mNoneBar;
	
	@ViewInject(R.id.id_info_bar)
	private ViewGroup mInfoBar;
	
	/**
	 * mVipTip and mInfoBar are shown only for a logged-in user whose cached model has isEmployee
	 * equal to 1, and are hidden in every other case.
	 */
	@ViewInject(R.id.id_vip_tip)
	private ViewGroup mVipTip;
	@ViewInject(R.id.ll_bg)
	private LinearLayout ll_bg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.frpersonalcenter, container, false);
		// Injection must run before any listener is set below, otherwise every field is still null
		// and the first setOnClickListener throws.
		ViewUtils.inject(this, view);
		// This label is separate from the number that the ll_phone click dials in onClick, so a
		// change to one must be made in both places.
		tv_phone.setText("热线电话 000-00000000");
		// Every clickable view shares this fragment as its listener, and onClick tells the views
		// apart by their ids.
		ll_h1.setOnClickListener(this);
		ll_h2.setOnClickListener(this);
		ll_h3.setOnClickListener(this);
		tv_tologin.setOnClickListener(this);
		tv_toregister.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_chongz.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_jilu.setOnClickListener(this);
		ll_youhui.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		ll_souhou.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// User info is requested only when logged in, because the request sends the stored token.
		if(ShareCookie.isLoginAuth()){
			getUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		boolean isLogin = ShareCookie.isLoginAuth();
		switch (v.getId()) {
		case R.id.ll_phone:
			// ACTION_DIAL opens the dialler with the number filled in but does not place the call,
			// so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
			startActivity(intent);
			break;
		case R.id.iv_setting:
			showActivity(ActSetting.class);
			break;
		case R.id.iv_head:
			// Unlike the rows below, a tap on the avatar does nothing when logged out and does not
			// redirect to login.
			if(ShareCookie.isLoginAuth()){
				showActivity(ActPersonalInformation.class);
			}
			break;
		case R.id.tv_tologin:
			showActivity(ActLogin.class);
			break;
		case R.id.tv_toregister:
			showActivity(ActRegister.class);
			break;
		// The three ll_h rows open their screens without any login check.
		case R.id.ll_h1:
			showActivity(ActMyCard.class);
			break;
		case R.id.ll_h2:
			showActivity(ActAddressBook.class);
			break;
		case R.id.ll_h3:
			showActivity(ActNotifyList.class);
			break;
		// The remaining rows share one pattern: a logged-in user goes to the target screen, anyone
		// else goes to ActLogin, and after a login the header is refreshed by onResume.
		case R.id.ll_address:
			if(isLogin){
				showActivity(ActAddressList.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		case R.id.ll_order:
			if(isLogin){
				showActivity(ActGoodsOrder.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		case R.id.ll_chongz:
			if(isLogin){
				showActivity(ActRechargeOrder.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		// Like the avatar, the after-sales row ignores taps when logged out.
		case R.id.ll_souhou:
			if(ShareCookie.isLoginAuth()){
				showActivity(ActAfterDetailCenter.class);
			}
			break;
		case R.id.ll_collect:
			if(isLogin){
				showActivity(ActMyCollect.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		case R.id.ll_jilu:
			if(isLogin){
				showActivity(ActBrowseHistory.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		case R.id.ll_youhui:
			if(isLogin){
				showActivity(ActPromotionCode.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		case R.id.ll_service:
			if(isLogin){
				showActivity(ActServerCenter.class);
			}else{
				showActivity(ActLogin.class);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isLoginState = ShareCookie.isLoginAuth();
		if(isLoginState){
			mLoginBar.setVisibility(View.VISIBLE);
			mNoneBar.setVisibility(View.GONE);
			UserModel model = ShareCookie.getUserInfo();
			// The null check covers a missing cached model. For example, isEmployee 1 shows both
			// the VIP tip and the info bar, while 0 or no model hides both.
			if(model!=null &&  1==model.getIsEmployee()){
				mVipTip.setVisibility(View.VISIBLE);
				mInfoBar.setVisibility(View.VISIBLE);
			}else{
				mVipTip.setVisibility(View.GONE);
				mInfoBar.setVisibility(View.GONE);
			}
			// The header is painted from the cached model at once, so it is not blank while the
			// network refresh runs; showMsg ignores a null model.
			showMsg(ShareCookie.getUserInfo());
		}else{
			// The avatar is reset to the default picture so the previous user's photo does not
			// stay visible after logout.
			iv_head.setImageResource(R.drawable.header_default);
			mVipTip.setVisibility(View.GONE);
			mInfoBar.setVisibility(View.GONE);
			mLoginBar.setVisibility(View.GONE);
			mNoneBar.setVisibility(View.VISIBLE);
		}
		// A fresh fetch runs on every resume while logged in, and ISCHANGEHEAD is cleared because
		// this refresh reloads the avatar through showMsg.
		if(ShareCookie.isLoginAuth()){
			getUserInfo();
			Constants.ISCHANGEHEAD = false;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Builds a GET request with the stored token, a fixed bindId and, when a cached model
		// exists, its openType. The response is parsed into UserEntity, the class passed as the
		// last argument.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("bindId", "10011");
		UserModel userInfo = ShareCookie.getUserInfo();
		// openType is left out when nothing is cached yet.
		if(userInfo!=null){
			params.put("openType", userInfo.getOpenType());
		}
		client.get(IpAddress.getUrl("/UserInfo.htm"),
				params, new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						// The cast holds because UserEntity.class was given as the response type
						// for this request.
						UserEntity entity = (UserEntity) obj;
						// 数据对象
						UserModel model = entity.getData();
						// The cart count is stored under the user id as a string, so the count is
						// kept per user.
						Constants.putCardNum(String.valueOf(model.getUserId()), model.getShoppingCartProductCount());
						// The model is saved before it is shown, so the next onResume paints from
						// this fresh copy.
						ShareCookie.saveUserInfo(model);
						showMsg(model);
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						// Any waiting dialog is closed, and the server message is shown as an
						// error toast.
						dismissWaitingDialog();
						ToastUtil.showError(getActivity(),msg);
					}

					@Override
					public void onHttpStarted() {

					}
				}, UserEntity.class);

	}

	/**
	 * A null model is a no-op. The avatar loads through ImageLoader with header_default as its
	 * fallback image, and an empty nickname clears the name field so a previous user's name does
	 * not linger.
	 */
	private void showMsg(UserModel model) {
		if(model!=null){
			ImageLoader.getInstance(getActivity()).loadNetImage(
					StringUtil.getDefaultString(model.getAvatarUrl()), iv_head,
					R.drawable.header_default);
			String nickName = StringUtil.getDefaultString(model.getNickName());
			if (!StringUtils.isEmpty(nickName)) {
				tv_name.setText(nickName);
			} else {
				tv_name.setText("");
			}
		}
	}

}
