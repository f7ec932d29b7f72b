/*
 * Collects card data and a signing response, then joins them into one '#'-separated string.
 * setSignRsp is where the result becomes successful. setErrMsg reverts that by clearing the
 * response and the flag, and getSignResult returns the joined text only while the result is
 * successful.
 */
package com.landania.firefly.nfc.client;

public class ICSignResult extends ICResult {
	private String rid;
	private String tlv143; //8F
	private String tlv144; //90
	private String tlv24782; //9F32
	private String tlv146; //92
	private String tlv24762; //9F46
	private String tlv24761; //9F47
	private String tlv24760; //9F48
	private String staticData;
	private String aip;
	private String tlv24758; //9F4A
	private String dataForSign;
	private String signRsp;
	private String cardNo;
	
	/**
	 * Every field starts as an empty string, so an unset field joins as an empty slot rather than
	 * "null".
	 */
	public ICSignResult() {
		rid = "";
		tlv143 = "";
		tlv144 = "";
		tlv24782 = "";
		tlv146 = "";
		tlv24762 = "";
		tlv24761 = "";
		tlv24760 = "";
		staticData = "";
		aip = "";
		tlv24758 = "";
		dataForSign = "";
		signRsp = "";
		cardNo = "";
	}
	
	public String getAIP() {
		return aip;
	}
	
	public String getCardNo() {
		return cardNo;
	}
	
	/**
	 * The output always has 14 fields and 13 separators in a fixed order, so empty fields leave
	 * adjacent '#' marks. A failed result yields "" instead.
	 */
	public String getSignResult() {
		StringBuilder sb = new StringBuilder();
		if (!isSuccess()) {
			return sb.toString();
		}
		sb.append(rid).append("#")
			.append(tlv143).append("#")
			.append(tlv144).append("#")
			.append(tlv24782).append("#")
			.append(tlv146).append("#")
			.append(tlv24762).append("#")
			.append(tlv24761).append("#")
			.append(tlv24760).append("#")
			.append(staticData).append("#")
			.append(aip).append("#")
			.append(tlv24758).append("#")
			.append(dataForSign).append("#")
			.append(signRsp).append("#")
			.append(cardNo);
		return sb.toString();
	}
	
	public void setAIP(String s) {
		aip = s;
	}
	
	public void setAllFromTlvs(ISO7816.BerHouse tlvs) {
		// Decimal 90 here is a different tag from the hex 0x90 read into tlv144. Every 'F' is
		// stripped from the card number's hex.
		cardNo = HexUtil.bytesToHex(tlvs.GetValue((short) 90)).replaceAll("F", "");
		tlv24762 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x9F46));
		tlv24761 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x9F47));
		tlv24760 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x9F48));
		tlv143 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x8F));
		tlv144 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x90));
		tlv146 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x92));
		tlv24782 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x9F32));
		tlv24758 = HexUtil.bytesToHex(tlvs.GetValue((short) 0x9F4A));
	}
	
	public void setDataForSign(String s) {
		dataForSign = s;
	}
	
	@Override
	public void setErrMsg(String errMsg) {
		super.setErrMsg(errMsg);
		signRsp = "";
	}
	
	public void setRID(String s) {
		rid = s;
	}
	
	public void setSignRsp(String s) {
		signRsp = s;
		setSuccess(true);
	}
	
	public void setStaticData(String s) {
		staticData = s;
	}
	
}
