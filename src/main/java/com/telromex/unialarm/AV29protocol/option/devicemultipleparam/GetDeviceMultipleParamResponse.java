/*
 * Decodes a response payload into a response index, a declared count and a list of
 * DeviceMultipleParam records. setFormatParams reads byte 0 and byte 1, then walks the rest as
 * records of three leading bytes, a length byte and that many value bytes. The getters return
 * whatever the last call left behind.
 */
package com.telromex.unialarm.AV29protocol.option.devicemultipleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回指令：设备多参数（1字节对齐）
 */
public class GetDeviceMultipleParamResponse {
	private byte responseIndex;
	private byte paramNum;
	private List<DeviceMultipleParam> deviceMultipleParams;
	
	/**
	 * 同步字相对于<code>formatParams</code>的偏移量，为0，占1字节宽度
	 */
	public static final int RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM = 0;
	/**
	 * 参数数量相对于<code>formatParams</code>的偏移量，为1
	 */
	public static final int PARAM_NUM_OFFSET_TO_FORMAT_PARAM = RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM + 1;
	/**
	 * 第一个参数格式化数据相对于<code>formatParams</code>的偏移量，为2
	 */
	public static final int PARAM_START_OFFSET_TO_FORMAT_PARAM = PARAM_NUM_OFFSET_TO_FORMAT_PARAM + 1;

	public GetDeviceMultipleParamResponse() {
		
	}
	
	public GetDeviceMultipleParamResponse(byte[] formatParams){
		setFormatParams(formatParams);
	}
	
	/**
	 * Returns false for null or fewer than two bytes, and also when a record is truncated; in that
	 * case responseIndex, paramNum and the records already added stay set. The declared count only
	 * sizes the list, so the loop stops at the end of the data, not after paramNum records.
	 */
	public boolean setFormatParams(byte[] formatParams) {
		if(formatParams == null || formatParams.length < PARAM_START_OFFSET_TO_FORMAT_PARAM) {
			return false;
		}
		responseIndex = (byte)(formatParams[PARAM_NUM_OFFSET_TO_FORMAT_PARAM - 1]);
		paramNum = (byte)(formatParams[PARAM_NUM_OFFSET_TO_FORMAT_PARAM]);
		deviceMultipleParams = new ArrayList<>(paramNum & 0xff);
		for(int i = PARAM_START_OFFSET_TO_FORMAT_PARAM; i < formatParams.length; ) {
			int paramValueLengthIndex = 3;
			// Example: with 8 bytes and i at 2, the length byte sits at index 5, and a value
			// length of 2 fits because 8 - 2 - 4 = 2.
			if(i + paramValueLengthIndex >= formatParams.length) {
				return false;
			}
			int paramValueLength = formatParams[i + paramValueLengthIndex] & 0xff;
			int paramValueIndex = paramValueLengthIndex + 1;
			if(paramValueLength > formatParams.length - i - paramValueIndex) {
				return false;
			}
			byte[] paramValue = new byte[paramValueLength];
			System.arraycopy(formatParams, i + paramValueIndex, paramValue, 0, paramValue.length);
			DeviceMultipleParam deviceMultipleParam = new DeviceMultipleParam(formatParams[i + 0], formatParams[i + 1], formatParams[i + 2], paramValue);
			deviceMultipleParams.add(deviceMultipleParam);
			// The cursor advances by the length that the built record reports from getAll().
			i += deviceMultipleParam.getAll().length;
		}
		return true;
	}

	public byte getResponseIndex() {
		return responseIndex;
	}

	public byte getParamNum() {
		return paramNum;
	}

	public List<DeviceMultipleParam> getDeviceMultipleParams() {
		return deviceMultipleParams;
	}
}
