/*
 * Gathers everything a login sends into one object. All seven fields are strings that start null
 * and are set one at a time; nothing here checks a value, so a field left unset stays null.
 */
package com.telromex.unialarm.entry.post;

/**
 * Logs a user in: the account, the password hash, the app and push types, the push
 * registration id, the language and time zone.
 */
public class Login {

    private String userName;
    /**
     * Holds the password hash rather than the typed password, so set a digest here.
     */
    private String password;
    private String appType;
    private String pushType;
    /**
     * This is the push registration id; it is kept apart from pushType, and each is set on its
     * own.
     */
    private String registrationId;
    private String language;
    /**
     * Stored as text in whatever form the caller gives; no format is checked here.
     */
    private String timeZone;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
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
