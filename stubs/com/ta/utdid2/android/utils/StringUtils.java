// Stand-in for the UTDID library's StringUtils (not served): the empty-string check the app uses.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
