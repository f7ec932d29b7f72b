package com.telromex.unialarm.activity.alarm_mf1;

import java.io.Serializable;

/**
 * One register of an MF1 host as the server's paraList returns it (paraID, paraValue), with the
 * unit (none: "") and range the setting screen gives it by its place in the list. It is passed between the
 * MF1 screens as the "datas" extra, so it is Serializable.
 */
public class Mf1 implements Serializable {

    private String paraID;
    private String paraValue;
    /**
     * Starts as "" so a register with no unit shows no suffix until setUnit is called.
     */
    private String unit = "";
    /**
     * min and max stay 0 until the setting screen sets them. The value is kept as text and is not
     * checked against them here.
     */
    private int min;
    private int max;

    public String getParaID() {
        return paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }

    public String getParaValue() {
        return paraValue;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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
}
