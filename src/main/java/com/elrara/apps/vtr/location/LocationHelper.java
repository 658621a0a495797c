package com.elrara.apps.vtr.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * Callers override the names they use: onSuccess/onFailure, onLocated/onFailed or
     * onLocateFailed. The helper calls onSuccess and onFailure, which pass on to the other names.
     */
    public interface LocationCallback {
        default void onSuccess(LocationInfo location) {
            onLocated(location);
        }

        default void onFailure() {
            onFailed();
            onLocateFailed();
        }

        default void onLocated(LocationInfo location) {
        }

        default void onFailed() {
        }

        default void onLocateFailed() {
        }
    }
    private class BdLocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationInfo info = null;
            if (location != null) {
                info = toLocationInfo(location);
            }

            if (info != null && info.isValid()) {
                lastLocation = info;
                logLocation(location);
                stopLocating();
                if(callback != null) {
                    final LocationInfo locationInfo = info;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(locationInfo);
                        }
                    });
                }
            }
            else {
                log("locate fail");
                if(callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
                stopLocating();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }

    private static LocationHelper instance = null;
    private final String coorType = "bd09ll";
    private LocationClient client;
    private BDLocationListener listener;
    private boolean isLocating;
    private LocationCallback callback;
    private LocationInfo lastLocation = null;
    private Handler handler;

    private LocationHelper() {
        client = null;
        isLocating = false;
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        return instance;
    }

    public void start(Context context) {
        initClient(context);

        if (lastLocation == null) {
            startLocating();
        }

    }

    private void startLocating() {
        log("startToLocate, _isLocating=" + isLocating);
        if (!isLocating) {
            if(null == client) {
                if(null != callback) {
                    callback.onFailure();
                }
            } else {
                isLocating = true;
                tryLocate();
            }
        }
    }

    public void locateWith(LocationCallback callback) {
        this.callback = callback;

        if (lastLocation != null) {
            callback.onSuccess(lastLocation);
            stopLocating();
        } else {
            startLocating();
        }
    }

    public void locateOnce(LocationCallback callback) {
        this.callback = callback;
        startLocating();
    }

    private void tryLocate() {
        log("tryLocate,_lastLocation=" + lastLocation);
        if (client.isStarted()) {
            log("in tryLocate, send locate request");
            int code = client.requestLocation();
            log("requestLocation ret = " + code);
        }
        else {
            log("in tryLocate, startAtActivity location client and post delayed");
            client.start();
        }
    }

    private void registerListener(LocationClient client) {
        if (listener == null) {
            listener = new BdLocationReceiver();
            this.client.registerLocationListener(listener);
        }
    }

    private void initClient(Context context) {
        if (client == null) {
            client = new LocationClient(context);
            registerListener(client);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType(coorType);
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            client.setLocOption(option);
        }
    }
    
    public void stopLocating() {
        if (null != client && client.isStarted()) {
            client.stop();
            log("location client stop");
        } else {
            log("location client has stopped");
        }
        isLocating = false;
    }

    private LocationInfo toLocationInfo(BDLocation bdLocation) {
        if (bdLocation == null) {
            return null;
        }
        LocationInfo location = new LocationInfo();

        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        if (bdLocation.getAddrStr() != null)
            location.setAddress(bdLocation.getAddrStr());
        if (bdLocation.getCity() != null)
            location.setCity(bdLocation.getCity());
        if (bdLocation.getProvince() != null)
            location.setProvince(bdLocation.getProvince());
        if (bdLocation.getDistrict() != null)
            location.setDistrict(bdLocation.getDistrict());
        if (bdLocation.getStreet() != null)
            location.setStreet(bdLocation.getStreet());
        if (bdLocation.getStreetNumber() != null)
            location.setStreetNumber(bdLocation.getStreetNumber());
        return location;
    }
    
    private void logLocation(BDLocation location) {
        StringBuffer sb;
        if (null == location) {
            log("located fail");
        } else {
            sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append("\nprovince : ");
            sb.append(location.getProvince());
            sb.append("\ncity : ");
            sb.append(location.getCity());
            sb.append("\ncityCode : ");
            sb.append(location.getCityCode());
            sb.append("\ndistrict :");
            sb.append(location.getDistrict());
            sb.append("\nstreet :");
            sb.append(location.getStreet());
            sb.append("\nstreetnumber :");
            sb.append(location.getStreetNumber());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\nOperators : ");
            sb.append(location.getOperators());
            sb.append(location.getSatelliteNumber());
    
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nlocType: ");
                sb.append("gps");
    
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
    
                sb.append("\nlocType: ");
                sb.append("netWork");
            }
            log(sb.toString());
        }
    }

    private void log(String msg) {
    }
}
