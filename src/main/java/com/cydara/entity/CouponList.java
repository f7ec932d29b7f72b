/*
 * Models a coupon-list response: the inherited code and msg plus a list of Coupon entries taken
 * from the JSON "data" member. Each Coupon is a plain set of public fields, one per JSON key,
 * mapped through Gson annotations.
 */
package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponList extends HttpResult {
    /**
     * The annotation binds this field to the JSON key "data", so the field name can differ from
     * the wire name.
     */
    @SerializedName("data")
    public List<Coupon> coupons;

    /**
     * Includes the inherited code and msg so that logged output shows the response status along
     * with the coupons.
     */
    @Override
    public String toString() {
        return "CouponList{" +
            "coupons=" + coupons +
            ", code=" + code +
            ", msg='" + msg + '\'' +
            '}';
    }

    public static class Coupon {
        /**
         * Every key here equals its field name, and the annotations keep the JSON keys fixed if a
         * field is renamed.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("couponDistributeId")
        public String couponDistributeId;
        @SerializedName("couponId")
        public String couponId; // 优惠券code
        @SerializedName("couponName")
        public String couponName; // 标题名
        @SerializedName("couponDesc")
        public String couponDesc; // 说明
        @SerializedName("ruleDesc")
        public String ruleDesc; // 规则
        @SerializedName("couponType")
        public int couponType;
        /**
         * Gson needs a number that fits an int under starttime, while endTime is read as a string,
         * so the two keys are parsed from different JSON types.
         */
        @SerializedName("starttime")
        public int starttime;
        @SerializedName("endTime")
        public String endTime;
        @SerializedName("discount")
        public String discount;
        @SerializedName("full")
        public int full;
        @SerializedName("reduction")
        public String reduction;
        @SerializedName("currency")
        public String currency;
        @SerializedName("materialUrl")
        public String materialUrl;

        @Override
        public String toString() {
            return "Coupon{" +
                "id=" + id +
                ", couponDistributeId='" + couponDistributeId + '\'' +
                ", couponId='" + couponId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponDesc='" + couponDesc + '\'' +
                ", ruleDesc='" + ruleDesc + '\'' +
                ", couponType=" + couponType +
                ", starttime=" + starttime +
                ", endTime='" + endTime + '\'' +
                ", discount='" + discount + '\'' +
                ", full=" + full +
                ", reduction='" + reduction + '\'' +
                ", currency='" + currency + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                '}';
        }
    }
}
