/*
 * Holds one scanned network as three strings, each filled in through its setter. Being
 * Serializable, the whole object can be passed wherever Java serialization is used.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network a device sees: name, signal strength and encryption type.
 */
public class WifiBean implements Serializable {

    private String name;
    /**
     * The strength is text, not a number, so comparing two networks by signal means parsing it
     * first.
     */
    private String strength;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
