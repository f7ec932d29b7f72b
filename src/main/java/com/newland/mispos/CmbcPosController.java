/*
 * Exposes point-of-sale transactions as one method each, on a single lazily created shared
 * instance. Most methods place their inputs in a map keyed by MisTagConst tag codes and pass it,
 * with a numeric command code, to the inherited startTrade. signTrans does the same on a new
 * thread. getTermPara skips startTrade: it checks the processing flag itself and sends the request
 * directly.
 */
package com.newland.mispos;

import android.util.Log;

import com.newland.mispos.utils.LogisticsUtils;
import com.newland.mispos.utils.MisposUtils;
import com.newland.mtype.util.ISOUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CmbcPosController extends SimpleTradeController {
	private static CmbcPosController instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CmbcPosController getInstance() {
		if(instance == null){
			instance = new CmbcPosController();
		}
		return instance;
	}
	
	public void login() {
		// cmd:12336
		this.startTrade(12336, null);
	}
	
	
	public void balance() {
		// cmd:12339
		this.startTrade(12339, null);
	}
	
	public void logout() {
		// cmd:12337
		this.startTrade(12337, null);
	}
	
	/**
	 * Passes the raw double as the parameter instead of a tag map, unlike the other calls that
	 * carry an amount.
	 */
	public void consumeTran(double amt) {
		// cmd:12850
		this.startTrade(12850, amt);
	}

	public void cancelTran(String oldRefNum, String amt, String oldSerial,
			String oldBatchNo) {
		// cmd:12851
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The amount arrives as a string and is reformatted by MisposUtils before being stored
		// under tag 004.
		param.put(MisTagConst.MIS_AMOUNT, MisposUtils.doubleStringToString(amt));
		param.put(MisTagConst.MIS_OLD_REFNUM, oldRefNum);
		param.put(MisTagConst.MIS_OLD_SERIAL, oldSerial);
		param.put(MisTagConst.MIS_OLD_BATCHNO, oldBatchNo);
		this.startTrade(12851, param);
	}
	
	public void fukuan(double amt, String orderId) {
		// cmd: 13363
		HashMap<String, Object> param = new HashMap<String,Object>();
		param.put(MisTagConst.MIS_AMOUNT, MisposUtils.doubleToString(amt));
		// The order id is stored under MIS_CARDNO, tag 002.
		param.put(MisTagConst.MIS_CARDNO, orderId);
		this.startTrade(13363, param);
	}

	public void ruzhang(String oldRefNum, String amt, String oldSerial,
			String oldBatchNo) {
		// cmd: 13364
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(MisTagConst.MIS_AMOUNT, MisposUtils.doubleStringToString(amt));
		param.put(MisTagConst.MIS_OLD_REFNUM, oldRefNum);
		param.put(MisTagConst.MIS_OLD_SERIAL, oldSerial);
		param.put(MisTagConst.MIS_OLD_BATCHNO, oldBatchNo);
		this.startTrade(13364, param);
		
	}
	
	public void ecashLoadingTran(double amt) {
		// cmd:12857
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(MisTagConst.MIS_AMOUNT, MisposUtils.doubleToString(amt));
		this.startTrade(12857, param);
	}
	
	public void uploadOffTrans() {
		// cmd:23094
		this.startTrade(23094, null);
	}

	public void loginTranWLT(String employeeCode, String password) {
		// cmd:14384
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put(MisTagConst.MIS_LOGISTICS_EMPLOYEE_NO, employeeCode);
		param.put(MisTagConst.MIS_LOGISTICS_PASSWORD, password);
		this.startTrade(14384, param);
	}
	
	public void logoutWLT() {
		// cmd:14388
		this.startTrade(14388, null);
	}
	
	public void consumeTranWLT(double amt, String paytype,String sumOrderId, List<Object> listOrder) {
		// cmd:14385
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put(MisTagConst.MIS_AMOUNT, MisposUtils.doubleToString(amt));
		param.put(MisTagConst.MIS_LOGISTICS_CHANNEL, paytype);
		param.put(MisTagConst.MIS_LOGISTICS_SUMMARY_ORDER_NO, sumOrderId);
		// The count is the list size as a decimal string, e.g. three orders give "3"; the
		// formatted order detail goes to startTrade as a separate third argument.
		param.put(MisTagConst.MIS_LOGISTICS_ORDER_NUMBER, listOrder.size()+"");
		this.startTrade(14385, param, LogisticsUtils.formatOrderDetail(listOrder));
	}
	
	public void orderConfirmTranWLT(String sumOrderId, String payType) {
		// cmd:14387
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put(MisTagConst.MIS_LOGISTICS_PAY_TYPE, payType);
		param.put(MisTagConst.MIS_LOGISTICS_SUMMARY_ORDER_NO, sumOrderId);
		this.startTrade(14387, param);
	}
	
	public void queryLastTranWLT() {
		// cmd:14386
		this.startTrade(14386, null);
	}
	
	/**
	 * 电子签名交易
	 */
	public void signTrans(final byte[] data,final HashMap map) {
		// Runs on its own thread so the caller returns at once; progress and failure are reported
		// through onProgress and onTransFailed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] tags = { 
							"amount",				// 004
							"clearDate",			// 807
							"signElement",			// 961
							"specialCode",			// 962
							"cardNo",				// 911
							"voucherNo",			// 011
							"refNo",				// 037
							"batchNo",				// 903
							"issBankNo" };			// 905
				// Converts the caller's named keys to tag codes, e.g. "amount" to 004 with its
				// value reformatted; keys absent from the map are stored with null values.
				HashMap<String,Object> param = MisTagKeyMapping.sendParse(map, tags);
				try {
					// Null or empty image data sends nothing and reports nothing.
					if (data != null	&& data.length > 0) {
						CmbcPosController.this.onProgress(
								23108, 1, "电子签名开始上送");
						Log.d("ELECSIGN", ISOUtils.hexString(data));
						CmbcPosController.this.startTrade(23108, param, data);
					}
				} catch (Exception e) {
					// An exception while starting the upload is reported as failure code 2.
					CmbcPosController.this.onTransFailed(2, "电子签名图像压缩失败");
					return;
				}
			}
		}).start();
	}
	
	public void setTermPara(HashMap<String,byte[]> tlv) {
		// cmd:17202
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Reads the merchant name from input key "900" and stores those bytes under MIS_MERC_NAME
		// (901); without that key an empty map is sent.
		if (tlv.containsKey("900"))
			param.put(MisTagConst.MIS_MERC_NAME, tlv.get("900"));// 设置商户名
		this.startTrade(17202, param);
	}
	
	/**
	 * 获取终端参数
	 */
	public void getTermPara() {
		// cmd: 17201
		try {
			// Refuses to start while another transaction is in progress and reports code 2.
			if (super.processing) {
				this.onTransFailed(2, "正在交易中，不能开启新的交易");
				return;
			}
			// If the connection is not alive, nothing is sent and no failure is reported.
			if (this.isAlive()) {
				this.processing = true;
				this.lastTransType = 17201;
				this.misME31Command.send(17201, MsgType.REQUEST, null, null, 
						this.timeout, TimeUnit.SECONDS, this.listener);
			}
		}catch(Exception e) {
			// Clearing processing here keeps a failed send from blocking every later transaction.
			e.printStackTrace();
			this.processing = false;
			this.onTransFailed(2, "获取终端参数失败");
		}
	}
}
