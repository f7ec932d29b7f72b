/*
 * Holds the old and new account password hashes as strings. Unlike DevicePassWord it has no device
 * id, because it changes the user's own password.
 */
package com.telromex.unialarm.entry.post;

/**
 * Changes the account's password (both as hashes).
 */
public class UpdatePassWord {

    private String oldPwd;
    private String newPwd;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
