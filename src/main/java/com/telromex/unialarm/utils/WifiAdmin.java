package com.telromex.unialarm.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Scans for Wi-Fi networks and joins them: the saved networks, adding a network from its SSID,
 * password and cipher, and connecting to a saved one.
 */
public class WifiAdmin {

    private final WifiManager wifiManager;
    private List<WifiConfiguration> configurations;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Reads the networks saved on the phone.
     */
    public void getConfiguration() {
        configurations = wifiManager.getConfiguredNetworks();
    }

    /**
     * @param ssid the SSID in double quotes, as WifiConfiguration.SSID holds it
     * @return the saved network's id, or -1 when the network is not saved
     */
    public int IsConfiguration(String ssid) {
        if (configurations == null) {
            return -1;
        }
        for (WifiConfiguration config : configurations) {
            if (ssid.equals(config.SSID)) {
                return config.networkId;
            }
        }
        return -1;
    }

    public boolean ConnectWifi(int netId) {
        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * Saves the network and connects to it.
     *
     * @return the new network's id, -1 when it could not be added
     */
    public int addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
        }
        return netId;
    }

    /**
     * @param type 0 open, 1 WEP, 2 WPA/WPA2
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 2) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
