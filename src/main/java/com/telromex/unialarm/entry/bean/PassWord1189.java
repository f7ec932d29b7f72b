/*
 * Holds a password, a group id, and a guard type that is stored twice, in guardtype and guardType.
 */
package com.telromex.unialarm.entry.bean;

public class PassWord1189 {
    private int guardtype;
    private int guardType;
    private int groupID;
    private String password;

    public int getGuardType() {
        return guardType;
    }

    /**
     * Writes both copies, so after either setter getGuardType and getGuardtype return the same
     * number. For example, setGuardType(2) makes both getters return 2.
     */
    public void setGuardType(int guardType) {
        this.guardType = guardType;
        this.guardtype = guardType;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getGuardtype() {
        return guardtype;
    }

    public void setGuardtype(int guardtype) {
        this.guardtype = guardtype;
        this.guardType = guardtype;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
