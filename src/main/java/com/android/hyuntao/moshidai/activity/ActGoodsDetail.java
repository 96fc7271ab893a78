/*
 * Shows one product's detail screen. onCreate takes the product id from the "name" intent extra
 * and posts it to the product-detail endpoint. The reply fills the square image pager, prices,
 * service badges, shop block, latest review and an HTML description web view, and also writes a
 * summary row to a local ORMLite table. Carting and buying both end in addShopCardAction, which
 * reads the shared fields hasSku, ChoseId, num and buyNow, so those must be set first by the click
 * handlers or by the spec popup's callbacks. Share results from ShareSDK are posted to a Handler,
 * which shows a toast.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.db.SimpleProductDb;
import com.android.hyuntao.moshidai.listener.ChoseStringListener;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.GoodsAddShopCardEntity;
import com.android.hyuntao.moshidai.model.ImageModel;
import com.android.hyuntao.moshidai.model.LastEvaluate;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ProductEntity;
import com.android.hyuntao.moshidai.model.ProductModel;
import com.android.hyuntao.moshidai.model.ProductSkuModel;
import com.android.hyuntao.moshidai.model.ShopingCardEntity;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleShopMode;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.GoodsDetailPager;
import com.android.hyuntao.moshidai.view.GoodsDetailPopWindow;
import com.android.hyuntao.moshidai.view.SharePopWindow;
import com.android.hyuntao.moshidai.view.TouchWebView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.MD5;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.BitmapUtils;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity serves as its own click listener, the spec popup's ChoseStringListener, the share
 * popup's interface and the ShareSDK action listener, so all of these callbacks read and write the
 * same fields below.
 */
public class ActGoodsDetail extends BaseActivity implements View.OnClickListener ,ChoseStringListener,SharePopWindow.ShareInterface,PlatformActionListener{
	//商品id
	private String productId;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_collect,iv_share,iv_photo;
	private ImageView iv_shopcollect;
	private GoodsDetailPager tp_pic;//顶部图片
	private TextView tv_name,tv_price,tv_oldprice,tv_zk,tv_buyer,tv_baoyou,tv_zhengp,tv_tuihuo,tv_delivery,tv_fahuo,tv_yh;//名,折后价，原价,搜藏,销量,包邮，正品，退货
	private TextView tv_shoseText,tv_name_old;//选择框，名字
	private TouchWebView tv_piccontent;//详情图片介绍
	private LinearLayout ll_chosetype,ll_comment,ll_showShop,ll_num_bg,ll_goodsbuttom,ll_song,ll_inshop,ll_collectshop;
	private LinearLayout ll_page1,ll_page2,ll_page3;
	private LinearLayout ll_tuan;//团购
	private View view_line;//评论分割线
	private ImageView iv_right;//右边箭头
	private TextView tv_comment,tv_score;//评论数量
	private RatingBar ratingbar;//评分
	//评论内容
	private LinearLayout in_comment;
	private ImageView in_iv_head;
	private TextView in_tv_username,in_tv_time,in_tv_comment,in_tv_color;
	//店铺信息
	private TextView tv_shopname;
	//底部
	private TextView tv_shopcardnum,tv_addshopcard,tv_buy;
	private LinearLayout ll_shopcard;
	//商品简介
	private TextView tv_simpledes;
	private TextView goods_status;
	
	private String commentNum;
	/**
	 * Starts true, so tapping the collect icon does nothing until the detail reply reports the
	 * product as not collected and initValue sets this to false.
	 */
	private boolean isCollect=true;
	/**
	 * Quantity sent as productNum and used in the order total; starts at 1 and is overwritten by
	 * the popup callbacks showChoseNum, buyNow and addShopCard.
	 */
	private int num=1;
	private String shopId;
	/**
	 * Chosen SKU id from the popup; showChoseValue only overwrites it with non-empty values, so an
	 * empty later selection keeps the earlier id.
	 */
	private String ChoseId;
	/**
	 * Spec text shown on the order line; starts empty so the order model never gets null from this
	 * field.
	 */
	private String ChoseValue="";
	/**
	 * Price reported by the popup for the chosen spec; when empty, the order built in
	 * initValue(String) falls back to the product's sale price.
	 */
	private String salePrice;
	/**
	 * True when the detail reply lists at least one SKU; it decides whether a SKU must be chosen
	 * before a request and whether productSkuId is sent.
	 */
	private boolean hasSku=false;
	/**
	 * Read inside the add-to-cart success callback, so it reflects whichever button set it last,
	 * not necessarily the one that sent that request.
	 */
	private boolean buyNow=false;//立即购买
	/**
	 * Null until the detail reply arrives; the popup, the review list intent, sharing and order
	 * building all check it before use.
	 */
	private ProductModel model;
 	private RelativeLayout rl_shopcard;
	//店铺描述
	private TextView tv_shopdes;
	//规格选择弹框
	private GoodsDetailPopWindow typePop;
	//分享框
	private SharePopWindow sharePop;
	
