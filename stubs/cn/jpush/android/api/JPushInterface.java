// Stand-in for JPush (not served): push statistics hooks of an activity's lifecycle; nothing to do here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
