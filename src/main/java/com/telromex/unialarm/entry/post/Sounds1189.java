package com.telromex.unialarm.entry.post;

/**
 * Turns a 1189 host's alarm sound or linkage on or off.
 */
public class Sounds1189 extends BaseDevice1189 {

    /**
     * An int, so it is 0 when never set.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
