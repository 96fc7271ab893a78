/*
 * Binds orders to rows of item_goodsorder_inner and picks each row's action buttons from the order
 * status. The sent-out status gets a confirm-receipt button; the receiving status gets an evaluate
 * button and, when isReturns is 1, an after-sales button; every other status gets no buttons.
 * Products are shown either as a single-product block or as a thumbnail strip filled by the inner
 * PicAdapter. confirmReceiptAction posts the user's token and the order id to ConfirmReceipt while
 * a WaitingDialog is shown, and on success calls the SearchListener so the owner can reload. The
 * order detail and evaluate screens are started with request code 1025, so their results return to
 * the hosting Activity.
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
import com.android.hyuntao.moshidai.activity.ActApplyReturned;
import com.android.hyuntao.moshidai.activity.ActCommentContent;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.activity.ActOrderDetail;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.HorizontalListView;
import com.android.hyuntao.moshidai.view.WaitingDialog;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * @description : TODO(待收货)
 */

public class GoodsOrderInneringAdapter
    extends SuperAdapter<SimpleProductOrderModel> {

  /**
   * Holds the adapter created for the most recent multi-product row; each such bind replaces it,
   * so it only ever refers to the last strip that was bound.
   */
  private PicAdapter picAdapter;
  /**
   * Created on the first showWaitingDialog call and reused for every later request.
   */
  private WaitingDialog mWaitingDialog;
  /**
   * Optional. When set, its search() runs after a successful receipt confirmation; when unset,
   * nothing reloads the list.
   */
  private SearchListener searchListerner;
  /**
   * Kept alongside mConText so the dialog can be built with it and isFinishing can be checked
   * before showing or dismissing.
   */
  private Activity activity;

  public GoodsOrderInneringAdapter(Activity activity) {
    super(activity);
    this.activity=activity;
  }

  /**
   * The listener is read when the HTTP success callback runs, not when the request starts, so a
   * listener set mid-request is still the one notified.
   */
  public void setSearchListener(SearchListener listener) {
    this.searchListerner = listener;
  }

  /**
   * Builds or reuses a row, binds the shop, status text and products, then chooses the action
   * buttons by comparing the status string against four Constants values in turn.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mConText).inflate(R.layout.item_goodsorder_inner, null);
      holder = new ViewHolder();
      holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
      holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
      holder.gl_pic = (HorizontalListView) convertView.findViewById(R.id.gl_pic);
      holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
      holder.tv_goodstype = (TextView) convertView.findViewById(R.id.tv_goodstype);
      holder.tv_orderrecive = (TextView) convertView.findViewById(R.id.tv_orderrecive);
      holder.tv_orderdetail = (TextView) convertView.findViewById(R.id.tv_orderdetail);
      holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
      holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final SimpleProductOrderModel bean = getItem(position);
    String status = bean.getOrderStatus();
    if (bean != null) {
      holder.tv_shopname.setText(bean.getShopName());
      holder.tv_paytype.setText(Constants.getStatusValue(bean.getOrderStatus()));
      ArrayList<OrderProductModel> products = bean.getOrderProducts();
      // With a null product list neither the block nor the strip is touched, so a recycled row
      // keeps the layout of its previous order.
      if (products != null) {
        if (products.size() == 1) {
          holder.ll_msg.setVisibility(View.VISIBLE);
          holder.gl_pic.setVisibility(View.GONE);
          OrderProductModel model = products.get(0);
          if (model != null) {
            final SimpleProductModel product = model.getSimpleProduct();
            if (product != null) {
              ImageLoader.getInstance(mConText).loadNetImage(product.getProductImage(),
                  holder.iv_pic);
              holder.tv_goodsname.setText(product.getProductName());
              holder.tv_goodstype.setText(model.getSkuValue());
              // Only in the single-product case does tapping the image open the product page,
              // passing the product id as the "name" extra instead of the order id.
              holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Intent intent = new Intent(mConText, ActGoodsDetail.class);
                  intent.putExtra("name", product.getProductId());
                  mConText.startActivity(intent);
                }
              });
            }
          }
        } else {
          holder.ll_msg.setVisibility(View.GONE);
          holder.gl_pic.setVisibility(View.VISIBLE);
          // A new adapter is created per bind so a recycled strip shows only this order's
          // products.
          picAdapter = new PicAdapter(mConText);
          holder.gl_pic.setAdapter(picAdapter);
          picAdapter.putNewData(products);
          // Every thumbnail opens the same order detail page regardless of its position.
          holder.gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(mConText, ActOrderDetail.class);
              intent.putExtra("name", bean.getOrderId());
              mConText.startActivity(intent);
            }
          });
        }
      }
      // Only the four listed constants select a branch. Any other status, including one equal to
      // none of them, reaches the final else, which hides both buttons.
      if (Constants.STATUS_OBLIGATION.equals(status)) {
        holder.tv_orderdetail.setVisibility(View.GONE);
        holder.tv_orderrecive.setVisibility(View.GONE);
      } else if (Constants.STATUS_PAY.equals(status)) {
        holder.tv_orderrecive.setVisibility(View.GONE);
        holder.tv_orderdetail.setVisibility(View.GONE);
      } else if (Constants.STATUS_SENDOUT.equals(status)) {
        // Confirm receipt reuses tv_orderrecive with red styling. The styling is set here because
        // the receiving branch restyles the same view for recycled rows.
        holder.tv_orderdetail.setVisibility(View.GONE);
        holder.tv_orderrecive.setVisibility(View.VISIBLE);
        holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_clickbg_red);
        holder.tv_orderrecive.setTextColor(mConText.getResources().getColor(R.color.font_red));
        holder.tv_orderrecive.setText("确认收货");
        holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The order id is read when the button is clicked, from the item bound to this row at
            // that moment.
            confirmReceiptAction(bean.getOrderId());
          }
        });
      } else if (Constants.STATUS_RECEIVING.equals(status)) {
        // The evaluate button is only shown for the receiving status; every other branch hides
        // tv_orderdetail again for recycled rows.
        holder.tv_orderdetail.setVisibility(View.VISIBLE);
        holder.tv_orderdetail.setText("评价商品");
        holder.tv_orderdetail.setTextColor(mConText.getResources().getColor(R.color.font_red));
        holder.tv_orderdetail.setBackgroundResource(R.drawable.bg_clickbg_red);
        holder.tv_orderdetail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Passes the whole order model as the "data" extra and starts the screen for a result
            // with request code 1025, the same code the row click uses.
            Intent intent = new Intent(mConText, ActCommentContent.class);
            intent.putExtra("data", bean);
            mConText.startActivityForResult(intent, 1025);
          }
        });
        if (1 == bean.getIsReturns()) {
          holder.tv_orderrecive.setVisibility(View.VISIBLE);
          holder.tv_orderrecive.setText("申请售后");
          // Resets the colour and background to the neutral style, because a recycled row may
          // still carry the red confirm-receipt styling on this view.
          holder.tv_orderrecive.setTextColor(mConText.getResources().getColor(R.color.click_color));
          holder.tv_orderrecive.setBackgroundResource(R.drawable.bg_clickbg);
          holder.tv_orderrecive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(mConText, ActApplyReturned.class);
              intent.putExtra("name", bean.getOrderId());
              mConText.startActivity(intent);
            }
          });
        } else {
          // Dropping the listener as well as hiding the view keeps a recycled row from running an
          // earlier order's action.
          holder.tv_orderrecive.setVisibility(View.GONE);
          holder.tv_orderrecive.setOnClickListener(null);
        }

      } else {
        holder.tv_orderrecive.setVisibility(View.GONE);
        holder.tv_orderdetail.setVisibility(View.GONE);
      }
    }
    // Starts ActOrderDetail for a result, unlike the completed-orders adapter, so the hosting
    // Activity receives request code 1025 when the detail screen returns.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(mConText, ActOrderDetail.class);
        intent.putExtra("name", bean.getOrderId());
        mConText.startActivityForResult(intent, 1025);
      }
    });
    return convertView;
  }


  /**
   * A single dialog is reused, and later calls only change its message. It can be cancelled with
   * back but not by touching outside. It is shown only while the activity is not finishing and the
   * dialog is not already visible.
   */
  @Override
  public void showWaitingDialog(String msg) {
    if (mWaitingDialog == null) {
      mWaitingDialog = new WaitingDialog(activity);
      mWaitingDialog.setCanceledOnTouchOutside(false);
      mWaitingDialog.setCancelable(true);
    }
    mWaitingDialog.setMessage(msg);

    if (!activity.isFinishing() && !mWaitingDialog.isShowing()) {
      mWaitingDialog.show();
    }
  }

  /**
   * Dismisses only when a dialog exists, is visible and the activity is still alive; a call before
   * any show does nothing.
   */
  @Override
  public void dismissWaitingDialog() {
    if (mWaitingDialog != null && mWaitingDialog.isShowing()
        && !activity.isFinishing()) {
      mWaitingDialog.dismiss();
    }
  }

  /**
   * A user who is not logged in is sent to ActLogin and no request is made. An empty order id does
   * nothing at all, not even a dialog.
   */
  private void confirmReceiptAction(String orderId) {
    if (!ShareCookie.isLoginAuth()) {
      Intent intent = new Intent(mConText, ActLogin.class);
      mConText.startActivity(intent);
    } else {
      if (!StringUtil.isEmpty(orderId)) {
        showWaitingDialog("操作中.....请稍后");
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("orderId", orderId);
        params.put("orderType", 1);
        // The endpoint URL is built by IpAddress, and the response is parsed into BaseEntity
        // before one of the callbacks runs.
        client.post(IpAddress.getUrl("/ConfirmReceipt.htm"), params, new HttpCallBack() {
          @Override
          public void onHttpStarted() {
          }

          @Override
          public void onHttpSuccess(Object obj) {
            BaseEntity entity = (BaseEntity) obj;
            ToastUtil.showMessage("确认收货成功");
            if (searchListerner != null) {
              searchListerner.search();
            }
            dismissWaitingDialog();
          }

          @Override
          public void onHttpFailure(Exception e, String content) {
            ToastUtil.showError(mConText, content);
            dismissWaitingDialog();
          }
        }, BaseEntity.class);
      }
    }
  }

  class ViewHolder {
    private TextView tv_shopname;
    private TextView tv_paytype;
    private HorizontalListView gl_pic;
    private TextView tv_goodsname, tv_goodstype, tv_orderrecive, tv_orderdetail;
    private LinearLayout ll_msg;
    private ImageView iv_pic;
  }

  /**
   * Supplies one 70 dp square thumbnail per product to the strip, using the product's image URL.
   */
  class PicAdapter extends SuperAdapter<OrderProductModel> {

    public PicAdapter(Activity activity) {
      super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder1 holder1 = null;
      if (convertView == null) {
        convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
        holder1 = new ViewHolder1();
        holder1.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        // The size is set in code on each newly inflated cell by converting 70 dp to pixels,
        // overriding the size declared in item_glpic.
        ViewGroup.LayoutParams param = holder1.iv_pic.getLayoutParams();
        param.width = DensityUtil.dip2px(mConText, 70);
        param.height = DensityUtil.dip2px(mConText, 70);
        holder1.iv_pic.setLayoutParams(param);
        convertView.setTag(holder1);
      } else {
        holder1 = (ViewHolder1) convertView.getTag();
      }
      OrderProductModel bean = getItem(position);
      SimpleProductModel model = bean.getSimpleProduct();
      // Without a simple product the cell keeps whatever image a recycled view last showed.
      if (model != null) {
        ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder1.iv_pic);
      }
      return convertView;
    }

    class ViewHolder1 {
      private ImageView iv_pic;
    }
  }

}
