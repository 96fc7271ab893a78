/*
 * Wheel data for place names that can be replaced as a whole. The constructor and replyData both
 * copy the given list, and replyData then asks the attached wheel to refresh.
 */
package com.android.hyuntao.moshidai.view.timeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区滚轮的数据，可整体替换
 */
public class AddressArrayWheelAdapter extends ArrayWheelAdapter {

    public AddressArrayWheelAdapter(List<String> items) {
        super(new ArrayList<String>(items));
    }

    /**
     * 换成新的数据
     */
    public void replyData(List<String> items) {
        mItems = new ArrayList<String>(items);
        notifyDataChanged();
    }
}
