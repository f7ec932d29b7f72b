/*
 * Holds queryRange and condition, both starting as empty strings, so a new instance returns ""
 * rather than null from each getter.
 */
package com.telromex.unialarm.entry.post;

public class DeviceList {
    private String queryRange = "";

    private String condition = "";

    public DeviceList() {
    }

    public String getQueryRange() {
        return queryRange;
    }

    public String getCondition() {
        return condition;
    }
}
