/*
 * Adds a String operatorCode and a list of PassWord1189 entries to BaseDevice1189. The setter
 * keeps the caller's list reference, so the sample's empty list and a null list stay distinct.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.PassWord1189;

import java.util.List;

public class PwPut1189 extends BaseDevice1189{

    /**
     * operatorCode : 0
     * operatorList : []
     */

    private String operatorCode;
    private List<PassWord1189> operatorList;

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public List<PassWord1189> getOperatorList() {
        return operatorList;
    }

    public void setOperatorList(List<PassWord1189> operatorList) {
        this.operatorList = operatorList;
    }

}
