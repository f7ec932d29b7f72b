/*
 * Holds four strings with a getter and a setter each; no field is derived from another, and any
 * that is not set reads back as null.
 */
package com.telromex.unialarm.entry.bean;

/**
 * The login reply (token, userId), kept with the account and password that logged in.
 */
public class LoginBean {

    private String token;
    private String userId;
    private String account;
    /**
     * Stored as the exact string given to setPw, with no change here.
     */
    private String pw;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
