/*
 * Message header shared by the 1189 beans: type and reply type, access and socket ids, business
 * mode, serial number, receive time, terminal number, result and remark. AlarmDeviceStatus1189
 * extends it to add status fields. Unlike AlarmStatus1189, it does not implement Serializable, and
 * it holds no logic beyond its accessors.
 */
package com.telromex.unialarm.entry.bean;

public class BaseHost1189 {
    /**
     * msgType and replyMsgType are free text; nothing here pairs a reply with its request.
     */
    private String msgType;
    private String accessId;
    private int socketId;
    private int businessMode;
    /**
     * serialNo starts at 0, like result and the other ints, so an unset value reads the same as a
     * real 0.
     */
    private int serialNo;
    /**
     * receiveTime is kept as a String, so no date parsing or time zone applies here.
     */
    private String receiveTime;
    private String replyMsgType;
    private String terminalNo;
    private int result;
    private String remark;


    /**
     * Leaves every String null and every int 0; each value comes through a setter.
     */
    public BaseHost1189() {
    }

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

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }



    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Lists every header field. Subclasses add no toString of their own.
        return "BaseHost1189{" +
                "msgType='" + msgType + '\'' +
                ", accessId='" + accessId + '\'' +
                ", socketId=" + socketId +
                ", businessMode=" + businessMode +
                ", serialNo=" + serialNo +
                ", receiveTime='" + receiveTime + '\'' +
                ", replyMsgType='" + replyMsgType + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", result=" + result +
                ", remark='" + remark + '\'' +
                '}';
    }
}
