package com.telromex.unialarm.activity.alarm_host899.bean;

/**
 * One receiver phone slot of an 899 host: its number (1 to 8) and the chosen phone type, kept as
 * the type's number in a string.
 */
public class AlarmPhone {

    /**
     * Slot number 1 to 8; setId does not check the range.
     */
    private int id;
    /**
     * Kept as text, so compare it with equals.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
