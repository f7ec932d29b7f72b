/*
 * Gson model for a nested device feature block. It holds support and renewal flags as ints,
 * purchase and corner URLs, a factory id and an expiry time.
 */
package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

public class FourCardModel {

    /**
     * The renew pair matches the 1 and 0 values that fgRenew carries.
     */
    public static final int FOUR_CARD_RENEW = 1;
    public static final int FOUR_CARD_NOT_RENEW = 0;
    public static final int FOURCARD_SUPPORT_REGION = 1;
    public static final int FOURCARD_UNSUPPORT_REGION = 0;

    @SerializedName("support")
    public int support;

    @SerializedName("purchaseUrl")
    public String purchaseUrl;

    @SerializedName("factoryId")
    public int factoryId;

    /**
     * Held as a long, so values beyond the int range still fit.
     */
    @SerializedName("fgExpireTime")
    public long fgExpireTime; //过期时间 s

    @SerializedName("fgRenew")
    public int fgRenew; // 1-是  0-否

    @SerializedName("cornerUrl")
    public String cornerUrl;

    @Override
    public String toString() {
        return "FourCardModel{" +
            "support=" + support +
            ", purchaseUrl='" + purchaseUrl + '\'' +
            ", factoryId=" + factoryId +
            ", fgExpireTime=" + fgExpireTime +
            ", fgRenew=" + fgRenew +
            ", cornerUrl='" + cornerUrl + '\'' +
            '}';
    }
}
