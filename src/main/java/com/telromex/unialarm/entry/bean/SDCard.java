/*
 * Holds a card id, total space, remaining space and state as strings, each stored as given. It is
 * Serializable, so it can be passed where Java serialization is used.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

public class SDCard implements Serializable {
    private String SDcardID;
    /**
     * The space values are text, so working out used space means parsing both and handling a null
     * or non-numeric value first.
     */
    private String allSpace;
    private String lastSpace;
    private String state;

    public String getAllSpace() {
        return allSpace;
    }

    public void setAllSpace(String allSpace) {
        this.allSpace = allSpace;
    }

    public String getLastSpace() {
        return lastSpace;
    }

    public void setLastSpace(String lastSpace) {
        this.lastSpace = lastSpace;
    }

    public String getSDcardID() {
        return SDcardID;
    }

    public void setSDcardID(String SDcardID) {
        this.SDcardID = SDcardID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
