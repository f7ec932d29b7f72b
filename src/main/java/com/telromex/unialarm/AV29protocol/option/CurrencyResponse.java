/*
 * Holds a three-byte generic reply made of a reply index, the message id being answered and a
 * result code, and converts it to and from a byte array. setResponse and the byte-array
 * constructor read the bytes in the same order that getAll writes them, so a parsed reply comes
 * back out as the same three bytes. The msg id and result setters drop values their checks reject
 * and keep the old value in place.
 */
package com.telromex.unialarm.AV29protocol.option;

import com.telromex.unialarm.AV29protocol.MessageId;

public class CurrencyResponse extends Option {
	/**
	 * These result codes are added on top of Option's SUCCESS (0x00) and FAILED (0x01), and the
	 * isResultValid override accepts all four.
	 */
	public final static byte CHECKSUM_WRONG = 2;
	public final static byte UNSUPPORT = 3;

	public final static int RESPONSE_CONTENT_LENGTH = 3;
	
	private byte responseIndex;
	private byte responseMsgId;
	private byte responseResult;
	
	public CurrencyResponse() {}
	
	public CurrencyResponse(byte responseIndex, byte responseMsgId, byte responseResult) {
		setAll(responseIndex, responseMsgId, responseResult);
	}
	
	public CurrencyResponse(byte[] response) {
		setResponse(response);
	}
	
	// only the length of the response is checked for the result
	public boolean setResponse(byte[] response) {
		boolean result = true;
		// A null or wrong-length array leaves every field unchanged. A three-byte array is split
		// in the order index, msg id, result.
		if (response == null || RESPONSE_CONTENT_LENGTH != response.length) {
			result = false;
		} else {
			setResponseIndex(response[0]);
			setResponseMsgId(response[1]);
			setResponseResult(response[2]);
		}
		return result;
	}
	
	public byte getResponseIndex() {
		return responseIndex;
	}

	public void setResponseIndex(byte responseIndex) {
		this.responseIndex = responseIndex;
	}

	public byte getResponseMsgId() {
		return responseMsgId;
	}

	public boolean setResponseMsgId(byte responseMsgId) {
		if (MessageId.isMessageIdValid(responseMsgId)) {
			this.responseMsgId = responseMsgId;
			return true;
		} else {
			return false;
		}
	}

	public byte getResponseResult() {
		return responseResult;
	}

	public boolean setResponseResult(byte responseResult) {
		if (isResultValid(responseResult)) {
			this.responseResult = responseResult;
			return true;
		} else {
			return false;
		}
	}
	
	public boolean setAll(byte responseIndex, byte responseMsgId, byte responseResult) {
		boolean result = true;
		setResponseIndex(responseIndex);
		// The &= form still calls both setters when the first one rejects its value, so a valid
		// result is stored even if the msg id was refused.
		result &= setResponseMsgId(responseMsgId);
		result &= setResponseResult(responseResult);
		return result;
	}
	
	public byte[] getAll() {
		byte[] allData = new byte[RESPONSE_CONTENT_LENGTH];
		
		allData[0] = getResponseIndex();
		allData[1] = getResponseMsgId();
		allData[2] = getResponseResult();
		
		return allData;
	}
	
	public boolean isChecksumWrong(byte result) {
		return (CHECKSUM_WRONG == result);
	}

	@Override
	public boolean isResultValid(byte result) {
		return (Option.SUCCESS == result ||
				Option.FAILED == result ||
				CHECKSUM_WRONG == result ||
				UNSUPPORT == result);
	}
	
	public boolean isUnsupport(byte result) {
		return (UNSUPPORT == result);
	}
}
