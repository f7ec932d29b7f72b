package com.telromex.unialarm.entry.post;

/**
 * A feedback message (also the crash report): its text, the app type, the phone's system
 * version and model, and when it was written.
 */
public class FeedBack {

    /**
     * Crash files from ExceptionCrashHandler go through this same class, so for a crash report
     * content holds the stack trace.
     */
    private String appType;
    private String content;
    /**
     * version and model are the phone's system version and model, as SystemUtil gives them.
     */
    private String version;
    private String model;
    private String time;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
