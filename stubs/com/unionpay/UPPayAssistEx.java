// Stand-in for the UnionPay payment plugin (not served): the plugin can't be installed here.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
