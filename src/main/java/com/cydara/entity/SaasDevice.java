/*
 * Carries one permission string that Gson fills from the JSON key "permission" and that toString
 * prints.
 */
package com.cydara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 设备权限model
 */

public class SaasDevice {

    /**
     * 权限
     **/
    @SerializedName("permission")
    public String permission;

    @Override
    public String toString() {
        return "SaasDevice{" +
                "permission='" + permission + '\'' +
                '}';
    }
}
