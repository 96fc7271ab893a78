/*
 * Shows the home screen as a pull-to-refresh list. The header holds a banner pager, a four-entry
 * menu grid and a list/grid toggle icon, and the footer opens the full product list. A refresh
 * sets mPageIndex to 1 and calls loadBanner. Whether the banner request succeeds or fails, it then
 * calls loadProduct(type). That call stores the whole product page as a single row in mAdapter and
 * then calls loadFinish. The shared showList flag decides on every getItemView call whether that
 * row is drawn as a nested list or as a two-column grid with computed height.
 */
package com.android.hyuntao.moshidai.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.BaseListFragment;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.activity.ActAllProduct;
import com.android.hyuntao.moshidai.activity.ActCompanyNews;
import com.android.hyuntao.moshidai.activity.ActGoodsDetail;
import com.android.hyuntao.moshidai.activity.ActGroupBy;
import com.android.hyuntao.moshidai.activity.ActHome;
import com.android.hyuntao.moshidai.activity.ActLogin;
import com.android.hyuntao.moshidai.activity.ActSearch;
import com.android.hyuntao.moshidai.activity.ActStoresNavigation;
import com.android.hyuntao.moshidai.activity.ActVideos;
import com.android.hyuntao.moshidai.activity.ActWebWidthData;
import com.android.hyuntao.moshidai.activity.ActWebWidthUrl;
import com.android.hyuntao.moshidai.adapter.AddShopCardListener;
import com.android.hyuntao.moshidai.adapter.HomeAdapter;
import com.android.hyuntao.moshidai.adapter.HomeCenterAdapter;
import com.android.hyuntao.moshidai.adapter.HomeListAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.listener.DataChangedListener;
import com.android.hyuntao.moshidai.model.BannerEntity;
import com.android.hyuntao.moshidai.model.BannerModel;
import com.android.hyuntao.moshidai.model.SimpleProductEntity;
import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.Md5Encrypt;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.MeasureGridView;
import com.android.hyuntao.moshidai.view.MeasureListView;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.hyuntao.moshidai.view.RechargeOrderIndicator;
import com.android.hyuntao.moshidai.view.TopDotPager;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

