/*
 * Carries a paraList of ParamList entries on top of BaseDevice1189, stored and returned by
 * reference.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.ParamList;

import java.util.List;

public class ParamPut1189 extends BaseDevice1189{

    private List<ParamList> paraList;

    public List<ParamList> getParaList() {
        return paraList;
    }

    public void setParaList(List<ParamList> paraList) {
        this.paraList = paraList;
    }
}
