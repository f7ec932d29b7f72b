/*
 * Groups mail sending settings: a one-byte encryption type and a separate text description of it,
 * a port, a sender, a receiver, a password and a server name. Each setter stores its value as
 * given, with no checks or conversions. Unlike several of the beans beside it, this class is not
 * Serializable.
 */
package com.telromex.unialarm.entry.bean;

public class EmailSet {

    /**
     * encryptType and encryptDec are independent fields, so setting one does not update the other.
     * Keeping the description matched to the type is up to the caller.
     */
    private byte encryptType;
    /**
     * The port is kept as text, so any parsing or range check happens outside this class.
     */
    private String port;
    private String receiver;
    private String sender;
    private String pw;
    private String smtp;
    private String encryptDec;

    public byte getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public String getEncryptDec() {
        return encryptDec;
    }

    public void setEncryptDec(String encryptDec) {
        this.encryptDec = encryptDec;
    }

    @Override
    public String toString() {
        return "EmailSet{" +
                "encryptType=" + encryptType +
                ", port='" + port + '\'' +
                ", receiver='" + receiver + '\'' +
                ", sender='" + sender + '\'' +
                ", pw='" + pw + '\'' +
                ", smtp='" + smtp + '\'' +
                ", encryptDec='" + encryptDec + '\'' +
                '}';
    }
}
