/*
 * Decodes a response into a response index, a declared count and a list of DeviceSingleParam
 * records. Each record is an ID byte, a length byte and that many value bytes. setFormatParams
 * fills the fields from one byte array, and the getters return them.
 */
package com.telromex.unialarm.AV29protocol.option.devicesingleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceSingleParamResponse {
	private byte responseIndex;
	private byte paramNum;
	private List<DeviceSingleParam> deviceSingleParams;
	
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

	
	public GetDeviceSingleParamResponse() {
		
	}
	
	public GetDeviceSingleParamResponse(byte[] formatParams){
		setFormatParams(formatParams);
	}
	
	/**
	 * Null or input under two bytes returns false without touching the fields. A truncated record
	 * returns false after responseIndex, paramNum and earlier records were already stored. The
	 * loop runs to the end of the data regardless of paramNum.
	 */
	public boolean setFormatParams(byte[] formatParams) {
		if(formatParams == null || formatParams.length < PARAM_START_OFFSET_TO_FORMAT_PARAM) {
			return false;
		}
		responseIndex = (byte) (formatParams[RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM] & 0xff);
		paramNum = (byte) (formatParams[PARAM_NUM_OFFSET_TO_FORMAT_PARAM] & 0xff);
		deviceSingleParams = new ArrayList<>(paramNum & 0xff);
		for(int i = PARAM_START_OFFSET_TO_FORMAT_PARAM; i < formatParams.length; ) {
			int paramValueLengthIndex = 1;
			// Example: with 7 bytes and i at 2, the length byte at index 3 may be at most 3, since
			// 7 - 2 - 2 = 3 bytes remain for the value.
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
			DeviceSingleParam deviceSingleParam = new DeviceSingleParam(formatParams[i + 0], paramValue);
			deviceSingleParams.add(deviceSingleParam);
			// Moves past the record by the length its getAll() reports.
			i += deviceSingleParam.getAll().length;
		}
		return true;
	}

	public byte getResponseIndex() {
		return responseIndex;
	}

	public byte getParamNum() {
		return paramNum;
	}

	public List<DeviceSingleParam> getDeviceSingleParams() {
		return deviceSingleParams;
	}
}
