/*
 * Stand-in for the smart-link Wi-Fi setup sender (com.mediatek.elian.ElianNative). The real one
 * sends the network name and password to devices that are not yet on the network, from native
 * code; this stand-in checks what it is given and keeps whether it is sending, and sends nothing.
 */
package com.mediatek.elian;

import android.text.TextUtils;

public class ElianNative {

    private boolean initialised;
    private boolean sending;

    /** @return 0, or -1 when the protocol versions are not positive */
    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        if (sendV1 < 0 || sendV4 < 0 || (sendV1 == 0 && sendV4 == 0)) {
            return -1;
        }
        initialised = true;
        return 0;
    }

    /** @return 0 when sending started, -1 without init or a network name */
    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        if (!initialised || TextUtils.isEmpty(ssid)) {
            return -1;
        }
        sending = true;
        return 0;
    }

    public int StopSmartConnection() {
        sending = false;
        return 0;
    }
}
