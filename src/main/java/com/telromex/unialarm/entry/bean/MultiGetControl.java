/*
 * Carries the same four parameter strings as MultiGet plus an integer loading flag, but has no
 * toString. It is a separate class, not a subclass, so the two cannot stand in for each other.
 */
package com.telromex.unialarm.entry.bean;

public class MultiGetControl {
    private String paraType;
    private String paraOrder;
    private String paraID;
    /**
     * paraValue starts at "0" and isLoading at 0, so a new instance reads those values rather than
     * null until they are set.
     */
    private String paraValue="0";
    private int isLoading=0;

    public int getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }

    public String getParaType() {
        return paraType;
    }

    public void setParaType(String paraType) {
        this.paraType = paraType;
    }

    public String getParaOrder() {
        return paraOrder;
    }

    public void setParaOrder(String paraOrder) {
        this.paraOrder = paraOrder;
    }

    public String getParaID() {
        return paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }

    public String getParaValue() {
        return paraValue;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }
}
