/*
 * Holds a timed schedule for one group: two time strings, a week string, two zone strings and an
 * optional list of Week objects. Each is set and read independently.
 */
package com.telromex.unialarm.entry.bean;

import java.util.List;

public class TimerDefence {
    private int groupID;
    private String doGuardTime;
    private String quitGuardTime;
    /**
     * The week string and weekList are separate fields, so setting one does not update the other.
     * Code that edits one has to keep the other in step itself.
     */
    private String week;
    private String cableZone;
    private String wirelessZone;
    /**
     * The list is held by reference: getWeekList returns the same object that setWeekList
     * received, and it is null until set.
     */
    private List<Week> weekList;

    public List<Week> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<Week> weekList) {
        this.weekList = weekList;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getDoGuardTime() {
        return doGuardTime;
    }

    public void setDoGuardTime(String doGuardTime) {
        this.doGuardTime = doGuardTime;
    }

    public String getQuitGuardTime() {
        return quitGuardTime;
    }

    public void setQuitGuardTime(String quitGuardTime) {
        this.quitGuardTime = quitGuardTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCableZone() {
        return cableZone;
    }

    public void setCableZone(String cableZone) {
        this.cableZone = cableZone;
    }

    public String getWirelessZone() {
        return wirelessZone;
    }

    public void setWirelessZone(String wirelessZone) {
        this.wirelessZone = wirelessZone;
    }
}
