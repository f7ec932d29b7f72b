/*
 * Carries one video alarm as fields filled through the eleven-argument constructor; only srcId,
 * type, iGroup, iItem and typeDes can be read or changed afterwards, and toString renders every
 * field.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * An alarm reported by a video device over P2P: the device (srcId), the alarm type and its text,
 * the zone group and item, and what the device captured with it.
 */
public class Alarming implements Serializable {

    private String srcId;
    private int type;
    /**
     * option, imageCounts, imagePath, alarmCapDir, videoPath, sensorName and deviceType have no
     * accessors, so within this class they are set only by the full constructor and read only by
     * toString.
     */
    private int option;
    private int iGroup;
    private int iItem;
    private int imageCounts;
    private String imagePath;
    private String alarmCapDir;
    private String videoPath;
    private String sensorName;
    private int deviceType;
    private String typeDes;

    /**
     * Leaves every int at 0 and every String, typeDes included, at null until the setters fill
     * them.
     */
    public Alarming() {
    }

    /**
     * Sets every field except typeDes, which stays null until setTypeDes is called.
     */
    public Alarming(String srcId, int type, int option, int iGroup, int iItem, int imageCounts,
                    String imagePath, String alarmCapDir, String videoPath, String sensorName,
                    int deviceType) {
        this.srcId = srcId;
        this.type = type;
        this.option = option;
        this.iGroup = iGroup;
        this.iItem = iItem;
        this.imageCounts = imageCounts;
        this.imagePath = imagePath;
        this.alarmCapDir = alarmCapDir;
        this.videoPath = videoPath;
        this.sensorName = sensorName;
        this.deviceType = deviceType;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getiGroup() {
        return iGroup;
    }

    public void setiGroup(int iGroup) {
        this.iGroup = iGroup;
    }

    public int getiItem() {
        return iItem;
    }

    public void setiItem(int iItem) {
        this.iItem = iItem;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null', e.g.
        // srcId='null' for an alarm built with the no-argument constructor.
        return "Alarming{" +
                "srcId='" + srcId + '\'' +
                ", type=" + type +
                ", option=" + option +
                ", iGroup=" + iGroup +
                ", iItem=" + iItem +
                ", imageCounts=" + imageCounts +
                ", imagePath='" + imagePath + '\'' +
                ", alarmCapDir='" + alarmCapDir + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", sensorName='" + sensorName + '\'' +
                ", deviceType=" + deviceType +
                ", typeDes='" + typeDes + '\'' +
                '}';
    }
}
