/*
 * Holds one device's record. Identity, version, group, permission, key, time and name are strings
 * with non-null defaults, and nested models carry other device data. Some getters normalize what
 * they return: an empty key reads as "0", the text "null" as a time reads as "0", and the name has
 * its "|" and "," characters removed.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceSync {
private String devId;
	
	/**
	 * The no-arg constructor keeps every field default below, such as version "0" and dropFlag
	 * "1".
	 */
	public DeviceSync() {}
	
	/**
	 * Assigns the fields directly and bypasses setModifyTime, so a "null" text time is mapped to
	 * "0" only when it is read back.
	 */
	public DeviceSync(String devId, String secretKey, String modifyTime, String remarkName) {
		this.devId = devId;
        this.secretKey = secretKey;
        this.modifyTime = modifyTime;
        this.remarkName = remarkName;
    }
    
    
	public String getDropFlag() {
		return dropFlag;
	}

	public void setDropFlag(String dropFlag) {
		this.dropFlag = dropFlag;
	}

	public String getDeviceID() {
		return devId;
	}

	public void setDeviceID(String deviceID) {
		this.devId = deviceID;
	}

	/**
	 * Field initializers run before either constructor body, so the four-argument constructor
	 * overrides only its own fields and keeps these defaults for the rest.
	 */
	private String version = "0";
	private String groupId = "0";
	private String permission = "0";
	private String secretKey = "";
	private String modifyTime = "";
	private String remarkName = "";
	private String dropFlag= "1";

	public String getDeviceInfoVersion() {
		return version;
	}

	public void setDeviceInfoVersion(String versionInfo) {
		this.version = versionInfo;
	}

	public String getGroupID() {
		return groupId;
	}

	public void setGroupID(String groupID) {
		this.groupId = groupID;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both read as "0"; the stored value itself is
	 * not changed.
	 */
	public String getSecretKey() {
		if (TextUtils.isEmpty(secretKey)) {
			return "0";
		}
		return this.secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * Checked again here because values written by the constructor never pass through the setter;
	 * any other text, including null, is returned unchanged.
	 */
	public String getModifyTime() {
		if ("null".equals(this.modifyTime) || "NULL".equals(this.modifyTime)) {
			return "0";
		} else {
			return modifyTime;
		}
	}

	public void setModifyTime(String modifyTime) {
		if ("null".equals(modifyTime) || "NULL".equals(modifyTime)) {
			this.modifyTime = "0";
		} else {
			this.modifyTime = modifyTime;
		}
	}

	/**
	 * Strips the separators, so "Front|Door,2" becomes "FrontDoor2". This requires a non-null
	 * name, because replace is called on it.
	 */
	public String getRemarkName() {
		return this.remarkName.replace("|", "").replace(",", "");
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

    /**
     * 设备类别
     */
    private String deviceCate;
    /**
     * 设备关系
     */
    public int relation;

    /**
     * 设备打扰方式
     */
    private int noDisturb;
    
    /**
     * 属性位
     */
	private long properties;

	private RaltaraDevice raltara;


	public String getDeviceCate() {
		return deviceCate;
	}

	public RaltaraDevice getRaltaraDevice() {
		return raltara;
	}

	public void setRaltaraDevice(RaltaraDevice raltara) {
		this.raltara = raltara;
	}



	private SaasDevice saas;
	public SaasDevice getSaasDevice() {
		return saas;
	}

	public void setSaasDevice(SaasDevice saas) {
		this.saas = saas;
	}

	/**
	 * 云存储套餐信息
	 */
	private VasModel vss;

	public VasModel getVasModel() {
		return vss;
	}

	public void setVss(VasModel vss) {
		this.vss = vss;
	}


	private FourCardModel fourCard;

	public FourCardModel getFourCardModel() {
		return fourCard;
	}

	public void setFourCard(FourCardModel fourCard) {
		this.fourCard = fourCard;
	}

	public String tid;


	@Override
	public String toString() {
		return "DeviceSync{" +
			"devId='" + devId + '\'' +
			", version='" + version + '\'' +
			", groupId='" + groupId + '\'' +
			", permission='" + permission + '\'' +
			", secretKey='" + secretKey + '\'' +
			", modifyTime='" + modifyTime + '\'' +
			", remarkName='" + remarkName + '\'' +
			", dropFlag='" + dropFlag + '\'' +
			", deviceCate='" + deviceCate + '\'' +
			", relation=" + relation +
			", noDisturb=" + noDisturb +
			", properties=" + properties +
			", raltara=" + raltara +
			", saas=" + saas +
			", vss=" + vss +
			", fourCard=" + fourCard +
			", tid='" + tid + '\'' +
			'}';
	}
}
