/*
 * Carries a list of CrossZone1189 entries on top of BaseDevice1189; the setter stores the given
 * list reference as is.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.CrossZone1189;

import java.util.List;

public class CrossPut1189 extends BaseDevice1189 {

    private List<CrossZone1189> paraList;

    public List<CrossZone1189> getParaList() {
        return paraList;
    }

    public void setParaList(List<CrossZone1189> paraList) {
        this.paraList = paraList;
    }
}
