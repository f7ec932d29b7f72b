package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

/**
 * One flagged zone of a partition or system status group: dec is the text shown (e.g. "Zone 20"),
 * type is "1" for a set flag.
 */
public class FFstatus {
    /**
     * Display text only; it is not parsed back into a zone number.
     */
    private String dec;
    /**
     * Kept as text, so compare it with "1" by equals.
     */
    private String type;

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setType(String type) {
        this.type = type;
    }
}
