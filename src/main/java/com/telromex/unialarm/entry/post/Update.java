/*
 * Holds appType, which starts as "2", so an instance that is never set still returns that value.
 */
package com.telromex.unialarm.entry.post;

public class Update {

    /**
     * appType : 2
     */

    private String appType = "2";

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
