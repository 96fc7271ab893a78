/*
 * Lets the user request a return or exchange for one order, whose id comes from the "name" intent
 * extra. On start it fetches the order's returnable products and both reason lists (types 0 and
 * 1), then inflates one row per product with a checkbox and a quantity picker. Each checked row is
 * kept in map as a JSON entry keyed by product id. While type is 1, any change to the selection,
 * quantity or reason asks the server for the refund and postage amounts. Submitting checks the
 * input, then either prepares photos in SaveToFile before posting or posts directly; on success
 * DelPhoto clears the upload temp directory and opens the success screen.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.GridImageAdapter;
import com.android.hyuntao.moshidai.adapter.PhotoAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.NumberChangeListener;
import com.android.hyuntao.moshidai.listener.OverNumListener;
import com.android.hyuntao.moshidai.model.ApplyReturnEntity;
import com.android.hyuntao.moshidai.model.ApplyReturnModel;
import com.android.hyuntao.moshidai.model.RefundPriceEntity;
import com.android.hyuntao.moshidai.model.RefundPriceModel;
import com.android.hyuntao.moshidai.model.ReturnReasonEntity;
import com.android.hyuntao.moshidai.model.ReturnReasonModel;
import com.android.hyuntao.moshidai.model.SimpleReturnProductEntity;
import com.android.hyuntao.moshidai.model.SimpleReturnProductModel;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AfterDetailReasonDialog;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.MeasureGridView;
import com.android.hyuntao.moshidai.view.ShowGoodsNumView;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 退换货申请
 */
public class ActApplyReturned extends BaseActivity implements View.OnClickListener,AfterDetailReasonDialog.DialogOnClickListener{

