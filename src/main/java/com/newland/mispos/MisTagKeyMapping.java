/*
 * Translates between readable field names and three-digit tag codes using one static table filled
 * once at class load. responseParse and resultParse turn a reply keyed by tag code into a map
 * keyed by name, scaling amounts and trimming a trailing NUL. sendParse goes the other way for
 * outgoing parameters.
 */
package com.newland.mispos;

import com.newland.mispos.utils.MisposUtils;

import java.util.HashMap;

/**
 * MIS标签对应到实际的标签的映射
 */
public class MisTagKeyMapping {
	/**
	 * Maps each name to its tag code and is shared by every caller; calling mapping again for a
	 * name replaces its code.
	 */
	static HashMap<String, String> hash = new HashMap<String, String>();

	static {
		mapping("amount", "004"); // 交易金额
		mapping("voucherNo", "011"); // 终端交易流水号
		mapping("transTime", "012"); // 终端交易时间(输出)
		mapping("transDate", "013"); // 终端交易日期（输出）
		mapping("refNo", "037"); // 检索参考号（输出）
		mapping("clearDate", "807"); // 清算日期（输出）
		mapping("cardNo", "911"); // 主帐号
		mapping("batchNo", "903"); // 终端批次号（输出）
		mapping("issBankNo", "905");
		mapping("signElement", "961"); // 签到要素
		mapping("specialCode", "962");
		mapping("settleCount", "963");
		mapping("settleMoney", "964");
		mapping("remainCount", "965");
		mapping("remainMoney", "966");
		mapping("pinpadSerial", "967");
		mapping("merchantNo", "042");
		mapping("termNo", "041");
		
		// 物流终端
		mapping("logisticsNetworkNo", "300"); 	// 网点编号
		mapping("logisticsNetworkName", "301"); // 网点名称
		mapping("logisticsEmployeeNo", "302"); 	// 员工编号
		mapping("logisticsEmployeeName", "303"); // 员工姓名
		mapping("logisticsAddr", "307"); 		// 网点地址(输出)
		mapping("logisticsNetwork", "308"); 	// 网络
		mapping("batchOrderNo", "312"); 		// 汇总邮件号(输出)
		
	}

	static void mapping(String tag, String mapping) {
		hash.put(tag, mapping);
	}

	/**
	 * 对传送后的结果对应的标签进行转换，进行对应
	 */
	public static HashMap<String, String> responseParse(HashMap<String, String> tlv) {
		String[] tags = { 
				"amount",			//004 交易金额
				"transDate",		//013 终端交易日期
				"transTime",		//012 终端交易时间
				"cardNo",			//911账号
				"batchNo",			//903批次号	
				"refNo",			//037检索参考号
				"voucherNo",		//011终端流水号
				"issBankNo",		//905		
				"clearDate",		//807清算日期
				"signElement",		//961 签到要素
				"specialCode",		//962 特殊代码
				"settleCount",		//963 清算笔数
				"settleMoney",		//964 清算金额
				"remainCount",		//965 冲正笔数
				"remainMoney",			//966 冲正金额
				"pinpadSerial",		//967pinpad序列号
				"merchantNo",		//042
				"termNo",			//041
				
				"logisticsNetworkNo",		//网点号码
				"logisticsNetworkName",		//网点名称
				"logisticsEmployeeNo", 		//物流员工号码
				"logisticsEmployeeName",	//物流员工姓名
				"logisticsAddr", 			//网点地址
				"logisticsNetwork", 		//物流网点网络
				"batchOrderNo", 			//汇总邮件号(输出)
		};
		return resultParse(tlv, tags);
	}

	/**
	 * 查询数据的mapping
	 */
	public static HashMap<String, String> resultParse(HashMap<String, String> tlv, String[] tags) {
		HashMap<String, String> trans = new HashMap<String, String>();

		// Any exception ends the loop, and the names filled so far are returned.
		try {
			for (int i = 0; i < tags.length; i++) {
				String tg = tags[i];
				String mis = hash.get(tg);
				// A name missing from the table gives a null code, the lookup then finds no value,
				// and the name maps to "".
				String val = tlv.get(mis);
				if (val == null) {
					trans.put(tg, "");
					continue;
				}
				// Amount tags 004, 964 and 966 are divided by 100: "12345" becomes "123.45", and
				// text that does not parse becomes "0".
				if (mis.equals("004") || mis.equals("964") || mis.equals("966")) {
					try {
						val = "" + (Long.parseLong(val) / 100.0);
					} catch (Exception e) {
						val = "0";
					}
				}
				// Only a single trailing NUL character is removed.
				if (val.endsWith("\0"))
					val = val.substring(0, val.length() - 1);
				trans.put(tg, val);
			}
		} catch (Exception e) {

		}
		return trans;
	}


	/**
	 * 发送数据的mapping
	 */
	public static HashMap<String, Object> sendParse(HashMap<String, String> in, String[] tags) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		for (int i = 0; i < tags.length; i++) {
			String tg = tags[i];
			String mis = hash.get(tg);
			String val = in.get(tg);
			// Only the amount tag is reformatted; names with no value are still put, with a null
			// value.
			if (val != null && val != null && mis.equals("004")) {
				val = MisposUtils.doubleStringToString(val);
			}
			param.put(mis, val);
		}
		return param;
	}
}
