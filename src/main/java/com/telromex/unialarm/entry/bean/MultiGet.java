/*
 * Describes one parameter entry as four strings for type, order, id and value, with getters,
 * setters and a toString that prints all four in declaration order.
 */
package com.telromex.unialarm.entry.bean;

public class MultiGet {
    private String paraType;
    /**
     * Order and value are text, so sorting by paraOrder or doing arithmetic on paraValue needs
     * parsing first. Compared as strings, "10" sorts before "9".
     */
    private String paraOrder;
    private String paraID;
    private String paraValue;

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

    @Override
    public String toString() {
        return "MultiGet{" +
                "paraType='" + paraType + '\'' +
                ", paraOrder='" + paraOrder + '\'' +
                ", paraID='" + paraID + '\'' +
                ", paraValue='" + paraValue + '\'' +
                '}';
    }
}
