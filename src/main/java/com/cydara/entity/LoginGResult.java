/*
 * Holds the account data returned by a login call as plain string fields with getters and setters,
 * on top of the fields inherited from HttpResult. Only the user id is reshaped. Both getUserID and
 * toString clear its sign bit, put a "0" in front and write the result back into the field, while
 * setUserID stores the raw text. Every other field is returned exactly as it was set.
 */
package com.cydara.entity;

import android.text.TextUtils;

/**
 * 用于登录结果
 */

public class LoginGResult extends HttpResult {
    /**
     * 用户id
     */
    private String UserID;

    /**
     * P2P验证码1
     */
    private String P2PVerifyCode1;

    /**
     * P2P验证码2
     */
    private String P2PVerifyCode2;
    /**
     * 邮箱地址
     */
    private String Email;
    /**
     * 昵称
     */
    private String NickName;
    /**
     * 国家代码
     */
    private String CountryCode;
    /**
     * 手机号码
     */
    private String PhoneNO;
    /**
     * 头像id
     */
    private String ImageID;
    /**
     * 用户的sessionid
     */
    private String SessionID;
    /**
     * 用户的第二个sessionid
     */
    private String SessionID2;

    /**
     * 域名列表
     */
    private String DomainList;

    /**
     * 用户级别
     */
    private String UserLevel;

    /**
     * 取低31位并加前缀"0"，为空时为"0"
     */
    public String getUserID() {
        // An empty or null id becomes "0". Otherwise the text must parse as an int, or
        // Integer.parseInt throws NumberFormatException. Masking with 0x7FFFFFFF keeps the low 31
        // bits, so "123" becomes "0123", and a second call parses "0123" back to 123 and yields
        // "0123" again.
        if (TextUtils.isEmpty(UserID)) {
            UserID = "0";
        } else {
            // The result is stored in the field as well as returned, so later reads see the
            // prefixed form.
            UserID = "0" + String.valueOf(Integer.parseInt(UserID) & 0x7FFFFFFF);
        }
        return UserID;
    }

    /**
     * Stores the id as given; the "0" prefix and the mask are applied only when getUserID or
     * toString runs.
     */
    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public void setP2PVerifyCode1(String p2PVerifyCode1) {
        P2PVerifyCode1 = p2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public void setP2PVerifyCode2(String p2PVerifyCode2) {
        P2PVerifyCode2 = p2PVerifyCode2;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        ImageID = imageID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getDomainList() {
        return DomainList;
    }

    public void setDomainList(String domainList) {
        DomainList = domainList;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public String getSessionID2() {
        return SessionID2;
    }

    public void setSessionID2(String sessionID2) {
        SessionID2 = sessionID2;
    }

    @Override
    public String toString() {
        // Repeats the getUserID normalization, so printing the object also rewrites UserID, and
        // the same parse rules and NumberFormatException apply.
        if (TextUtils.isEmpty(UserID)) {
            UserID = "0";
        } else {
            UserID = "0" + String.valueOf(Integer.parseInt(UserID) & 0x7FFFFFFF);
        }
        // The HttpResult text comes first, followed by this class's fields with the normalized id.
        return super.toString() + "LoginResult{" +
                "UserID='" + UserID + '\'' +
                ", P2PVerifyCode1='" + P2PVerifyCode1 + '\'' +
                ", P2PVerifyCode2='" + P2PVerifyCode2 + '\'' +
                ", Email='" + Email + '\'' +
                ", NickName='" + NickName + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", PhoneNO='" + PhoneNO + '\'' +
                ", ImageID='" + ImageID + '\'' +
                ", SessionID='" + SessionID + '\'' +
                ", SessionID2='" + SessionID2 + '\'' +
                ", DomainList='" + DomainList + '\'' +
                ", UserLevel='" + UserLevel + '\'' +
                '}';
    }
}
