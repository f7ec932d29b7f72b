/*
 * Holds two strings, accountName and checkType, with plain accessors; because checkType is a
 * String, a sample value such as 1 is kept as text, not as a number.
 */
package com.telromex.unialarm.entry.post;

public class PhoneCheckCode {

    /**
     * accountName : phone number
     * checkType : 1
     */

    private String accountName;
    private String checkType;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