	private SimpleProductDb simpleDb;
	/**
	 * Stays null if getHistoryDao throws, in which case saveSimpleProduct skips writing history.
	 */
	private Dao<SimpleProductModel, Integer> dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_goodesdetail);
		initView();
		Intent intent=getIntent();
		if(intent.hasExtra("name")){
			productId=intent.getStringExtra("name");
			getDetailAction(productId);
		}else{
			finish();
		}
	}
	
	
	/**
	 * Binds the views and listeners once; no product data is shown here, since values arrive later
	 * from getDetailAction.
	 */
	private void initView(){
		ll_goodsbuttom=(LinearLayout) findViewById(R.id.ll_goodsbuttom); 
		goods_status=(TextView) findViewById(R.id.goods_status);
		ll_shopcard=(LinearLayout) findViewById(R.id.ll_shopcard);
		
		ll_page3=(LinearLayout) findViewById(R.id.ll_page3);
		ll_page2=(LinearLayout) findViewById(R.id.ll_page2);
		ll_page1=(LinearLayout) findViewById(R.id.ll_page1);
		ll_showShop=(LinearLayout) findViewById(R.id.ll_showShop);
		ll_showShop.setVisibility(View.GONE);
		ll_num_bg=(LinearLayout) findViewById(R.id.ll_num_bg);
		
		tv_simpledes=(TextView) findViewById(R.id.tv_simpledes);
		
		tv_delivery=(TextView) findViewById(R.id.tv_delivery);
		ll_song=(LinearLayout) findViewById(R.id.ll_song);
		iv_shopcollect=(ImageView) findViewById(R.id.iv_shopcollect);
		tv_title=(TextView) findViewById(R.id.tv_title);
		//顶部图片
		tp_pic=(GoodsDetailPager) findViewById(R.id.tp_pic);
		// The pager is made square, width and height both equal to the stored screen width.
		ViewGroup.LayoutParams param=tp_pic.getLayoutParams();
		param.width=BaseApplication.mWidth;
		param.height=BaseApplication.mWidth;
		tp_pic.setLayoutParams(param);
		
		tv_name_old=(TextView) findViewById(R.id.tv_name_old);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);
		iv_share=(ImageView) findViewById(R.id.iv_share);
		
		tv_yh=(TextView) findViewById(R.id.tv_yh);
		tv_yh.setVisibility(View.GONE);
		//选择框
		tv_shoseText=(TextView) findViewById(R.id.tv_shoseText);
		//名字，原价，折后价,优惠价
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_oldprice=(TextView) findViewById(R.id.tv_oldprice);
		tv_price=(TextView) findViewById(R.id.tv_price);
		//折扣
		tv_zk=(TextView) findViewById(R.id.tv_zk);
		tv_zk.setText("卖");
		tv_zk.setVisibility(View.GONE);
		//购买人
		tv_buyer=(TextView) findViewById(R.id.tv_buyer);
		//服务信息
		tv_fahuo=(TextView) findViewById(R.id.tv_fahuo);
		tv_baoyou=(TextView) findViewById(R.id.tv_baoyou);
		tv_zhengp=(TextView) findViewById(R.id.tv_zhengp);
		tv_tuihuo=(TextView) findViewById(R.id.tv_tuihuo);
		//选择商品属性
		ll_chosetype=(LinearLayout) findViewById(R.id.ll_chosetype);
		//评论
		view_line=findViewById(R.id.view_line);
		iv_right=(ImageView) findViewById(R.id.iv_right);
		//评论
		ll_comment=(LinearLayout) findViewById(R.id.ll_comment);
		tv_comment=(TextView) findViewById(R.id.tv_comment);
		
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		
		tv_score=(TextView) findViewById(R.id.tv_score);
		//评论内容
		in_comment=(LinearLayout) findViewById(R.id.in_comment);
		in_iv_head=(ImageView) in_comment.findViewById(R.id.iv_head);
		in_tv_username=(TextView) in_comment.findViewById(R.id.tv_username);
		in_tv_time=(TextView) in_comment.findViewById(R.id.tv_time);
		in_tv_comment=(TextView) in_comment.findViewById(R.id.tv_comment);
		in_tv_color=(TextView) in_comment.findViewById(R.id.tv_color);
		//店铺
		iv_photo=(ImageView) findViewById(R.id.iv_photo);
		tv_shopname=(TextView) findViewById(R.id.tv_shopname);
		tv_shopdes=(TextView) findViewById(R.id.tv_shopdes);
		ll_inshop=(LinearLayout) findViewById(R.id.ll_inshop);
		ll_collectshop=(LinearLayout) findViewById(R.id.ll_collectshop);
		//设置图片显示
		tv_piccontent=(TouchWebView) findViewById(R.id.tv_piccontent);
		// Scale 100 means the page starts at 100 percent, and the single-column layout with
		// overview mode makes wide description content fit the view width.
		tv_piccontent.setInitialScale(100);
		//显示图片的设置  
		WebSettings webSettings = tv_piccontent.getSettings();  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);  
		//购物车
		tv_shopcardnum=(TextView) findViewById(R.id.tv_shopcardnum);
		tv_addshopcard=(TextView) findViewById(R.id.tv_addshopcard);
		tv_buy=(TextView) findViewById(R.id.tv_buy);
		//中划线
		tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		tv_name_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		rl_shopcard = (RelativeLayout) findViewById(R.id.rl_shopcard);
		tv_buy.setOnClickListener(this);
		// Created eagerly here; onClick still rebuilds it if it is null.
		sharePop=new SharePopWindow(this);
		sharePop.setShareInterface(this);
		
		iv_collect.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		
		ll_inshop.setOnClickListener(this);
		ll_chosetype.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		tv_shopname.setOnClickListener(this);
		ll_shopcard.setOnClickListener(this);
		tv_addshopcard.setOnClickListener(this);
		ll_collectshop.setOnClickListener(this);
		simpleDb=new SimpleProductDb(this);
		try {
			dao=simpleDb.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		String shopNum=Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopcardnum.setText(shopNum);
		if(!StringUtils.isEmpty(shopNum)){
			ll_num_bg.setBackgroundResource(R.drawable.shap_shopcard);
		}else{
			ll_num_bg.setBackgroundDrawable(null);
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Add to cart: with SKUs and none chosen, the popup opens instead of sending, and the
		// popup's addShopCard or showChoseNum callback continues later; otherwise the request goes
		// out at once with the current quantity.
		case R.id.tv_addshopcard://加入购物车
			buyNow=false;
			if(hasSku){
				if(StringUtil.isEmpty(ChoseId)){
					if(typePop==null&&model!=null){
						typePop=new GoodsDetailPopWindow(ActGoodsDetail.this,model);
						typePop.setChoseStringListener(ActGoodsDetail.this);
					}
					if(!typePop.isShowing()){
						typePop.show();
					}
				}else{
					addShopCardAction(ChoseId);
				}
			}else{
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.tv_buy://立即购买
			// Same flow as add to cart, but buyNow is true, so a successful reply opens the order
			// screen instead of a toast.
			buyNow=true;
			if(hasSku){
				if(StringUtil.isEmpty(ChoseId)){
					if(typePop==null&&model!=null){
						typePop=new GoodsDetailPopWindow(ActGoodsDetail.this,model);
						typePop.setChoseStringListener(ActGoodsDetail.this);
					}
					if(!typePop.isShowing()){
						typePop.show();
					}
				}else{
					addShopCardAction(ChoseId);
				}
			}else{
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.ll_chosetype://选择规格
			// The popup is normally built by getDetailAction; this creates it only when the reply
			// has arrived but the popup is still missing.
			if(typePop==null&&model!=null){
				typePop=new GoodsDetailPopWindow(ActGoodsDetail.this,model);
				typePop.setChoseStringListener(ActGoodsDetail.this);
			}
			if(typePop!=null&&!typePop.isShowing()){
				typePop.show();
			}
			break;
		case R.id.ll_comment://商品评论
			Intent intent1 = new Intent(this, ActCommentList.class);
            // Before the detail loads, the review list is opened without a product id extra.
            if(model!=null){
            	intent1.putExtra("name",model.getProductId());
            }
            startActivity(intent1);
			break;
		case R.id.ll_collectshop://收藏店铺
			collectShopAction(shopId);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_collect:
			// Only an uncollected product is sent, and the request only adds to the collection;
			// there is no path here that removes it.
			if(!isCollect){
				collectproductAction(productId);
			}
			break;
		case R.id.iv_share:
			if(sharePop==null){
				sharePop=new SharePopWindow(this);
				sharePop.setShareInterface(this);
			}
			if(!sharePop.isShowing()){
				sharePop.show();
			}
			break;
		case R.id.ll_shopcard:
			// The cart screen needs a logged-in user; otherwise the login screen opens.
			if(ShareCookie.isLoginAuth()){
				Intent intent=new Intent(this,ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			}else{
				showActivity(ActLogin.class, false);
			}
			break;
		default:
			break;
		}
	}
	
	
	//加入收藏夹
	private void collectproductAction(String productId) {
		if(StringUtil.isEmpty(ShareCookie.getToken())){
			showActivity(ActLogin.class, false);
			return;
		}else{
			showWaitingDialog();
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("productId", productId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToCollection.htm"), params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {
					
				}
				
				@SuppressWarnings("static-access")
				@Override
				public void onHttpSuccess(Object obj) {
					BaseEntity entity=(BaseEntity) obj;
					if(entity!=null){
						ToastUtil.showMessage(entity.getMessage());
					}
					isCollect=true;
					iv_collect.setBackgroundResource(R.drawable.t_shouover);
					dismissWaitingDialog();
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					dismissWaitingDialog();
					ToastUtil.showError(ActGoodsDetail.this, message);
				}
			}, BaseEntity.class);
		}
		
	}
	
	//收藏店铺
	private void collectShopAction(String shopId) {
		if(StringUtil.isEmpty(ShareCookie.getToken())){
			showActivity(ActLogin.class, false);
			return;
		}else{
			showWaitingDialog();
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("shopId", shopId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddShopToCollection.htm"), params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {
					
				}
				
				@SuppressWarnings("static-access")
				@Override
				public void onHttpSuccess(Object obj) {
					BaseEntity entity=(BaseEntity) obj;
					if(entity!=null){
						ToastUtil.showMessage(entity.getMessage());
					}
					iv_shopcollect.setBackgroundResource(R.drawable.icon_collectok);
					dismissWaitingDialog();
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					dismissWaitingDialog();
					ToastUtil.showError(ActGoodsDetail.this, message);
				}
			}, BaseEntity.class);
		}
	}
	
	/**
	 * The token is sent even when empty, so the detail loads for guests too. On success the steps
	 * run in order: buttons are recoloured, service badges are built, the description HTML is
	 * rewritten before the model is stored and shown, history is saved, and a fresh popup replaces
	 * any earlier one. Any failure closes the screen after a toast.
	 */
	private void getDetailAction(String productId) {
		
		showWaitingDialog();
		HttpClientAsync client=HttpClientAsync.getInstance();
		HttpParams params=new HttpParams();
		params.put("productId", productId);
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/ProductDetail.htm"), params, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpSuccess(Object obj) {
				ProductEntity entity=(ProductEntity) obj;
				if(entity!=null){
					ProductModel bean=entity.getData();
					// A reply without data leaves the screen on its placeholder state, with no
					// toast and no finish.
					if(bean==null){
						dismissWaitingDialog();
						return;
					}
					changeBgColor();
					ll_showShop.setVisibility(View.VISIBLE);
					loadPage(bean);
					// Must happen before initValue, which loads the stored description into the
					// web view.
					String html=insertWidth(bean.getProductDescription());
					bean.setProductDescription(html);
					model=bean;
					initValue(bean);
					saveSimpleProduct(bean);
					typePop=new GoodsDetailPopWindow(ActGoodsDetail.this,bean);
					typePop.setChoseStringListener(ActGoodsDetail.this);
					//保存评论数目
					commentNum=bean.getEvaluateNum();
					List<ProductSkuModel> skus=bean.getProductSkus();
					if(skus!=null&&skus.size()>=1){
						hasSku=true;
						// The tag keeps the default prompt so showChoseValue can restore it when
						// the popup reports an empty message.
						tv_shoseText.setText("选择颜色 尺码 分类");
						tv_shoseText.setTag("选择颜色 尺码 分类");
					}else{
						hasSku=false;
						tv_shoseText.setTag("选择商品数量");
						tv_shoseText.setText("选择商品数量");
					}
				}
				dismissWaitingDialog();
			}
			
			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				// The toast says there is no network when there is no connection, shows the server
				// message when one is given, and otherwise shows a generic retry message.
				if(!NetWorkUtil.isNetworkConnected(ActGoodsDetail.this)){
					ToastUtil.showMessage("没有网络");
				}else{
					if(!StringUtil.isEmpty(message)){
						ToastUtil.showMessage(message);
					}else{
						ToastUtil.showMessage("获取失败，请稍后重试");
					}
				}
				finish();
			}
		}, ProductEntity.class);
	}

	
	/**
	 * Colours the two bottom buttons only after data has loaded.
	 */
	private void changeBgColor(){
		tv_addshopcard.setBackgroundColor(Color.parseColor("#ea5300"));
		tv_buy.setBackgroundColor(Color.parseColor("#cf1e2c"));
	}
	
	
	/**
	 * If the HTML contains width=" anywhere, it is returned unchanged; otherwise every <img gets a
	 * 100 percent width. For example, <p><img src="a.jpg"></p> becomes <p><img width="100%"
	 * src="a.jpg"></p>. Empty or null input goes through StringUtil.getDefaultString.
	 */
	private String insertWidth(String html){
		if(!StringUtil.isEmpty(html)){
			if(html.contains("width=\"")){
				return StringUtil.getDefaultString(html);
			}
			return html.replace("<img", "<img width=\"100%\"");
		}else{
			return StringUtil.getDefaultString(html);
		}
	}
	
	/**
	 * Fills every product view from the reply. Any non-zero goodsStatus shows the status label and
	 * hides the whole buy bar, so carting and buying are unreachable for that product.
	 */
	private void initValue(ProductModel bean) {
		LastEvaluate lastEvaluate;
		if(bean!=null){
			int goodsStatus=bean.getGoodsStatus();//1下架 0正常
			if(goodsStatus!=0){
				goods_status.setVisibility(View.VISIBLE);
				ll_goodsbuttom.setVisibility(View.GONE);
			}else{
				goods_status.setVisibility(View.GONE);
				ll_goodsbuttom.setVisibility(View.VISIBLE);
			}
			SimpleProductModel delBean=bean.getDeliveryProduct();
			if(delBean==null){
				ll_song.setVisibility(View.GONE);
			}else{
				ll_song.setVisibility(View.VISIBLE);
				tv_delivery.setText(delBean.getProductName());
			}
			String info=bean.getProductInfo();
			if(StringUtil.isEmpty(info)){
				tv_simpledes.setVisibility(View.GONE);
			}else{
				tv_simpledes.setVisibility(View.VISIBLE);
				tv_simpledes.setText(info);
			}
			List<ImageModel> imgs=bean.getProductImages();
			tp_pic.updateViews(imgs);
			tv_name.setText(bean.getProductName());
			tv_oldprice.setText("￥"+bean.getMarketPrice());
			
			tv_price.setText("￥"+bean.getSalePrice());
			tv_title.setText(bean.getProductName());
			tv_buyer.setText(bean.getSaleNum()+"人购买");
			int isCollect=bean.getIsCollected();//查看商品是否收藏
			// Only the value 1 counts as collected; anything else shows the uncollected icon and
			// re-enables the collect tap.
			if(1==isCollect){
				iv_collect.setBackgroundResource(R.drawable.t_shouover);
				this.isCollect=true;
			}else{
				iv_collect.setBackgroundResource(R.drawable.t_shou);
				this.isCollect=false;
			}
			int isStoreCollect=bean.getIsStoreCollected();//查看店铺是否收藏
			if(1==isStoreCollect){
				iv_shopcollect.setBackgroundResource(R.drawable.icon_collectok);
			}else{
				iv_shopcollect.setBackgroundResource(R.drawable.ic_collectto);
			}
			
			SimpleShopMode shopModel=bean.getStore();
			//设置店铺信息
			if(shopModel!=null){
				shopId=shopModel.getShopId();
				tv_shopname.setText(shopModel.getShopName());
				tv_shopdes.setText(shopModel.getShopDescription());
				//工具加载店铺图片
				ImageLoader.getInstance(this).loadNetImage(shopModel.getShopIcon(), iv_photo);
			}
			lastEvaluate=bean.getLastEvaluateInfo();
			if(lastEvaluate!=null){
				ImageLoader.getInstance(this).loadNetImage(lastEvaluate.getUserPhotoUrl(), in_iv_head);
				showName(lastEvaluate.getEvaluateUserName());
				in_tv_time.setText(lastEvaluate.getEvaluateTime());
				in_tv_comment.setText(lastEvaluate.getEvaluateInfo());
				in_tv_color.setText(lastEvaluate.getEvaluateProductSpec());
			}
			
			// Only the exact string "0" hides the review block; a null or any other value goes to
			// showComment.
			if("0".equals(bean.getEvaluateNum())){//无评论
				disComment();
			}else{
				showComment(bean);
			}
			// A null base URL means relative links in the description have no base to resolve
			// against.
			tv_piccontent.loadDataWithBaseURL(null ,bean.getProductDescription(), "text/html", "utf-8", null);
		}
	}


	//评论人名只显示首尾字符
	private void showName(String name) {
		if(!StringUtils.isEmpty(name)){
			int length=name.length();
			if(length>0){
				char[] array=name.toCharArray();
				if(length==1){
					char first=array[0];
					in_tv_username.setText(first+"****");
				}else if(length==2){
					char first=array[0];
					char last=array[1];
					in_tv_username.setText(first+"****"+last);
				}else{
					char first=array[0];
					char last=array[length-1];
					in_tv_username.setText(first+"****"+last);
				}
			}
		}
	}


	/**
	 * Records a browsing-history row. The id joins user id and product id as text, so user "12"
	 * and product "345" give "12345". A failing insert is caught and printed, so the screen goes
	 * on.
	 */
	private void saveSimpleProduct(ProductModel model) {
		if(dao!=null){
			SimpleProductModel bean=new SimpleProductModel();
			bean.setMarketPrice(model.getMarketPrice());
			bean.setProductId(model.getProductId());
			bean.setProductImage(model.getProductImage());
			bean.setProductName(model.getProductName());
			bean.setSalePrice(model.getSalePrice());
			bean.setUserId(ShareCookie.getUserId());
			bean.setId(ShareCookie.getUserId()+bean.getProductId());
			try {
				dao.create(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Used when the review count is "0": hides the latest review, divider, score and arrow, and
	 * shows the no-review text.
	 */
	private void disComment() {
		view_line.setVisibility(View.GONE);
		in_comment.setVisibility(View.GONE);
		tv_score.setVisibility(View.GONE);
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.GONE);
		tv_comment.setText("暂无评价");
	}


	/**
	 * Shows the review count and copies the score both to the rating bar and, as text, to the
	 * score label.
	 */
	private void showComment(ProductModel bean) {
		view_line.setVisibility(View.VISIBLE);
		in_comment.setVisibility(View.VISIBLE);
		tv_score.setVisibility(View.VISIBLE);
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.VISIBLE);
		tv_comment.setText("评价("+bean.getEvaluateNum()+")");
		ratingbar.setRating((float)bean.getEvaluateScore());
		tv_score.setText(String.valueOf(bean.getEvaluateScore()));
	}


	//加入购物车
	private void addShopCardAction(String productSkuId) {
		if(!ShareCookie.isLoginAuth()){
			showActivity(ActLogin.class, false);
		}else{
			showWaitingDialog();
			HttpClientAsync client=HttpClientAsync.getInstance();
			HttpParams params=new HttpParams();
			params.put("productId", productId);
			//购买类型
			if(buyNow){
				//立即购买
				params.put("buyType", 1);
			}else{
				//加入购物车
				params.put("buyType", 0);
			}
			if(hasSku){
				params.put("productSkuId", productSkuId);
			}
			params.put("productNum", num);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {
					
				}
				
				@SuppressWarnings("static-access")
				@Override
				public void onHttpSuccess(Object obj) {
					GoodsAddShopCardEntity entity=(GoodsAddShopCardEntity) obj;
					if(entity!=null){
						GoodsAddShopCardEntity.GoodsAddShopCardModel object=entity.getData();
						if(object!=null){
							// This local num is the server's cart total and shadows the quantity
							// field, which stays unchanged.
							int num=object.getShoppingCartProductCount();
							//更新购物车数量
							Constants.putCardNum(ShareCookie.getUserId(), num);
							//更新角标
							
							if(num>0){
								ll_num_bg.setBackgroundResource(R.drawable.shap_shopcard);
							}else{
								ll_num_bg.setBackgroundDrawable(null);
							}
							tv_shopcardnum.setText(object.getShoppingCartProductCount()+"");
							// For buy-now, the cart entry id from the server becomes the order
							// line id in initValue(String).
							if(buyNow){
								initValue(object.getShoppingCartProductId());
							}
						}
						if(!buyNow){
							ToastUtil.showMessage("添加成功");
						}
						
					}
					dismissWaitingDialog();
				}
				
				@Override
				public void onHttpFailure(Exception e, String message) {
					dismissWaitingDialog();
					ToastUtil.showError(ActGoodsDetail.this, message);
				}
			}, GoodsAddShopCardEntity.class);
		}
	}
	
	
	/**
	 * Wraps the single bought item into a cart entity with one shop and one line, then opens the
	 * order screen with it. The line price is the popup's salePrice or the product's sale price,
	 * and the shop total is quantity times that price. For example, num 2 and price "19.9" give
	 * "39.8".
	 */
	private void initValue(String id) {
		if(model!=null){
			ShopingCardEntity shopEntity=new ShopingCardEntity();
			ArrayList<ShoppingCartModel>list=new ArrayList<ShoppingCartModel>();
			ShoppingCartModel shopModel=new ShoppingCartModel();
			OrderProductModel orderModel=new OrderProductModel();
			orderModel.setOrderProductId(id);
			orderModel.setSkuValue(ChoseValue);//规格展示
			if(StringUtil.isEmpty(salePrice)){
				orderModel.setRealPrice(model.getSalePrice());
			}else{
				orderModel.setRealPrice(salePrice);
			}
			orderModel.setNumber(num);
			orderModel.setChecked(true);
			//简单对象展示
			SimpleProductModel productModel=new SimpleProductModel();
			productModel.setProductId(model.getProductId());
			productModel.setProductName(model.getProductName());
			productModel.setProductImage(model.getProductImage());
			productModel.setMarketPrice(model.getMarketPrice());
			productModel.setSalePrice(model.getSalePrice());
			// The user id here comes from the product model, not from the logged-in user.
			productModel.setUserId(model.getUserId());
			//添加
			orderModel.setSimpleProduct(productModel);
			ArrayList<OrderProductModel>orderList=new ArrayList<OrderProductModel>();
			orderList.add(orderModel);
			//初始化ShopCard对象
			shopModel.setOrderProduct(orderList);
			shopModel.setShopCount(num);
			shopModel.setChecked(true);
			SimpleShopMode simpleShopModel=model.getStore();
			if(simpleShopModel!=null){
				shopModel.setShopId(simpleShopModel.getShopId());
				// Double.parseDouble throws NumberFormatException when the price text is not
				// numeric; the total and shop fields are only set when the product has a store.
				shopModel.setTotalPrice(String.valueOf((num)*Double.parseDouble(orderModel.getRealPrice())));
				shopModel.setShopName(simpleShopModel.getShopName());
				
			}
			list.add(shopModel);
			shopEntity.setData(list);
			Intent intent=new Intent(this,ActOrder.class);
			intent.putExtra("name", shopEntity);
			startActivity(intent);
		}
	}
	
	
	//选择值回调
	@Override
	public void showRepertory(String repertory,String salePrice) {
		this.salePrice=salePrice;
	}

	@Override
	public void showChoseValue(String msg,String ChoseValue,String ChoseId) {
		if(!StringUtil.isEmpty(ChoseId)){
			this.ChoseId=ChoseId;
		}
		if(!StringUtil.isEmpty(ChoseValue)){
			this.ChoseValue=ChoseValue;
		}
		if(StringUtil.isEmpty(msg)){
			tv_shoseText.setText(tv_shoseText.getTag().toString());
		}else{
			tv_shoseText.setText(msg);
		}
	}


	@Override
	public void showChoseNum(int num) {
		this.num=num;
		if(buyNow&&!StringUtil.isEmpty(ChoseId)){
			addShopCardAction(ChoseId);
		}
	}
	//分享接口
	@Override
	public void sinaShare() {
		share(model,SinaWeibo.NAME);
	}
	@Override
	public void tentShare() {
		share(model,TencentWeibo.NAME);
	}
	@Override
	public void wxcircleShare() {
		share(model,WechatMoments.NAME);
	}
	@Override
	public void wxfriendsShare() {
		share(model,Wechat.NAME);
	}
	
	@Override
	public void buyNow(int num) {
		this.num=num;
		buyNow=true;
		if(hasSku){
			if(!StringUtil.isEmpty(ChoseId)){
				addShopCardAction(ChoseId);
			}else{
				ToastUtil.showMessage("请选择规格哟");
			}
		}else{
			addShopCardAction(ChoseId);
		}
	}
	@Override
	public void addShopCard(int num) {
		this.num=num;
		buyNow=false;
		if(hasSku){
			if(!StringUtil.isEmpty(ChoseId)){
				addShopCardAction(ChoseId);
			}else{
				ToastUtil.showMessage("请选择规格哟");
			}
		}else{
			addShopCardAction(ChoseId);
		}
	}
	
	/**
	 * Builds ShareSDK params for one platform. A non-empty share URL gets a shareSource query
	 * whose value comes from MD5.getkeyBeanofStr with a per-platform key; a platform not listed
	 * keeps the bare "?shareSource=". An empty URL becomes "", so the text carries no link.
	 */
	private void share(final ProductModel model,final String type) {
		if (model != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			String url=model.getShareProductUrl();
			if(!StringUtil.isEmpty(url)){
				url=url+"?shareSource=";
				MD5 encode=new MD5();
				if(SinaWeibo.NAME.equals(type)){//新浪
					url=url+encode.getkeyBeanofStr("sinaweb");
				}else if(TencentWeibo.NAME.equals(type)){//腾讯
					url=url+encode.getkeyBeanofStr("qqweb");
				}else if(Wechat.NAME.equals(type)){//微信好友
					url=url+encode.getkeyBeanofStr("wxfriend");
				}else if(WechatMoments.NAME.equals(type)){//微信朋友圈
					url=url+encode.getkeyBeanofStr("wxfriendcircle");
				}
			}else{
				url="";
			}
			sp.setUrl(url);
			// The share text is a fixed prefix, the product name, the sale price and the URL
			// appended with no separator.
			StringBuilder text=new StringBuilder("【示例商城,购物愉快】"+model.getProductName()+"￥"+model.getSalePrice());
			text.append(StringUtil.getDefaultString(url));
			sp.setText(text.toString());
			BitmapUtils utils=ImageLoader.getInstance(this).getBitmapUtils();
			// The product image is only attached as a file when xUtils already has it in its disk
			// cache; no download is started here.
			File diskCacheFile=utils.getBitmapFileFromDiskCache(model.getProductImage());
			boolean diskCacheExist=false;
			if(diskCacheFile!=null&&diskCacheFile.exists()){
				diskCacheExist=true;
			}
			// Moments gets share type 2 and the image URL. Every other platform gets the cached
			// file path when one exists, and WeChat friends also gets share type 4.
			if(WechatMoments.NAME.equals(type)){
				sp.setShareType(2);//微信朋友圈要设置分享类型
				sp.setImageUrl(model.getProductImage());
			}else{
				if(Wechat.NAME.equals(type)){
					sp.setShareType(4);//微信好友模式
				}
				if(diskCacheExist){
					sp.setImagePath(diskCacheFile.getAbsolutePath());
				}
			}
			sp.setTitle("示例商城科技");
			sp.setSite(getString(R.string.app_name));
			sp.setSiteUrl("http://www.shop.example");
			// The same listener gets the result for any platform, despite the variable name.
			Platform weibo = ShareSDK.getPlatform(type);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		} else {
			ToastUtil.showMessage("请稍候再试");
		}
	}


	//分享回调
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}
	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleWhat(msg);
		}
	};

	/**
	 * Maps arg1 to a result text; an unknown code leaves the text empty but still shows the
	 * platform name.
	 */
	public void handleWhat(Message msg) {
		String text = "";
		Platform plat = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = "分享成功";
		}
			break;
		case 2: {
			// 失败
			text = "分享失败";
		}
			break;
		case 3: {
			// 取消
			text = "分享取消";
		}
			break;
			
		}
		Toast.makeText(ActGoodsDetail.this, plat.getName() + " : " + text, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Adds one badge for each service flag equal to 1, in a fixed order. Badges are appended to
	 * the rows without clearing what they already hold.
	 */
	private void loadPage(ProductModel model){
		if(model!=null){
			int good_bao=model.getGoodsTransFee();//1卖家包邮 0卖家不包邮
			if(1==good_bao){
				loadPageView("卖家包邮",R.drawable.icon_qbao);
			}
			int is_bao=model.getIsAllFreeDelivery();
			if(1==is_bao){
				loadPageView("部分包邮",R.drawable.icon_bao);
			}
			int is_lian=model.getIsGuaranteedAll();//1全国联保
			if(1==is_lian){
				loadPageView("全国联保",R.drawable.icon_lian);
			}
			int is_tui=model.getServiceAssurance();
			if(1==is_tui){
				loadPageView("7天退换",R.drawable.icon_7);
			}
			int is_tuan=model.getIsRenew();//是否免费换新
			if(1==is_tuan){
				loadPageView("免费换新",R.drawable.icon_mian);
			}
			int canTui=model.getIsDamagedMail();
			if(1==canTui){
				loadPageView("破损补寄",R.drawable.icon_bu);
			}
		}
	}


	//每行最多4个服务标签，超出放到第二行
	private void loadPageView(String msg,int pic){
		ll_page3.setVisibility(View.GONE);
		View view=LayoutInflater.from(this).inflate(R.layout.item_goodsdetail,null);
		LinearLayout ll_typemsg=(LinearLayout) view.findViewById(R.id.ll_typemsg);
		ViewGroup.LayoutParams param=ll_typemsg.getLayoutParams();
		param.width=(BaseApplication.mWidth-DensityUtil.dip2px(this, 20))/4;
		param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		ll_typemsg.setLayoutParams(param);
		
		ImageView iv_name=(ImageView) view.findViewById(R.id.iv_name);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		iv_name.setBackgroundResource(pic);
		tv_name.setText(msg);
		if(ll_page1.getChildCount()<4){
			ll_page1.setVisibility(View.VISIBLE);
			ll_page1.addView(view);
		}else{
			ll_page2.setVisibility(View.VISIBLE);
			ll_page2.addView(view);
		}
	}
	
}
