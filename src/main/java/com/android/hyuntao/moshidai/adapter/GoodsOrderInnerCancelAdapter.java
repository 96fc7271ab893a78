/*
 * Binds cancelled or finished orders to rows showing the shop name and the order status. With
 * exactly one product, a detail block shows its image, name and SKU. Otherwise a horizontal strip
 * of 70 dp thumbnails from PicAdapter is shown. A tap on the row or on any strip item opens the
 * order detail with the order id under "name". A tap on the single product image or a thumbnail's
 * own view opens the goods detail with the product id.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.activity.ActOrderDetail;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.view.HorizontalListView;

import java.util.ArrayList;

public class GoodsOrderInnerCancelAdapter extends
		SuperAdapter<SimpleProductOrderModel> {
	private PicAdapter picAdapter;
	public GoodsOrderInnerCancelAdapter(Activity c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_goodsorder_inner, null);
			holder = new ViewHolder();
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.gl_pic = (HorizontalListView) convertView.findViewById(R.id.gl_pic);
			holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.tv_goodstype = (TextView) convertView.findViewById(R.id.tv_goodstype);
			holder.tv_orderrecive = (TextView) convertView.findViewById(R.id.tv_orderrecive);
			holder.tv_orderdetail = (TextView) convertView.findViewById(R.id.tv_orderdetail);
			holder.tv_orderdetail.setVisibility(View.GONE);
			holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			holder.tv_orderrecive.setVisibility(View.GONE);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// This placeholder status is overwritten on each bind that has an order bean.
			holder.tv_paytype.setText("已取消");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SimpleProductOrderModel bean = getItem(position);
		if (bean!=null) {
			holder.tv_shopname.setText(bean.getShopName());
			holder.tv_paytype.setText(Constants.getStatusValue(bean.getOrderStatus()));//订单状态
			ArrayList<OrderProductModel> orders = bean.getOrderProducts();
			// A new thumbnail adapter is made on every bind, and the multi-product branch replaces
			// it again with another new one.
			PicAdapter picAdapter = new PicAdapter(mConText);
			holder.gl_pic.setAdapter(picAdapter);
			if (orders!=null) {//订单信息
					picAdapter.putNewData(orders);
					// For example, one product shows the detail block. Zero or three products take
					// the else branch, so an empty order shows an empty strip and hides the detail
					// block.
					if (orders.size() == 1) {//如果只有一个商品
						holder.ll_msg.setVisibility(View.VISIBLE);
						holder.gl_pic.setVisibility(View.GONE);
						OrderProductModel model = orders.get(0);
						if (model!=null) {
							final SimpleProductModel product = model.getSimpleProduct();
							if (product!=null) {
								ImageLoader.getInstance(mConText).loadNetImage(product.getProductImage(), holder.iv_pic);
								holder.tv_goodsname.setText(product.getProductName());
								holder.tv_goodstype.setText(model.getSkuValue());//sku
								holder.iv_pic.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mConText,ActGoodsDetail.class);
										intent.putExtra("name", product.getProductId());
										mConText.startActivity(intent);
									}
								});
							}
						}
					}else {
						holder.ll_msg.setVisibility(View.GONE);
						holder.gl_pic.setVisibility(View.VISIBLE);
						PicAdapter adapter = new PicAdapter(mConText);
						holder.gl_pic.setAdapter(adapter);
						adapter.putNewData(orders);
						// Any thumbnail tap in the strip opens the whole order, whichever product
						// was tapped.
						holder.gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(mConText,ActOrderDetail.class);
								intent.putExtra("name",bean.getOrderId());
								mConText.startActivity(intent);
							}
						});
					}
			}
			// Set on every bind so a recycled row opens the order it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mConText,ActOrderDetail.class);
					intent.putExtra("name",bean.getOrderId());
					mConText.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	
	class ViewHolder {
		private TextView tv_shopname;
		private TextView tv_paytype;
		private HorizontalListView gl_pic;
		private TextView tv_goodsname;
		private TextView tv_goodstype;
		private TextView tv_orderrecive;
		private TextView tv_orderdetail;
		private LinearLayout ll_msg;
		private ImageView iv_pic;
	}
	
	
	
	/**
	 * Shows one square thumbnail per ordered product; its size is set once, when the view is
	 * inflated.
	 */
	class PicAdapter extends SuperAdapter<OrderProductModel>{
		public PicAdapter(Activity c) {
			super(c);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if(convertView==null){
				convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
				holder = new ViewHolder2();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
				// Width and height are converted from 70 dp to pixels by DensityUtil, so the
				// thumbnail stays the same physical size on any screen.
				param.width=DensityUtil.dip2px(mConText, 70);
				param.height=DensityUtil.dip2px(mConText, 70);
				holder.iv_pic.setLayoutParams(param);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder2) convertView.getTag();
			}
			
			OrderProductModel bean = getItem(position);
			if (bean!=null) {
				final SimpleProductModel model = bean.getSimpleProduct();
				if (model!=null) {
					ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder.iv_pic);
				} else {
					// The loader is still called with a null URL when the product is missing, so
					// this view still gets a load request.
					ImageLoader.getInstance(mConText).loadNetImage(null, holder.iv_pic);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a product the tap does nothing, because there is no product id
						// to open.
						if (model != null) {
							Intent intent = new Intent(mConText,ActGoodsDetail.class);
							intent.putExtra("name", model.getProductId());
							mConText.startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}
		
		class ViewHolder2{
			private ImageView iv_pic;
		}
		
	}
	

}
