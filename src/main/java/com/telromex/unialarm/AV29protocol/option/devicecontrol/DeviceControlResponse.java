/*
 * Parses a three-byte device control reply of message index, command and parameter, storing the
 * command and parameter in the DeviceControl fields and the index here. The three-byte length
 * check is this class's own static method, which hides the two-byte check in DeviceControl. The
 * inherited getAll still writes only the command, the parameter and a zero byte, without the
 * message index.
 */
package com.telromex.unialarm.AV29protocol.option.devicecontrol;

public class DeviceControlResponse extends DeviceControl {
	// pass through msg body(length: 3)
	// 消息序号[0], 操作命令[1], 参数[2]
	private static final int MSG_INDEX_OFFSET_TO_PASS_THROUGH_MSG_BODY = 0;
	private static final int CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY = 1;
	private static final int PARAM_OFFSET_TO_PASS_THROUGH_MSG_BODY = 2;
	private static final int DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH = 3;
	
	private byte msgIndex;
	
	public DeviceControlResponse() {}
	
	public DeviceControlResponse(byte[] devCtrlPassThroughMsgBody) {
		if (isDevCtrlPassThroughMsgBodyValid(devCtrlPassThroughMsgBody)) {
			this.msgIndex = devCtrlPassThroughMsgBody[MSG_INDEX_OFFSET_TO_PASS_THROUGH_MSG_BODY];
			
			// As in DeviceControl, an unknown command is skipped but the parameter is still
			// stored.
			if (isCmdValid(devCtrlPassThroughMsgBody[CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY])) {
				super.setCmd(devCtrlPassThroughMsgBody[CMD_OFFSET_TO_PASS_THROUGH_MSG_BODY]);
			}
			
			super.setParam(devCtrlPassThroughMsgBody[PARAM_OFFSET_TO_PASS_THROUGH_MSG_BODY]);
			
		} else {
			// do nothing
		}
	}
	
	public static boolean isDevCtrlPassThroughMsgBodyValid(byte[] devCtrlPassThroughMsgBody) {
		return (devCtrlPassThroughMsgBody != null 
				&& devCtrlPassThroughMsgBody.length == DEV_CTRL_PASS_THROUGH_MSG_BODY_LENGTH);
	}

	public byte getMsgIndex() {
		return msgIndex;
	}

	public void setMsgIndex(byte msgIndex) {
		this.msgIndex = msgIndex;
	}
	
	public static boolean isCheckCodeResponseCodeValid(byte responseCode) {
		return (responseCode >= CheckCodeResponseCode.OPERATE_FAILED
				&& responseCode <= CheckCodeResponseCode.OPERATE_TIMEOUT);
	}
	
	/**
	 * isCheckCodeResponseCodeValid checks these codes 0x00 to 0x04, which are the same values as
	 * SetCheckCodeResponse.ResponseCode.
	 */
	public class CheckCodeResponseCode {
		public final static byte OPERATE_FAILED = 0x00;
		public final static byte LEARNNING = 0x01;
		public final static byte LEARN_SUCCESS = 0x02;
		public final static byte LEARNED_ALREADY = 0x03;
		public final static byte OPERATE_TIMEOUT = 0x04;
	}
}
