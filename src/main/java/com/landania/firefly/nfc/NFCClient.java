/*
 * Launches NFCActivity for a result and defines the intent keys, function types and request and
 * result codes both sides share. Callers start with getCardAuthInfo or getCardNumber, then handle
 * REQUEST_CODE_NFC in their activity result. The value comes back under INTENT_KEY_CARD_AUTH_INFO
 * with result code 202, or under INTENT_KEY_CARD_NUMBER with 201. isNFCAvailable is a quick check
 * before launching.
 */
package com.landania.firefly.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

import com.landania.firefly.util.Utility;

import java.util.ArrayList;

/**
 * NFC公有类，包含NFC工具类和对外发布的常量定义
 *
 */
public class NFCClient {
    /**
     * 请求码基数
     */
    public static final int REQUEST_CODE_BASE = 100;
    /**
     * NFC请求码
     */
    public static final int REQUEST_CODE_NFC = 101;
    /**
     * 结果码基数
     */
    public static final int RESULT_CODE_BASE = 200;
    /**
     * 图片请求码
     */
    public static final int REQUEST_PICTURE = REQUEST_CODE_BASE + 2;
    /**
     * 功能类型的intent键
     */
    public static final String INTENT_KEY_FUN_TYPE = "choice";
    /**
     * 卡号结果的intent键
     */
    public static final String INTENT_KEY_CARD_NUMBER = "cardNumberResult";
    /**
     * 卡号列表的intent键
     */
    public static final String INTENT_KEY_CARD_LIST = "cardNumberList";
    /**
     * 卡授权信息的intent键
     */
    public static final String INTENT_KEY_CARD_AUTH_INFO = "cardAuthInfo";
    /**
     * 随机数的intent键
     */
    public static final String INTENT_KEY_RANDOM = "random";
    /**
     * 获取卡授权信息
     */
    public static final int GET_CARD_AUTH_INFO = 0;
    /**
     * 获取卡号
     */
    public static final int GET_CARD_NUMBER = 1;
    /**
     * 获取卡号
     */
    public static final int RESULT_CODE_NFC_GET_CARD_NUMBER = RESULT_CODE_BASE + 1;
    /**
     * 获取卡授权信息
     */
    public static final int RESULT_CODE_NFC_GET_CARD_AUTH_INFO = RESULT_CODE_BASE
            + 2;

    /**
     * 获取卡授权信息
     *
     * @param activity   [发起的Activity]
     * @param cardList   [待授权的卡号列表]
     * @param strRandomN [随机数]
     */
    public static void getCardAuthInfo(Activity activity,
                                       ArrayList<String> cardList, String strRandomN) {
        // NFCActivity rejects a random value that is not exactly 8 characters (code 112). For a
        // one-card list, it needs a card number of at least 12 characters to build the masked
        // prompt.
        Intent intent = new Intent(activity, NFCActivity.class);
        intent.putExtra(INTENT_KEY_FUN_TYPE, GET_CARD_AUTH_INFO);//功能类型：获取卡授权信息
        intent.putExtra(INTENT_KEY_RANDOM, strRandomN);//随机数
        intent.putExtra(INTENT_KEY_CARD_LIST, cardList);
        //选择系统调用startActivityForResult
        Utility.startActivityForResult(activity, intent,
                REQUEST_CODE_NFC);
    }

    /**
     * 获取卡号
     *
     * @param activity [发起的Activity]
     */
    public static void getCardNumber(Activity activity) {
        // Reading the card number needs neither a random value nor a card list.
        Intent intent = new Intent(activity, NFCActivity.class);
        intent.putExtra(INTENT_KEY_FUN_TYPE, GET_CARD_NUMBER);
        Utility.startActivityForResult(activity, intent,
                REQUEST_CODE_NFC);

    }

    /**
     * 设备NFC是否可用
     *
     * @param context [上下文]
     * @return<br>true : NFC可以用<br>false : NFC不可用
     */
    public static boolean isNFCAvailable(Context context) {
        // Devices below API level 10 report NFC as unavailable.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {//Android版本校验
            return false;
        }
        try {//判断设备是否支持NFC模块
            // This checks only that an adapter exists, not that NFC is switched on. NFCActivity
            // shows its own dialog (code 117) when NFC is off.
            return NfcAdapter.getDefaultAdapter(context) != null;
        } catch (Throwable e) {
            return false;
        }
    }

}
