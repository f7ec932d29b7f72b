/*
 * Same shape as MultiParam, a deviceId, a paraType and a paraList, except the list holds MultiGet
 * entries instead of Para; each field is null until its setter runs.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.MultiGet;

import java.util.List;

public class MultiParam2 {

    /**
     * deviceId : 2
     * paraType : 2
     * paraList : [{"paraID":"100","paraOrder":"3"}]
     */

    private String deviceId;
    private String paraType;
    /**
     * The setter keeps the caller's list, so later changes to that list show here.
     */
    private List<MultiGet> paraList;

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

    public List<MultiGet> getParaList() {
        return paraList;
    }

    public void setParaList(List<MultiGet> paraList) {
        this.paraList = paraList;
    }
}
