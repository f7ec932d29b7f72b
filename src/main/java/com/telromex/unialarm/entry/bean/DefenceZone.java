/*
 * Describes one defence zone by device number, group, item position and name, all Strings, plus an
 * isHave int that starts at 0.
 */
package com.telromex.unialarm.entry.bean;

public class DefenceZone {

    private String deviceNo;
    /**
     * groub and itemPos are stored as given; nothing here checks that they form a valid position.
     */
    private String groub;
    private String itemPos;
    private String name;
    //是否存在联动
    private int isHave = 0;

    public int getIsHave() {
        return isHave;
    }

    /**
     * Accepts any int, not only 0 or 1.
     */
    public void setIsHave(int isHave) {
        this.isHave = isHave;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }



    public String getGroub() {
        return groub;
    }

    public void setGroub(String groub) {
        this.groub = groub;
    }

    public String getItemPos() {
        return itemPos;
    }

    public void setItemPos(String itemPos) {
        this.itemPos = itemPos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
