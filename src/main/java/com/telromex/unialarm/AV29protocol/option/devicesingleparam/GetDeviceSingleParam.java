/*
 * Builds a payload listing parameter IDs: one count byte followed by each ID that
 * DeviceSingleParam.isParamIdValid accepts, in input order. The single-byte setter forwards to the
 * array setter, and the list setter repeats the same steps. After any successful call, paramIds
 * and formatParams hold the same filtered IDs.
 */
package com.telromex.unialarm.AV29protocol.option.devicesingleparam;

import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceSingleParam {
	private byte paramNum;
	private byte[] paramIds;
	private byte[] formatParams;
	
	/**
	 * 参数数量相对于<code>formatParams</code>的偏移量，为0，占1字节宽度
	 */
	public static final int PARAM_NUM_OFFSET_TO_FORMAT_PARAM = 0;
	/**
	 * 第一个参数格式化数据相对于<code>formatParams</code>的偏移量，为1
	 */
	public static final int PARAM_ID_START_OFFSET_TO_FORMAT_PARAM = PARAM_NUM_OFFSET_TO_FORMAT_PARAM + 1;

	
	public GetDeviceSingleParam() {
		
	}
	
	public GetDeviceSingleParam(byte paramId) {
		setParamIds(paramId);
	}
	
	public GetDeviceSingleParam(byte[] paramIds) {
		setParamIds(paramIds);
	}
	
	public GetDeviceSingleParam(List<Byte> paramIds) {
		setParamIds(paramIds);
	}
	
	public byte[] getParamIds() {
		return paramIds;
	}
	
	public boolean setParamIds(byte paramId) {
		byte[] paramIds = {paramId};
		return setParamIds(paramIds);
	}
	
	/**
	 * Invalid IDs are dropped without error. A null list returns false and keeps earlier state,
	 * while an empty or all-invalid list succeeds with payload {0}.
	 */
	public boolean setParamIds(List<Byte> paramIds) {
		List<Byte> validParamIds = new ArrayList<>();
		if(paramIds != null) {

			for(Byte paramId : paramIds) {
				if(DeviceSingleParam.isParamIdValid(paramId)) {
					validParamIds.add(paramId);
				}
			}
			// The count keeps only its low byte, so 256 valid IDs would be encoded as 0.
			paramNum = (byte) (validParamIds.size() & 0xff);
			this.paramIds = new byte[validParamIds.size()];
			formatParams = new byte[validParamIds.size() + 1];
			formatParams[0] = paramNum;
			for(int i = 0; i < validParamIds.size(); i++) {
				this.paramIds[i] = validParamIds.get(i);
				formatParams[i + 1] = validParamIds.get(i);
			}
			return true;
		}
		return false;
	}
	
	public boolean setParamIds(byte[] paramIds) {
		List<Byte> validParamIds = new ArrayList<>();
		if(paramIds != null) {

			for(byte paramId : paramIds) {
				if(DeviceSingleParam.isParamIdValid(paramId)) {
					validParamIds.add(paramId);
				}
			}
			paramNum = (byte) (validParamIds.size() & 0xff);
			this.paramIds = new byte[validParamIds.size()];
			formatParams = new byte[validParamIds.size() + 1];
			formatParams[0] = paramNum;
			// Element i of paramIds lands at formatParams[i + 1], behind the count byte at offset
			// 0.
			for(int i = 0; i < validParamIds.size(); i++) {
				this.paramIds[i] = validParamIds.get(i);
				formatParams[i + 1] = validParamIds.get(i);
			}
			return true;
		}
		return false;
	}
	
	public byte[] getAll() {
		return formatParams;
	}
	
	/**
	 * Returns true for lengths of 2 or more; the setters do not use it.
	 */
	public static boolean isFormatParamsLengthValid(int length) {
		if(length >= 2) {
			return true;
		} else {
			return false;
		}
	}
}
