/*
 * Stand-in for the chart library's MPPointF (com.github.mikephil.charting.utils): a point, here
 * the offset a marker is drawn at from the touched value.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;

    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
