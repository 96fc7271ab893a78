/*
 * Shows a user's shipping addresses inside a single outer row, whose view is a DelSlideListView
 * backed by a nested adapter that holds the AddressModel items. putData hands the list to the
 * nested adapter, and each nested row shows the region, name, phone, street and a default marker,
 * with edit and delete controls. Deleting first asks for confirmation, then posts the token and
 * address id to the server. On success it clears the matching locally saved address and calls the
 * SearchListener so the owner can reload. When built in choose mode, tapping a row returns that
 * address as the hosting Activity's result.
 */
package com.android.hyuntao.moshidai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActEditAddress;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.OnDeleteListioner;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.BaseEntity;
import com.android.hyuntao.moshidai.util.ListViewonSingleTapUpListenner;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.DelSlideListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * The delete, tap and cancel callbacks implemented here are registered on the nested list view in
 * getView.
 */
public class AddressListAdapter extends SuperAdapter<String> implements OnDeleteListioner,
        ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener {
    /**
     * Created once in the constructor and reused for the single outer row, so its data does not
     * depend on which outer view is recycled.
     */
    private InnnerAdapter adapter;
    /**
     * Fixed at construction; when true, each nested row gets a click listener that returns its
     * address to the calling Activity.
     */
    private boolean choseAddress = false;
    /**
     * Stays null until setChoseListener is called; it is invoked after server operations so the
     * owner can refetch the list.
     */
    private SearchListener searchListener;


    public AddressListAdapter(Activity context,boolean choseAddress) {
        super(context);
        this.choseAddress = choseAddress;
        adapter = new InnnerAdapter(context);
    }

    /**
     * Notifying the outer adapter makes getView run again, which re-attaches the nested adapter to
     * the list view.
     */
    public void putData(ArrayList<AddressModel> list) {
        adapter.putNewData(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always exactly one row; the whole address list lives in that row's nested list view.
        return 1;
    }

    class ViewHolder1 {
        private DelSlideListView dl_goods;
    }

    public void celearData() {
        if (adapter != null)
            adapter.clearData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;
        // The layout is inflated once per outer view, and the holder keeps the list view reference
        // in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mConText).inflate(
                    R.layout.item_del_pulllistview, null);
            holder1 = new ViewHolder1();
            holder1.dl_goods = (DelSlideListView) convertView
                    .findViewById(R.id.dl_goods);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        // Listeners and the adapter are re-attached on every call, including recycled views, so
        // the list view always points at this outer adapter and the shared nested adapter.
        holder1.dl_goods.setDeleteListioner(this);
        holder1.dl_goods.setSingleTapUpListenner(this);
        holder1.dl_goods.setAdapter(adapter);
        return convertView;
    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(int ID) {
    }


    @Override
    public void onBack() {

    }

    /**
     * Binds each AddressModel to an item_addresslist row, using the ViewHolder cached in the row's
     * tag.
     */
    class InnnerAdapter extends SuperAdapter<AddressModel> {
        public InnnerAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mConText).inflate(
                        R.layout.item_addresslist, null);
                holder = new ViewHolder();
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.iv_edittext = (ImageView) convertView.findViewById(R.id.iv_edittext);
                holder.cb_check = (TextView) convertView.findViewById(R.id.cb_check);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_del= (TextView) convertView.findViewById(R.id.tv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AddressModel bean = getItem(position);
            if (bean != null) {
                // Province, city and section names are joined with single spaces, for example "A"
                // "B" "C" gives "A B C".
                holder.tv_area.setText(bean.getProvinceName()+" "+bean.getCityName()+" "+bean.getSectionName());
                holder.tv_name.setText(bean.getShipName());
                holder.tv_phone.setText(bean.getPhoneNumber());
                holder.tv_address.setText(bean.getStreet());
                //是否是默认的收货地址
                if(bean.getIsDefault()==1)
                    holder.cb_check.setVisibility(View.VISIBLE);
                else
                    holder.cb_check.setVisibility(View.INVISIBLE);
                // A new listener is created on each bind and captures this position's bean, so a
                // recycled row deletes the address it currently shows.
                holder.tv_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builderDialog(bean.getAddressId());
                    }
                });
                // The row click listener is attached only in choose mode.
                if (choseAddress) {
                    convertView.setOnClickListener(new MyclickListener(bean));
                }
            }
            // Passes the model under "data" and starts ActEditAddress with request code 10086, so
            // the result arrives in the hosting Activity's onActivityResult with that code.
            holder.iv_edittext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mConText,ActEditAddress.class);
                    intent.putExtra("data",bean);
                    mConText.startActivityForResult(intent,10086);
                }
            });
            return convertView;
        }

        /**
         * Holds the AddressModel of the row it was created for, since the row view may later be
         * rebound to another position.
         */
        class MyclickListener implements View.OnClickListener {
            private AddressModel bean;

            public MyclickListener(AddressModel bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                // In choose mode the model goes back under "data" with RESULT_OK, and the Activity
                // finishes so the caller receives it.
                if (choseAddress) {
                    Intent intent = new Intent();
                    intent.putExtra("data", bean);
                    mConText.setResult(Activity.RESULT_OK, intent);
                    mConText.finish();
                } else {
                    Intent intent = new Intent(mConText, ActEditAddress.class);
                    mConText.startActivity(intent);

                }
            }
        }
    }

    /**
     * Reuses the shared dialog layout, hiding two of its three text lines and showing only the
     * confirmation prompt.
     */
    private void builderDialog(final String addressId){
        final AppDetelDialog factory=new AppDetelDialog(mConText, R.style.dialogstyle);
        View view= LayoutInflater.from(mConText).inflate(R.layout.layout_deteldialog,null);
        factory.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView tv_first= (TextView) view.findViewById(R.id.tv_first);
        final TextView tv_shopname= (TextView) view.findViewById(R.id.tv_shopname);
        final TextView tv_end= (TextView) view.findViewById(R.id.tv_end);
        final TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure= (TextView) view.findViewById(R.id.tv_sure);
        tv_shopname.setVisibility(View.GONE);
        tv_end.setVisibility(View.GONE);
        tv_first.setVisibility(View.VISIBLE);
        tv_first.setText("确定删除收货地址？");
        tv_cancel.setText("取消");
        tv_sure.setText("删除");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                factory.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the request is sent; cancelling only
                // dismisses and sends nothing.
                factory.dismiss();
                delAddressAction(mConText,addressId);

            }
        });
        factory.show();
    }



    /**
     * 删除收货地址请求
     */
    private void delAddressAction(final Activity context, final String addressId) {
        // Without a stored token the login screen opens instead; no request is sent and no waiting
        // dialog is shown.
        if (StringUtil.isEmpty(ShareCookie.getToken())) {
            Intent intent = new Intent(context, ActLogin.class);
            context.startActivity(intent);
        } else {
            // The waiting dialog is shown before the asynchronous post; both the success and
            // failure callbacks dismiss it.
            showWaitingDialog("删除中......请稍后");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("token", ShareCookie.getToken());
            params.put("addressId", addressId);
            client.post(IpAddress.getUrl("/DeleteAddress.htm"), params, new HttpCallBack() {

                @Override
                public void onHttpStarted() {
                }

                @Override
                public void onHttpSuccess(Object obj) {
                    // The response is parsed as BaseEntity; a null result skips the toast and the
                    // cache cleanup.
                    BaseEntity b = (BaseEntity) obj;
                    if (null != b) {
                        ToastUtil.showMessage("删除收货地址成功");
                        // The cached address for the current user is removed only when its id
                        // equals the deleted one, so a different saved address is kept.
                        AddressModel saved = ShareCookie.getAddress(ShareCookie.getUserId());
                        if (saved != null && addressId.equals(saved.getAddressId())) {
                            ShareCookie.delAddress(ShareCookie.getUserId());
                        }

                    }
                    // The refresh runs after any success callback, whether or not the parsed
                    // entity was null.
                    if(searchListener!=null)
                        searchListener.search();
                    dismissWaitingDialog();
                }

                @Override
                public void onHttpFailure(Exception error, String msg) {
                    // On failure the server message is shown and the list is not refreshed.
                    ToastUtil.showError(context, msg);
                    dismissWaitingDialog();
                }
            }, BaseEntity.class);
        }
    }

    /**
     * 设置默认地址
     */

    private void setDefaultAddressAction(final Context context, String addressId) {
        // Uses the same token guard as deletion: with no token the login screen opens and nothing
        // is posted.
        if (StringUtil.isEmpty(ShareCookie.getToken())) {
            Intent intent = new Intent(context, ActLogin.class);
            context.startActivity(intent);
        } else {
            showWaitingDialog("操作中.....请稍后");
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("token", ShareCookie.getToken());
            params.put("addressId", addressId);
            // Posts the token and address id to the set-default endpoint, with the response parsed
            // as BaseEntity.
            client.post(IpAddress.getUrl("/SetDefaultAddress.htm"), params, new HttpCallBack() {

                @Override
                public void onHttpStarted() {
                }

                @Override
                public void onHttpSuccess(Object obj) {
                    BaseEntity b = (BaseEntity) obj;
                    // Unlike deletion, the listener here fires only when the parsed entity is
                    // non-null.
                    if (null != b) {
                        ToastUtil.showMessage("默认地址设置成功");
                        if(searchListener!=null)
                            searchListener.search();

                    }
                    // The waiting dialog is dismissed in both success outcomes as well as on
                    // failure.
                    dismissWaitingDialog();
                }

                @Override
                public void onHttpFailure(Exception error, String msg) {
                    ToastUtil.showError(context, msg);
                    dismissWaitingDialog();
                }
            }, BaseEntity.class);
        }
    }

    /**
     * Caches the view references for one address row; cb_check is a TextView that is shown or
     * hidden as the default marker.
     */
    class ViewHolder {
        private TextView tv_area;
        private TextView tv_address;
        private ImageView iv_edittext;
        private TextView cb_check;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_del;
    }

    /**
     * 设置监听，地址增删或设置默认后刷新列表数据
     */
    public void setChoseListener(SearchListener searchListener) {
        // Replaces any earlier listener; a null value is allowed, and the null checks then skip
        // every refresh callback.
        this.searchListener = searchListener;
    }
}
