/*
 * Search results screen for the keyword passed as the "name" extra, and it finishes at once if the
 * extra is missing. It hosts one FrSearchDetail and reloads it through setData with the key, a
 * sort-field code, an order code and a flag. The indicator tabs pick the codes, and tab 1 flips
 * the order on each tap. Searching again from the keyboard or tv_cancel replaces the key. onResume
 * refreshes the cart badge, and tapping the cart opens the cart or the login screen depending on
 * login state.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.frament.FrSearchDetail;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.SearchUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.GoodsDetailSearchIndicator;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 搜索结果界面
 */
public class ActSearchDetail extends BaseActivity implements
		GoodsDetailSearchIndicator.OnTopIndicatorListener, View.OnClickListener {
	private EditText et_search;
	private TextView tv_cancel;
	private GoodsDetailSearchIndicator gi_type;
	private FrSearchDetail frament;
	private String key;
	/**
	 * Flipped before use on tab 1. The first tap sends "0", the next sends "1", and so on.
	 */
	private String mSortedAsc = "1";// 设置升降序
	private TextView tv_shopnum;
	private LinearLayout rl_shopcard;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchdetail);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent.hasExtra("name")) {
			key = intent.getStringExtra("name");
			tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
			rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			et_search = (EditText) findViewById(R.id.et_search);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			et_search.setText(key);
			gi_type = (GoodsDetailSearchIndicator) findViewById(R.id.gi_type);
			gi_type.setOnTopIndicatorListener(this);
			iv_back.setOnClickListener(this);
			tv_cancel.setOnClickListener(this);
			rl_shopcard.setOnClickListener(this);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (frament == null) {
				frament = new FrSearchDetail();
			}
			ft.replace(R.id.fm_content, frament);
			ft.commit();
			// The first load passes false as the last argument, while every later reload in this
			// class passes true.
			frament.setData(key, "1", "0",false);
			SearchUtil.textSearch(this, et_search, new SearchListener() {

				@Override
				public void search() {
					key = et_search.getText().toString().trim();
					if (StringUtils.isEmpty(key)) {
						ToastUtil.showMessage("请输入搜索关键词");
					} else {
						frament.setData(key, "1", "0", true);
					}
				}

				@Override
				public void showDel() {

				}

				@Override
				public void showBuy() {

				}
			});
		} else {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty count gets the badge background. An empty count clears the background.
		String shopNum = Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopNum);
		if (!StringUtils.isEmpty(shopNum)) {
			tv_shopnum.setBackgroundResource(R.drawable.shap_shopcard);
		} else {
			tv_shopnum.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onIndicatorSelected(int index) {
		gi_type.setTabsDisplay(this, index);
		switch (index) {
		case 0:
			frament.setData(key, "1", "0", true);
			break;

		case 1:
			// Example: with mSortedAsc at "1", a tap sets it to "0" and calls setData(key, "2",
			// "0", true).
			if (mSortedAsc.equals("0"))
				mSortedAsc = "1";
			else
				mSortedAsc = "0";
			frament.setData(key, "2", mSortedAsc, true);
			break;
		case 2:
			frament.setData(key, "0", "0", true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// RESULT_OK makes ActSearch reload its history when it started this screen for a
			// result.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.rl_shopcard:
			if (ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(this, ActShopCard.class);
				// The extra is sent with an empty value.
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_cancel:
			key = et_search.getText().toString().trim();
			if (StringUtils.isEmpty(key)) {
				ToastUtil.showMessage("请输入搜索关键词");
			} else {
				frament.setData(key, "1", "0", true);
			}

			break;
		default:
			break;
		}
	}
}
