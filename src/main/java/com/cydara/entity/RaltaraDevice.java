/*
 * Gson model for a nested device block. Permission and secret key are text, and the modification
 * time is a long, unlike the string time in DeviceSync.
 */
package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

public class RaltaraDevice {
    @SerializedName("permission")
    public String permission;

    @SerializedName("modifyTime")
    public long modifyTime;

    @SerializedName("secretKey")
    public String secretKey;

    @Override
    public String toString() {
        return "RaltaraDevice{" +
            "permission='" + permission + '\'' +
            ", modifyTime=" + modifyTime +
            ", secretKey='" + secretKey + '\'' +
            '}';
    }
}
