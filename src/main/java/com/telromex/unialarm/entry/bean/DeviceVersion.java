/*
 * Carries a current version string and three integer version numbers, each read and written
 * through its own getter and setter and printed together by toString. It is Serializable, so it
 * can be passed where Java serialization is used.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

public class DeviceVersion implements Serializable {
    private String cur_version;
    /**
     * An int field that is never set reads as 0, so a 0 read back cannot be told apart from an
     * unset value. The string field reads as null when unset.
     */
    private int iUbootVersion;
    private int iKernelVersion;
    private int iRootfsVersion;

    public String getCur_version() {
        return cur_version;
    }

    public void setCur_version(String cur_version) {
        this.cur_version = cur_version;
    }

    public int getiUbootVersion() {
        return iUbootVersion;
    }

    public void setiUbootVersion(int iUbootVersion) {
        this.iUbootVersion = iUbootVersion;
    }

    public int getiKernelVersion() {
        return iKernelVersion;
    }

    public void setiKernelVersion(int iKernelVersion) {
        this.iKernelVersion = iKernelVersion;
    }

    public int getiRootfsVersion() {
        return iRootfsVersion;
    }

    public void setiRootfsVersion(int iRootfsVersion) {
        this.iRootfsVersion = iRootfsVersion;
    }

    @Override
    public String toString() {
        return "DeviceVersion{" +
                "cur_version='" + cur_version + '\'' +
                ", iUbootVersion=" + iUbootVersion +
                ", iKernelVersion=" + iKernelVersion +
                ", iRootfsVersion=" + iRootfsVersion +
                '}';
    }
}
