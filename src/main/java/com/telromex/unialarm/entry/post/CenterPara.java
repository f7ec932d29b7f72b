/*
 * Adds one int, centerType, to BaseDevice1189, with a plain getter and setter; it reads 0 until
 * set.
 */
package com.telromex.unialarm.entry.post;

public class CenterPara extends BaseDevice1189 {

    /**
     * centerType : 0
     */

    private int centerType;

    public int getCenterType() {
        return centerType;
    }

    public void setCenterType(int centerType) {
        this.centerType = centerType;
    }
}
