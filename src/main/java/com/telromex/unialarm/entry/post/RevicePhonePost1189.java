/*
 * Carries a groupList of PhoneRevice1189 entries on top of BaseDevice1189, read and written
 * through its getter and setter.
 */
package com.telromex.unialarm.entry.post;

import com.telromex.unialarm.entry.bean.PhoneRevice1189;

import java.util.List;

public class RevicePhonePost1189 extends BaseDevice1189{

    private List<PhoneRevice1189> groupList;

    public List getGroupList() {
        return groupList;
    }

    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }
}
