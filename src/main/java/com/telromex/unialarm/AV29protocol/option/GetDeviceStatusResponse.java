/*
 * Holds a device status reply: a reply index, an on/off defence switch, a device base status bit
 * field and two bytes of per-area defence bits. setFormatParams fills these fields from a six-byte
 * parameter block, and the getters and bit-level setters then read and edit the same fields.
 * deviceBaseStatus is changed either whole through setDeviceBaseStatus, which only accepts bits 0,
 * 1 and 5, or one bit at a time through the AC power, DC power and alarm setters.
 */
package com.telromex.unialarm.AV29protocol.option;

import com.telromex.unialarm.AV29protocol.property.Property;

public class GetDeviceStatusResponse extends Property {
	// format-param[6]
	public final static int ALARM_STATUS_OFFSET_TO_FORMAT_PARAM = 3;
	public final static int DEFENCE_LIST_STATUS_OFFSET_TO_FORMAT_PARAM = 4;
	public final static int DEFENCE_STATUS_OFFSET_TO_FORMAT_PARAM = 1;
	public final static int DEVICE_BASE_STATUS_OFFSET_TO_FORMAT_PARAM = 2;
	public final static int FORMAT_PARAM_LENGTH = 6;
	public final static int RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM = 0;
	
	// bit0 - 15, 0 :撤防， 1 :布防
	public final static byte DEFENCE_AREA_CNT = 2;
	
	private byte responseIndex;
	private byte defenceStatus;
	private byte deviceBaseStatus;
	private byte[] defenceAreaStatus = new byte[DEFENCE_AREA_CNT];
	
	public GetDeviceStatusResponse() {}
	
	GetDeviceStatusResponse(byte[] formatParams) {
		setFormatParams(formatParams);
	}
	
	public byte getResponseIndex() {
		return responseIndex;
	}
	
	public void setResponseIndex(byte responseIndex) {
		this.responseIndex = responseIndex;
	}

	public byte getDefenceStatus() {
		return defenceStatus;
	}
	
	public boolean getDefenceStatusInBool() {
		return isSwtichOn(defenceStatus);
	}
	
	public void setDefenceStatus(boolean on) {
		this.defenceStatus = (on) ? (byte) 0x01 : (byte) 0x00;
	}

	public boolean setDefenceStatus(byte defenceStatus) {
		if (isSwitchValid(defenceStatus)) {
			this.defenceStatus = defenceStatus;
			return true;
		} else {
			return false;
		}
	}
	
	public void setACPowerStatus(boolean status) {
		if (status) {
			// Setting or clearing one mask bit leaves the other status bits as they were; for
			// example, 0x20 with AC power switched on becomes 0x21.
			deviceBaseStatus |= DeviceBaseStatusType.MASK_AC_POWER;
		} else {
			deviceBaseStatus &= ~DeviceBaseStatusType.MASK_AC_POWER;
		}
	}
	
	public void setDCPowerStatus(boolean status) {
		if (status) {
			deviceBaseStatus |= DeviceBaseStatusType.MASK_DC_POWER;
		} else {
			deviceBaseStatus &= ~DeviceBaseStatusType.MASK_DC_POWER;
		}
	}
	
	public void setAlarmStatus(boolean status) {
		if (status) {
			deviceBaseStatus |= DeviceBaseStatusType.MASK_ALARM_SWITCH;
		} else {
			deviceBaseStatus &= ~DeviceBaseStatusType.MASK_ALARM_SWITCH;
		}
	}
	
	public byte getDeviceBaseStatus() {
		return deviceBaseStatus;
	}

	public boolean setDeviceBaseStatus(byte deviceBaseStatus) {
		if (DeviceBaseStatusType.isDeviceBaseStatusValid(deviceBaseStatus)) {
			this.deviceBaseStatus = deviceBaseStatus;
			return true;
		} else {
			return false;
		}
	}

	public boolean setDefenceAreaStatus(byte[] defenceAreaStatus) {
		if (defenceAreaStatus != null && defenceAreaStatus.length == DEFENCE_AREA_CNT) {
			// The caller's array is stored by reference, so later changes to it show up here, and
			// getDefenceAreaStatus() hands out this same array.
			this.defenceAreaStatus = defenceAreaStatus;
			return true;
		} else {
			return false;
		}
	}

