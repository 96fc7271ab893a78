/*
 * Builds a review form for one order received under the "data" extra, inflating one row per
 * non-null order product with its name, image, a collapsible comment panel, a text box and a
 * rating bar. Products that already carry an evaluation are shown read-only with their stored text
 * and score, and the rest start editable at five stars. Each row's EditText and RatingBar go into
 * parallel lists, so index i in both lists belongs to order product i. The submit button walks
 * those lists to build a JSON array that is posted to the comment endpoint. A successful post
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.EvaluateModel;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 订单评论内容
 */
public class ActCommentContent extends BaseActivity implements OnClickListener{

	/**
	 * Order passed in by the caller. Submit reads its order id and product list again, so it must
	 * be the same object initView built the rows from.
	 */
	private SimpleProductOrderModel model;
	private ImageView iv_back;
	private LinearLayout ll_content;
	private TextView tv_comment;
	/**
	 * JSON array of per-product review objects, cleared and rebuilt on every submit tap.
	 */
	private JSONArray map= new JSONArray();
	private ArrayList<View> list= new ArrayList<View>();
	/**
	 * Filled in the same step as ratList, so etList.get(i) and ratList.get(i) always belong to the
	 * same row.
	 */
	private ArrayList<EditText> etList = new ArrayList<EditText>();
	private ArrayList<RatingBar> ratList = new ArrayList<RatingBar>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_content);
		mTitleBar=(AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("评价");
		mTitleBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back= (ImageView) findViewById(R.id.iv_back);
		ll_content=(LinearLayout) findViewById(R.id.ll_content);
		tv_comment= (TextView) findViewById(R.id.tv_comment);
		
		iv_back.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		Intent intent = getIntent();
		// Without the order extra there is nothing to review, so the screen closes at once.
		if(intent.hasExtra("data")){
			model = (SimpleProductOrderModel) intent.getSerializableExtra("data");
			initView(model);
		}else{
			finish();
		}
	}
	
	private void initView(SimpleProductOrderModel order) {
		
		if(order!=null){
			ArrayList<OrderProductModel> orders = order.getOrderProducts();
			if(orders!=null){
				for (int i = 0; i < orders.size(); i++) {
					OrderProductModel bean = orders.get(i);
					if(bean!=null){
						View itemView = LayoutInflater.from(this).inflate(R.layout.item_comment_contetn, null);
						TextView tv_goodsname= (TextView) itemView.findViewById(R.id.tv_goodsname);
						ImageView iv_pic= (ImageView) itemView.findViewById(R.id.iv_pic);
						LinearLayout ll_openclose= (LinearLayout) itemView.findViewById(R.id.ll_openclose);
						final TextView tv_openclose= (TextView) itemView.findViewById(R.id.tv_openclose);
						final ImageView iv_arrow= (ImageView) itemView.findViewById(R.id.iv_arrow);
						final RatingBar ratingbar= (RatingBar) itemView.findViewById(R.id.ratingbar);
						final EditText et_content= (EditText) itemView.findViewById(R.id.et_content);
						final LinearLayout ll_buttom=(LinearLayout) itemView.findViewById(R.id.ll_buttom);
						SimpleProductModel product = bean.getSimpleProduct();
						if(product!=null){
							tv_goodsname.setText(product.getProductName());
							ImageLoader.getInstance(this).loadNetImage(product.getProductImage(), iv_pic);
						}
						EvaluateModel evalu = bean.getEvaluateModel();
						if(evalu!=null){
							// A review already exists for this product. Focus and enabled are both
							// turned off so the stored text can't be edited, and the text still
							// fills the box, so the submit check sees the row as non-empty.
							et_content.setFocusable(false);
							et_content.setEnabled(false);
							et_content.setText(evalu.getEvaluateInfo());
							ratingbar.setEnabled(false);
							// The stored score must be a numeric string. For example, "4.5" shows
							// four and a half stars, and Float.parseFloat throws on anything else.
							ratingbar.setRating(Float.parseFloat(evalu.getEvaluateScore()));
						}else{
							et_content.setFocusable(true);
							et_content.setEnabled(true);
							ratingbar.setEnabled(true);
							// New reviews default to five stars, so the zero-rating check on
							// submit only triggers if the user drags the bar down to zero.
							ratingbar.setRating(5);
						}
						ll_openclose.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The bottom panel toggles on its current visibility. GONE expands
								// it with the enter animation and switches the label and arrow,
								// and any other state collapses it.
								if(ll_buttom.getVisibility()==View.GONE){
									//展开动画
									Animation in = AnimationUtils.loadAnimation(ActCommentContent.this, R.anim.popup_enter);
									ll_buttom.setVisibility(View.VISIBLE);
									ll_buttom.setAnimation(in);
									tv_openclose.setText("收起评论");
									iv_arrow.setBackgroundResource(R.drawable.icon_buttom_detail);
								}else{
									//关闭动画
									Animation out = AnimationUtils.loadAnimation(ActCommentContent.this, R.anim.popup_exit);
									ll_buttom.setAnimation(out);
									iv_arrow.setBackgroundResource(R.drawable.icon_right_detail);
									ll_buttom.setVisibility(View.GONE);
									tv_openclose.setText("展开评论");
								}
							}
						});
						//添加view
						ll_content.addView(itemView);
						etList.add(et_content);
						ratList.add(ratingbar);
						list.add(itemView);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment://评论
			if(model!=null){
				ArrayList<OrderProductModel> products = model.getOrderProducts();
				// Always equal given how initView fills the two lists. The guard keeps the
				// parallel indexing below valid.
				if(etList.size()==ratList.size()){
					// Clearing keeps entries from an earlier, aborted tap from being sent a second
					// time.
					map.clear();
					for (int i = 0; i < etList.size(); i++) {
						EditText et = etList.get(i);
						String comment = et.getText().toString();
						// One empty text box aborts the whole submit with a toast. Nothing is sent
						// until every row has text, including read-only rows whose stored text is
						// empty.
						if(StringUtil.isEmpty(comment)){
							ToastUtil.showMessage("请填写完评论内容哟~");
							return;
						}else{
							float rate=0.0f;
							if(ratList.size()>i){
								RatingBar rat = ratList.get(i);
								rate = rat.getRating();
								// A rating of zero also aborts the submit before any request is
								// made.
								if(rate==0){
									ToastUtil.showMessage("请评论完所有的商品哟~");
									return;
								}
							}
							JSONObject json= new JSONObject();
							json.put("orderId", model.getOrderId());
							json.put("rate", rate);
							json.put("comment", comment);
							// The object is added before productId is set. The array holds the
							// same object, so productId still appears when the array is
							// serialized.
							map.add(json);
							// Product i is taken to be the one row i was built from, which holds
							// when no order product was null.
							if(products.size()>i){
								OrderProductModel product = products.get(i);
								if(product!=null){
									SimpleProductModel simproduct = product.getSimpleProduct();
									if(simproduct!=null){
										json.put("productId", simproduct.getProductId());
									}
								}
							}
						}
					}
					//判断list大小是否与本地数组相等
					if(products!=null){
						// The request is sent only when every order product produced an entry. For
						// example, three products with one null give two rows and two entries;
						// since 2 is not 3, nothing is posted and no message is shown.
						if(map.size()==products.size()){//相等
							this.commentAction(model.getOrderId(), map);
						}
					}
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Posts the serialized review array with the user token and orderType 1. The waiting dialog
	 * shown here is dismissed in both the success and the failure callback.
	 */
	private void commentAction(String orderId,JSONArray arry){
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params= new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("orderType", 1);
		params.put("evaluatePojo", arry.toString());
		client.post(IpAddress.getUrl("/SubmitProductComment.htm"), 
				params, 
				new HttpCallBack() {
					
					@Override
					public void onHttpSuccess(Object obj) {
						BaseEntity entity=(BaseEntity) obj;
						if(entity!=null){
							ToastUtil.showMessage(entity.getMessage());
						}
						dismissWaitingDialog();
						// RESULT_OK tells the opening screen the reviews went through. It is set
						// even when the response entity is null.
						setResult(RESULT_OK);
						finish();
					}
					
					@Override
					public void onHttpStarted() {
						
					}
					
					@Override
					public void onHttpFailure(Exception ex, String message) {
						// On failure the screen stays open with its input intact, so the user can
						// tap submit again.
						ToastUtil.showError(ActCommentContent.this, message);
						dismissWaitingDialog();
					}
				}, 
				BaseEntity.class);
	}
	
	private void initShowMsg(EditText et,RatingBar rat,TextView tv,String info,float rat1){
		et.setFocusable(false);
		et.setEnabled(false);
		et.setText(info);
		rat.setEnabled(false);
		rat.setRating(rat1);
		tv.setVisibility(View.GONE);
	}
	
	private void initEdit(EditText et,RatingBar rat,TextView tv){
		et.setFocusable(true);
		et.setEnabled(true);
		rat.setEnabled(true);
		rat.setRating(5);
		tv.setVisibility(View.VISIBLE);
	}

}