public class FrHome extends BaseListFragment<SimpleProductEntity> implements PullListView.PullListViewListener,
        View.OnClickListener, BaseListFragment.AddHeaderViewCallBack, DataChangedListener, AddShopCardListener {
    /**
     * Banner pager from the header; assigned only in initHeader.
     */
    private TopDotPager tp_home;
    /**
     * HomeAdapter of the most recently built grid row; replaced each time getItemView runs in grid
     * mode.
     */
    private HomeAdapter adapter;
    private ImageView iv_list1;
    private MeasureGridView mg_msg;
    /**
     * Latest banner list from the server; the pager click listener indexes into it by position.
     */
    private ArrayList<BannerModel> data;
    /**
     * Sent as the "type" parameter of every product request; no shown code reassigns it from 3.
     */
    private int type = 3;
    /**
     * True draws each row as a nested list, false as a two-column grid; flipped by the header
     * icon.
     */
    private boolean showList = true;
    /**
     * Scratch value in getItemView: first the row's product count, then the number of two-column
     * grid rows.
     */
    public int GoodsNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tp_home is only set by initHeader, which runs through addHeaderView, so the callback
        // must be registered before super.onCreateView or tp_home is still null when its listener
        // is attached below.
        setHeaderViewCallBack(this);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The base title bar is hidden in favour of mLinearLayout, whose mSearch view opens the
        // search screen.
        mTitleBar.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActivity(ActSearch.class);
            }
        });
        tp_home.setOnItemClickListener(new TopDotPager.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // data is null before the first banner response and can be replaced by a shorter
                // list, so the position is checked against the current size.
                if (data != null && data.size() > position) {
                    initIntent(data.get(position));
                }
            }
        });
        return v;
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Builds the header and adds it, then adds the footer, so both are attached in the same
        // pass.
        HomeCenterAdapter centerAdapter = new HomeCenterAdapter(getActivity());
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
        tp_home = (TopDotPager) header.findViewById(R.id.tp_home);
        iv_list1 = (ImageView) header.findViewById(R.id.iv_list1);
        mg_msg = (MeasureGridView) header.findViewById(R.id.mg_msg);
        mg_msg.setAdapter(centerAdapter);
        mListView.addHeaderView(header);
        initFooter();
        iv_list1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is swapped before the flag flips; notifyDataSetChanged then rebuilds
                // every row, because getItemView reads showList on each call.
                if (showList) {
                    iv_list1.setImageResource(R.drawable.icon_list1);
                } else {
                    iv_list1.setImageResource(R.drawable.icon_list2);
                }
                showList = !showList;
                mAdapter.notifyDataSetChanged();
            }
        });
        mg_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Menu positions 0 to 3 map to fixed screens; any other position is ignored.
                // Position 0 opens a web-data screen with a page URL built by IpAddress.getUrl.
                switch (position) {
                case 0:
                    Intent intent = new Intent(getActivity(), ActWebWidthData.class);
                    intent.putExtra("name", "企业介绍");
                    intent.putExtra("_action", IpAddress.getUrl("/company/CompanyIntroduction.htm"));
                    getActivity().startActivity(intent);
                    break;
                case 1:
                    showActivity(ActCompanyNews.class);
                    break;
                case 2:
                    showActivity(ActVideos.class);
                    break;
                case 3:
                    showActivity(ActStoresNavigation.class);
                    break;

                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setMarginButtom(true);
        // Starts a refresh as soon as the activity exists, so the first banner and product load
        // needs no pull from the user.
        mListView.startOnRefresh();
    }

    /**
     * Routes a banner tap by its type: 1 opens goods detail with the uniqueId, 2 opens a web page,
     * 4 opens a group-buy page; every other type does nothing. An empty type returns early, but a
     * non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    private void initIntent(BannerModel bannerModel) {
        if (bannerModel != null) {
            String bannerType = bannerModel.getBannerType();
            if(StringUtils.isEmpty(bannerType)){
                return;
            }
            switch (Integer.parseInt(bannerType)) {
            // 商品
            case 1:
                Intent intent = new Intent(getActivity(), ActGoodsDetail.class);
                intent.putExtra("name", bannerModel.getUniqueId());
                getActivity().startActivity(intent);
                break;
            // 网页
            case 2:
                String url = bannerModel.getUniqueId();
                // Only absolute http or https addresses are opened; a relative or null uniqueId is
                // silently ignored.
                if (url != null && (url.startsWith("http://")||url.startsWith("https://"))) {
                    Intent in = new Intent(getActivity(), ActWebWidthUrl.class);
                    in.putExtra("data", url);
                    in.putExtra("name", "");
                    getActivity().startActivity(in);
                }
                break;
            // 开团
            case 4:
                // Group-buy requires a logged-in user; otherwise the login screen opens and no
                // group-buy page is shown.
                if (!ShareCookie.isLoginAuth()) {
                    showActivity(ActLogin.class);
                    return;
                }
                String goUrl = bannerModel.getUniqueId();
                if (StringUtils.isEmpty(goUrl) || !goUrl.startsWith("http")) {
                    return;
                }
                Intent it = new Intent(getActivity(), ActGroupBy.class);
                // Appends the user token, channel type and an MD5 sign to the banner URL with "&"
                // separators, so any existing query string in goUrl is kept in front.
                it.putExtra("data", goUrl + "&userId=" + ShareCookie.getToken() + "&channelType="
                        + "10011" + "&sign=" + Md5Encrypt.md5(HttpParams.getEncrypt()));
                it.putExtra("name", "快乐抢购");
                startActivity(it);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Adds a footer whose text view opens the full product list.
     */
    private void initFooter() {
        // 显示全部的脚布局
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_all, null);
        TextView tv_all = (TextView) footer.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActivity(ActAllProduct.class);
            }
        });
        mListView.addFooterView(footer);
    }

    @Override
    public void onPullRefresh() {
        // Resets to the first page before the chain loadBanner then loadProduct runs.
        mPageIndex = 1;
        loadBanner();
    }

    @Override
    public void onPullLoadMore() {
        // Keeps the current mPageIndex; the banner is fetched again before the products, just as
        // in a refresh.
        loadBanner();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

    /**
     * Inflates a fresh view on every call and ignores convertView; each row gets its own adapter,
     * filled with the products of the entity at that position.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_pager, null);
        holder.ml_list = (MeasureListView) view.findViewById(R.id.ml_list);
        holder.mg_gridview = (MeasureGridView) view.findViewById(R.id.mg_gridview);

        SimpleProductEntity entity = mAdapter.getItem(position);
        if (showList) {
            holder.ml_list.setVisibility(View.VISIBLE);
            holder.mg_gridview.setVisibility(View.GONE);
            HomeListAdapter homeListadapter = new HomeListAdapter(getActivity(), this);
            holder.ml_list.setAdapter(homeListadapter);
            ArrayList<SimpleProductModel> datas = entity.getData();
            if (datas != null)
                homeListadapter.putNewData(datas);
        } else {
            holder.ml_list.setVisibility(View.GONE);
            holder.mg_gridview.setVisibility(View.VISIBLE);
            // Screen width in pixels, used to size the grid because a grid placed inside a list
            // row does not size itself from its items here.
            int width = BaseApplication.mWidth;
            ViewGroup.LayoutParams param = holder.mg_gridview.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // With no entity in grid mode, the grid gets a fixed 60 dp height and no adapter.
            if (entity == null) {
                param.height = DensityUtil.dip2px(getActivity(), 60);
                holder.mg_gridview.setLayoutParams(param);
            } else {
                ArrayList<SimpleProductModel> list = entity.getData();
                if (list == null) {
                    GoodsNum = 0;
                } else {
                    GoodsNum = list.size();
                }
                // 两列显示时的行数
                if (GoodsNum % 2 == 1) {
                    GoodsNum = (GoodsNum + 1) / 2;
                } else {
                    GoodsNum = GoodsNum / 2;
                }
                // Each row takes a quarter of the width minus 30 dp, plus 30 dp. If dip2px maps 30
                // dp to 90 px, a 1080 px screen with 3 rows gives 990*3/4 = 742 plus 270, for 1012
                // px. Multiplying before dividing keeps integer precision.
                param.height = ((width - DensityUtil.dip2px(getActivity(), 30)) * GoodsNum / 4)
                        + DensityUtil.dip2px(getActivity(), GoodsNum * 30);
                holder.mg_gridview.setLayoutParams(param);
                adapter = new HomeAdapter(getActivity());
                holder.mg_gridview.setAdapter(adapter);

                adapter.putNewData(list);
            }
        }

        return view;
    }

    /**
     * getItemView fills in only ml_list and mg_gridview, and the holder is not kept after the
     * call.
     */
    class ViewHolder {
        private TextView tv_title;
        private RechargeOrderIndicator hi_list_item;
        private MeasureListView ml_list;
        private MeasureGridView mg_gridview;
        private ViewPager pager;
    }

    /**
     * Called back by BaseListFragment to build the list header.
     */
    @Override
    public void addHeaderView() {
        initHeader();
    }

    /**
     * 加载轮播图
     */
    private void loadBanner() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("bindId", "10011");
        client.get(IpAddress.getUrl("/company/IndexBanner.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                BannerEntity entity = (BannerEntity) obj;
                if (entity != null) {
                    data = entity.getData();
                    if (data == null || data.size() < 1) {
                        ToastUtil.showMessage(entity.getMessage());
                        tp_home.setVisibility(View.GONE);
                    } else {
                        tp_home.setVisibility(View.VISIBLE);
                        tp_home.updateViews(entity.getData());
                    }
                }
                loadProduct(type);
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                // The error text prefers "no network", then the server message, then a generic
                // retry message. Products are still loaded afterwards.
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showMessage("没有网络");
                } else if (!StringUtil.isEmpty(message)) {
                    ToastUtil.showMessage(message);
                } else {
                    ToastUtil.showMessage("获取失败，请稍后重试");
                }
                loadProduct(type);
            }
        }, BannerEntity.class);
    }

    /**
     * Wraps the entity in a one-element list, so each response becomes a single list row holding
     * the whole page of products.
     */
    private void setData(SimpleProductEntity entity) {
        ArrayList<SimpleProductEntity> list = new ArrayList<SimpleProductEntity>();
        list.add(entity);
        mAdapter.putData(list);
    }

    /**
     * Redraws all rows when another component reports a data change.
     */
    @Override
    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载首页商品数据
     */
    private void loadProduct(int type) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("bindId", "10011");
        params.put("pageIndex", mPageIndex);
        params.put("pageSize", 8);
        params.put("type", type);
        client.get(IpAddress.getUrl("/company/IndexProducts.htm"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object obj) {
                SimpleProductEntity entity = (SimpleProductEntity) obj;
                // A null entity leaves the rows unchanged but still ends loading.
                if (entity != null) {
                    setData(entity);
                }
                loadFinish();
            }

            @Override
            public void onHttpFailure(Exception e, String message) {
                dismissWaitingDialog();
                ToastUtil.showError(message);
                loadFinish();
            }
        }, SimpleProductEntity.class);
    }

    @Override
    public void addSuccess() {
        // Reads the stored cart count for the current user and shows it on the host's badge, or
        // hides the badge when the count is empty. The cast requires the fragment to be hosted by
        // ActHome.
        String shopNum = Constants.getSHOPCARD_NUM(ShareCookie.getUserId());
        if (!StringUtils.isEmpty(shopNum)) {
            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.VISIBLE);
            ((ActHome) getActivity()).tv_shopcardNum.setText(shopNum);
        } else {
            ((ActHome) getActivity()).tv_shopcardNum.setVisibility(View.GONE);            
        }
    }

}
