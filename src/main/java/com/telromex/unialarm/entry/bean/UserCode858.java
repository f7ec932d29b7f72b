package com.telromex.unialarm.entry.bean;

/**
 * A user code entry of an 858 host: its code (name) and the zone pairs it covers (type).
 */
public class UserCode858 {

    private String name;
    /**
     * Text here, unlike the int type of UserCode. There is no no-argument constructor.
     */
    private String type;

    public UserCode858(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
