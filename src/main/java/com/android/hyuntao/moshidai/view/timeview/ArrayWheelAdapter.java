/*
 * Holds the strings a WheelView shows and maps each row index to a value. Here the value is the
 * index itself; subclasses override both mappings together. The wheel registers itself in
 * mWheelView, so notifyDataChanged can ask it to refresh.
 */
package com.android.hyuntao.moshidai.view.timeview;

import java.util.Arrays;
import java.util.List;

/**
 * 滚轮的数据：一组字符串，第 index 项的值就是 index
 */
public class ArrayWheelAdapter {
    protected List<String> mItems;
    /** 显示这些数据的滚轮 */
    WheelView mWheelView;

    public ArrayWheelAdapter(String[] items) {
        this(Arrays.asList(items));
    }

    protected ArrayWheelAdapter(List<String> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public String getItem(int index) {
        return mItems.get(index);
    }

    public int getValue(int index) {
        return index;
    }

    public int indexOfValue(int value) {
        return value;
    }

    /**
     * 数据变了，刷新滚轮
     */
    protected void notifyDataChanged() {
        if (mWheelView != null) {
            mWheelView.onDataChanged();
        }
    }
}
