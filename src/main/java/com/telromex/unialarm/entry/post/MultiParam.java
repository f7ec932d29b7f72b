/*
 * Groups a deviceId and a paraType string with a list of Para entries, matching the sample above
 * the fields, where paraList is an array of objects carrying paraID and paraOrder.
 */
package com.telromex.unialarm.entry.post;

import java.util.List;

public class MultiParam {

    /**
     * deviceId : 2
     * paraType : 2
     * paraList : [{"paraID":"100","paraOrder":"3"}]
     */

    private String deviceId;
    private String paraType;
    private List<Para> paraList;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParaType() {
        return paraType;
    }

    public void setParaType(String paraType) {
        this.paraType = paraType;
    }

    public List<Para> getParaList() {
        return paraList;
    }

    public void setParaList(List<Para> paraList) {
        this.paraList = paraList;
    }
}
