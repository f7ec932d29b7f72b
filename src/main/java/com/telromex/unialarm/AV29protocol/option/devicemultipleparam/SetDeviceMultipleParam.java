/*
 * Builds the byte payload that carries full DeviceMultipleParam entries, and each constructor
 * reaches the array setter through one of the setters. That setter keeps the non-null entries
 * whose getAll() is non-null and records them and their count. It then stores one count byte
 * followed by their bytes in input order. getAll hands out that stored array, which is null until
 * a setter succeeds, and a rejected call leaves earlier state untouched.
 */
package com.telromex.unialarm.AV29protocol.option.devicemultipleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置指令：设备多参数（1字节对齐）<br>
 * 首字节为参数数量，其后按顺序排列各个 <code>DeviceMultipleParam</code> 的格式化数据.
 * 
 * @see GetDeviceMultipleParam
 * @see DeviceMultipleParam
 */
public class SetDeviceMultipleParam {
	private byte paramNum;
	private DeviceMultipleParam[] deviceMultipleParams;
	private byte[] formatParams = null;
	
	/**
	 * 参数数量相对于<code>formatParams</code>的偏移量，为0，占1字节宽度
	 */
	public static final int PARAM_NUM_OFFSET_TO_FORMAT_PARAM = 0;
	/**
	 * 第一个参数格式化数据相对于<code>formatParams</code>的偏移量，为1
	 */
	public static final int FORMAT_PARAMS_START_OFFSET_TO_FORMAT_PARAM = PARAM_NUM_OFFSET_TO_FORMAT_PARAM + 1;
	
	public SetDeviceMultipleParam() {
		
	}
	
	public SetDeviceMultipleParam(DeviceMultipleParam deviceMultipleParam) {
		setDeviceMultipleParams(deviceMultipleParam);
	}

	public SetDeviceMultipleParam(List<DeviceMultipleParam> deviceMultipleParams) {
		setDeviceMultipleParams(deviceMultipleParams);
	}
	
	public SetDeviceMultipleParam(DeviceMultipleParam[] deviceMultipleParams) {
		setDeviceMultipleParams(deviceMultipleParams);
	}
	
	public byte getParamNum() {
		return paramNum;
	}

	public DeviceMultipleParam[] getDeviceMultipleParams() {
		return deviceMultipleParams;
	}
	
	/**
	 * Wraps a single entry in a one-element array; a null entry passes the length check there but
	 * is then skipped, giving the payload {0}.
	 */
	public boolean setDeviceMultipleParams(DeviceMultipleParam deviceMultipleParam) {
		DeviceMultipleParam[] params = new DeviceMultipleParam[1];
		params[0] = deviceMultipleParam;
		return setDeviceMultipleParams(params);
	}
	
	public boolean setDeviceMultipleParams(List<DeviceMultipleParam> deviceMultipleParams) {
		if(deviceMultipleParams == null || deviceMultipleParams.size() == 0) {
			return false;
		} else {
			return setDeviceMultipleParams(deviceMultipleParams.toArray(new DeviceMultipleParam[deviceMultipleParams.size()]));
		}
	}
	
	public boolean setDeviceMultipleParams(DeviceMultipleParam[] deviceMultipleParams) {
		// An empty array is rejected here, unlike in GetDeviceMultipleParam, so false always means
		// nothing changed.
		if(deviceMultipleParams != null && deviceMultipleParams.length != 0) {
			List<DeviceMultipleParam> selectedParamList = new ArrayList<>();
			List<Byte> formatParamsList = new ArrayList<>();
			for(DeviceMultipleParam param : deviceMultipleParams) {
				if(param != null) {
					byte[] data = param.getAll();
					if(data != null) {
						selectedParamList.add(param);
						for(byte d : data) {
							formatParamsList.add(d);
						}
					}
				}
			}
			// Counts over 255 wrap to their low byte, for example 256 entries encode as 0.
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
	 * Returns true for lengths of 6 or more; the setters do not call it.
	 */
	public static boolean isFormatParamsLengthValid(int length) {
		if(length >= 6) {
			return true;
		} else {
			return false;
		}
	}
}
