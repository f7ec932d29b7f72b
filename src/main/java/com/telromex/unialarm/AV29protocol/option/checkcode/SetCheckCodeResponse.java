/*
 * Holds one check code reply status and accepts only the five codes 0x00 to 0x04 defined in
 * ResponseCode.
 */
package com.telromex.unialarm.AV29protocol.option.checkcode;

public class SetCheckCodeResponse {
	private byte responseCode;
	
	public SetCheckCodeResponse() {}
	
	public SetCheckCodeResponse(byte responseCode) {
		setResponseCode(responseCode);
	}
	
	public byte getResponseCode() {
		return responseCode;
	}
	
	public boolean setResponseCode(byte responseCode) {
		// An out-of-range code is refused and the previous value is kept. An object that was never
		// set reads 0x00, CHECK_CODE_FAILED.
		if (isResponseCodeValid(responseCode)) {
			this.responseCode = responseCode;
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isResponseCodeValid(byte responseCode) {
		// The comparison uses signed bytes, so negative bytes also fail.
		return (responseCode >= ResponseCode.CHECK_CODE_FAILED
				&& responseCode <= ResponseCode.CHECK_CODE_TIMEOUT);
	}
	
	public class ResponseCode {
		public final static byte CHECK_CODE_FAILED = 0x00;
		public final static byte CHECKING_CODE = 0x01;
		public final static byte CHECK_CODE_SUCCESS = 0x02;
		public final static byte CHECKED_CODE_ALREADY = 0x03;
		public final static byte CHECK_CODE_TIMEOUT = 0x04;
	}
}
