package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A device as a scanned QR code carries it: u is the device number, p its password.
 */
public class AddDevice implements Serializable {

    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
