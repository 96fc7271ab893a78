/*
 * Shows a dialog anchored to the bottom where a buyer picks one value for each product spec and a
 * quantity, then confirms, adds to the cart or buys. Type1Task builds the full spec list from the
 * product's SKUs in the background. Each pick reported through chose() does one of two things.
 * While some spec is still unpicked, Type2Task filters the options. Once every spec has a value,
 * PrceAndToatlTask finds the matching SKU relation, and the handler turns it into price, stock and
 * a comma-joined id. type1List, choseIdMap, msg2 and ids are shared by these steps and also feed
 * choseAll, getChosedValue and getprice.
 */
package com.android.hyuntao.moshidai.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.GoodsChoseAdapter;
import com.android.hyuntao.moshidai.listener.ChoseListener;
import com.android.hyuntao.moshidai.listener.ChoseStringListener;
import com.android.hyuntao.moshidai.listener.NumberChangeListener;
import com.android.hyuntao.moshidai.model.ProductModel;
import com.android.hyuntao.moshidai.model.ProductSkuModel;
import com.android.hyuntao.moshidai.model.ProductSkuRelationModel;
import com.android.hyuntao.moshidai.model.Type1Model;
import com.android.hyuntao.moshidai.model.Type2Model;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择商品的类型
 */
public class GoodsDetailPopWindow extends Dialog implements View.OnClickListener,ChoseListener{
    
    private Activity context;
    private ImageView iv_pic;
    private TextView tv_kc,tv_price,tv_chose;
    private ImageView iv_del;
    private ListView mL_type;
    private TextView tv_sure,tv_addshopcard,tv_buy;
    private GoodsChoseAdapter adapter;
    private View footerView;
    private ShowGoodsNumView sn_num;
    private ProductModel model;
    /**
     * Every spec name with its distinct values, filled by getType. Its size is the number of picks
     * needed before a price lookup runs.
     */
    ArrayList<Type1Model> type1List = new ArrayList<Type1Model>();
    /**
     * The latest picks from the adapter, keyed by spec name id with the chosen value id.
     * getPriceAndTotal replaces it with the map the adapter passed in, as that same reference.
     */
    private HashMap<String,String> choseIdMap = new HashMap<String,String>();
    /**
     * msg2 holds the chosen value names, each wrapped in quotes, as built in updateChose.
     */
    private String msg1 = "已选 :",msg2;
    /**
     * The comma-separated id of the SKU relation found for a full pick. Only the handler sets it.
     */
    private String ids;
    private ChoseStringListener choseStringListener;

    /**
     * The context and product are stored before initView, which reads both, so building the views
     * also starts loading the spec list.
     */
    public GoodsDetailPopWindow(Activity context,ProductModel model) {
        super(context);
        this.context = context;
        this.model = model;
        initView();
    }

    /**
     * Confirm, add-to-cart and buy each pass the current quantity to the matching listener method,
     * if a listener is set, and then close the dialog. The close icon only closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_sure:
            if (choseStringListener != null) {
                choseStringListener.showChoseNum(sn_num.getNum());
            }
            dismiss();
            break;
        case R.id.iv_del:
            dismiss();
            break;
        case R.id.tv_addshopcard:
            if (choseStringListener != null) {
                choseStringListener.addShopCard(sn_num.getNum());
            }
            dismiss();
            break;
        case R.id.tv_buy:
            if (choseStringListener != null) {
                choseStringListener.buyNow(sn_num.getNum());
            }
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Hides the buy button and leaves confirm and add-to-cart as they are.
     */
    public void disBuyNow(){
        tv_buy.setVisibility(View.GONE);
    }
    
