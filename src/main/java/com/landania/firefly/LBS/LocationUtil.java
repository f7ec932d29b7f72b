/*
 * Holds one process-wide copy of the device's last known coordinates and refreshes it through the
 * Baidu location SDK. The constructor seeds the copy from longitude and latitude saved in
 * GlobalConfig, so getLocation has a value before any fix arrives. startLocation creates a client
 * and a listener and stores the caller's callback. The first report then calls back once, and
 * stopLocation runs. Successful fixes replace the held Location and save the coordinates for the
 * next start.
 */
package com.landania.firefly.LBS;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landania.firefly.config.GlobalConfig;
import com.landania.firefly.utils.CMBCLog;

public class LocationUtil {
    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static LocationUtil instance;
    private Context mContext;
    
    private LocationUtil (Context ctx) {
        mContext = ctx;
        // Saved values are strings and are parsed here, so a non-numeric saved value throws
        // NumberFormatException. Province and city start empty because only coordinates are saved.
        double longitude = Double.parseDouble(GlobalConfig.getInstance(mContext).getString("longitude", "116.23172"));
        double latitude = Double
                .parseDouble(GlobalConfig.getInstance(mContext).getString(
                        "latitude", "39.54272"));
        location = new Location(longitude, latitude, "", "");
    }
    
    /**
     * Only the context given on the first call, or the first call after destroy, is kept; later
     * arguments are ignored.
     */
    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Stops and detaches the client if one was started, then clears the singleton. The next
     * getInstance builds a new one and reloads coordinates from GlobalConfig.
     */
    public void destroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mMyLocationListener = null;
            mLocationClient = null;
        }
        instance = null;
    }
    
    public interface CMBCLocationListener {
        public void onFinish(Location location);
        public void onfailed(int errorCode, Location location);
    }
    
    public Location getLocation() {
        return location;
    }
    
    public class Location {
        /**
         * @Fields longitude : 经度标识
         */
        private double longitude;

        /***
         * @Fields latitude : 纬度标识
         */
        private double latitude;
        /***
         * 
         * @Fields city : 城市标识
         */
        private String city;
        /***
         * 
         * @Fields province : 省标识
         */
        private String province;

        /**
         * <p>
         * 描述: 构造函数
         * </p>
         * @param longitude
         * @param latitude
         * @param province
         * @param city
         */
        public Location(double longitude, double latitude, String province, String city) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.province = province;
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }
        
    }
    
    /**
     * Accepts the GPS and network fix types and the codes 65 through 68 inclusive; for example 65
     * gives true and 69 gives false.
     */
    public boolean locationSuccess(int errorCode) {
        if (errorCode == BDLocation.TypeGpsLocation || (errorCode >= 65 && errorCode <= 68) || errorCode == BDLocation.TypeNetWorkLocation) {
            return true;
        }
        return false;
    }
    
    // *********************百度定位相关**************************** //
    public LocationClient mLocationClient;
    public BaiduLocationListener mMyLocationListener;
    private CMBCLocationListener callback;
    private Location location;

    /*** 百度定位监听器 **/
    private final class BaiduLocationListener implements BDLocationListener {

        /**
         * Because the finally block calls stopLocation, only the first report after startLocation
         * reaches the callback.
         */
        public final void onReceiveLocation(BDLocation bdLocation) {
            try {
                int errorCode = bdLocation.getLocType();
                if (locationSuccess(errorCode)) {
                    // The held object is replaced, not changed, so a Location taken earlier from
                    // getLocation keeps its old values.
                    location = new Location(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getProvince(), bdLocation.getCity());
                    GlobalConfig.getInstance(mContext).putString("longitude",
                            new StringBuilder(String.valueOf(bdLocation.getLongitude())).toString());
                    GlobalConfig.getInstance(mContext).putString("latitude",
                            new StringBuilder(String.valueOf(bdLocation.getLatitude())).toString());

                    if (callback != null) {
                        callback.onFinish(location);
                    }
                } else {
                    if (callback != null) {
                        // On failure the callback still gets the last held location, which may be
                        // the saved or default coordinates.
                        callback.onfailed(errorCode, location);
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown from the callback are caught here too and are only logged.
                CMBCLog.e("LocationUtil", e.getMessage(), e);
            }finally {
                stopLocation();
            }
        
        }

    }

    /**
     * The callback is stored before start so that the first report finds it.
     */
    public void startLocation(CMBCLocationListener listener) {
        mLocationClient = new LocationClient(mContext);
        mMyLocationListener = new BaiduLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // These gcj02 coordinates are the ones saved to GlobalConfig and reloaded as defaults.
        option.setCoorType("gcj02");
        // Asks for a report every 1000 ms, but the listener stops the client after the first one.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        callback = listener;
        mLocationClient.start();
    }

    /**
     * Must follow startLocation, since it uses mLocationClient; clearing the callback first keeps
     * later reports from reaching it.
     */
    public void stopLocation() {
        callback = null;
        mLocationClient.stop();
    }

}
