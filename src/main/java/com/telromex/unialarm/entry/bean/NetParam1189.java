/*
 * Holds one network parameter record as plain fields. These cover access, APN, domain, IP and port
 * settings, together with message type, reply type, serial number, socket id, result, receive
 * time, remark and terminal identifiers. Each field has its own getter and setter that store and
 * return the value unchanged, so the class carries data but applies no rules of its own. Nothing
 * ties the fields together; for example, setting ip leaves domainName as it was.
 */
package com.telromex.unialarm.entry.bean;

public class NetParam1189 {
    private String accessId;
    private String apn;
    /**
     * The fields mix two types. businessMode, centerType, result, serialNo and socketId are ints
     * that read as 0 when unset. Every other field, including port and receiveTime, is a string
     * that reads as null when unset.
     */
    private int businessMode;
    private String domainName;
    private String ip;
    private int centerType;
    private String msgType;
    /**
     * The port stays text, so code that uses it as a number has to parse it first and handle a
     * null or non-numeric value.
     */
    private String port;
    private String receiveTime;
    private String remark;
    private String replyMsgType;
    private int result;
    private int serialNo;
    private int socketId;
    private String terminalCode;
    private String terminalNo;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getReplyMsgType() {
        return replyMsgType;
    }

    public void setReplyMsgType(String replyMsgType) {
        this.replyMsgType = replyMsgType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getSocketId() {
        return socketId;
    }

    public void setSocketId(int socketId) {
        this.socketId = socketId;
    }

    public int getBusinessMode() {
        return businessMode;
    }

    public void setBusinessMode(int businessMode) {
        this.businessMode = businessMode;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCenterType() {
        return centerType;
    }

    public void setCenterType(int centerType) {
        this.centerType = centerType;
    }
}
