/*
 * Holds a single String, outType, with a getter and setter; it is null until set.
 */
package com.telromex.unialarm.entry.post;

public class LogintOut {

    /**
     * outType : swc
     */

    private String outType;

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }
}
