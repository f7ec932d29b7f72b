package com.telromex.unialarm.activity.alarm_host899;

import java.io.Serializable;

/**
 * One SMS received from an 899 host: the sender's number, the text and when it was sent
 * ("yyyy-MM-dd HH:mm:ss"). SMSBroadcastReceiver fills it and passes it on in the "data" extra.
 */
public class Message implements Serializable {

    /**
     * Message travels as an Intent extra, so every field added here must be Serializable too.
     */
    private String mobile;
    private String content;
    /**
     * Kept as text; nothing here parses or checks the format.
     */
    private String dateTime;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
