/*
 * Drives a three-level address picker. The first wheel lists provinces, the second lists cities
 * whose pid matches the chosen province, and the third lists sections whose cid matches the chosen
 * city, all read through ORMLite DAOs from DbHelper. onInit opens the asset database, fills the
 * wheels from the first province and its first city, and attaches one scroll listener per wheel.
 * Ending a scroll on a higher wheel requeries every level below it and resets those wheels. The
 * current names and ids live in fields that the sure button hands to the TimePickerListener.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.db.AssetsDatabaseManager;
import com.android.hyuntao.moshidai.db.City;
import com.android.hyuntao.moshidai.db.DbHelper;
import com.android.hyuntao.moshidai.db.Province;
import com.android.hyuntao.moshidai.db.Section;
import com.android.hyuntao.moshidai.listener.TimePickerListener;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddressView extends BaseLayout {
    private static final int MSG_TIME_PICKED = 0;
    private TimePickerListener mTimePickerListener;
    /**
     * Despite the time-based names, these three adapters hold the province, city and section name
     * lists in that order.
     */
    private AddressArrayWheelAdapter mAdapterDate;
    private AddressArrayWheelAdapter mAdapterHour;
    private AddressArrayWheelAdapter mAdapterMinute;
    public DbHelper helper;
    private List<Province> mProviceData;
    private List<City> mCityData;
    private List<Section> mAreaData;
    private String mProvinceId;
    private String mCityId;
    private String mAreaId;
    private String mProvinceName;
    private String mCityName;
    private String mAreaName;
    /**
     * Static, so every AddressView shares these lists; each refresh clears and refills them in
     * place, and the adapters work on these same list objects.
     */
    private static List<String> mProvince_s = new ArrayList<String>();
    private static List<String> mCity_s = new ArrayList<String>();
    private static List<String> mArea_s = new ArrayList<String>();
    @ViewInject(R.id.wheel_view_date)
    private WheelView mWheelDate;
    @ViewInject(R.id.wheel_view_hour)
    private WheelView mWheelHour;
    @ViewInject(R.id.wheel_view_minute)
    private WheelView mWheelMinute;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_PICKED:
                    if (mTimePickerListener != null) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initializes the asset database manager with the application context and requests ormlite.db
     * before DbHelper is built, so this has to run before any DAO query.
     */
    private void init() {
        AssetsDatabaseManager.initManager(getContext().getApplicationContext());
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        mg.getDatabase("ormlite.db");
        helper = new DbHelper(getContext());

    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.address_picker_layout;
    }

    @Override
    protected void onInit() {
        init();
        // Fills all three wheels starting from the first province and its first city.
        initDateTimePicker(0, 0, 0);
        // Each wheel gets its own listener: the first refreshes cities and sections, the second
        // refreshes sections only, and the third just records the chosen section.
        mWheelDate.setScrollListener(createPrivaceScrollListener());
        mWheelHour.setScrollListener(createCityScrollListener());
        mWheelMinute.setScrollListener(createSectionScrollListener());
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerListener != null) {
                    // Sends the concatenated names plus the province, city and section ids as they
                    // stood after the last scroll.
                    mTimePickerListener.onPick(getDateTime(), mProvinceId, mCityId, mAreaId);
                }
            }
        });
    }

    private ScrollableView.ScrollListener createPrivaceScrollListener() {
        return new ScrollableView.ScrollListener() {

            @Override
            public void onScrollEnd(View v) {
                // Removing the pending message first means a burst of scroll ends leaves one
                // message, due 200 ms after the last.
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
                int newValue = mWheelDate.getCurrentItemIndex();
                initPeovince(newValue);
            }
        };
    }

    private ScrollableView.ScrollListener createCityScrollListener() {
        return new ScrollableView.ScrollListener() {

            @Override
            public void onScrollEnd(View v) {
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
                int newValue = mWheelHour.getCurrentItemIndex();
                initCity(newValue);
            }
        };
    }

    private ScrollableView.ScrollListener createSectionScrollListener() {
        return new ScrollableView.ScrollListener() {

            @Override
            public void onScrollEnd(View v) {
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
                int newValue = mWheelMinute.getCurrentItemIndex();
                initCountry(newValue);
            }
        };
    }

    public String getDateTime() {
        // Plain concatenation with no separator; after a province with no cities, both other names
        // are empty, so only the province name comes back.
        return mProvinceName + mCityName + mAreaName;
    }

    public void setTimePickerListener(TimePickerListener listener) {
        mTimePickerListener = listener;
    }

    /**
     * Each level's query is keyed on index 0 of the level above, and index 0 of each result
     * becomes the current selection, so every query here needs at least one row.
     */
    public void initDateTimePicker(int provinces, int citys, int countys) {
        try {
            Dao<Province, Integer> dataPro = helper.getProvinceDao();
            mProviceData = dataPro.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mProvince_s.clear();
        for (int i = 0; i < mProviceData.size(); i++)
            mProvince_s.add(mProviceData.get(i).getProvince());
        mProvinceName = mProviceData.get(0).getProvince();
        mProvinceId = mProviceData.get(0).getPid();
        try {
            Dao<City, Integer> daoCityD = helper.getCityDao();
            // Cities are matched on the pid column with the first province's pid; the section
            // query below uses the cid column the same way.
            mCityData = daoCityD.queryForEq("pid", mProviceData.get(0).getPid());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        mCity_s.clear();
        for (int i = 0; i < mCityData.size(); i++)
            mCity_s.add(mCityData.get(i).getCity());
        mCityName = mCityData.get(0).getCity();
        mCityId = mCityData.get(0).getCid();
        try {
            Dao<Section, Integer> daoAreaD = helper.getAreaDao();
            mAreaData = daoAreaD.queryForEq("cid", mCityData.get(0).getCid());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mArea_s.clear();
        for (int i = 0; i < mAreaData.size(); i++)
            mArea_s.add(mAreaData.get(i).getSection());
        mAreaName = mAreaData.get(0).getSection();
        mAreaId = mAreaData.get(0).getSid();
        // Adapters are created over the static lists only here; later refreshes go through
        // replyData.
        mAdapterDate = new AddressArrayWheelAdapter(mProvince_s);
        mWheelDate.setAdapter(mAdapterDate);
        mAdapterHour = new AddressArrayWheelAdapter(mCity_s);
        mWheelHour.setAdapter(mAdapterHour);
        mAdapterMinute = new AddressArrayWheelAdapter(mArea_s);
        mWheelMinute.setAdapter(mAdapterMinute);
    }

    /**
     * newValue indexes mProviceData; e.g. index 3 loads the cities carrying that province's pid,
     * selects the first city and loads its sections.
     */
    private void initPeovince(int newValue) {
        try {
            Dao<City, Integer> daoCityD = helper.getCityDao();
            mCityData = daoCityD.queryForEq("pid", mProviceData.get(newValue).getPid());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        mProvinceId = mProviceData.get(newValue).getPid();
        mProvinceName = mProviceData.get(newValue).getProvince();
        mCity_s.clear();
        for (int i = 0; i < mCityData.size(); i++)
            mCity_s.add(mCityData.get(i).getCity());
        // A province with no cities gets an empty city name and id instead of a read of index 0.
        if(mCity_s.size()>0&&mCityData.size()!=0)
        {
            mCityName = mCityData.get(0).getCity();
            mCityId = mCityData.get(0).getCid();
        }else 
        {
            mCityName = "";
            mCityId = "";
        }

        // With no city there is nothing to key the section query on, so the section list is
        // cleared and its name and id set empty.
        if (mCityData != null && mCityData.size() > 0) {
            try {
                Dao<Section, Integer> daoAreaD = helper.getAreaDao();
                mAreaData = daoAreaD.queryForEq("cid", mCityData.get(0).getCid());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mArea_s.clear();
            for (int i = 0; i < mAreaData.size(); i++)
                mArea_s.add(mAreaData.get(i).getSection());
            if(mArea_s.size()>0&&mAreaData.size()!=0)
            {
                mAreaName = mAreaData.get(0).getSection();
                mAreaId = mAreaData.get(0).getSid();
            }else {
                mAreaName = "";
                mAreaId = "";
            }

        } else {
            mArea_s.clear();
            mAreaName = "";
            mAreaId = "";
        }
        // The new lists reach the adapters before both lower wheels are set back with
        // setCurrentValue(0), in step with the first city and section recorded above.
        mAdapterHour.replyData(mCity_s);
        mAdapterMinute.replyData(mArea_s);
        mWheelHour.setCurrentValue(0);
        mWheelMinute.setCurrentValue(0);
    }

    /**
     * The same cascade one level down: newValue indexes mCityData, that city's cid drives the
     * section query, and the section wheel is reset.
     */
    private void initCity(int newValue) {
        try {
            Dao<Section, Integer> daoAreaD = helper.getAreaDao();
            mAreaData = daoAreaD.queryForEq("cid", mCityData.get(newValue).getCid());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mCityId = mCityData.get(newValue).getCid();
        mCityName = mCityData.get(newValue).getCity();
        mArea_s.clear();
        for (int i = 0; i < mAreaData.size(); i++)
            mArea_s.add(mAreaData.get(i).getSection());
        if(mArea_s.size()>0&&mAreaData.size()!=0)
        {
            mAreaName = mAreaData.get(0).getSection();
            mAreaId = mAreaData.get(0).getSid();
        }else {
            mAreaName = "";
            mAreaId = "";
        }

        mAdapterMinute.replyData(mArea_s);
        mWheelMinute.setCurrentValue(0);

    }

    /**
     * Only records the chosen section, with no query, since sections have no level below; newValue
     * must be a valid index into mAreaData.
     */
    private void initCountry(int newValue) {
        if(mArea_s.size()>0&&mAreaData.size()!=0)
        {
            mAreaName = mAreaData.get(newValue).getSection();
            mAreaId = mAreaData.get(newValue).getSid();
        }else {
            mAreaName = "";
            mAreaId = "";
        }

    }
}
