/*
 * Supplies a wheel picker with string items taken from a list: an index outside the list, a null
 * list or a null entry yields an empty string, and the item count follows the list size, which is
 * zero when the list is null.
 */
package com.android.hyuntao.moshidai.adapter;

import android.content.Context;

import com.android.hyuntao.moshidai.listener.WheelProvinceAdapter;

import java.util.List;

/**
 * @Description: 省市区级联显示适配器
 */
public class ProvinceWheelAdapter implements WheelProvinceAdapter {

    // items
    private List<String> list;
    private Object classz;
    private Context mContext;

    // default items length
    public static final int DEFAULT_MAX_VALUE = 9;

    // Default min value
    private static final int DEFAULT_MIN_VALUE = 0;

    public ProvinceWheelAdapter(List<String> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Returns the item at the given index, cut to at most 4 characters.
     */
    @Override
    public String getItem(int index) {
        String name = "";
        // The range check uses getItemsCount, so a null list gives zero and no index passes.
        if (index >= 0 && index < getItemsCount() && list != null) {
            name = list.get(index);
            if (name == null) {
                name = "";
            }
            // Longer names are cut, so "ABCDEF" is shown as "ABCD", while shorter ones pass
            // through unchanged.
            if (name.length() > 4) {
                name = name.substring(0, 4);
            }
        }

        return name;
    }

    @Override
    public int getItemsCount() {
        int count = 0;
        if (list != null) {
            count = list.size();
        }
        return count;
    }

    @Override
    public int getMaximumLength() {
        return 30;
    }

}
