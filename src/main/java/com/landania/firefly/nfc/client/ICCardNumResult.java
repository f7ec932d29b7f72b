/*
 * Turns a card-number TLV value into a result that holds either the number or an error. Every
 * error path clears the number and the success flag together.
 */
package com.landania.firefly.nfc.client;

public class ICCardNumResult extends ICResult {
	private String cardNum = "";
	
	public String getCardNum() {
		if (!isSuccess()) {
			return "";
		}
		return cardNum;
	}

	public void setCardNumfromTlvs(ISO7816.BerHouse tlvs) {
		byte panBytes[] = new byte[0];
		Short panTag = (short) 90;
		if (tlvs.GetValue(panTag) != null) {
			byte[] panValue = tlvs.GetValue(panTag);
			panBytes = panValue;
		}
		if (panBytes == null || panBytes.length == 0) {
			setErrMsg("IC卡交互失败：未读取到卡号");
			return;
		}
		// The hex form drops every 'F'. For example, bytes 12 34 FF give "1234FF", then "1234".
		String cardNumStr = HexUtil.bytesToHex(panBytes).replaceAll("F", ""); //去掉卡号右补F的部分;
		if (cardNumStr == null) {
			setErrMsg("获取IC卡号异常（NULL）。");
			return;
		}
		if ("".equals(cardNumStr)) {
			setErrMsg("获取IC卡号异常（空字符）。");
			return;
		}
		this.cardNum = cardNumStr;
		setSuccess(true);
	}

	@Override
	public void setErrMsg(String errMsg) {
		super.setErrMsg(errMsg);
		// Clearing the number here means getCardNum cannot return a stale value after a failure.
		cardNum = "";
	}
}
