/*
 * Pairs a type string with a value of any type, held as Object. Readers must cast the value after
 * checking paraType or its runtime class.
 */
package com.telromex.unialarm.entry.bean;

public class ParamList {
    private String paraType;
    private Object value;

    public String getParaType() {
        return paraType;
    }

    public void setParaType(String paraType) {
        this.paraType = paraType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
