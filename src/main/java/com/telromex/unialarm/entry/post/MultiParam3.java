/*
 * Pairs a deviceId and a paraType with a list of UserName entries, the same three-field layout as
 * MultiParam and MultiParam2; all three fields start null.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.UserName;

import java.util.List;

public class MultiParam3 {
    private String deviceId;
    private String paraType;
    private List<UserName> paraList;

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

    public List<UserName> getParaList() {
        return paraList;
    }

    public void setParaList(List<UserName> paraList) {
        this.paraList = paraList;
    }
}
