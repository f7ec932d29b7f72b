package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * One register of an F01 host as the server returns it (regeditAddress, registerValue),
 * with the range and unit (none: "") the screens give it.
 */
public class JsonParamF01 implements Serializable {

    private String regeditAddress;
    private String registerValue;
    /**
     * Until setMin and setMax run, both are 0, so the range is 0..0.
     */
    private int min;
    private int max;
    /**
     * Starts as "" rather than null, but setUnit can still put null back.
     */
    private String unit = "";

    public String getRegeditAddress() {
        return regeditAddress;
    }

    public void setRegeditAddress(String regeditAddress) {
        this.regeditAddress = regeditAddress;
    }

    public String getRegisterValue() {
        return registerValue;
    }

    public void setRegisterValue(String registerValue) {
        this.registerValue = registerValue;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
