/*
 * Holds a device's vas state, which Gson fills from JSON by the @SerializedName keys: region
 * support, access way, renew state, expiry time and a URL. The int constants give the 0 and 1
 * meanings for support and vssRenew.
 */
package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * vas model
 */

public class VasModel {


    /**
     * vas是否续费
     **/
    public static final int VAS_NOT_RENEW = 0;
    public static final int VAS_RENEW = 1;

    /**
     * vas是否支持该地区
     **/
    public static final int VAS_UNSUPPORT_REGION = 0;
    public static final int VAS_SUPPORT_REGION = 1;

    /**
     * vas是否支持该地区 0不支持 1支持
     **/
    @SerializedName("support")
    public int support;

    /**
     * vas接入方式
     **/
    @SerializedName("accessWay")
    public int accessWay = 0;

    /**
     * vas续费状态 VAS_NOT_RENEW / VAS_RENEW
     */
    @SerializedName("vssRenew")
    public int vssRenew = VAS_NOT_RENEW;

    /**
     * vas到期时间
     */
    @SerializedName("vssExpireTime")
    public long vssExpireTime;

    /**
     * 原始vas url
     */
    @SerializedName("cornerUrl")
    public String cornerUrl;

    @Override
    public String toString() {
        // The class has an implicit no-arg constructor, so Gson keeps the field initializers, and
        // a key missing from the JSON leaves accessWay at 0 and vssRenew at VAS_NOT_RENEW, as
        // printed here.
        return "VasModel{" +
                "support=" + support +
                ", accessWay=" + accessWay +
                ", vssExpireTime=" + vssExpireTime +
                ", vssRenew=" + vssRenew +
                ", cornerUrl='" + cornerUrl + '\'' +
                '}';
    }
}
