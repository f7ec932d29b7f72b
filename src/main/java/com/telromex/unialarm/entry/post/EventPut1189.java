/*
 * Carries a statusList of Event1189 entries on top of BaseDevice1189; the list reference is stored
 * and returned as given.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.Event1189;

import java.util.List;

public class EventPut1189 extends BaseDevice1189{

    private List<Event1189> statusList;

    public List<Event1189> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Event1189> statusList) {
        this.statusList = statusList;
    }
}
