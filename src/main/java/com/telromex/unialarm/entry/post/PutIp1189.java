/*
 * Adds an attribute and the list of center addresses, one Ip11889 each, to the common 1189 command
 * fields. The setter stores the list as given.
 */
package com.telromex.unialarm.entry.post;

import java.util.List;

/**
 * Sets the center addresses of a 1189 host.
 */
public class PutIp1189 extends BaseDevice1189 {

    private int attribute;
    private List<Ip11889> IPList;

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public List<Ip11889> getIPList() {
        return IPList;
    }

    public void setIPList(List<Ip11889> IPList) {
        this.IPList = IPList;
    }
}
