/*
 * Hosts the app's five bottom tabs. Each tap updates the tab highlight through changeBackGround
 * and swaps the visible fragment in fm_content through switchContentClass and switchContent. Tab
 * fragments are cached by simple class name in mFragmentMap and are shown or hidden on later taps.
 * The shop-card fragment is never cached, so it is rebuilt on every visit and removed when the
 * user leaves it. The cart badge count is stored per user in Constants, fetched from the server at
 * creation for a logged-in user, and re-read on every resume. Pressing back twice within two
 * seconds exits the app.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.frament.FrHome;
import com.android.hyuntao.moshidai.frament.FrHyuntao;
import com.android.hyuntao.moshidai.frament.FrPersonalCenter;
import com.android.hyuntao.moshidai.frament.FrProduct;
import com.android.hyuntao.moshidai.frament.FrShopCard;
import com.android.hyuntao.moshidai.model.ShopingCardEntity;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.SearchUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.util.UpdateVersionUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActHome extends BaseActivity implements OnClickListener {

	private LinearLayout ll_home, ll_sale, ll_hyt, ll_me, ll_shopcard;
	private ImageView iv_home, iv_hyt, iv_sale, iv_me, iv_shopcard;
	private TextView tv_home, tv_hyt, tv_sale, tv_me, tv_shopcard;
	public TextView tv_shopcardNum;
	
	/**
	 * mContent is the fragment currently shown; switchContentClass copies it into fromFragment
	 * before each switch, and toFragment holds the fragment about to be shown.
	 */
	private Fragment toFragment, mContent, fromFragment;
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always prompts.
	 */
	private long mExitTime;

	/**
	 * Keys are simple class names; FrShopCard is never stored here, and switchContent relies on
	 * that absence to decide which fragment to remove rather than hide.
	 */
	private Map<String, SoftReference<Fragment>> mFragmentMap = new HashMap<String, SoftReference<Fragment>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so the badge reflects counts stored while other screens were
		// open; an empty string hides the badge.
		String shop_num = Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
		if(!StringUtils.isEmpty(shop_num)){
			tv_shopcardNum.setVisibility(View.VISIBLE);
			tv_shopcardNum.setText(shop_num);
		}else{
			tv_shopcardNum.setVisibility(View.GONE);
		}
	}

	private void initView() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		tv_home = (TextView) findViewById(R.id.tv_home);
		ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
		iv_sale = (ImageView) findViewById(R.id.iv_sale);
		tv_sale = (TextView) findViewById(R.id.tv_sale);
		ll_hyt = (LinearLayout) findViewById(R.id.ll_hyt);
		iv_hyt = (ImageView) findViewById(R.id.iv_hyt);
		tv_hyt = (TextView) findViewById(R.id.tv_hyt);
		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		tv_me = (TextView) findViewById(R.id.tv_me);
		ll_shopcard = (LinearLayout) findViewById(R.id.ll_shopcard);
		iv_shopcard = (ImageView) findViewById(R.id.iv_shopcard);	
		tv_shopcard = (TextView) findViewById(R.id.tv_shopcard);
		tv_shopcardNum = (TextView) findViewById(R.id.tv_shopcardNum);
		ll_home.setOnClickListener(this);
		ll_sale.setOnClickListener(this);
		ll_hyt.setOnClickListener(this);
		ll_me.setOnClickListener(this);
		ll_shopcard.setOnClickListener(this);

		// Home is highlighted and FrHome is added first; mContent is still null here, so
		// switchContent takes its add-without-hide path.
		changeBackGround(R.id.ll_home);
		switchContentClass(FrHome.class);
		// The cart count is fetched only for a logged-in user; otherwise the badge shows whatever
		// onResume finds stored.
		if(ShareCookie.isLoginAuth()){
			getAllShopCardProduct();
		}
		//检测版本
		UpdateVersionUtil.getVersionAction(this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shopcard: // 购物车
			// Tapping the cart while logged out goes to ActLogin and leaves the current tab and
			// highlight unchanged.
			if (ShareCookie.isLoginAuth()) {
				switchContentClass(FrShopCard.class);
				changeBackGround(R.id.ll_shopcard);
				break;
			} else {
				showActivity(ActLogin.class, false);
			}
			break;
		case R.id.ll_home: // 首页
			changeBackGround(R.id.ll_home);
			switchContentClass(FrHome.class);
			break;
		case R.id.ll_sale: // 降价区
			changeBackGround(R.id.ll_sale);
			switchContentClass(FrProduct.class);
			break;
		case R.id.ll_hyt :
			changeBackGround(R.id.ll_hyt);
			switchContentClass(FrHyuntao.class);
			break;
		case R.id.ll_me: // 个人中心
			changeBackGround(R.id.ll_me);
			switchContentClass(FrPersonalCenter.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换背景
	 * 
	 * @param id
	 */
	public void changeBackGround(int id) {
		// All five tabs are reset to their unchecked icon and colour first, so at most one is
		// highlighted afterwards; an id outside the five cases leaves none highlighted.
		iv_home.setImageResource(R.drawable.icon_home_uncheck);
		iv_sale.setImageResource(R.drawable.icon_home_product_uncheck);
		iv_shopcard.setImageResource(R.drawable.icon_home_shopcard_uncheck);
		iv_hyt.setImageResource(R.drawable.icon_home_hyt_uncheck);
		iv_me.setImageResource(R.drawable.icon_home_person_uncheck);
		tv_home.setTextColor(getResources().getColor(R.color.font_home_buttom_text_uncheck));
		tv_sale.setTextColor(getResources().getColor(R.color.font_home_buttom_text_uncheck));
		tv_hyt.setTextColor(getResources().getColor(R.color.font_home_buttom_text_uncheck));
		tv_me.setTextColor(getResources().getColor(R.color.font_home_buttom_text_uncheck));
		tv_shopcard.setTextColor(getResources().getColor(R.color.font_home_buttom_text_uncheck));
		switch (id) {
		case R.id.ll_shopcard: // 购物车
			tv_shopcard.setTextColor(getResources().getColor(R.color.font_home_buttom_check));
			iv_shopcard.setImageResource(R.drawable.icon_home_shopcard_check);
			break;
		case R.id.ll_home: // 首页
			tv_home.setTextColor(getResources().getColor(R.color.font_home_buttom_check));
			iv_home.setImageResource(R.drawable.icon_home_check);
			break;
		case R.id.ll_sale: // 降价区
			tv_sale.setTextColor(getResources().getColor(R.color.font_home_buttom_check));
			iv_sale.setImageResource(R.drawable.icon_home_product_check);
			break;
		case R.id.ll_hyt:
			tv_hyt.setTextColor(getResources().getColor(R.color.font_home_buttom_check));
			iv_hyt.setImageResource(R.drawable.icon_home_hyt_check);
			break;
		case R.id.ll_me: // 个人中心
			tv_me.setTextColor(getResources().getColor(R.color.font_home_buttom_check));
			iv_me.setImageResource(R.drawable.icon_home_person_check);
			break;
		default:
			break;
		}
	}

	
	/**
	 * 添加fragment
	 */
	public void switchContentClass(Class<?> cls) {
		// A first tap on FrProduct instantiates it and caches it under "FrProduct", and a second
		// tap reuses that instance; FrShopCard misses this lookup every time and is instantiated
		// again.
		if (!mFragmentMap.containsKey(cls.getSimpleName())) {
			toFragment = Fragment.instantiate(this, cls.getName());
			// 购物车每次切换都重新创建，重新加载（旧的切走时移除）；其他页面只建一次
			if(!cls.getSimpleName().equals( FrShopCard.class.getSimpleName())) mFragmentMap.put(cls.getSimpleName(), new SoftReference<Fragment>(toFragment));
		} else {
			toFragment = mFragmentMap.get(cls.getSimpleName()).get();
		}
		fromFragment = mContent;
		switchContent(fromFragment, toFragment);
	}

	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		KeyBoardCancle();// 切换界面时，隐藏软件盘
		if (mContent != to) {
			mContent = to;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The test uses the outgoing fragment's class name, so it depends on switchContentClass
		// having kept FrShopCard out of the map; cached tabs skip this and are only hidden below.
		if (from != null && !mFragmentMap.containsKey(from.getClass().getSimpleName())) {
			transaction.remove(from);// 不保留的页面（购物车）切走时移除，不再堆积
		}
		// A fragment not yet in the manager is added to fm_content; one already added, such as
		// FrHome after visiting another tab, is shown while the previous tab is hidden.
		if (!to.isAdded()) {
			if (from == null) {
				transaction.add(R.id.fm_content, to).commit();
			} else {
				transaction.hide(from).add(R.id.fm_content, to).commit();
			}
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// With a previous prompt at 7 000 ms, a press at 10 000 ms (3 000 ms gap) only prompts
		// again and records 10 000; another press at 11 500 ms (1 500 ms gap) schedules
		// StringUtil.onExit 500 ms later.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtil.showMessage("再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					StringUtil.onExit(ActHome.this);
				}
			}, 500);
		}
	}
	
	/**
	 * 加载购物车商品
	 */
	private void getAllShopCardProduct() {
		if (ShareCookie.isLoginAuth()) {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			// Only the first page of the cart is requested, together with the session token.
			params.put("pageIndex", 1);
			params.put("token", ShareCookie.getToken());
			client.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params, new HttpCallBack() {

				@Override
				public void onHttpSuccess(Object obj) {
					// The class passed as the client's last argument is the type obj is cast to
					// here.
					ShopingCardEntity entity = (ShopingCardEntity) obj;
					if (entity != null) {
						ArrayList<ShoppingCartModel> list = entity.getData();
						// A non-empty list stores the count computed by SearchUtil.getShopCardNum
						// for this user and shows it; an empty or null list hides the badge and
						// stores 0, while a null entity changes nothing.
						if (list != null && list.size() >= 1) {
							Constants.putCardNum(ShareCookie.getUserId(),SearchUtil.getShopCardNum(list));
							tv_shopcardNum.setVisibility(View.VISIBLE);
							tv_shopcardNum.setText(Constants.getSHOPCARD_NUM(ShareCookie.getUserId()));
						}else{
							tv_shopcardNum.setVisibility(View.GONE);
							Constants.putCardNum(ShareCookie.getUserId(), 0);
						}
					}
				}

				@Override
				public void onHttpStarted() {

				}

				@Override
				public void onHttpFailure(Exception e, String message) {

				}
			}, ShopingCardEntity.class);
		}
	}
}
