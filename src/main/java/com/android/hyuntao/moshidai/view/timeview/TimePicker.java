/*
 * Presents a date picker on three number wheels; despite their date, hour and minute names, they
 * hold year (1914 to 2015), month (1 to 12) and day. After any wheel stops, onSelected rebuilds
 * the day range to the chosen month's real length through getMaxDayForMonth. The sure button
 * reports the date as year-month-day, with empty strings in the three address slots of
 * TimePickerListener.onPick.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.listener.TimePickerListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 自定义控件：TimePicker
 */
public class TimePicker extends BaseLayout {
    private static final int MSG_TIME_PICKED = 0;

    private NumberWheelAdapter mAdapterDate;
    private NumberWheelAdapter mAdapterHour;
    private NumberWheelAdapter mAdapterMinute;

    @ViewInject(R.id.wheel_view_date)
    private WheelView mWheelDate;
    @ViewInject(R.id.wheel_view_hour)
    private WheelView mWheelHour;
    @ViewInject(R.id.wheel_view_minute)
    private WheelView mWheelMinute;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    private TimePickerListener mTimePickerListener;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapters stay null until onInit calls buildAdapters, so calling this earlier changes
     * nothing.
     */
    public void setStartDate(int year, int month, int day) {
        if (mAdapterDate != null) {
            mAdapterDate.setStartValue(year);
        }
        if (mAdapterHour != null) {
            mAdapterHour.setStartValue(month);
        }
        if (mAdapterMinute != null) {
            mAdapterMinute.setStartValue(day);
        }
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.time_picker_layout;
    }

    @Override
    protected void onInit() {
        // Adapters must exist before setAdapter; onSelected(null) then sizes the day wheel for the
        // starting year and month before any scroll.
        buildAdapters();
        mWheelDate.setAdapter(mAdapterDate);
        mWheelHour.setAdapter(mAdapterHour);
        mWheelMinute.setAdapter(mAdapterMinute);
        // One listener serves all three wheels, so a year change also resizes the day range, which
        // matters for February.
        ScrollableView.ScrollListener listener = createScrollListener();
        mWheelDate.setScrollListener(listener);
        mWheelHour.setScrollListener(listener);
        mWheelMinute.setScrollListener(listener);
        onSelected(null);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerListener != null) {
                    mTimePickerListener.onPick(getDateTime(), "", "", "");
                }
            }
        });
    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {

            @Override
            public void onScrollEnd(View v) {
                onSelected(v);
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
            }
        };
    }

    public void onSelected(View v) {
        checkMinuteAvailable();
    }

    private void checkMinuteAvailable() {
        int month = mWheelHour.getCurrentValue();
        int year = mWheelDate.getCurrentValue();
        // E.g. year 2012 and month 2 give "2012-2", so the day wheel becomes 1 to 29; year 2015
        // with month 2 would give 28.
        int day = getMaxDayForMonth(year + "-" + month);
        mAdapterMinute.retData(1, day, 1);
    }

    private void buildAdapters() {
        // The day range of 1 to 30 lasts only until checkMinuteAvailable replaces it with the
        // month's length.
        mAdapterDate = new NumberWheelAdapter(1914, 2015, 1, "年");
        mAdapterHour = new NumberWheelAdapter(1, 12, 1, "月");
        mAdapterMinute = new NumberWheelAdapter(1, 30, 1, "日");
    }

    /**
     * Expects a "year-month" string with a four-digit year, because the year is read from the
     * first four characters and the month from everything after the first dash.
     */
    public int getMaxDayForMonth(String data) {
        Calendar cal = Calendar.getInstance();
        // Start from the first day so a short month is not rolled into the next one
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(data.substring(0, 4)));
        // Calendar months count from zero, so month text "12" becomes 11.
        cal.set(Calendar.MONTH,
                Integer.parseInt(data.substring(data.indexOf("-") + 1, data.length())) - 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getDateTime() {
        // Values are joined without zero padding, e.g. 2015-3-7.
        return mWheelDate.getCurrentValue() + "-" + mWheelHour.getCurrentValue() + "-"
                + mWheelMinute.getCurrentValue();
    }

    public void setDefault(int year, int month, int day) {
    }

    /**
     * Returns the display string of the year wheel, not of the day wheel.
     */
    public String getDayString() {
        return mWheelDate.getCurrentItemString();
    }

    public void setTimePickerListener(TimePickerListener listener) {
        mTimePickerListener = listener;
    }

}