	public byte[] getDefenceAreaStatus() {
		return defenceAreaStatus;
	}

	public boolean setDefenceAreaStatus(int index, byte areaStatus) {
		boolean result = true;
		if (!isDefenceAreaIndexValid(index)) {
			result = false;
		} else {
			defenceAreaStatus[index] = areaStatus;
		}
		return result;
	}
	
	public byte getDefenceAreaStatus(int index) {
		// The index wraps modulo two, so index 3 reads byte 1, whereas setDefenceAreaStatus(int,
		// byte) rejects any index outside 0 to 1.
		return defenceAreaStatus[index % DEFENCE_AREA_CNT];
	}

	public boolean setDefenceAreaStatus(int index, int bit, boolean on) {
		boolean result = true;
		if (!isDefenceAreaIndexValid(index) || !isDefenceAreaNumValid((byte) bit)) {
			result = false;
		} else {
			// Bit 3 gives mask 0x08. "On" ORs the mask in and "off" ANDs with its complement, so
			// only that area bit changes.
			byte mask = (byte) ((1 << (bit)) & 0xFF);

			if (on) {
				defenceAreaStatus[index] |= mask;
			} else {
				defenceAreaStatus[index] &= ~mask;
			}
		}
		
		return result;
	}
	
	public boolean getDefenceAreaStatus(int index, int bit) {
		// Shifts the chosen byte right by bit modulo 8 and tests the lowest bit. For a byte of
		// 0x05 and bit 2, (5 >>> 2) & 1 = 1, so the result is true.
		return (((byte) ((defenceAreaStatus[index % DEFENCE_AREA_CNT] >>> ((bit % 8) & 0xFF)) & 0x01) == (byte) 0x01));
	}

	public boolean setFormatParams(byte[] formatParams) {
		boolean result = true;
		if (formatParams != null && formatParams.length == FORMAT_PARAM_LENGTH) {
			// Bytes 0, 1 and 2 become the index, defence switch and base status without the
			// validity checks the setters apply, and bytes 4 and 5 become the two area bytes. A
			// null or wrong-length block leaves all fields unchanged.
			responseIndex = formatParams[RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM];
			defenceStatus = formatParams[DEFENCE_STATUS_OFFSET_TO_FORMAT_PARAM];
			deviceBaseStatus = formatParams[DEVICE_BASE_STATUS_OFFSET_TO_FORMAT_PARAM];
			System.arraycopy(formatParams, DEFENCE_LIST_STATUS_OFFSET_TO_FORMAT_PARAM,
					defenceAreaStatus, 0, defenceAreaStatus.length);
		} else {
			result = false;
		}
		return result;
	}
	
	public static boolean isDefenceAreaIndexValid(int index) {
		return (0 <= index && index < DEFENCE_AREA_CNT);
	}
	
	public static class DeviceBaseStatusType {
		private final static byte OFFSET_ALARM_SWITCH = 5;
		public final static byte MASK_ALARM_SWITCH = (byte) (0x01 << OFFSET_ALARM_SWITCH);
		private final static byte OFFSET_AC_POWER = 0;
		public final static byte MASK_AC_POWER = (byte) (0x01 << OFFSET_AC_POWER);
		private final static byte OFFSET_DC_POWER = 1;
		public final static byte MASK_DC_POWER = (byte) (0x01 << OFFSET_DC_POWER);
		
		/**
		 * Walks the eight bits and fails at the first set bit other than 0 (AC), 1 (DC) or 5
		 * (alarm). For example, 0x23 passes, 0x04 fails and zero passes.
		 */
		public static boolean isDeviceBaseStatusValid(byte deviceBaseStatus) {
			// 开关：开启
			boolean result = true;
			for (int i = 0; i < Byte.SIZE; i++) {
				if (((byte) ((deviceBaseStatus >>> i) & 0x01) == (byte) 0x01)) {
					if (i == OFFSET_AC_POWER
							|| i == OFFSET_DC_POWER
							|| i == OFFSET_ALARM_SWITCH
							) {
						result &= true;
					} else {
						result = false;
						break;
					}
				} else {
					// 开关：关闭， 跳过判断
					continue;
				}
			}
			return result;
		}
	}
}
