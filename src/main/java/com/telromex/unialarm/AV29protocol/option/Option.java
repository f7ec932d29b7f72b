/*
 * Base result check for option replies: 0x00 means success and 0x01 means failure, and subclasses
 * such as CurrencyResponse widen isResultValid with more codes.
 */
package com.telromex.unialarm.AV29protocol.option;

import com.telromex.unialarm.AV29protocol.property.Property;

public class Option extends Property {
	public final static byte SUCCESS = 0x00;
	public final static byte FAILED = 0x01;
	
	public boolean isFailed(byte result) {
		return (FAILED == result);
	}

	public boolean isResultValid(byte result) {
		return (SUCCESS == result || FAILED == result);
	}
	
	public boolean isSuccess(byte result) {
		return (SUCCESS == result);
	}
}
