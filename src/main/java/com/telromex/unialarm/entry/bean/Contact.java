package com.telromex.unialarm.entry.bean;

/**
 * A camera contact of the K10 device table: row id, name, device id and password, type, whether
 * it is an AV29 device, its unread message count, and the users it was bound for (activeUser,
 * to which "10*" is appended once bound to the server).
 */
public class Contact {

    /**
     * The fields are public, so they can be written without the setter. Only activeUser has one.
     */
    public int id;
    public String contactName;
    public String contactId;
    public String contactPassword;
    public int contactType;
    public boolean isAV29Device;
    public int messageCount;
    public String activeUser;

    public String getContactId() {
        return contactId;
    }

    public String getContactPassword() {
        return contactPassword;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    @Override
    public String toString() {
        // Lists every field except contactPassword.
        return "Contact{" +
                "id=" + id +
                ", contactName='" + contactName + '\'' +
                ", contactId='" + contactId + '\'' +
                ", contactType=" + contactType +
                ", isAV29Device=" + isAV29Device +
                ", messageCount=" + messageCount +
                ", activeUser='" + activeUser + '\'' +
                '}';
    }
}
