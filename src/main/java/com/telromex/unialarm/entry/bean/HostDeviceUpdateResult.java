package com.telromex.unialarm.entry.bean;

/**
 * A host's firmware update state: updateResult ("0" up to date, "1" started, ...) and
 * the percentage done.
 */
public class HostDeviceUpdateResult {

    private String updateResult;
    /**
     * Text, such as "45". Parse it before doing arithmetic or comparing sizes.
     */
    private String percentage;

    public String getUpdateResult() {
        return updateResult;
    }

    public void setUpdateResult(String updateResult) {
        this.updateResult = updateResult;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
