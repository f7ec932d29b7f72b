/*
 * Builds and parses a device control pass-through body of one command byte and one parameter byte.
 * A command is accepted only when isCmdValid finds it in the range 0x01 to 0x1A. The parameter is
 * a nullable Byte that stays null until set, and getAll writes it as zero in that case. Parsing
 * takes a two-byte array, while getAll emits three bytes, so the parsing constructor does not
 * accept getAll's output.
 */
package com.telromex.unialarm.AV29protocol.option.devicecontrol;

import com.telromex.unialarm.AV29protocol.option.Option;

public class DeviceControl extends Option {
	// pass through msg body(length: 2)
	// 操作命令[0], 参数[1]
	private static final int CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY = 0;
	private static final int PARAM_OFFSET_TO_PASS_THROUGH_MSG_BODY = 1;
	private static final int DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH = 2;
	
	private byte cmd;
	private Byte param;
	
	{
		param = null;
	}
	
	public DeviceControl() {}
	
	public DeviceControl(byte cmd, byte param) {
		set(cmd, param);
	}
	
	public DeviceControl(byte[] devCtrlPassThroughMsgBody) {
		if (isDevCtrlPassThroughMsgBodyValid(devCtrlPassThroughMsgBody)) {
			// An out-of-range command leaves cmd at 0 but the parameter is still taken. A null or
			// wrong-length array leaves both unset.
			if (isCmdValid(devCtrlPassThroughMsgBody[CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY])) {
				this.cmd = devCtrlPassThroughMsgBody[CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY];
			}
			
			this.param = devCtrlPassThroughMsgBody[PARAM_OFFSET_TO_PASS_THROUGH_MSG_BODY];
		} else {
			// do nothing
		}
	}
	
	public static boolean isDevCtrlPassThroughMsgBodyValid(byte[] devCtrlPassThroughMsgBody) {
		return (devCtrlPassThroughMsgBody != null 
				&& devCtrlPassThroughMsgBody.length == DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH);
	}

	public byte getCmd() {
		return cmd;
	}

	public boolean setCmd(byte cmd) {
		if (isCmdValid(cmd)) {
			this.cmd = cmd;
			return true;
		} else {
			return false;
		}
	}

	public Byte getParam() {
		return param;
	}

	public void setParam(byte param) {
		this.param = param;
	}
	
	public boolean set(byte cmd, byte param) {
		boolean result = true;
		if (isCmdValid(cmd)) {
			this.cmd = cmd;
		} else {
			result = false;
		}
		// The parameter is stored even when the command is rejected, so a false return only means
		// cmd kept its earlier value.
		this.param = param;
		return result;
	}
	
	// cmd, param and a trailing zero byte
	public byte[] getAll() {
		byte[] devCtrlPassThroughMsgBody = new byte[DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH + 1];
		
		devCtrlPassThroughMsgBody[DeviceControl.CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY] = getCmd();
		devCtrlPassThroughMsgBody[DeviceControl.PARAM_OFFSET_TO_PASS_THROUGH_MSG_BODY] = 
				(this.param != null) ? (byte) this.param : (byte) 0x00;
		devCtrlPassThroughMsgBody[DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH] = 0x00;
		
		return devCtrlPassThroughMsgBody;
	}
	
	public static boolean isCmdValid(byte cmd) {
		// The range check also lets through unnamed values between the constants, such as 0x05.
		return (Cmd.SW_OFF_DEFENCE_AREA <= cmd 
				&& cmd <= Cmd.GET_PRESET_POS);
	}
	
	
	public class Cmd {
		public final static byte SW_OFF_DEFENCE_AREA = (byte) 0x01;	// 布防开关关闭（分防区、多防区，对应点改为关）
		public final static byte SW_ON_DEFENCE_AREA = (byte) 0x02;	// 布防开关开启（分防区、多防区，对应点改为开）
		
		public final static byte SW_ON_ALARM_OUTPUT = (byte) 0x09;	// 报警输出开
		public final static byte SW_OFF_ALARM_OUTPUT = (byte) 0x0A;	// 报警输出关
		public final static byte REMOTE_CODE = (byte) 	0x11;	// 遥控码对码
		public final static byte DELETE_REMOTE_CODE = (byte) 0x12;	// 遥控码删码
		public final static byte SENSOR_CODE = (byte) 	0x13;	// 传感器码对码
		public final static byte DELETE_SENSOR_CODE = (byte) 0x14;	// 传感器码删码
		public final static byte REFRESH_TIME = (byte) 	0x17;	// 刷新dvr,dvs时间
		public final static byte SET_PRESET_POS = (byte) 0x18;		// 设置预置位 
		public final static byte DELETE_PRESET_POS = (byte) 0x19;	// 删除预置位
		public final static byte GET_PRESET_POS = (byte) 0x1A;		// 调用预置位 
	}
	
	/**
	 * These parameter values are named for the REFRESH_TIME command.
	 */
	public class Param {
		public final static byte REFRESH_TIME_INVALID = (byte) 0x00;
		public final static byte REFRESH_TIME_REFRESH = (byte) 0x01;
	}
}
