/*
 * Reports whether a network is connected and whether it is Wi-Fi, using a snapshot of the active
 * network taken once in the constructor.
 */
package com.telromex.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    private Context mContext;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public NetWorkUtils(Context context) {
        mContext = context;
        connectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Later calls reuse this snapshot, so a new instance is needed to see a changed network.
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns 0 when disconnected, 1 for Wi-Fi and 2 for any other connected type.
     */
    public int getNetType() {
        int netType = 0;

        if (!isConnected()) {
            return netType;
        }

        int netWorkType = networkInfo.getType();


        if (netWorkType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else {
            netType = 2;
        }

        return netType;
    }

}
