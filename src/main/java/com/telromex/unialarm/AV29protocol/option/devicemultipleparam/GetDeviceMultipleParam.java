/*
 * Builds a byte payload from DeviceMultipleParam entries, and every constructor and setter ends in
 * the array setter. That setter keeps the non-null entries whose get(WHERE_TO_ADD) result is
 * non-null. It stores the kept entries and writes one count byte followed by their concatenated
 * bytes. getAll returns that stored payload, which stays null until a setter succeeds.
 */
package com.telromex.unialarm.AV29protocol.option.devicemultipleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取指令：设备多参数（1字节对齐）<br>
 * 和 <code>SetDeviceMultipleParam</code> 用法基本一样.
 * @see SetDeviceMultipleParam
 */
public class GetDeviceMultipleParam {
	private byte paramNum;
	private DeviceMultipleParam[] deviceMultipleParams;
	private byte[] formatParams;
	
	/**
	 * 参数数量相对于<code>formatParams</code>的偏移量，为0，占1字节宽度
	 */
	public static final int PARAM_NUM_OFFSET_TO_FORMAT_PARAM = 0;
	/**
	 * 第一个参数格式化数据相对于<code>formatParams</code>的偏移量，为1
	 */
	public static final int FORMAT_PARAMS_START_OFFSET_TO_FORMAT_PARAM = PARAM_NUM_OFFSET_TO_FORMAT_PARAM + 1;
	
	/**
	 * Passed to DeviceMultipleParam.get to choose which bytes of each entry go into the payload.
	 */
	private static final int WHERE_TO_ADD = 2;
	
	public GetDeviceMultipleParam() {
		
	}
	
	public GetDeviceMultipleParam(DeviceMultipleParam deviceMultipleParam) {
		setDeviceMultipleParam(deviceMultipleParam);
	}
	
	public GetDeviceMultipleParam(DeviceMultipleParam[] deviceMultipleParams) {
		setDeviceMultipleParams(deviceMultipleParams);
	}
	
	public GetDeviceMultipleParam(List<DeviceMultipleParam> deviceMultipleParams) {
		setDeviceMultipleParams(deviceMultipleParams);
	}
	
	public DeviceMultipleParam[] getDeviceMultipleParams() {
		return deviceMultipleParams;
	}
	
	public boolean setDeviceMultipleParam(DeviceMultipleParam deviceMultipleParam) {
		DeviceMultipleParam[] params = new DeviceMultipleParam[1];
		params[0] = deviceMultipleParam;
		return setDeviceMultipleParams(params);
	}
	
	/**
	 * Rejects a null or empty list with false, whereas the array setter below accepts an empty
	 * array.
	 */
	public boolean setDeviceMultipleParams(List<DeviceMultipleParam> deviceMultipleParams) {
		if(deviceMultipleParams == null || deviceMultipleParams.size() == 0) {
			return false;
		} else {
			return setDeviceMultipleParams(deviceMultipleParams.toArray(new DeviceMultipleParam[deviceMultipleParams.size()]));
		}
	}
	
	/**
	 * Null entries, and entries whose get result is null, are dropped silently, so
	 * getDeviceMultipleParams may hold fewer items than were passed. An empty array succeeds and
	 * yields the one-byte payload {0}.
	 */
	public boolean setDeviceMultipleParams(DeviceMultipleParam[] deviceMultipleParams) {
		if(deviceMultipleParams != null) {
			List<DeviceMultipleParam> selectedParamList = new ArrayList<>();
			List<Byte> formatParamsList = new ArrayList<>();
			for(DeviceMultipleParam param : deviceMultipleParams) {
				if(param != null) {
					byte[] data = param.get(WHERE_TO_ADD);
					if(data != null) {
						selectedParamList.add(param);
						for(byte d : data) {
							formatParamsList.add(d);
						}
					}
				}
			}
			// Only the low eight bits of the kept count survive, so 300 kept entries would be
			// written as 44.
			paramNum = (byte) (selectedParamList.size() & 0xff);
			this.deviceMultipleParams = selectedParamList.toArray(new DeviceMultipleParam[selectedParamList.size()]);
			formatParams = new byte[formatParamsList.size() + 1];
			formatParams[0] = paramNum;
			for(int i = 0; i < formatParamsList.size(); i++) {
				formatParams[i + 1] = formatParamsList.get(i);
			}
			return true;
		}
		return false;
	}
	
	public byte[] getAll() {
		return formatParams;
	}
	
	/**
	 * Returns true for any length of 4 or more; the setters never call it.
	 */
	public static boolean isFormatParamsLengthValid(int length) {
		if(length >= 4) {
			return true;
		} else {
			return false;
		}
	}
}
