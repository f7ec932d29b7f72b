/*
 * Adds one int, beatTime, to BaseDevice1189; it reads 0 until setBeatTime is called.
 */
package com.telromex.unialarm.entry.post;

public class HeartPut1189 extends BaseDevice1189{

    /**
     * beatTime : 0
     */

    private int beatTime;

    public int getBeatTime() {
        return beatTime;
    }

    public void setBeatTime(int beatTime) {
        this.beatTime = beatTime;
    }
}
