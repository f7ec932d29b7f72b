/*
 * Holds a device-list result whose payload sits in the nested DataBean. The bean's count and
 * device list back getResponeCount and getDevices. An upgrade list arrives as one "|"-separated
 * string and is split on demand.
 */
package com.cydara.entity;

import android.text.TextUtils;

import java.util.List;

public class LoadDeviceResult extends HttpResult {
	private String LastUpgradeFlag;
	private String ResponeCount;
	private String DeviceInfo;
	private String UpgCheckList;
	public int leftNum;

	private DataBean data;
	/**
	 * Requires data to be set; a result without data throws here.
	 */
	public List<DeviceSync> getDevices(){
		return data.getDeviceList();
	}

	public String getLastUpgradeFlag() {
		return LastUpgradeFlag;

	}

	/**
	 * Reads the count from data rather than from the ResponeCount field and renders it as text, so
	 * 4 becomes "4".
	 */
	public String getResponeCount() {
		return String.valueOf(data.getCount());
	}

	public String getDeviceInfo() {
		return DeviceInfo;
	}

	/**
	 * The pipe is escaped because split takes a regex. "a|b" gives two items, and null or empty
	 * text gives an empty array.
	 */
	public String[] getRetUpgCheckList() {
		if (!TextUtils.isEmpty(UpgCheckList)) {
			return UpgCheckList.split("\\|");
		}
		return new String[]{};
	}

	@Override
	public String toString() {
		return "LoadDeviceResult{" +
			"LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
			", ResponeCount='" + ResponeCount + '\'' +
			", DeviceInfo='" + DeviceInfo + '\'' +
			", UpgCheckList='" + UpgCheckList + '\'' +
			", leftNum=" + leftNum +
			", data=" + data +
			", code=" + code +
			", msg='" + msg + '\'' +
			'}';
	}


	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		private int count;
		private int pattern;
		private List<DeviceSync> deviceList;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getPattern() {
			return pattern;
		}

		public void setPattern(int pattern) {
			this.pattern = pattern;
		}

		public List<DeviceSync> getDeviceList() {
			return deviceList;
		}

		public void setDeviceList(List<DeviceSync> deviceList) {
			this.deviceList = deviceList;
		}

		@Override
		public String toString() {
			return "DataBean{" +
				"count=" + count +
				", pattern=" + pattern +
				", deviceList=" + deviceList +
				'}';
		}
	}
}
