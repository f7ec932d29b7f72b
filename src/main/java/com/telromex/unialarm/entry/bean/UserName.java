/*
 * Holds an operator's index and name as text; the name stays null until setName is called, since
 * neither constructor sets it.
 */
package com.telromex.unialarm.entry.bean;

/**
 * An operator of a host: its index (1-8) and name.
 */
public class UserName {

    /**
     * Kept as a string, so nothing here checks the 1-8 range.
     */
    private String index;
    private String name;

    public UserName() {
    }

    public UserName(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
