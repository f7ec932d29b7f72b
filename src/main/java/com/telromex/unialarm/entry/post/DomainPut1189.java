/*
 * Adds a String domainName and an int centerType to BaseDevice1189, with getters and setters that
 * store and return each value unchanged; domainName is null and centerType 0 until set.
 */
package com.telromex.unialarm.entry.post;

public class DomainPut1189 extends BaseDevice1189{

    /**
     * domainName : dfd
     * centerType : 0
     */

    private String domainName;
    private int centerType;

    public int getCenterType() {
        return centerType;
    }

    public void setCenterType(int centerType) {
        this.centerType = centerType;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
