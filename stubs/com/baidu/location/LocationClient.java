// Stand-in for the Baidu location SDK (not served): the device's position is a setting, the Java system
// properties baidu.location.latitude / .longitude / .province / .city / .district (default: Hangzhou,
// 杭州市人民政府). Each start() reports it once to the registered listeners, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("baidu.location.latitude", "30.2741")),
                        Double.parseDouble(System.getProperty("baidu.location.longitude", "120.1551")),
                        40f,
                        System.getProperty("baidu.location.province", "浙江省"),
                        System.getProperty("baidu.location.city", "杭州市"),
                        System.getProperty("baidu.location.district", "拱墅区"));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
