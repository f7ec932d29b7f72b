package com.telromex.unialarm.entry.post;

/**
 * Sets a new password for an account with the check code sent to it.
 */
public class RetrievePwd {

    /**
     * accountName is the account the check code was sent to; the new password goes in password.
     */
    private String accountName;
    private String password;
    private String checkCode;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
