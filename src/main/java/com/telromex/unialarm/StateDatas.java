/*
 * Keeps a static cache of devices as one list and two maps: the first setter keys devices by
 * number and the second by name. Each setter replaces the shared list but clears only its own map.
 * Null input changes nothing, and duplicate keys keep the last device. The getters return the live
 * collections.
 */
package com.telromex.unialarm;

import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;

public class StateDatas {

	private static List<DeviceBean> dataList;
	private static HashMap<String, DeviceBean> devices = new HashMap<String, DeviceBean>();
	private static HashMap<String, DeviceBean> devices2 = new HashMap<String, DeviceBean>();

	public static void setDevicesDatas(List<DeviceBean> datas) {
		if (datas == null) {
			return;
		}
		dataList = datas;
		devices.clear();
		for (DeviceBean d : datas) {
			devices.put(d.getDeviceNo(), d);
		}
	}

	public static void setDevicesDatas2(List<DeviceBean> datas) {
		if (datas == null) {
			return;
		}
		dataList = datas;
		devices2.clear();
		for (DeviceBean d : datas) {
			devices2.put(d.getDeviceName(), d);
		}
	}

	public static List<DeviceBean> getDataList() {
		return dataList;
	}

	public static HashMap<String, DeviceBean> getDevices() {
		return devices;
	}

	public static HashMap<String, DeviceBean> getDevices2() {
		return devices2;
	}

}
