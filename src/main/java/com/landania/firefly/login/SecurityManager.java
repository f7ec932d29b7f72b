/*
 * Holds the session keys for encrypted requests and sends those requests through NetClient.
 * exchangeKey sends a 16-character client key under RSA, decrypts the reply with that client key
 * and builds the AES session key from both sides. encypt, decypt, doPost and doGet then use that
 * key, and clearKey drops it. The keys live in the single shared instance, so every caller sees
 * the result of the last exchange.
 */
package com.landania.firefly.login;

import android.content.Context;
import android.util.Log;

import cn.com.cmbc.mbank.security.AESSecurity;
import cn.com.cmbc.mbank.security.CmbcSecurity;

import com.landania.firefly.network.NetClient;
import com.landania.firefly.network.TeslaResponseWithJsonAes;
import com.landania.firefly.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全通讯管理器。
 * 
 */
public class SecurityManager {
    private static final String TAG = SecurityManager.class.getSimpleName();

    private static volatile SecurityManager instance;

    private Context mContext;
    private String passguardKey;
    private String aesKey;

    /**
     * The application context is kept because the instance outlives any single caller.
     */
    private SecurityManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 获取实例。
     * 
     * @param context 上下文
     * @return 管理器实例，如果context为null则返回null.
     */
    public static SecurityManager getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取密盾键盘密钥。
     * 
     * @return 密盾键盘密钥。
     */
    public String getPassguardKey() {
        return passguardKey;
    }

    /**
     * 获取AES密钥。
     * 
     * @return AES密钥。
     */
    public String getAesKey() {
        return aesKey;
    }

    /**
     * 使用AES算法加密数据。
     * 
     * @param input 输入字符串
     * @return 密文，如果无法加密则返回null。
     */
    public String encypt(String input) {
        try {
            return AESSecurity.encrypt(input, aesKey);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 使用AES算法解密数据。
     * 
     * @param input 输入字符串
     * @return 明文，如果无法解密则返回null。
     */
    public String decypt(String input) {
        try {
            return AESSecurity.decrypt(input, aesKey);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 清除AES密钥。
     */
    final void clearKey() {
        Log.d(TAG, "key is " + (String) null);
        aesKey = null;
    }

    /**
     * AES密钥协商。
     * 
     * @param url 密钥协商URL
     * @param secParams 密钥协商业务代码
     */
    final void exchangeKey(String url, String secParams) {
        // A failed exchange leaves no key, so no post goes out under the last session's key.
        aesKey = null;
        // The client key goes to the server inside RSA-encrypted JSON {"ckey": ...} and also
        // serves as the AES key for the server's reply.
        String ckey = Utility.generateString(16);
        JSONObject obj = new JSONObject();
        try {
            obj.put("ckey", ckey);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        String jsonStr = obj.toString();
        String encryptedData = CmbcSecurity.getRsaEncrypt(mContext, jsonStr);
        Log.d(TAG, "rsa is " + encryptedData);
        JSONObject params = NetClient.genParamaters(mContext, secParams, encryptedData);
        String result = NetClient.getJsonFromTeslaWeb(mContext, url, params, NetClient.HttpType.HTTP_POST)
                .getOutput();
        String decryptResult = null;
        try {
            decryptResult = AESSecurity.decrypt(result, ckey);

            String skey = "";
            String secRan = "";
            try {
                obj = new JSONObject(decryptResult);
                skey = obj.optString("random");
                secRan = obj.optString("secRan");
                // The passguard key is stored as soon as the reply parses, before the session key
                // is set.
                this.passguardKey = secRan;
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                return;
            }

            // The session key is the first 8 characters of the client key followed by the server's
            // random value; for example, client key ABCDEFGH12345678 and random XYZ give
            // ABCDEFGHXYZ.
            aesKey = ckey.substring(0, 8) + skey;
        } catch (Exception e) {
            // A failed decryption leaves aesKey null from the reset above.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public TeslaResponseWithJsonAes doPost(String url, String secParams, String input) {
        // Without a negotiated key nothing is posted; the null result is handed on as no result.
        String encryptedData = encypt(input);
        if (encryptedData == null) {
            return null;
        }
        JSONObject params = NetClient.genParamaters(mContext, secParams, encryptedData);
        // The same session key that encrypted the body is handed to NetClient for the response.
        return NetClient.getJsonFromTeslaWebByAes(mContext, url, params, NetClient.HttpType.HTTP_POST, aesKey);
    }

    public TeslaResponseWithJsonAes doGet(String url, String secParams) {
        // Sends only an empty data string but still passes the current session key, which is null
        // before any exchange or after clearKey.
        JSONObject params = NetClient.genParamaters(mContext, secParams, "");
        return NetClient.getJsonFromTeslaWebByAes(mContext, url, params, NetClient.HttpType.HTTP_GET, aesKey);
    }
}
