/*
 * Pairs a parameter id with a reply value, both stored as plain strings with a getter and setter
 * each.
 */
package com.telromex.unialarm.entry.bean;

public class Study {
    private String paraID;
    private String replyValue;

    public String getParaID() {
        return paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }

    public String getReplyValue() {
        return replyValue;
    }

    public void setReplyValue(String replyValue) {
        this.replyValue = replyValue;
    }
}
