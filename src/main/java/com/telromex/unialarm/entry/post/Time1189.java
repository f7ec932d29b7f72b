/*
 * Adds a clock setting to the common 1189 command fields: the date and time as digit strings, the
 * week day as text and the set mode as an int.
 */
package com.telromex.unialarm.entry.post;

/**
 * Sets a 1189 host's clock: date (yyyyMMdd), time (HHmmss), week day and set mode.
 */
public class Time1189 extends BaseDevice1189 {

    private String date;
    private String time;
    /**
     * The week day is a string here, not a number, and nothing checks it against the date.
     */
    private String week;
    /**
     * setMode is an int whose meanings are not defined in this class.
     */
    private int setMode;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getSetMode() {
        return setMode;
    }

    public void setSetMode(int setMode) {
        this.setMode = setMode;
    }
}
