package com.telromex.unialarm.entry.bean;

/**
 * The app update the server offers: version, download url and whether it is enabled (1).
 */
public class UpdateInfo {

    /**
     * Text, so comparing versions as strings puts "1.10" before "1.9".
     */
    private String version;
    private String url;
    /**
     * An int, not a boolean. 1 means enabled, and 0 is also the value before it is set.
     */
    private int enable;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
