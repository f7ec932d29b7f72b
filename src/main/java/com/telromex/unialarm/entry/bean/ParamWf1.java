package com.telromex.unialarm.entry.bean;

/**
 * One register row of an MF1 host's parameter screen: an F01 row whose settings start at another
 * register.
 */
public class ParamWf1 extends ParamF01 {

    /**
     * The registers before 213 (200-212) are the host's alarm states and live readings, which can
     * only be read.
     */
    @Override
    protected int firstSettingAddress() {
        // Examples: address "212" is read-only and "213" is editable.
        return 213;
    }
}
