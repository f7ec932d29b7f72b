package com.telromex.unialarm.entry.bean;

/**
 * One cross-zone rule of a 1189 host: the two zones, how many triggers count and the
 * time window in which they must come.
 */
public class CrossZone1189 {

    private int firstZone;
    private int secondZone;
    /**
     * Both values are 0 until set, and nothing here checks that they are positive.
     */
    private int touchCount;
    private int crossTime;

    public int getFirstZone() {
        return firstZone;
    }

    public void setFirstZone(int firstZone) {
        this.firstZone = firstZone;
    }

    public int getSecondZone() {
        return secondZone;
    }

    public void setSecondZone(int secondZone) {
        this.secondZone = secondZone;
    }

    public int getTouchCount() {
        return touchCount;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    public int getCrossTime() {
        return crossTime;
    }

    public void setCrossTime(int crossTime) {
        this.crossTime = crossTime;
    }
}
