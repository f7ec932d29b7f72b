/*
 * Holds the sign-up fields as strings. The caller chooses between phoneNo and email, and nothing
 * here checks that only one of them is set.
 */
package com.telromex.unialarm.entry.post;

/**
 * Registers an account by phone or email, with the verify code and the password hash.
 */
public class Regist {

    /**
     * countryCode goes with phoneNo. RegularUtil.isPhone checks only the 11-digit mainland number,
     * without a country code.
     */
    private String countryCode;
    private String phoneNo;
    private String email;
    /**
     * userType is a free string, and no values for it are defined in this class.
     */
    private String userType;
    private String password;
    /**
     * Holds the verify code the user types back, sent along with the password hash.
     */
    private String verifyCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
