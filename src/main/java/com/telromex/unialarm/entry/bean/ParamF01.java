package com.telromex.unialarm.entry.bean;

/**
 * One register row of an F01 host's parameter and status screens: its name, register address,
 * value and unit, the range the editor keeps it in, whether it may be edited, and the colour
 * resource its status value is shown in.
 */
public class ParamF01 {

    private String name;
    private String address;
    private String value;
    private String unit;
    private int min;
    private int max;
    /**
     * Has no setter. Only beMath sets it, so it stays false until beMath runs.
     */
    private boolean able;
    /**
     * A colour resource id. It is 0 until setColoer runs.
     */
    private int coloer;

    /**
     * Gives the row the defaults its address implies, before the host's register list fills it:
     * the full register range 0..65535, no unit, and editable only when it is a setting register.
     */
    public void beMath() {
        // Overwrites any range and unit already set, so call beMath before applying the host's
        // values, not after.
        min = 0;
        max = 65535;
        unit = "";
        // address must already be set, as decimal digits. parseInt throws NumberFormatException on
        // null or on text like "0x1012". Examples: "4113" is read-only, "4114" is editable.
        able = Integer.parseInt(address) >= firstSettingAddress();
    }

    /**
     * The first register that is a setting. The registers before it (4096-4113) are the host's
     * alarm states and live readings, which can only be read.
     */
    protected int firstSettingAddress() {
        return 4114;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public boolean isAble() {
        return able;
    }

    public int getColoer() {
        return coloer;
    }

    public void setColoer(int coloer) {
        this.coloer = coloer;
    }
}
