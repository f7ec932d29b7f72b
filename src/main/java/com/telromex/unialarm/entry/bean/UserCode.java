package com.telromex.unialarm.entry.bean;

/**
 * A user code entry of a host: its code (name) and type.
 */
public class UserCode {

    private String name;
    private int type;

    /**
     * Leaves name null and type 0.
     */
    public UserCode() {
    }

    public UserCode(String name, int type) {
        this.name = name;
        this.type = type;
    }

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
}
