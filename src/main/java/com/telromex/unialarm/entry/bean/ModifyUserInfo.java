/*
 * Carries ten profile strings, each with a getter and a setter, and implements Serializable so an
 * instance can go through Java object serialization; no value is validated or formatted.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * The user's profile, as read from and sent to the server and kept in the USER_DATE table.
 */
public class ModifyUserInfo implements Serializable {

    /**
     * sex is a string, not a number or enum, so whatever text the caller sets is what is read
     * back.
     */
    private String sex;
    private String realName;
    private String nickName;
    /**
     * countryCode is kept apart from phoneNO and is not joined to it here.
     */
    private String countryCode;
    private String address;
    /**
     * bornDate, email and phoneNO are plain text with no format check here.
     */
    private String bornDate;
    private String email;
    private String phoneNO;
    /**
     * imageID and imagePath are independent: setting one leaves the other unchanged, so keeping
     * them consistent is up to the caller.
     */
    private String imageID;
    private String imagePath;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBornDate() {
        return bornDate;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNO() {
        return phoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        this.phoneNO = phoneNO;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
