/*
 * Generates wheel labels for the numbers from min up to max in steps of step, each followed by the
 * unit text, and converts between row index and number by arithmetic. For example, min 1990 with
 * step 1 gives row 0 = 1990 and row 5 = 1995, and indexOfValue(1995) = 5. retData rebuilds the
 * labels and refreshes the attached wheel.
 */
package com.android.hyuntao.moshidai.view.timeview;

import java.util.ArrayList;

/**
 * 数字滚轮的数据：从 min 到 max，每项加 step，显示时带上单位（如“年”）
 */
public class NumberWheelAdapter extends ArrayWheelAdapter {
    private int mMin;
    private int mStep;
    private String mUnit;

    public NumberWheelAdapter(int min, int max, int step, String unit) {
        super(new ArrayList<String>());
        mUnit = unit;
        retData(min, max, step);
    }

    /**
     * 重设数字范围
     */
    public void retData(int min, int max, int step) {
        mMin = min;
        mStep = step;
        mItems = new ArrayList<String>();
        // max is included only if whole steps from min reach it; for example, 1 to 10 by 4 gives
        // 1, 5 and 9.
        for (int value = min; value <= max; value += step) {
            mItems.add(value + mUnit);
        }
        notifyDataChanged();
    }

    /**
     * 默认选中的数字
     */
    public void setStartValue(int value) {
        if (mWheelView != null) {
            mWheelView.setCurrentValue(value);
        }
    }

    @Override
    public int getValue(int index) {
        return mMin + index * mStep;
    }

    @Override
    public int indexOfValue(int value) {
        return (value - mMin) / mStep;
    }
}
