package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A day of a timer: selected (type 1) or not (0), with its name (dec).
 */
public class Week implements Serializable {

    private int type;
    private String dec;

    /**
     * Stores type as given with no range check, so values other than 0 and 1 pass through
     * unchanged.
     */
    public Week(int type, String dec) {
        this.type = type;
        this.dec = dec;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
