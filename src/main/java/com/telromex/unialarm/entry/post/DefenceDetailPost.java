/*
 * Carries a paraList of DefenceZone1189 entries on top of BaseDevice1189; it stays null until
 * setParaList is called.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.DefenceZone1189;

import java.util.List;

public class DefenceDetailPost extends BaseDevice1189{

    private List<DefenceZone1189> paraList;

    public List<DefenceZone1189> getParaList() {
        return paraList;
    }

    public void setParaList(List<DefenceZone1189> paraList) {
        this.paraList = paraList;
    }
}
