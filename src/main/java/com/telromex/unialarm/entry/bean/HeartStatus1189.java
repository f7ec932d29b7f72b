/*
 * Adds one beat time string, stored as given, to the fields inherited from BaseHost1189.
 */
package com.telromex.unialarm.entry.bean;

public class HeartStatus1189 extends BaseHost1189 {
    private String beatTime;

    public String getBeatTime() {
        return beatTime;
    }

    public void setBeatTime(String beatTime) {
        this.beatTime = beatTime;
    }
}
