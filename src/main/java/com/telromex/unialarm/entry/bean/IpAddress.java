package com.telromex.unialarm.entry.bean;

/**
 * Asks the server for the address to use: the app type, its language and time zone.
 */
public class IpAddress {

    /**
     * All three are sent as text, and each is null until its setter runs.
     */
    private String appType;
    private String language;
    private String timeZone;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
