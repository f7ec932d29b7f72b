/*
 * Turns a string of hexadecimal digits into nine small integer settings for one defence zone. The
 * constructor parses one character per field in base 16, so each field ends up between 0 and 15.
 * Two layouts are accepted. With alterType 0, nine digits fill every field. With alterType 1,
 * seven digits are read and zoneReturnTime and zoneType stay 0. The getters, setters and toString
 * only expose the parsed values.
 */
package com.telromex.unialarm.entry.bean;

/*
    防区的解析实体类
 */
public class AlarmDefenceDetail {

    /**
     * Each field holds one hex digit's value, from 0 to 15, or 0 when the chosen layout does not
     * set it.
     */
    private int revice;
    private int zoneCatery;
    private int zoneReturnTime;
    private int zoneType;
    private int zonePang;
    private int zoneOut;
    private int alarmOut;
    private int ableOut;
    private int control;

    /**
     * The loop runs once per character, and iteration i reads the digit at a fixed index counted
     * from the start, so the first digit goes to revice and the last one used goes to control. For
     * alterType 0, "123456789" gives revice=1, zoneCatery=2, zoneReturnTime=3, zoneType=4,
     * zonePang=5, zoneOut=6, alarmOut=7, ableOut=8 and control=9. A letter such as "A" gives 10,
     * and a non-hex character throws NumberFormatException. Any alterType other than 0 or 1 leaves
     * all fields at 0.
     */
    public AlarmDefenceDetail(String positon,int alterType) {
        // The string needs at least nine characters: with fewer, iteration 0 already calls
        // substring(8,9) past the end and throws StringIndexOutOfBoundsException. Characters
        // beyond the ninth match no case and are ignored.
        if (alterType == 0) {
            for(int i=0;i<positon.length();i++){
                switch (i){
                    case 0:
                        control = Integer.parseInt(positon.substring(8,9),16);
                        break;
                    case 1:
                        ableOut = Integer.parseInt(positon.substring(7,8),16);
                        break;
                    case 2:
                        alarmOut = Integer.parseInt(positon.substring(6,7),16);
                        break;
                    case 3:
                        zoneOut = Integer.parseInt(positon.substring(5,6),16);
                        break;
                    case 4:
                        zonePang = Integer.parseInt(positon.substring(4,5),16);
                        break;
                    case 5:
                        zoneType = Integer.parseInt(positon.substring(3,4),16);
                        break;
                    case 6:
                        zoneReturnTime = Integer.parseInt(positon.substring(2,3),16);
                        break;
                    case 7:
                        zoneCatery = Integer.parseInt(positon.substring(1,2),16);
                        break;
                    case 8:
                        revice = Integer.parseInt(positon.substring(0,1),16);
                        break;


                }
            }
        }else if(alterType ==1){
            // The seven-digit layout needs at least seven characters for the same reason. For
            // example, "1234567" gives revice=1, zoneCatery=2, zonePang=3, zoneOut=4, alarmOut=5,
            // ableOut=6 and control=7.
            for(int i=0;i<positon.length();i++){
                switch (i){
                    case 0:
                        control = Integer.parseInt(positon.substring(6,7),16);
                        break;
                    case 1:
                        ableOut = Integer.parseInt(positon.substring(5,6),16);
                        break;
                    case 2:
                        alarmOut = Integer.parseInt(positon.substring(4,5),16);
                        break;
                    case 3:
                        zoneOut = Integer.parseInt(positon.substring(3,4),16);
                        break;
                    case 4:
                        zonePang = Integer.parseInt(positon.substring(2,3),16);
                        break;
                    case 5:
                        zoneCatery = Integer.parseInt(positon.substring(1,2),16);
                    case 6:
                        revice = Integer.parseInt(positon.substring(0,1),16);
                        break;


                }
            }

        }

    }

    public int getRevice() {
        return revice;
    }

    public void setRevice(int revice) {
        this.revice = revice;
    }

    public int getZoneCatery() {
        return zoneCatery;
    }

    public void setZoneCatery(int zoneCatery) {
        this.zoneCatery = zoneCatery;
    }

    public int getZoneReturnTime() {
        return zoneReturnTime;
    }

    public void setZoneReturnTime(int zoneReturnTime) {
        this.zoneReturnTime = zoneReturnTime;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getZonePang() {
        return zonePang;
    }

    public void setZonePang(int zonePang) {
        this.zonePang = zonePang;
    }

    public int getZoneOut() {
        return zoneOut;
    }

    public void setZoneOut(int zoneOut) {
        this.zoneOut = zoneOut;
    }

    public int getAlarmOut() {
        return alarmOut;
    }

    public void setAlarmOut(int alarmOut) {
        this.alarmOut = alarmOut;
    }

    public int getAbleOut() {
        return ableOut;
    }

    public void setAbleOut(int ableOut) {
        this.ableOut = ableOut;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    /**
     * Prints all nine fields, so it also shows the zeros left by the seven-digit layout.
     */
    @Override
    public String toString() {
        return "AlarmDefenceDetail{" +
                "revice=" + revice +
                ", zoneCatery=" + zoneCatery +
                ", zoneReturnTime=" + zoneReturnTime +
                ", zoneType=" + zoneType +
                ", zonePang=" + zonePang +
                ", zoneOut=" + zoneOut +
                ", alarmOut=" + alarmOut +
                ", ableOut=" + ableOut +
                ", control=" + control +
                '}';
    }
}
