/*
 * Carries the outcome or progress of a message transfer as a device event. The constructor chosen
 * sets both the event name and the process state. Only the seven-argument constructor fills the
 * response fields, and the getters return the stored values as given.
 */
package com.newland.mispos;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class TransferEvent extends AbstractProcessDeviceEvent {

	/**
	 * 传输完成事件
	 */
	public final static String EVENT_TRANSFER_FINISH = "EVENT_TRANSFER_FINISH";

	/**
	 * 传输过程中事件
	 */
	public final static String EVENT_TRANSFER_PROCESSING = "EVENT_TRANSFER_PROCESSING";

	/**
	 * 传输的报文描述
	 */
	private String transCode;

	/**
	 * 当前PosVersion
	 */
	private String posVer;

	/**
	 * 当前传输状态
	 */
	private TransferState state;

	/**
	 * 响应返回码
	 */
	private String respCode;

	/**
	 * 响应返回信息
	 */
	private String respDesc;

	/**
	 * 处理进度码
	 */
	private String progressCode;

	/**
	 * 响应返回的数据
	 */
	private byte[] p8583;

	/**
	 * 传入的TV数据
	 */
	private byte[] tv;

	/**
	 * Builds a finished event in the FAILED state that keeps the cause.
	 */
	public TransferEvent(Throwable e) {
		super(EVENT_TRANSFER_FINISH, ProcessState.FAILED, e);
	}

	/**
	 * Builds a finished event in the USER_CANCELED state with no cause; every field stays null.
	 */
	public TransferEvent() {
		super(EVENT_TRANSFER_FINISH, ProcessState.USER_CANCELED, null);
	}

	/**
	 * Builds a progress event and stores the title as respDesc, so getRespDesc returns the
	 * progress text.
	 */
	public TransferEvent(String transCode, String progressCode, String title) {
		super(EVENT_TRANSFER_PROCESSING, ProcessState.PROCESSING, null);
		this.transCode = transCode;
		this.progressCode = progressCode;
		this.respDesc = title;
	}

	/**
	 * The process state is SUCCESS whatever TransferState is passed; the transfer's own outcome is
	 * read back through getState.
	 */
	public TransferEvent(String transCode, String posVer , 
			TransferState state,
			String respCode, String respDesc,byte[] p8583,byte[] tv) {
		super(EVENT_TRANSFER_FINISH, ProcessState.SUCCESS, null);
		this.transCode = transCode;
		this.posVer = posVer;
		this.state = state;
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.p8583 = p8583;
		this.tv = tv;
	}

	/**
	 * 响应返回的数据
	 */
	public byte[] getP8583() {
		return p8583;
	}

	/**
	 * 当前PosVersion
	 */
	public String getPosVer() {
		return posVer;
	}

	/**
	 * 处理进度码
	 */
	public String getProgressCode() {
		return progressCode;
	}

	/**
	 * 响应返回码
	 */
	public String getRespCode() {
		return respCode;
	}

	/**
	 * 响应返回信息
	 */
	public String getRespDesc() {
		return respDesc;
	}

	/**
	 * 当前传输状态
	 */
	public TransferState getState() {
		return state;
	}

	/**
	 * 传输的报文描述
	 */
	public String getTransCode() {
		return transCode;
	}

	/**
	 * Returns the same array passed to the constructor, not a copy.
	 */
	public byte[] getTv() {
		return tv;
	}
}
