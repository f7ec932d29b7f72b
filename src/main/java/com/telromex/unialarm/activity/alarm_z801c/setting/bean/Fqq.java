package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

/**
 * The four parameters of one partition, in the order the host sends them: the CID account, then
 * the alarm, arm (da) and disarm (de) choices, each a decimal index into its choice list.
 */
public class Fqq {
    private String cid;
    /**
     * Each choice is a decimal index kept as text; for example, "2" picks the third entry of its
     * list.
     */
    private String alarm;
    private String da;
    private String de;

    /**
     * Arguments come in the host's order: cid, alarm, da, de. All four are strings, so a swapped
     * pair still compiles.
     */
    public Fqq(String cid, String alarm, String da, String de) {
        this.cid = cid;
        this.alarm = alarm;
        this.da = da;
        this.de = de;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    @Override
    public String toString() {
        return "Fqq{cid=" + cid + ", alarm=" + alarm + ", da=" + da + ", de=" + de + "}";
    }
}
