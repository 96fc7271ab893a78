/*
 * Shows the user's addresses for picking one, with the id passed in the "ToAddress" extra handed
 * to the adapter as the current choice. Setup, the add button, token check, request and
 * default-address background save follow the same path as the plain address list. This version has
 * no empty-state or error view: a successful response goes straight into the adapter, and a
 * failure only shows a toast and stops the indicators. Reloads after adding an address or on
 * search() use the startOnRefresh(this) form.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.AddressListChoseAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.AddressEntity;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

public class ActAddressListChose extends BaseActivity implements PullListView.PullListViewListener,SearchListener {
    private PullListView mListView;
    private AddressListChoseAdapter adapter;
    private Intent intent;
    /**
     * Stays null when the intent has no "ToAddress" extra, and the adapter is then built with
     * null.
     */
    private String choseAddressId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addresslist);
        mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
        mTitleBar.setTitle("收货地址");
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setMoreText("添加");
        mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActAddressListChose.this,ActAddress.class);
                startActivityForResult(intent,10086);
            }
        });
        mListView = (PullListView) findViewById(R.id.id_pull_listview);
        mListView.setPullListener(this);

        intent = getIntent();
        // Checking hasExtra first means a missing extra leaves the field null instead of reading
        // from the intent.
        if (intent!=null&&intent.hasExtra("ToAddress")) {
            choseAddressId=intent.getStringExtra("ToAddress");
        }
        adapter=new AddressListChoseAdapter(this,choseAddressId);
        mListView.setAdapter(adapter);
        adapter.setChoseListener(this);
        mListView.startOnRefresh();
    }

    @Override
    public void onPullRefresh() {
        getAddressListAction();
    }

    /**
     * Like a pull-refresh, this refetches the complete list, since only the token is sent.
     */
    @Override
    public void onPullLoadMore() {
        getAddressListAction();
    }
    private void getAddressListAction(){
        // Indicators are stopped before leaving for login, so they do not keep spinning when the
        // user comes back.
        if (StringUtils.isEmpty(ShareCookie.getToken())) {
            mListView.onRefreshFinish();
            mListView.onLoadFinish();
            showActivity(ActLogin.class, false);
        }else {
            HttpClientAsync httpClientAsync=HttpClientAsync.getInstance();
            HttpParams params=new HttpParams();
            params.put("token",ShareCookie.getToken());
            httpClientAsync.get(IpAddress.getUrl("/MyAddresses.htm"), params, new HttpCallBack(){

                @Override
                public void onHttpStarted() {
                }
                @Override
                public void onHttpSuccess(Object object) {
                    AddressEntity  entity=(AddressEntity)object;
                    ArrayList<AddressModel> AddressData=entity.getData();
                    // The server list is handed over unchecked, even when null or empty, because
                    // this screen has no empty-state view to switch to.
                    adapter.putData(AddressData);
                    mListView.onRefreshFinish();
                    mListView.onLoadFinish();
                    // The background save runs after the list is shown, so it never delays the UI
                    // update.
                    new MyTask(AddressData).execute();
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    ToastUtil.showError(ActAddressListChose.this, msg);
                    mListView.onRefreshFinish();
                    mListView.onLoadFinish();
                }
            }, AddressEntity.class);
        }
    }
    // Stores the default address for the current user in the background.
    class MyTask extends AsyncTask<Void , Void, Void> {

        private ArrayList<AddressModel> data;

        public MyTask(ArrayList<AddressModel> data) {
            this.data = data;
        }
        @Override
        protected Void doInBackground(Void... params) {
            if(data != null){
                for (int i = 0; i < data.size(); i++) {
                    AddressModel bean = data.get(i);
                    // A null entry is skipped instead of stopping the loop, and each entry flagged
                    // 1 is saved.
                    if(bean != null && bean.getIsDefault() == 1){
                        ShareCookie.saveAddress(ShareCookie.getUserId(),bean);
                    }

                }
            }
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add from the screen started with 10086 reloads the list.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            mListView.startOnRefresh(this);
        }
    }

    @Override
    public void search() {
        mListView.startOnRefresh(this);
    }

    @Override
    public void showDel() {

    }

    @Override
    public void showBuy() {

    }
}