    @SuppressWarnings({ "deprecation", "unchecked" })
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chosetype,null);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_kc = (TextView) view.findViewById(R.id.tv_kc);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_chose = (TextView) view.findViewById(R.id.tv_chose);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        mL_type = (ListView) view.findViewById(R.id.mL_type);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_addshopcard = (TextView) view.findViewById(R.id.tv_addshopcard);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        tv_addshopcard.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_poptype,null);
        sn_num = (ShowGoodsNumView) footerView.findViewById(R.id.sn_num);
        // When the quantity changes, the summary text is rebuilt with the new count and sent to
        // the listener. Chosen names are added only when both msg2 and ids are non-empty.
        sn_num.setNumberChangeListener(new NumberChangeListener() {
            @Override
            public void onNumChangeed(int changeNum, String id) {
                if (!StringUtil.isEmpty(msg2) && !StringUtil.isEmpty(ids)) {
                    choseStringListener.showChoseValue("已选" + sn_num.getNum() + "件商品    " + msg2, msg2, ids);
                    tv_chose.setText("已选" + sn_num.getNum() + "件商品    " + msg2);
                } else {
                    tv_chose.setText("已选" + sn_num.getNum() + "件商品");
                    choseStringListener.showChoseValue("已选" + sn_num.getNum() + "件商品", msg2, ids);
                }
            }
        }, "");
        // The quantity picker is added as a list footer, so it sits below the spec rows and
        // scrolls with them.
        mL_type.addFooterView(footerView);
        adapter = new GoodsChoseAdapter(context);
        // The adapter reports each pick back through chose().
        adapter.setSearchListener(this);
        mL_type.setAdapter(adapter);
        iv_del.setOnClickListener(this);
        
        // The no-title feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.PopupTopButtomAnimation);  //添加动画
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // Values load last, so every view above is already bound when the task results arrive.
        initValue();
    }
    
    @SuppressWarnings("unchecked")
    private void initValue(){
        // Without a product only an error toast appears. No task runs, so type1List stays empty.
        if (model != null) {
            ImageLoader.getInstance(context).loadNetImage(model.getProductImage(), iv_pic);
            tv_price.setText("￥ "+model.getSalePrice());
            new Type1Task().execute();
        }else{
            ToastUtil.showMessage("参数错误");
        }
    }
    
    /**
     * Builds the full spec list off the main thread and hands it to the adapter when it finishes.
     */
    class Type1Task extends AsyncTask<Void, Void, ArrayList<Type1Model>>{

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
        
        @Override
        protected ArrayList<Type1Model> doInBackground(Void... params) {
            return getType();
        }
        
        @Override
        protected void onPostExecute(ArrayList<Type1Model> result) {
            super.onPostExecute(result);
            // Replaces the adapter's rows with the full spec list.
            adapter.putNewData(result);
        }
        
    }
    
    /**
     * Recomputes which values can still be chosen after a partial pick. The pick map arrives as
     * the first parameter.
     */
    class Type2Task extends AsyncTask<HashMap<String, String>, Void, ArrayList<Type1Model>>{

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
        
        @Override
        protected ArrayList<Type1Model> doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> choseMap = params[0];
            // Builds the spec list here as well if type1List is still empty when this runs.
            if (type1List == null || type1List.size() < 1) {
                type1List = getType();
            }
            return getType2(type1List, choseMap);
        }
        
        @Override
        protected void onPostExecute(ArrayList<Type1Model> result) {
            super.onPostExecute(result);
            // Replaces the adapter's rows with the filtered specs.
            adapter.putNewData(result);
        }
        
    }
    
    /**
     * Groups the product's SKUs by spec name in the order each name first appears, then gives each
     * group its distinct values with their value ids. For example, SKUs (Color, Red), (Color,
     * Blue), (Size, S), (Color, Red) give Color [Red, Blue] and Size [S]. Groups are appended to
     * the type1List field rather than to a fresh list, and that same list is returned.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Type1Model> getType(){
        ArrayList<String> names = new ArrayList<String>();
        List<ProductSkuModel> skuLists = model.getProductSkus();
        if (skuLists != null && skuLists.size() > 0) {
            for (int i = 0; i < skuLists.size(); i++) {
                ProductSkuModel bean = skuLists.get(i);
                if (bean != null) {
                    String name = bean.getProductSpecName();
                    if (!names.contains(name)) {
                        names.add(name);
                        Type1Model type = new Type1Model();
                        type.setProductSpecName(name);
                        type.setSpecNameId(bean.getSpecNameId());
                        type1List.add(type);
                    }
                }
            }
            for (int j = 0; j < type1List.size(); j++) {
                Type1Model type = type1List.get(j);
                ArrayList<Type2Model> lists = type.getList();
                for (int i = 0; i < skuLists.size(); i++) {
                    ProductSkuModel bean = skuLists.get(i);
                    if (bean.getProductSpecName().equals(type.getProductSpecName())) {
                        boolean contains = false;
                        // Values are deduplicated by their text within each spec.
                        for (int k = 0; k < lists.size(); k++) {
                            Type2Model beann = lists.get(k);
                            if (beann.getValue().equals(bean.getValue())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            Type2Model type2 = new Type2Model();
                            type2.setValue(bean.getValue());
                            type2.setValueId(bean.getValueId());
                            lists.add(type2);
                        }
                    }
                }
            }
        }
        return type1List;
    }
    
    /**
     * 类型一对应的类型和二
     */
    @SuppressWarnings("unused")
    private ArrayList<Type1Model> getType2(ArrayList<Type1Model> type1List,HashMap<String, String> choseMap) {
        ArrayList<Type1Model> type2List = new ArrayList<Type1Model>();
        ArrayList<String> names = new ArrayList<String>();
        List<ProductSkuRelationModel> skuList = model.getProductSkuRelations();
        for (int j = 0; j < skuList.size(); j++) {
            ProductSkuRelationModel skuBean = skuList.get(j);
            String id = skuBean.getId();//529_532
            String[] ids = id.split("_");
            List<String> idList = Arrays.asList(ids);
            // A relation counts only if it holds all chosen value ids, so an empty pick map
            // matches every relation.
            boolean contain = true;
            Set<Map.Entry<String, String>> set = choseMap.entrySet();
            Iterator<Map.Entry<String, String>> ite = set.iterator();  
            while (ite.hasNext()) {  
                Map.Entry<String, String> entry = ite.next();  
                String value = entry.getValue();
                if (!idList.contains(value)) {
                    contain = false;
                    break;
                }
            }
            if (contain) {
                // Each id in a matching relation is looked up across all specs' values to find
                // which group it joins.
                for (int i = 0; i < idList.size(); i++) {
                    String idd = idList.get(i);
                    for (int k = 0; k < type1List.size(); k++) {
                        Type1Model type1Bean = type1List.get(k);
                        String name = type1Bean.getProductSpecName();
                        ArrayList<Type2Model> typeList = type1Bean.getList();
                        for (int l = 0; l < typeList.size(); l++) {
                            Type2Model type2Bean = typeList.get(l);
                            String typeId = type2Bean.getValueId();
                            if (idd.equals(typeId)) {
                                // The first value found for a spec starts a new group that shares
                                // the value object from type1List. Later values are added as
                                // copies and skipped when their value id is already in the group.
                                if (!names.contains(name)) {
                                    names.add(name);
                                    Type1Model type1 = new Type1Model();
                                    type1.setProductSpecName(name);
                                    type1.setSpecNameId(type1Bean.getSpecNameId());
                                    ArrayList<Type2Model> type2Lists = new ArrayList<Type2Model>();
                                    type2Lists.add(type2Bean);
                                    type1.setList(type2Lists);
                                    type2List.add(type1);
                                }else{
                                    for (int m = 0; m < type2List.size(); m++) {
                                        Type1Model bean = type2List.get(m);
                                        if (name.equals(bean.getProductSpecName())) {
                                            Type2Model type2 = new Type2Model();
                                            type2.setValue(type2Bean.getValue());
                                            type2.setValueId(typeId);
                                            
                                            boolean hasContain = false;
                                            for (int n = 0; n < bean.getList().size(); n++) {
                                                Type2Model sModel = bean.getList().get(n);
                                                if (sModel.getValueId().equals(typeId)) {//不重复添加
                                                    hasContain = true;
                                                    break;
                                                }
                                            }
                                            if (!hasContain) {
                                                bean.getList().add(type2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Specs that are already picked get back their full list from type1List, matched by spec
        // name id.
        Set<Map.Entry<String, String>> set = choseMap.entrySet();  
        Iterator<Map.Entry<String, String>> ite = set.iterator();
        while (ite.hasNext()) {  
            Map.Entry<String, String> entry = ite.next(); 
            String key = entry.getKey();
            for (int i = 0; i < type2List.size(); i++) {
                Type1Model bean = type2List.get(i);
                if (key.equals(bean.getSpecNameId())) {
                    for (int j = 0; j < type1List.size(); j++) {
                        Type1Model bean2 = type1List.get(j);
                        if (bean.getSpecNameId().equals(bean2.getSpecNameId())) {//如果有就把type1list的类型添加
                            bean.setList(bean2.getList());
                        }
                    }
                }
            }
        }
        // Rebuilding in type1List order keeps the rows in a stable order. A spec that no matching
        // relation touches is left out of the result.
        ArrayList<Type1Model> type3List = new ArrayList<Type1Model>();
        for (int i = 0; i < type1List.size(); i++) {
            Type1Model bean = type1List.get(i);
            String typeId = bean.getSpecNameId();
            for (int j = 0; j < type2List.size(); j++) {
                Type1Model typeModel = type2List.get(j);
                if (typeModel.getSpecNameId().equals(typeId)) {
                    type3List.add(typeModel);
                    break;
                }
            }
        }
        return type3List;
    }
    
    /**
     * Called by the adapter with the current picks, both by id and by name. Whether the price
     * lookup or the option filtering starts depends on how many specs are chosen.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void chose(HashMap<String, String> choseIdMap,HashMap<String, String> choseNameMap) {
        getPriceAndTotal(choseIdMap);
        
        updateChose(choseIdMap,choseNameMap);
    }
    
    /**
     * Filters options only while some spec is still unpicked, because a full pick is handled by
     * getPriceAndTotal instead. The summary then lists each chosen name after the quantity. The
     * summary is left unchanged when no names are chosen.
     */
    @SuppressWarnings("unchecked")
    private void updateChose(HashMap<String, String> choseIdMap,HashMap<String, String> choseNameMap){
        if (choseIdMap.size() != type1List.size()) {
            new Type2Task().execute(choseIdMap);
        }
        
        
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> set = choseNameMap.entrySet();  
        Iterator<Map.Entry<String, String>> it = set.iterator();  
        while (it.hasNext()) {  
            Map.Entry<String, String> entry = it.next();
            sb.append("  \"");
            sb.append(entry.getValue());
            sb.append("  \"");
        }
        
        // The quantity callback and the handler also pass msg2 to the listener.
        msg2 = sb.toString();
        if (!StringUtil.isEmpty(msg2)) {
            tv_chose.setText("已选:" + sn_num.getNum()+"件商品    "+ msg2);
        }
        
    }

    
    /**
     * Stores the picks for choseAll, and starts the SKU lookup only when every spec has a value.
     */
    @SuppressWarnings("unchecked")
    private void getPriceAndTotal(HashMap<String, String> choseIdMap){
        this.choseIdMap = choseIdMap;
        if (type1List.size() == choseIdMap.size()) {
            new PrceAndToatlTask(model,choseIdMap).execute();
        }
    }
    
    /**
     * Finds the SKU relation for a full pick off the main thread and forwards it, or null, to the
     * handler.
     */
    class PrceAndToatlTask extends AsyncTask<Void, Void, ProductSkuRelationModel>{
        HashMap<String, String> choseIdMap;
        ProductModel model;
        public PrceAndToatlTask(ProductModel model,HashMap<String, String> choseIdMap){
            this.model = model;
            this.choseIdMap = choseIdMap;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected ProductSkuRelationModel doInBackground(Void... params) {
            List<ProductSkuRelationModel> rations = model.getProductSkuRelations();
            ProductSkuRelationModel bean = null;
            if (rations != null && rations.size() > 0) {
                for (int i = 0; i < rations.size(); i++) {
                    bean = rations.get(i);
                    if (bean != null) {
                        String[] ids = bean.getId().split("_");//412_2
                        List<String> idList = Arrays.asList(ids);
                        boolean contain = true;
                        Set<Map.Entry<String, String>> set = choseIdMap.entrySet();
                        Iterator<Map.Entry<String, String>> ite = set.iterator();  
                        while (ite.hasNext()) {  
                            Map.Entry<String, String> entry = ite.next();  
                            String value = entry.getValue();
                            if (!idList.contains(value)) {
                                contain = false;
                                break;
                            }
                        }
                        if(contain){//如果从列表找到了，就返回
                            return bean;
                        }
                    }
                }
                return null;
            }
            return bean;
        }
        @Override
        protected void onPostExecute(ProductSkuRelationModel result) {
            super.onPostExecute(result);
            // The result is passed on through the handler, which updates the price and stock
            // views.
            Message message = handler.obtainMessage();
            message.obj = result;
            handler.sendMessage(message);
        }

    }
    
    //显示价格和库存
    private Handler handler = new Handler(){
        // A found SKU whose stock count is below 1 only shows an out-of-stock toast. Otherwise the
        // listener gets the stock and price, ids becomes the comma form of the SKU id, and the
        // summary is sent on. An empty count skips the listener. Price and stock text are shown
        // for any found SKU and cleared when no SKU matched.
        public void handleMessage(Message msg) {
            ProductSkuRelationModel result = (ProductSkuRelationModel) msg.obj;
            if (result != null) {
               String reCount = result.getCount();
               if (!StringUtil.isEmpty(reCount)) {
                   if (Integer.parseInt(reCount)<1) {
                       ToastUtil.showMessage("没有库存了");
                   }else{
                       if (choseStringListener != null) {
                           choseStringListener.showRepertory(result.getCount(),result.getPrice());
                           // This is the only place ids is set, so the quantity callback adds
                           // chosen names only after an in-stock SKU has been found with a
                           // listener present.
                           ids = getStipulate(result.getId());
                           choseStringListener.showChoseValue(tv_chose.getText().toString(),msg2,ids);
                       }
                   }
                }
               tv_price.setText("￥" + result.getPrice());
               tv_kc.setText("库存:" + reCount);
            }else{
                tv_price.setText("");
                tv_kc.setText("");
            }
            
        };
    };
    
    /**
     * 1_2 ->1,2
     */
    private String getStipulate(String id) {
        // Example: "12_30_" becomes "12,30," and then "12,30". Only one trailing comma is removed.
        String newId = id.replace("_", ",");
        if (newId.endsWith(",")) {
            newId = newId.substring(0,newId.length() - 1);
        }
        return newId;
    }
    
    /**
     * The summary text is returned only when every spec is picked, otherwise an empty string.
     */
    public String getChosedValue() {
        if (choseAll()) {
            return tv_chose.getText().toString();
        } else {
            return "";
        }
    } 
    
    
    /**
     * The price text follows the same rule as getChosedValue.
     */
    public String getprice() {
        if (choseAll()) {
            return tv_price.getText().toString();
        } else {
            return "";
        }
    } 
    
    /**
     * Compares counts only. Before the spec list loads, both are empty, and that counts as all
     * chosen.
     */
    public boolean choseAll() {
        return type1List.size() == choseIdMap.size();
    }
    
    /**
     * The quantity callback calls this listener directly, so it needs to be set before the
     * quantity can change.
     */
    public void setChoseStringListener(ChoseStringListener choseStringListener) {
        this.choseStringListener = choseStringListener;
    }
}
