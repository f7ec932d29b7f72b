/*
 * Exposes banking operations to page JavaScript running in a WebviewActivity: decrypting and
 * encrypting request bodies, checking for NFC and reading a card, opening custom keyboards, and
 * logging out on timeout. WebView calls these bridge methods off the UI thread. Most of them
 * therefore only wrap the raw JSON argument and the bridge itself in a task. That task is handed
 * to the activity's runOnUiThread, where it does the work and reports back to the page.
 * Fingerprint support and verification are left abstract for subclasses. The activity reference is
 * set once in the constructor and shared with every task.
 */
package com.landania.firefly.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.landania.firefly.keyboard.CFCAPassGuardKeyBoardAct;
import com.landania.firefly.keyboard.PlainNumKeyboardAct;
import com.landania.firefly.login.LoginManager;
import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行相关功能接口
 * 
 */
public abstract class InteractJsForBank {

    /**
     * Keys of the result objects sent back to page callbacks; the other bridge classes declare the
     * same strings.
     */
    public static final String JSON_SUC = "success";
    public static final String JSON_ERMSG = "errorMsg";
    protected WebviewActivity mAct = null;

    public InteractJsForBank(final WebviewActivity act) {
        super();
        mAct = act;
    }

    /**
     * 解密数据
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void decryptRpbody(final String json) {
        if (json != null) {
            // A null argument is dropped silently, so the page never receives a callback for it.
            mAct.runOnUiThread(new DecryptDataTask(this, json));
        }
    }

    @JavascriptInterface
    public void encryptData(final String json) {
        mAct.runOnUiThread(new EncryptDataTask(this, json));
    }

    /**
     * 加密数据
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void encryptRqbody(final String json) {
        if (json != null) {
            mAct.runOnUiThread(new EncryptDataTask2(this, json));
        }
    }

    /**
     * 检查是否支持指纹验证
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    abstract public void isSupportFingerprintVerify(final String json);

    @JavascriptInterface
    public void isSupportNFC(final String json) {

        mAct.runOnUiThread(new NfcAvailableCallback(this, json));

    }

    /**
     * 开启弹出键盘
     * 
     * @param json
     *            格式：{"type":"amount/num","success":"回调函数","cancel":"回调函数"}
     * 
     */
    @JavascriptInterface
    public void showKeyBoard(final String json) {
        if (json != null) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (final JSONException e) {
                CMBCLog.e("InteractJsForBank", e.getMessage(), e);
                return;
            }
            // optString returns an empty string for absent keys, so a missing type reaches the
            // final branch and returns without opening a keyboard. The type "pwd" is accepted but
            // likewise does nothing.
            String type = obj.optString("type");
            // An empty result object is passed to the confirm listener together with the cancel
            // and success callback names.
            JSONObject callback = new JSONObject();
            String cancelCallback = obj.optString("cancel");
            String successCallback = obj.optString("success");
            Intent intent = null;
            if ("pwd".equals(type)) {// 密码键盘
                return;
            } else if ("amount".equals(type)) {
                intent = new Intent(mAct, CFCAPassGuardKeyBoardAct.class);
                intent.putExtra("passguard_keyboard_encrypt", true); // 是否加密
                intent.putExtra("passguard_keyboard_buttonPress", true); // 是否支持震动
                intent.putExtra("passguard_keyboard_showPassword", true); // 是否显示提示密码
                intent.putExtra("passguard_keyboard_watchOutside", false); // 是否监控横竖屏切换
                intent.putExtra("passguard_keyboard_blankSpace", true); // 是否显示最小消费盲区
                intent.putExtra("passguard_keyboard_numberPad", true); // 是否数字键盘
                intent.putExtra("passguard_keyboard_maxLength", 16); // 最大输入数字长度
                intent.putExtra("passguard_keyboard_inputRegex", "[0-9]"); // 输入过滤
                intent.putExtra("passguard_keyboard_matchRegex", "[0-9]"); // 输入匹配类型
                mAct.startActivity(intent);
                // The confirm listener is registered through a static setter on the keyboard
                // class, not through the Intent. startActivity only queues the launch, so the
                // listener is in place before the keyboard can be confirmed.
                CFCAPassGuardKeyBoardAct.setOnKeyboardConfirm(new BankPasswordConfirmListener(this,
                        callback, cancelCallback, successCallback));
            } else if ("num".equals(type)) {// 数字键盘
                intent = new Intent(mAct, PlainNumKeyboardAct.class);
                mAct.startActivity(intent);
                PlainNumKeyboardAct.setOnKeyboardConfirm(new BankInputConfirmListener(this,
                        callback, cancelCallback, successCallback));
            } else {
                return;
            }

        }
    }

    /**
     * 登录超时，退出登录
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void timeout(final String json) {
        // Runs directly on the bridge thread and ignores its argument.
        LoginManager.getInstance(mAct).logout();
    }

    /**
     * 指纹验证
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    abstract public void toFingerprintVerify(final String json);

    @JavascriptInterface
    public void toNFC(final String json) {
        mAct.runOnUiThread(new CardNumberTask(this, json));
    }
}
