// Stand-in for the Baidu location SDK's LocationClient (a device): start()/requestLocation() report
// one fix to the listeners on the main thread. The fix comes from system properties, with
// defaults (central Beijing, bd09ll): stubs.location.lat, .lng, .province, .city, .citycode,
// .district, .street, .streetnumber, .address; stubs.location.fail=true reports a failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            postFix();
        }
    }

    public void stop() {
        started = false;
    }

    /** 0: request accepted, 1: client not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * The option's scan span and coordinate type are never read: start gives one fix with no
     * repeats and the coordinates come straight from the properties, whereas the SDK keeps
     * reporting at a scan span of 1000 ms or more and gives fixes in the chosen coordinate type.
     */
    private BDLocation currentFix() {
        BDLocation loc = new BDLocation();
        loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (Boolean.parseBoolean(System.getProperty("stubs.location.fail", "false"))) {
            loc.locType = BDLocation.TypeCriteriaException;
            return loc;
        }
        loc.locType = BDLocation.TypeNetWorkLocation;
        loc.latitude = Double.parseDouble(System.getProperty("stubs.location.lat", "39.915119"));
        loc.longitude = Double.parseDouble(System.getProperty("stubs.location.lng", "116.403963"));
        loc.radius = 40f;
        if (option.isNeedAddress) {
            loc.province = System.getProperty("stubs.location.province", "北京市");
            loc.city = System.getProperty("stubs.location.city", "北京市");
            loc.cityCode = System.getProperty("stubs.location.citycode", "131");
            loc.district = System.getProperty("stubs.location.district", "东城区");
            loc.street = System.getProperty("stubs.location.street", "东长安街");
            loc.streetNumber = System.getProperty("stubs.location.streetnumber", "1号");
            loc.addrStr = System.getProperty("stubs.location.address",
                    "中国" + loc.province + (loc.province.equals(loc.city) ? "" : loc.city)
                            + loc.district + loc.street + loc.streetNumber);
        }
        return loc;
    }
}
