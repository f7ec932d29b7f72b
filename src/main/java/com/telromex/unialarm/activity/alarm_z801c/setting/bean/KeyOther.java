package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

/**
 * One keypad key's settings: its type and the partition (zone) it belongs to, each a decimal
 * index into its choice list.
 */
public class KeyOther {
    private String type;
    private String zone;

    /**
     * Both values are decimal indexes kept as text; for example, "0" selects the first entry. type
     * comes before zone.
     */
    public KeyOther(String type, String zone) {
        this.type = type;
        this.zone = zone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
