package com.telromex.unialarm.activity.alarm_host899.bean;

/**
 * One telephone remote operation password slot of an 899 host, numbered 1 to 5.
 */
public class Trop {

    /**
     * Slot number 1 to 5; setId does not check the range.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
