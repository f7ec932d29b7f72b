/*
 * Integer indices for the MF1 parameter slots. The numbering follows the name suffix: F01_01 and
 * F01_02 are 0 and 1, then each value is the suffix minus two, running without gaps up to F01_39
 * at 37, for 38 consecutive values.
 */
package com.telromex.unialarm.activity.alarm_mf1;

public class MF1Contsants {
    public static final int F01_01 = 0;
    public static final int F01_02 = 1;
    /**
     * F01_04 takes 2 right after F01_02. From here the value equals the suffix minus two, for
     * example F01_05 is 3.
     */
    public static final int F01_04 = 2;
    public static final int F01_05 = 3;
    /**
     * Each later constant is its predecessor plus one, so F01_06 is 4 and F01_39 works out to 37.
     * Inserting or removing a constant here shifts every value after it.
     */
    public static final int F01_06 = F01_05 + 1;
    public static final int F01_07 = F01_06 + 1;
    public static final int F01_08 = F01_07 + 1;
    public static final int F01_09 = F01_08 + 1;
    public static final int F01_10 = F01_09 + 1;
    public static final int F01_11 = F01_10 + 1;
    public static final int F01_12 = F01_11 + 1;
    public static final int F01_13 = F01_12 + 1;
    public static final int F01_14 = F01_13 + 1;
    public static final int F01_15 = F01_14 + 1;
    public static final int F01_16 = F01_15 + 1;
    public static final int F01_17 = F01_16 + 1;
    public static final int F01_18 = F01_17 + 1;
    public static final int F01_19 = F01_18 + 1;
    public static final int F01_20 = F01_19 + 1;
    public static final int F01_21 = F01_20 + 1;
    public static final int F01_22 = F01_21 + 1;
    public static final int F01_23 = F01_22 + 1;
    public static final int F01_24 = F01_23 + 1;
    public static final int F01_25 = F01_24 + 1;
    public static final int F01_26 = F01_25 + 1;
    public static final int F01_27 = F01_26 + 1;
    public static final int F01_28 = F01_27 + 1;
    public static final int F01_29 = F01_28 + 1;
    public static final int F01_30 = F01_29 + 1;
    public static final int F01_31 = F01_30 + 1;
    public static final int F01_32 = F01_31 + 1;
    public static final int F01_33 = F01_32 + 1;
    public static final int F01_34 = F01_33 + 1;
    public static final int F01_35 = F01_34 + 1;
    public static final int F01_36 = F01_35 + 1;
    public static final int F01_37 = F01_36 + 1;
    public static final int F01_38 = F01_37 + 1;
    public static final int F01_39 = F01_38 + 1;
}
