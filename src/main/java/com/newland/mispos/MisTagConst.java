/*
 * Holds the three-digit string tag codes used as keys in the parameter maps sent with
 * transactions. Several codes also appear in MisTagKeyMapping's name table, such as 004 for
 * amount, 011 for voucher number and 312 for the summary order number. A code changed here must
 * therefore be changed there too.
 */
package com.newland.mispos;

public class MisTagConst {
	public final static String MIS_AMOUNT = "004";  //金额
	public final static String MIS_SERIALNO = "011";//凭证号
	/**
	 * Code 002; CmbcPosController.fukuan stores an order id under it.
	 */
	public final static String MIS_CARDNO = "002";//物流单号
	public final static String MIS_OLD_SERIAL = "801";//原凭证号
	public final static String MIS_OLD_REFNUM = "802";//原参考号
	public final static String MIS_OLD_BATCHNO = "804";//原批次号
	
	public final static String MIS_ELECSIGN = "958";  //电子签名
	public final static String MIS_OPER = "904";//操作员
	public final static String MIS_LOCATION = "960"; // 当前位置
	public final static String MIS_57DATA = "959"; //55域数据（ic卡） 
	public final static String MIS_SERIAL_NO = "967";//PINPAD 的SN号
	/**
	 * Code 901, whereas setTermPara reads the name from input key 900.
	 */
	public final static String MIS_MERC_NAME="901";//商户名称
	
	public final static String MIS_LOGISTICS_NETWORK_NO = "300"; //网点编号
	public final static String MIS_LOGISTICS_NETWORK_NAME = "301";//网点名称
	public final static String MIS_LOGISTICS_EMPLOYEE_NO = "302";//员工编号
	public final static String MIS_LOGISTICS_EMPLOYEE_NAME = "303";//员工姓名
	public final static String MIS_LOGISTICS_PASSWORD = "304";//员工密码
	public final static String MIS_LOGISTICS_ADDRESS = "307";//网点地址
	public final static String MIS_LOGISTICS_NETWORK = "308";//物流网点网络
	
	public final static String MIS_LOGISTICS_PAY_TYPE = "317"; //支付方式
	
	public final static String MIS_LOGISTICS_CHANNEL = "320"; //渠道编码
	public final static String MIS_LOGISTICS_ORDER_NUMBER = "208"; //邮件数量
	public final static String MIS_LOGISTICS_ORDER_DETAIL = "314"; //邮件明细
	
	public final static String MIS_LOGISTICS_SUMMARY_ORDER_NO = "312";//汇总邮件号
}
