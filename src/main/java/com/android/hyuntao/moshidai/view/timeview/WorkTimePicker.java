/*
 * Shows a wheel picker over a fixed list of twelve strings and reports the chosen one. onInit
 * wraps the list in an adapter, attaches it to the injected wheel, and registers a scroll
 * listener. Each scroll end posts a message delayed by 200 ms. When that message is handled, the
 * current wheel string is passed to the registered listener.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.listener.TimePickerListener;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WorkTimePicker extends BaseLayout {
    /**
     * One static array shared by every instance and handed to each instance's adapter in
     * buildAdapters.
     */
    private static String[] list = {
            "学生",             // 0
            "护士ʿ",             // 1
            "白领",             // 2
            "经理",             // 3
            "蓝领",             // 4
            "自由职业ʿ",         // 5
            "IT男",             // 6
            "保险",             // 7
            "金融",             // 8
            "银行",             // 9
            "老师",             // 10
            "校长",             // 11
    };

    /**
     * Bound by id to wheel_view_work; both onInit and getWork dereference it.
     */
    @ViewInject(R.id.wheel_view_work)
    private WheelView mWheelDate;

    private ArrayWheelAdapter mAdapterDate;

    private TimePickerListener mTimePickerListener;

    /**
     * 处理内部消息，如果选择时间成功，则触发监听器
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_TIME_PICKED is acted on; other message codes fall through silently.
            switch (msg.what) {
                case MSG_TIME_PICKED:
                    if (mTimePickerListener != null) {
                        // Only the first argument carries data; the other three are always empty
                        // strings.
                        mTimePickerListener.onPick(getWork(), "", "", "");
                    }
                    break;
            }
        };
    };

    private final static int MSG_TIME_PICKED = 0;

    public WorkTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.work_picker_layout;
    }

    @Override
    protected void onInit() {
        // The adapter must be built before setAdapter, or a null adapter would be passed.
        buildAdapters();
        mWheelDate.setAdapter(mAdapterDate);
        // 滚动监听
        ScrollableView.ScrollListener listener = createScrollListener();
        mWheelDate.setScrollListener(listener);
    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            public void onScrollEnd(View v) {
                // Dropping any pending message before re-posting means scroll ends less than 200
                // ms apart yield one onPick call, read from the final wheel position.
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
            }
        };
    }

    private void buildAdapters() {
        mAdapterDate = new ArrayWheelAdapter(list);
    }

    public String getWork() {
        // Reads the wheel at call time, so the handler reports the item current when the delayed
        // message runs.
        return mWheelDate.getCurrentItemString();
    }

    /**
     * 设置时间选择监听器
     * 
     * @param listener
     */
    public void setTimePickerListener(TimePickerListener listener) {
        // The handler checks for null when the message is delivered, so a null listener just drops
        // picks.
        mTimePickerListener = listener;
    }
}
