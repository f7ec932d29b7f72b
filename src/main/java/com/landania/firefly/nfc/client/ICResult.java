/*
 * Holds a card operation's outcome as a success flag, a message and a code. setErrMsg always
 * forces failure, while the code is stored apart from both.
 */
package com.landania.firefly.nfc.client;

public class ICResult {
	private boolean success = false;
	private String errMsg = "";
	private int errorCode = 0;

	public String getErrMsg() {
		return errMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setErrMsg(String errMsg) {
		success = false;
		this.errMsg = errMsg;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSuccess(boolean flag) {
		success = flag;
	}
}
