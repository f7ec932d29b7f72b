package com.telromex.unialarm.entry.bean;

/**
 * One alarm state row of an F01/MF1 host: its name and status (1 raised, 0 clear).
 */
public class AlarmStatuesF01 {

    private String name;
    /**
     * Defaults to 0, so a new row reads as clear until setStatus runs.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
