/*
 * Groups device codes into static nested classes, each giving a readable name to a short numeric
 * string such as "0" or "3".
 */
package com.telromex.unialarm;

public class ConstantDevice {

    /**
     * Model codes run from "0" to "7" and are Strings, so comparing one with a received value
     * needs equals rather than ==.
     */
    public static class DeviceModel {
        public static final String AV30 = "0";
        public static final String AV31 = "1";
        public static final String AV32 = "2";
        public static final String AV29 = "3";
        public static final String HAI_KANG = "4";
        public static final String KS_5101S = "5";
        public static final String ZHONG_WEI_SHI_JI = "6";
        public static final String DA_HUA_LE_CHENG = "7";


    }


    public static class DeviceType {
        public static final String state_0 = "0";
        public static final String state_1 = "1";
    }

    /**
     * No "2" is defined here, and the same digits recur across these groups, so a bare "1" only
     * has meaning together with the group it belongs to.
     */
    public static class LineStatus {
        public static final String state_0 = "0";
        public static final String state_1 = "1";
        public static final String state_3 = "3";
    }

    public static class AlarmStatus {
        public static final String state_0 = "0";
    }

    public static class ProtectStatus {
        public static final String state_0 = "0";
        public static final String state_1 = "1";
        public static final String state_2 = "2";
        public static final String state_3 = "3";
    }

    public static class ShareStatus {
        public static final String state_0 = "0";
        public static final String state_1 = "1";
        public static final String state_2 = "2";
    }

}
