package com.newland.mispos;

/**
 *  传输状态
 */
public enum TransferState {
	
	/** 传输中 */
	PROCESSING,
	
	/** 传输成功*/
	SUCCESS,
	
	/** 传输失败 */
	FAILD,

	/** 传输信息 */
	INFORMATION;

}
