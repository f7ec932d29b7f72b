/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): locates the phone
 * with Android's LocationManager (satellite or network by the option's mode) and hands each fix to
 * the registered listeners on the main thread, once or every scan span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a platform provider by the option's mode: satellite for Device_Sensors, network for
 * Battery_Saving, else satellite when enabled and network otherwise. A scan span under 1000 ms
 * gives the last known fix at once, or one update; a longer span asks for repeated updates. Each
 * fix is geocoded and passed to a copy of the listener list. Failures come as zero-coordinate
 * fixes coded 62 or 167. The started flag makes a repeat start() do nothing and drops fixes that
 * arrive after stop().
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            fail(BDLocation.TypeCriteriaException);
            return;
        }
        String provider = option.locationMode == LocationClientOption.LocationMode.Device_Sensors
                ? LocationManager.GPS_PROVIDER : bestProvider();
        if (provider == null) {
            fail(BDLocation.TypeCriteriaException);
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && option.scanSpan < 1000) {
                deliver(last);
                return;
            }
            if (option.scanSpan >= 1000) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, platformListener, Looper.getMainLooper());
            } else {
                manager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(BDLocation.TypeServerError);
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }

    private String bestProvider() {
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (option.locationMode == LocationClientOption.LocationMode.Battery_Saving) {
            return network ? LocationManager.NETWORK_PROVIDER : null;
        }
        if (gps) {
            return LocationManager.GPS_PROVIDER;
        }
        return network ? LocationManager.NETWORK_PROVIDER : null;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        String province = "";
        String city = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    province = found.get(0).getAdminArea() != null ? found.get(0).getAdminArea() : "";
                    city = found.get(0).getLocality() != null ? found.get(0).getLocality() : "";
                }
            } catch (Exception e) {
                // no address for this fix: province and city stay empty
            }
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude(), province, city);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private void fail(int code) {
        BDLocation fix = new BDLocation(code, 0, 0, "", "");
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
