/*
 * Extends the login result with an auto-allot id, a reserved int and a head-image URL, each read
 * and written through plain accessors.
 */
package com.cydara.entity;

/**
 * Adds third-party account fields on top of the LoginGResult fields.
 */
public class ThirdPartyLoginResult extends LoginGResult {

    // 自动分配标识
    private String AutoAllotID;

    // 预留字段
    private int Reserve;

    // 头像地址
    private String HeadimgUrl;

    // 无参构造函数
    public ThirdPartyLoginResult() {
    }

    // 带参构造函数
    public ThirdPartyLoginResult(String AutoAllotID) {
        // Sets only AutoAllotID; Reserve starts at 0 and the other fields start at null.
        this.AutoAllotID = AutoAllotID;
    }

    /**
     * 获取AutoAllotID
     */
    public String getAutoAllotID() {
        return AutoAllotID;
    }

    /**
     * 设置AutoAllotID
     */
    public void setAutoAllotID(String AutoAllotID) {
        this.AutoAllotID = AutoAllotID;
    }

    /**
     * 获取Reserve
     */
    public int getReserve() {
        return Reserve;
    }

    /**
     * 设置Reserve
     */
    public void setReserve(int Reserve) {
        this.Reserve = Reserve;
    }

    /**
     * 获取HeadimgUrl
     */
    public String getHeadimgUrl() {
        return HeadimgUrl;
    }

    /**
     * 设置HeadimgUrl
     */
    public void setHeadimgUrl(String HeadimgUrl) {
        this.HeadimgUrl = HeadimgUrl;
    }

    @Override
    public String toString() {
        // Prints only the three fields declared here. super.toString is not called, so the
        // inherited login fields are left out and UserID is not rewritten.
        return "ThirdPartyLoginResult{" +
                "AutoAllotID='" + AutoAllotID + '\'' +
                ", Reserve=" + Reserve +
                ", HeadimgUrl='" + HeadimgUrl + '\'' +
                '}';
    }
}
