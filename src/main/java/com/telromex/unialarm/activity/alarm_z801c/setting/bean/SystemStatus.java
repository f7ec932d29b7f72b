package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

/**
 * One line of a Z801C status list: its label and its state, where a type other than 0 means the
 * status is active (alarm, fault, on).
 */
public class SystemStatus {
    private String name;
    /**
     * 0 means inactive. Any other value, not only 1, counts as active, so test it with != 0.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SystemStatus{name=" + name + ", type=" + type + "}";
    }
}
