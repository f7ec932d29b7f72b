/*
 * Holds an alarm output time limited to 0..99; the setter stores only values that pass
 * isAlarmOutputTimeValid and otherwise keeps the old value and returns false.
 */
package com.telromex.unialarm.AV29protocol.property;

public class AlarmOutputTime extends Property {

	public static final byte ALARM_OUTPUT_TIME_MIN = 0;

	public static final byte ALARM_OUTPUT_TIME_MAX = 99;

	private byte alarmOutputTime;

	public byte getAlarmOutputTime() {
		return alarmOutputTime;
	}

	public boolean setAlarmOutputTime(byte alarmOutputTime) {

		if(isAlarmOutputTimeValid(alarmOutputTime)) {

			this.alarmOutputTime = alarmOutputTime;
			return true;

		}
		return false;

	}

	/**
	 * Byte values are signed, so negatives fail the minimum check and 100..127 fail the maximum
	 * check.
	 */
	public static boolean isAlarmOutputTimeValid(byte alarmOutputTime) {

		return (alarmOutputTime < ALARM_OUTPUT_TIME_MIN || alarmOutputTime > ALARM_OUTPUT_TIME_MAX) ? false : true;

	}

}