    @ViewInject(R.id.st_title)
    private AppTitleBar st_title;
    @ViewInject(R.id.bt_1)
    private Button bt_1;
    @ViewInject(R.id.bt_2)
    private Button bt_2;
    @ViewInject(R.id.ml_goods)
    private LinearLayout ml_goods;
    @ViewInject(R.id.hl_goods)
    private LinearLayout hl_goods;
    @ViewInject(R.id.ll_reasson)
    private LinearLayout ll_reasson;
    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;
    @ViewInject(R.id.et_reason)
    private EditText et_reason;
    @ViewInject(R.id.bt_apply)
    private Button bt_apply;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_paymoney)
    private TextView tv_paymoney;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.textnum)
    private TextView textnum;
    @ViewInject(R.id.mg_photo)
    private MeasureGridView mg_photo;

    /**
     * Created the first time the reason row is tapped, then reused; its data is swapped to match
     * the current type before each show.
     */
    private AfterDetailReasonDialog dialog;
    private PhotoAdapter photoAdapter;
    /**
     * Upper bound on picked photos; onActivityResult appends the add-photo placeholder only while
     * the picked list is below this count.
     */
    public final static int MAX_PHOTO_NUM = 5;
    /**
     * Placeholder entry in photosList that stands for the add-photo cell rather than a real file
     * path.
     */
    public final static String ADD_TAG = "camera_default";
    /**
     * Reason lists for type 0 and type 1, filled by getReason; they stay null until their response
     * arrives, and the reason dialog will not open for a type whose list is still null.
     */
    private ArrayList<ReturnReasonModel> type0_datas;
    private ArrayList<ReturnReasonModel> type1_datas;
    /**
     * Only shown in the character counter; nothing here stops the description from growing past
     * it.
     */
    private int MAX_LENGTH = 200;
    /**
     * reasonType is -1 until the user picks a reason, and submission is blocked while it is -1.
     * reasonId is the id of the first reason in whichever getReason response arrived last, and it
     * serves as the price query's fallback until a reason is picked.
     */
    private int reasonType = -1,reasonId;
    /**
     * 0 or 1, set by bt_1 and bt_2; it starts at 0 from the field default, which matches the
     * hidden price panel in onCreate.
     */
    private int type;
    /**
     * Stays empty only when the activity finishes at once for lack of the "name" extra.
     */
    private String orderFormId ="";
    //存放选中商品的购买数量
    private HashMap<String,JSONObject> map = new HashMap<String, JSONObject>();

    /**
     * Views are injected before any of them is touched. The three requests started here are
     * independent, so products and reasons can arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_applyreturn);
        ViewUtils.inject(this);
        st_title.setTitle("申请退换货");
        st_title.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_reasson.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        // Seeding the list with the placeholder makes the grid show the add-photo cell before any
        // photo is picked.
        photosList.add(ADD_TAG);
        photoAdapter = new PhotoAdapter(this);
        mg_photo.setAdapter(photoAdapter);
        photoAdapter.putNewData(photosList);

        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("name")){
            orderFormId = intent.getStringExtra("name");
            // Loads the product rows; initValue runs right after, without waiting for the
            // response.
            getProductList(orderFormId);
            initValue();
            // Both reason types are requested up front, so the dialog has data ready for either
            // button.
            getReason(0);
            getReason(1);
            // Hidden because type starts at 0, and getPrice does nothing for type 0.
            ll_price.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    private void initValue() {
        et_reason.addTextChangedListener(mTextWatcher);
        // Sets the counter's starting text, e.g. "0/200" with the default limit.
        textnum.setText("0/" + MAX_LENGTH);
    }

    /**
     * Each row's listeners capture that row's product and views, so checking or changing one row
     * touches only its own map entry. A null list adds no rows.
     */
    private void loadProducts(ArrayList<SimpleReturnProductModel> products){
        if(products!=null){
            for (int i=0;i<products.size();i++){
                View convertView = LayoutInflater.from(this).inflate(R.layout.item_returngoods_apply, null);
                final CheckBox cb_chose = (CheckBox) convertView.findViewById(R.id.cb_chose);
                ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                View v_line = convertView.findViewById(R.id.v_line);
                final ShowGoodsNumView tv_addnum = (ShowGoodsNumView) convertView.findViewById(R.id.tv_addnum);
                final TextView tv_numtoast = (TextView) convertView.findViewById(R.id.tv_numtoast);
                final LinearLayout ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);

                final SimpleReturnProductModel product = products.get(i);
                if(product!=null){
                    ImageLoader.getInstance(ActApplyReturned.this).loadNetImage(product.getImageUrl(), iv_goods);
                    tv_name.setText(product.getProductName());
                    tv_des.setText(product.getSpec_info());
                    tv_price.setText("￥"+product.getPrice());
                    // The picker starts at the full purchased quantity and cannot go above it.
                    tv_addnum.setMaxNum(product.getNumber());
                    tv_addnum.setNum(product.getNumber());
                }
                // Checking a row writes its entry with the picker's current quantity, and
                // unchecking removes it. The price is then requested again if anything is still
                // selected; otherwise both amounts are reset to zero on screen.
                cb_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            cb_chose.setChecked(true);
                            ll_buttom.setVisibility(View.VISIBLE);
                            modelToJson(product,tv_addnum.getNum());
                        }else{
                            cb_chose.setChecked(false);
                            ll_buttom.setVisibility(View.GONE);
                            map.remove(product.getProductId());
                        }
                        if(map.size()>0){
                            // -1 means the user has chosen no reason yet, so the first reason from
                            // the last getReason response is used instead.
                            if(reasonType==-1){
                                getPrice(reasonId);
                            }else{
                                getPrice(reasonType);
                            }
                        }else{
                            tv_paymoney.setText("￥0.00");
                            tv_money.setText("含运费(￥0.00)");
                        }

                    }
                });
                // Shows the row's hint when the picker hits its maximum and hides it again once
                // the count drops.
                tv_addnum.setOverNumListener(new OverNumListener() {
                    @Override
                    public void noMoreNUmListener() {
                        tv_numtoast.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancelMoreNUmListener() {
                        tv_numtoast.setVisibility(View.GONE);
                    }
                });
                // Rewrites this product's map entry with the new quantity, then asks for a new
                // price in the same way as the checkbox handler.
                tv_addnum.setNumberChangeListener(new NumberChangeListener() {
                    @Override
                    public void onNumChangeed(int changeNum, String id) {
                        modelToJson(product,tv_addnum.getNum());
                        if(reasonType==-1){
                            getPrice(reasonId);
                        }else{
                            getPrice(reasonType);
                        }
                    }
                },"");
                ml_goods.addView(convertView);

                // The divider is hidden under the last row only.
                if(i==products.size()-1){
                    v_line.setVisibility(View.GONE);
                }else{
                    v_line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Serializes the map values into a JSON array string in HashMap iteration order, which need
     * not match the row order. For example, two checked products give "[{...},{...}]", and an
     * empty map gives "[]".
     */
    private String mapToArray() {
        JSONArray upArrays = new JSONArray();
        if(map!=null){
            Iterator<Map.Entry<String, JSONObject>> iter = map.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String, JSONObject> entry = iter.next();
                JSONObject value = entry.getValue();
                upArrays.add(value);
            }
            return upArrays.toString();
        }
        return "";
    }


    /**
     * Builds {"id", "number", "skuValue"} and stores it under the product id. Calling this again
     * for the same product replaces the entry instead of adding a second one; for example, product
     * "p1" with quantity 3 becomes map["p1"] = {"id":"p1","number":3,"skuValue":<spec>}.
     */
    private void modelToJson (SimpleReturnProductModel product ,int num){
        if(product!=null){
            JSONObject json = new JSONObject();
            json.put("id",product.getProductId());
            json.put("number",num);
            json.put("skuValue",product.getSpec_info());
            map.put(product.getProductId(),json);
        }
    }

    /**
     * onTextChanged saves the current text so afterTextChanged can show its length against
     * MAX_LENGTH; typing 15 characters shows "15/200".
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            textnum.setText(temp.length() + "/" + MAX_LENGTH);
        }
    };
    /**
     * Backing list for the photo grid. It holds the picked paths plus ADD_TAG while fewer than
     * MAX_PHOTO_NUM are picked.
     */
    ArrayList<String> photosList = new ArrayList<String>();
    /**
     * Every OK result is treated as a photo pick, whatever the requestCode. The returned list
     * replaces photosList: 3 paths give 4 cells with the add cell last, 5 paths give 5 cells and
     * no add cell, and a null list leaves only the placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            photosList = list != null ? list : new ArrayList<String>();
            if (list == null || list.size() < MAX_PHOTO_NUM) {
                photosList.add(ADD_TAG);
            }
            photoAdapter.putNewData(photosList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_1:
                bt_1.setBackgroundResource(R.drawable.bg_bt3);
                bt_1.setTextColor(getResources().getColor(R.color.font_red));
                bt_2.setBackgroundResource(R.drawable.bg_bt1);
                bt_2.setTextColor(getResources().getColor(R.color.font_black));
                // Reason lists differ by type, so switching type clears the chosen reason.
                // Pressing the button that is already selected keeps it.
                if(type!=0){
                    reasonType = -1;
                    tv_reason.setText("");
                }
                type = 0;
                ll_price.setVisibility(View.GONE);
                break;
            case R.id.bt_2:
                bt_2.setBackgroundResource(R.drawable.bg_bt3);
                bt_2.setTextColor(getResources().getColor(R.color.font_red));
                bt_1.setBackgroundResource(R.drawable.bg_bt1);
                bt_1.setTextColor(getResources().getColor(R.color.font_black));
                if(type!=1){
                    reasonType = -1;
                    tv_reason.setText("");
                }
                type = 1;
                ll_price.setVisibility(View.VISIBLE);
                // The price panel has just become visible, so it is refreshed at once if any
                // product is selected.
                if(map.size()>0){
                    if(reasonType==-1){
                        getPrice(reasonId);
                    }else{
                        getPrice(reasonType);
                    }
                }
                break;
            case R.id.ll_reasson:
                if (dialog == null) {
                    dialog = new AfterDetailReasonDialog(this, this);
                }
                // Gives the dialog the list that matches the current type, or shows a toast and
                // stops if that list has not loaded yet.
                if(type==0){
                    if(type0_datas==null){
                        ToastUtil.showMessage("正在获取退换货原因");
                        return;
                    }
                    dialog.setData(type0_datas);
                }else{
                    if(type1_datas==null){
                        ToastUtil.showMessage("正在获取退换货原因");
                        return;
                    }
                    dialog.setData(type1_datas);
                }
                // Skips show() when the dialog is already on screen.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.bt_apply:
                // Checks run in this order: description, then product selection, then reason. The
                // first one that fails shows its toast and stops the submit.
                String problemDesc = et_reason.getText().toString().trim();
                if(StringUtils.isEmpty(problemDesc)){
                    ToastUtil.showMessage("请描述产品问题");
                    return;
                }
                if(map.size()==0){
                    ToastUtil.showMessage("请选择要退换的商品");
                    return;
                }
                if(reasonType==-1){
                    ToastUtil.showMessage("请选择退换货原因");
                    return;
                }
                dosubmitAction(problemDesc);
                break;
        }
    }

    /**
     * Dialog callback. The parameter named type is the chosen reason value, not the
     * return/exchange type; it is stored in reasonType and sent to getPrice as the reason id.
     */
    @Override
    public void onChoseReason(int type, String msg) {
        reasonType = type;
        tv_reason.setText(msg);
        if(map.size()>0){
            getPrice(type);
        }
    }

    /**
     * Collects everything the server needs into one params object. productInfo is the JSON array
     * built from the selected rows.
     */
    private void dosubmitAction(String problemDesc) {
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("type", type);
        params.put("orderFormId", orderFormId);
        params.put("reason", reasonType);
        params.put("problemDesc", problemDesc);
        params.put("productInfo", mapToArray());
        // With entries in the photo grid, SaveToFile adds the photo files in the background and
        // then posts; otherwise the request is posted at once.
        if (photoAdapter.getCount() > 0) {
            new SaveToFile(params).execute();
        } else {
            showWaitingDialog();
            returenGoods(params);
        }
    }

    /**
     * Posts the application and parses the reply into ApplyReturnEntity. On success the waiting
     * dialog stays up until DelPhoto finishes. On an empty reply or a failure it is dismissed
     * here.
     */
    private void returenGoods(HttpParams params) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        client.post(IpAddress.getUrl("/applyChangeOrRefund.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
                showWaitingDialog();
            }

            @Override
            public void onHttpSuccess(Object obj) {
                ApplyReturnEntity entity = (ApplyReturnEntity) obj;
                if (entity != null) {
                    ApplyReturnModel data = entity.getData();
                    new DelPhoto(data).execute();
                } else {
                    ToastUtil.showMessage("服务器返回数据异常");
                    dismissWaitingDialog();
                }
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                ToastUtil.showError(message);
                dismissWaitingDialog();
            }
        }, ApplyReturnEntity.class);
    }

    /**
     * Returns without doing anything unless type is 1, so calls made while type 0 is selected send
     * no request. The waiting dialog is shown here rather than in onHttpStarted, which is left
     * empty.
     */
    private void getPrice(int reasonId) {
        if(type==1){
            showWaitingDialog();
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("orderFormId",orderFormId);
            params.put("productInfo",mapToArray());
            // The value sent is either the user's chosen reason or the reasonId fallback,
            // depending on the caller.
            params.put("reasonId",reasonId);
            client.get(IpAddress.getUrl("/getChangeOrRefundPrice.htm"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object obj) {
                    RefundPriceEntity entity = (RefundPriceEntity) obj;
                    if(entity!=null){
                        RefundPriceModel bean = entity.getData();
                        if(bean!=null){
                            // An empty refund price from the server is shown as zero instead of a
                            // bare currency sign.
                            if(StringUtil.isEmpty(bean.getRefundPrice())){
                                tv_paymoney.setText("￥0.0");
                            }else{
                                tv_paymoney.setText("￥" + bean.getRefundPrice());
                            }
                            if(StringUtil.isEmpty(bean.getPostage())){
                                tv_money.setText("含运费（￥0.0)");
                            }else{
                                tv_money.setText("含运费（￥" + bean.getPostage() + ")");
                            }

                        }else{
                            ToastUtil.showMessage("");
                        }
                    }
                    dismissWaitingDialog();
                }

                @Override
                public void onHttpFailure(Exception e, String message) {
                    ToastUtil.showError(message);
                    dismissWaitingDialog();
                }
            }, RefundPriceEntity.class);
        }

    }

    /**
     * The parameter is final so the callback can tell which list to fill; it hides the field of
     * the same name. Because both types are requested in onCreate, reasonId ends up with the first
     * entry of whichever response arrives second.
     */
    private void getReason(final int type){
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("type",type);
        client.get(IpAddress.getUrl("/getReturnReason.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object obj) {
                ReturnReasonEntity entity = (ReturnReasonEntity) obj;
                if(entity!=null){
                    if(type==0){
                        type0_datas = entity.getData();
                        if(type0_datas!=null&&type0_datas.size()>0){
                            ReturnReasonModel model = type0_datas.get(0);
                            if(model!=null){
                                reasonId = model.getId();
                            }

                        }
                    }else{
                        type1_datas = entity.getData();
                        if(type1_datas!=null&&type1_datas.size()>0){
                            ReturnReasonModel model = type1_datas.get(0);
                            if(model!=null){
                                reasonId = model.getId();
                            }
                        }
                    }

                }
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                ToastUtil.showError(message);
                dismissWaitingDialog();
            }
        }, ReturnReasonEntity.class);
    }

    /**
     * Sends the token and order id and builds the product rows from the reply. It is called only
     * from onCreate, so the rows are built once.
     */
    private void getProductList(String orderFormId) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("orderFormId", orderFormId);
        client.get(IpAddress.getUrl("/getReturnProduct.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
                showWaitingDialog();
            }

            @Override
            public void onHttpSuccess(Object obj) {
                SimpleReturnProductEntity entity = (SimpleReturnProductEntity) obj;
                if(entity!=null){
                    // The row list goes to loadProducts, which adds nothing when it is null.
                    ArrayList<SimpleReturnProductModel> data = entity.getData();
                    loadProducts(data);
                }
                dismissWaitingDialog();
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                ToastUtil.showError(message);
                dismissWaitingDialog();
            }
        }, SimpleReturnProductEntity.class);
    }

    /**
     * Runs after a successful submit. It deletes the upload temp directory off the main thread,
     * then, back on the main thread, clears the selection and passes addTime as "data" and
     * afterSalesId as "name" to ActLogisticsSubmitSuccess before finishing.
     */
    class DelPhoto extends AsyncTask<Void,Void,Void>{
        ApplyReturnModel data;
        public DelPhoto(ApplyReturnModel data ){
            this.data = data;
        }
        @Override
        protected Void doInBackground(Void... params) {
            String upFileDirectory = SDUtil.getUploadTempDirectory();
            SDUtil.deleteFile(new File(upFileDirectory));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissWaitingDialog();
            map.clear();
            Intent intent = new Intent(ActApplyReturned.this,ActLogisticsSubmitSuccess.class);
            intent.putExtra("data",data.getAddTime());
            intent.putExtra("name",data.getAfterSalesId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Turns the grid's paths into file parameters before posting. onPreExecute shows the waiting
     * dialog, the file work happens in doInBackground, and onPostExecute hands the finished params
     * to returenGoods on the main thread.
     */
    class SaveToFile extends AsyncTask<Void, Void, HttpParams> {
        HttpParams params;

        public SaveToFile(HttpParams params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            showWaitingDialog();
            super.onPreExecute();
        }

        @Override
        protected HttpParams doInBackground(Void... voids) {
            ArrayList<String> datas = photoAdapter.getDataList();
            // Removes one placeholder entry so that only real paths are turned into files.
            datas.remove(GridImageAdapter.CAMERA_DEFAULT);
            if (datas != null) {
                String upFileDirectory = SDUtil.getUploadTempDirectory();
                for (int i = 0; i < datas.size(); i++) {
                    String path = datas.get(i);
                    // The target keeps the source's last path segment inside the temp directory;
                    // for example, ".../DCIM/a.jpg" becomes upFileDirectory + "a.jpg".
                    String[] temp = path.split(File.separator);
                    String newPath = upFileDirectory + temp[temp.length - 1];
                    SDUtil.comp(path, newPath, 350);
                    // Keys are numbered from 1 in list order, so the first photo is "file1", the
                    // second "file2", and so on.
                    String key = "file" + (i + 1);
                    params.put(key, new File(newPath));
                }
            }
            return params;
        }

        @Override
        protected void onPostExecute(HttpParams result) {
            super.onPostExecute(result);
            returenGoods(result);
        }
    }
}
