/*
 * Pairs a description with a value that each constructor folds to 0 or 1, plus a hidden flag and
 * an optional inverting mode.
 */
package com.telromex.unialarm.entry.bean;

import com.telromex.unialarm.SystemLog;

public class EventSetting {

    private int value;
    private String desc;
    //是否隐藏
    private boolean isHid = false;

    //type==1 时反向：传入0存为1，非0存为0
    private int type = 0;

    /**
     * With type 1 the input is inverted: value1 of 0 stores 1, and value1 of 5 or -1 stores 0. Any
     * other type stores 0 for 0 and 1 for every other input. The type is passed to SystemLog.out
     * before the value is chosen.
     */
    public EventSetting(int value1, String desc1, int type) {
        SystemLog.out("---------------type=" + type);
        if (type == 1) {
            if (value1 == 0)
                this.value = 1;
            else
                this.value = 0;
        } else if (value1 == 0)
            this.value = 0;
        else
            this.value = 1;
        this.type = type;
        this.desc = desc1;
    }

    /**
     * Leaves type at 0 and isHid at false, so the result matches the three-argument constructor
     * called with any type other than 1.
     */
    public EventSetting(int value1, String desc1) {
        if (value1 == 0)
            this.value = 0;
        else
            this.value = 1;
        this.desc = desc1;
    }

    public EventSetting(int value1, String desc1, boolean isHid) {
        if (value1 == 0)
            this.value = 0;
        else
            this.value = 1;
        this.desc = desc1;
        this.isHid = isHid;
    }

    public boolean isHid() {
        return isHid;
    }

    public void setHid(boolean hid) {
        isHid = hid;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlike the constructors, this stores the argument unchanged, so a value other than 0 or 1
     * can end up here.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
