/*
 * Pairs an SSID with its saved password as plain strings. Both start null, and each setter stores
 * its value as given.
 */
package com.telromex.unialarm.entry.db;

/**
 * A Wi-Fi password saved for an SSID.
 */
public class WifiDb {

    private String ssid;
    private String pw;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
