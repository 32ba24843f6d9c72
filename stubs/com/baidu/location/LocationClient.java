// Stand-in for Baidu location's client: start() and, once started and until stop(), requestLocation() report to the registered listeners,
// on the calling thread, the place in the static fields below (city: field `city`, or -Dlocation.city=..., default 深圳市).
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static volatile String country = "中国";
    public static volatile String province = "广东省";
    public static volatile String city = System.getProperty("location.city", "深圳市");
    public static volatile String district = "南山区";
    public static volatile String street = "";

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        BDLocation location = option.isNeedAddress
                ? new BDLocation(country, province, city, district, street)
                : new BDLocation(null, null, null, null, null);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
