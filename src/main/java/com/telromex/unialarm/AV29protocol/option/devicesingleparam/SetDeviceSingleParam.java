/*
 * Builds a payload from DeviceSingleParam entries: one count byte followed by the concatenated
 * getAll() bytes of every non-null entry whose getAll() is non-null, in input order. All
 * constructors and setters end in the array setter, which stores the kept entries, their count and
 * the payload. getAll returns that payload, which is null before the first successful call.
 */
package com.telromex.unialarm.AV29protocol.option.devicesingleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;

import java.util.ArrayList;
import java.util.List;

public class SetDeviceSingleParam {
	private byte paramNum;
	private DeviceSingleParam[] deviceSingleParams;
	private byte[] formatParams = null;
	
	/**
	 * 参数数量相对于<code>formatParams</code>的偏移量，为0，占1字节宽度
	 */
	public static final int PARAM_NUM_OFFSET_TO_FORMAT_PARAM = 0;
	/**
	 * 第一个参数格式化数据相对于<code>formatParams</code>的偏移量，为1
	 */
	public static final int FORMAT_PARAMS_START_OFFSET_TO_FORMAT_PARAM = PARAM_NUM_OFFSET_TO_FORMAT_PARAM + 1;
	
	public SetDeviceSingleParam() {
		
	}
	
	public SetDeviceSingleParam(DeviceSingleParam deviceSingleParam) {
		setDeviceSingleParams(deviceSingleParam);
	}

	public SetDeviceSingleParam(List<DeviceSingleParam> deviceSingleParams) {
		setDeviceSingleParams(deviceSingleParams);
	}
	
	public SetDeviceSingleParam(DeviceSingleParam[] deviceSingleParams) {
		setDeviceSingleParams(deviceSingleParams);
	}
	
	public byte getParamNum() {
		return paramNum;
	}

	public DeviceSingleParam[] getDeviceSingleParams() {
		return deviceSingleParams;
	}
	
	public boolean setDeviceSingleParams(DeviceSingleParam deviceSingleParam) {
		DeviceSingleParam[] params = new DeviceSingleParam[1];
		params[0] = deviceSingleParam;
		return setDeviceSingleParams(params);
	}
	
	/**
	 * A null or empty list is rejected, yet an empty array passed to the array setter succeeds
	 * with payload {0}.
	 */
	public boolean setDeviceSingleParams(List<DeviceSingleParam> deviceSingleParams) {
		if(deviceSingleParams == null || deviceSingleParams.size() == 0) {
			return false;
		} else {
			return setDeviceSingleParams(deviceSingleParams.toArray(new DeviceSingleParam[deviceSingleParams.size()]));
		}
	}
	
	/**
	 * A null array returns false and leaves the previous entries and payload in place.
	 */
	public boolean setDeviceSingleParams(DeviceSingleParam[] deviceSingleParams) {
		if(deviceSingleParams != null) {
			List<DeviceSingleParam> selectedParamList = new ArrayList<>();
			List<Byte> formatParamsList = new ArrayList<>();
			for(DeviceSingleParam param : deviceSingleParams) {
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
			// Only the low byte of the count is kept, so 257 entries would be encoded as 1.
			paramNum = (byte) (selectedParamList.size() & 0xff);
			this.deviceSingleParams = selectedParamList.toArray(new DeviceSingleParam[selectedParamList.size()]);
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
	 * Returns true for lengths of 4 or more; none of the setters call it.
	 */
	public static boolean isFormatParamsLengthValid(int length) {
		if(length >= 4) {
			return true;
		} else {
			return false;
		}
	}
}
