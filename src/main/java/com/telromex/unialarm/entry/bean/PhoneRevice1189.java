package com.telromex.unialarm.entry.bean;

/**
 * One alarm receiving phone of a 1189 host: the number and its type.
 */
public class PhoneRevice1189 {

    /**
     * Text keeps leading zeros and a leading "+".
     */
    private String number;
    private int type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
