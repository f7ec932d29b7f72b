package com.telromex.unialarm.entry.db;

import java.io.Serializable;

/**
 * A picture saved from a device, as a row of the TOKEN_IMG table: row id, device number and
 * name, the image file's path, when it was added (epoch milliseconds, stored as text) and its
 * type ("1" a recording, "2" a snapshot; may be null).
 */
public class TokenImg implements Serializable {

    private int id;
    private String device_no;
    private String device_name;
    private String img_name;
    private long add_time;
    private String type;

    /**
     * type is not a constructor argument, so it stays null until setType is called.
     */
    public TokenImg(int id, String device_no, String device_name, String img_name, String add_time) {
        this.id = id;
        this.device_no = device_no;
        this.device_name = device_name;
        this.img_name = img_name;
        // add_time arrives as text and is parsed here, e.g. "123" becomes 123L; a null or
        // non-numeric value throws NumberFormatException.
        this.add_time = Long.valueOf(add_time);
    }

    public int getId() {
        return id;
    }

    public String getDevice_no() {
        return device_no;
    }

    public String getImg_name() {
        return img_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TokenImg{" +
                "id=" + id +
                ", device_no='" + device_no + '\'' +
                ", device_name='" + device_name + '\'' +
                ", img_name='" + img_name + '\'' +
                ", add_time=" + add_time +
                ", type='" + type + '\'' +
                '}';
    }
}
