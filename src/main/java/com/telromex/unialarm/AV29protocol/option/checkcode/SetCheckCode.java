/*
 * Turns a wireless device type with zero-based room and device indexes into a one-based check code
 * index held in a single byte. set first validates with isCheckCodeIndexValid, which bounds each
 * shifted index through the inherited isDefenceAreaNumValid, and only then computes and stores the
 * index.
 */
package com.telromex.unialarm.AV29protocol.option.checkcode;

import com.telromex.unialarm.AV29protocol.option.Option;

public class SetCheckCode extends Option{
	private byte checkCodeIndex;
	
	public static boolean isCheckCodeIndexValid(WirelessDeviceType deviceType, int roomIndex, int deviceIndex) {
		boolean result = true;
		if (deviceType == WirelessDeviceType.REMOTE) {
			// device index for remote starts from 0
			result = isDefenceAreaNumValid((byte) (deviceIndex + 1));
		} else if (deviceType == WirelessDeviceType.SENSOR) {
			// room index and device index for sensor start from 0
			result &= isDefenceAreaNumValid((byte) (roomIndex + 1));
			result &= isDefenceAreaNumValid((byte) (deviceIndex + 1));
		} else {
			// Any other device type, including null, is rejected.
			result = false;
		}
		
		return result;
	}
	
	public SetCheckCode() {}

	public SetCheckCode(WirelessDeviceType deviceType, int roomIndex, int deviceIndex) {
		set(deviceType, roomIndex, deviceIndex);
	}

	public byte getCheckCodeIndex() {
		return checkCodeIndex;
	}
	
	public boolean set(WirelessDeviceType deviceType, int roomIndex, int deviceIndex) {
		boolean result = true;
		if (isCheckCodeIndexValid(deviceType, roomIndex, deviceIndex)) {
			if (deviceType == WirelessDeviceType.REMOTE) {
				checkCodeIndex = (byte) (deviceIndex + 1);
			} else if (deviceType == WirelessDeviceType.SENSOR) {
				// Sensors are numbered eight per room: room 2, device 3 gives 2 * 8 + 3 + 1 = 20.
				checkCodeIndex = (byte) (roomIndex * 8 + deviceIndex + 1);
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * The stated ranges for the resulting index are 1 to 8 for a remote and 1 to 64 for a sensor.
	 */
	public class CheckCodeIndexLimit {
		public class Remote {
			public final static byte MIN = 1;
			public final static byte MAX = 8;
		}
		
		public class Sensor {
			public final static byte MIN = 1;
			public final static byte MAX = 64;
		}
	}
}
