/*
 * Carries a paraList of TimerDefence entries on top of BaseDevice1189; the list is null until
 * setParaList stores a reference.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.TimerDefence;

import java.util.List;

public class TimerPut1189 extends BaseDevice1189{

    private List<TimerDefence> paraList;

    public List<TimerDefence> getParaList() {
        return paraList;
    }

    public void setParaList(List<TimerDefence> paraList) {
        this.paraList = paraList;
    }
}
