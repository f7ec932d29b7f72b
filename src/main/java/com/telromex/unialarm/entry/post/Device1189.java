/*
 * Adds a String requestType and two ints, operator and guardZone, to BaseDevice1189, each with a
 * getter and setter that pass the value through unchanged.
 */
package com.telromex.unialarm.entry.post;

public class Device1189 extends BaseDevice1189{

    private String requestType;

    /**
     * operator and guardZone read 0 until set, because Java zeroes int fields.
     */
    private int operator;

    private int guardZone;


    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getGuardZone() {
        return guardZone;
    }

    public void setGuardZone(int guardZone) {
        this.guardZone = guardZone;
    }
}
