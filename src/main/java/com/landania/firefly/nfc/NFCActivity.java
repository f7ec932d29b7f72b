/*
 * Reads a contactless card over ISO-DEP for one of two functions chosen by the launching intent:
 * signing a random value for a list of card numbers, or reading the card number. onCreate builds
 * the prompt from the intent, sets up foreground dispatch, then starts the card animation.
 * onResume and onPause switch dispatch on and off. A tapped tag reaches onNewIntent, and
 * CardReadTask runs the card exchange through PBOCTerminal off the main thread. On success the
 * data goes back with a result code and the activity finishes; on failure a dialog appears and
 * dispatch is re-enabled so the user can tap again.
 */
package com.landania.firefly.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.landania.firefly.nfc.client.ICCardNumResult;
import com.landania.firefly.nfc.client.ICResult;
import com.landania.firefly.nfc.client.ICSignResult;
import com.landania.firefly.nfc.client.PBOCTerminal;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.MessageUtils;
import com.landania.firefly.utils.ProgressBarManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * NFC界面activity
 *
 */
public class NFCActivity extends FragmentActivity {

    /**
     * 日志标识
     */
    private static final String TAG = "NFCActivity";
    /**
     * 获取卡授权信息
     */
    private static final int TYPE_GET_CARD_AUTH_INFO = 0;
    /**
     * 获取卡号
     */
    private static final int TYPE_GET_CARD_NUMBER = 1;
    /**
     * NFCActivity对象资源类
     */
    private ResourceManager mResourceManager;
    // NFC相关变量
    PendingIntent mPendingIntent;//前台分发使用的PendingIntent
    IntentFilter[] mIntentFiltersArray;//NFC过滤器
    String[][] mTechList;//NFC支持卡的技术
    /**
     * Replaced on every discovered ISO-DEP tag. The background task uses whichever tag was set
     * last.
     */
    IsoDep mIsodep;//IsoDep卡片对象,通过transceive(byte[])与卡片交互
    NfcAdapter mNfcAdapter;//NfcAdapter实例代表了NFC功能的本地Android设备。
    // 要显示的dialog内容
    private String mDialogContent;
    // NFC功能类型，取值为NFCClient中的int类型常量
    private int mFunType;
    // Random
    private String mRandom;
    // 卡号列表
    private ArrayList<String> mCardNumberList = new ArrayList<String>();

    /**
     * Adapter errors are logged, not thrown, because this runs both from onPause and whenever a
     * dialog opens.
     */
    private void disableNFC() {
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Called from onResume and from a dialog's button when the activity stays open for another
     * tap. A null adapter means setup failed, so nothing happens.
     */
    final void enableNFC() {
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                        mIntentFiltersArray, mTechList);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Prepares the foreground-dispatch filters, tech list and PendingIntent, then checks the
     * adapter. Each failure shows a dialog that finishes the activity on its button.
     */
    private void initNFC() {
        try {
            IntentFilter tech = new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED);
            IntentFilter tag = new IntentFilter(
                    NfcAdapter.ACTION_TAG_DISCOVERED);
            IntentFilter ndef = new IntentFilter(
                    NfcAdapter.ACTION_NDEF_DISCOVERED);
            mIntentFiltersArray = new IntentFilter[]{tech, tag, ndef};

            mTechList = new String[][]{
                    new String[]{NfcA.class.getName(), NfcB.class.getName(),
                            NfcF.class.getName(), NfcV.class.getName(),
                            IsoDep.class.getName(), Ndef.class.getName()}};
            // 前台分发时重新启动本界面
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                    this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);//获取Android设备的NfcAdapter对象
            // 没有NFC功能
            if (mNfcAdapter == null) {
                // Code 116 is one of the codes for which showDialog appends the detail message, so
                // the user sees why NFC is unusable.
                showDialogAndFinish(116,
                        getResources().getString(
                                mResourceManager.getStringId("fw_nfc_invalible")));
                return;
            }
            // NFC功能没打开
            if (mNfcAdapter.isEnabled() == false) {
                showDialogAndFinish(117,
                        getResources().getString(
                                mResourceManager.getStringId("fw_nfc_not_open")));
                return;
            }
            return;
        } catch (Throwable t) {
            // Any Throwable during setup is reported like a device without NFC.
            showDialogAndFinish(116,
                    getResources().getString(
                            mResourceManager.getStringId("fw_nfc_invalible")));
            return;
        }
    }

    private void initUI() {
        TextView tvSignContent = (TextView) this.findViewById(mResourceManager
                .getId("tvSignContent"));//findViewById根据ID 动态加载xml中的控件
        Intent intent = this.getIntent();//得到启动该组件的Intent
        // Defaults to card-auth signing when the extra is missing. The TYPE_ constants must keep
        // the same values as NFCClient's GET_CARD_AUTH_INFO (0) and GET_CARD_NUMBER (1).
        mFunType = intent.getIntExtra(NFCClient.INTENT_KEY_FUN_TYPE,
                NFCClient.GET_CARD_AUTH_INFO);
        switch (mFunType) {
            case TYPE_GET_CARD_AUTH_INFO:
                mCardNumberList = intent
                        .getStringArrayListExtra(NFCClient.INTENT_KEY_CARD_LIST);
                mRandom = intent.getStringExtra(NFCClient.INTENT_KEY_RANDOM);
                // A single card number is masked. It keeps characters 0–2, adds eight asterisks,
                // then keeps everything from index 12. For example, "6226123456789012" becomes
                // "622********9012". The number must be at least 12 characters long or substring
                // throws.
                if (mCardNumberList.size() == 1) {
                    String cardNumber = mCardNumberList.get(0);
                    StringBuilder sb = new StringBuilder();
                    sb.append(cardNumber.substring(0, 3));
                    sb.append("********");
                    sb.append(cardNumber.substring(12));
                    mDialogContent = this
                            .getResources()
                            .getString(
                                    mResourceManager
                                            .getStringId("fw_nfc_get_card_auth_content"));
                    // Fills the first "@" placeholder in the resource text with the masked number.
                    mDialogContent = mDialogContent.replaceFirst("@",
                            sb.toString());
                } else if (mCardNumberList.size() > 1) {
                    mDialogContent = this
                            .getResources()
                            .getString(
                                    mResourceManager
                                            .getStringId("fw_nfc_get_card_auth_contents"));
                }
                break;
            case TYPE_GET_CARD_NUMBER:
                mDialogContent = this.getResources().getString(
                        mResourceManager
                                .getStringId("fw_nfc_get_card_number_content"));
                break;
            default:
                break;
        }

        tvSignContent.setText(mDialogContent);
        // 点击返回，关闭界面
        View imgBack = this.findViewById(mResourceManager
                .getId("img_03"));//返回按钮
        //监听事件，finish
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Returns the given text under the active function's result key. It is used with "" when the
     * dialog button is pressed. For an unknown function type, resultCode stays -1, which equals
     * Activity.RESULT_OK.
     */
    private void setResult(String errMsg) {
        Intent intent = new Intent();
        int resultCode = -1;
        switch (mFunType) {
            case TYPE_GET_CARD_AUTH_INFO:
                intent.putExtra(NFCClient.INTENT_KEY_CARD_AUTH_INFO, errMsg);
                resultCode = NFCClient.RESULT_CODE_NFC_GET_CARD_AUTH_INFO;
                break;
            case TYPE_GET_CARD_NUMBER:
                intent.putExtra(NFCClient.INTENT_KEY_CARD_NUMBER, errMsg);
                resultCode = NFCClient.RESULT_CODE_NFC_GET_CARD_NUMBER;
                break;
            default:
                break;
        }
        setResult(resultCode, intent);
    }

    private void showAnimation() {
        ImageView imgCard = (ImageView) this.findViewById(mResourceManager
                .getId("img_card"));//找到卡片的图片
        Animation anim = AnimationUtils.loadAnimation(this,
                mResourceManager.getAnimId("fw_translate_nfc_animation"));//加载动画
        imgCard.startAnimation(anim);
    }

    /**
     * Builds the message as the read-failed text plus "[code]". The detail message is appended
     * only for codes 116, 117, 101, 106 and 109. The button sends an empty result, then either
     * finishes or re-enables dispatch, depending on goback.
     */
    private void showDialog(int errorCode, String errorMessage,
                            final boolean goback) {
        //弹出提示框
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(
                mResourceManager.getStringId("fw_nfc_failed")));//将读取NFC卡失败的错误信息存入stringBuilder中
        sb.append("[" + errorCode + "]");//错误码
        if (errorCode == 116
                || errorCode == 117
                || errorCode == 101
                || errorCode == 106
                || errorCode == 109) {
            sb.append("\n" + errorMessage);
        }

        MessageUtils.showDialogOneBtn(this, sb.toString(),
                new MessageUtils.DialogClickListener() {

                    @Override
                    public void positiveClick() {
                        setResult("");
                        if (goback) {
                            finish();
                        } else {
                            enableNFC();
                        }

                    }

                    @Override
                    public void negativeClick() {

                    }

                });
        // Dispatch stays off while the dialog is open, so no tag starts a read until the button is
        // pressed.
        disableNFC();
    }

    private void showDialogAndFinish(int errorCode, String errorMessage) {
        showDialog(
                errorCode,
                errorMessage,
                true);
    }

    private void showDialogNotFinish(int errorCode, String errorMessage) {
        showDialog(
                errorCode,
                errorMessage,
                false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The resource manager must be ready before any layout, view or string lookup. initUI
        // reads the intent before initNFC, so the prompt is built even if NFC setup then fails.
        mResourceManager = ResourceManager.getInstance(
                NFCActivity.this.getApplicationContext());//获取资源管理器
        super.onCreate(savedInstanceState);
        setContentView(mResourceManager.getLayoutId("fw_activity_nfc"));//设置布局
        initUI();
        initNFC();
        showAnimation();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only ACTION_TAG_DISCOVERED starts a read. NDEF and TECH discoveries show codes 118 and
        // 119 and close the activity.
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            mIsodep = IsoDep.get(t);//使用nfc读取NFC卡，获得卡对象
            // Tags without ISO-DEP support are ignored and dispatch stays on.
            if (mIsodep != null) {
                new CardReadTask().execute();//一个异步Task异步读取NFc卡
            }
        } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            showDialog(118,
                    "", true);
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            showDialog(119,
                    "", true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disableNFC();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableNFC();

    }

    /**
     * Shows a progress panel, performs the card exchange in doInBackground, then on the main
     * thread either reports the error or returns the result and finishes.
     */
    final class CardReadTask extends AsyncTask<String, Integer, ICResult> {

        @Override
        protected final ICResult doInBackground(String... params) {//一个异步线程读取NFC 返回一个ICResult对象
            return runCardOperation();
        }

        @Override
        protected final void onPostExecute(ICResult result) {//异步执行完后要做的
            ProgressBarManager.dismissProgressBar();
            // On failure the activity stays open through showDialogNotFinish, so the user can tap
            // the card again.
            if (result.isSuccess() == false) {
                showDialogNotFinish(result.getErrorCode(),
                        result.getErrMsg());
                return;
            }
            Intent intent = new Intent();//准备返回数据
            int resultCode = -1;
            switch (mFunType) {
                case TYPE_GET_CARD_AUTH_INFO:
                    // This cast expects the result for the signing function to be an ICSignResult.
                    ICSignResult icsignResult = (ICSignResult) result;
                    intent.putExtra(NFCClient.INTENT_KEY_CARD_AUTH_INFO,
                            icsignResult.getSignResult());
                    resultCode = NFCClient.RESULT_CODE_NFC_GET_CARD_AUTH_INFO;
                    break;
                case TYPE_GET_CARD_NUMBER:
                    ICCardNumResult iccardNumResult = (ICCardNumResult) result;
                    intent.putExtra(NFCClient.INTENT_KEY_CARD_NUMBER,
                            iccardNumResult.getCardNum());
                    resultCode = NFCClient.RESULT_CODE_NFC_GET_CARD_NUMBER;
                    break;
                default:
                    break;
            }
            NFCActivity.this.setResult(resultCode, intent);//把读取到的东西返回
            NFCActivity.this.finish();//读取完后finish
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            ProgressBarManager.loadWaitPanel(NFCActivity.this, getString(
                    mResourceManager.getStringId("fw_nfc_reading")), true);
        }

        /**
         * Error codes: 112 when the random value is not exactly 8 characters, 113 for an unknown
         * function type, and 114 for any exception thrown during the exchange, carrying that
         * exception's message.
         */
        private ICResult runCardOperation() {
            ICResult result = new ICResult();
            try {
                switch (mFunType) {//根据Type不同执行不同的功能
                    case TYPE_GET_CARD_AUTH_INFO:
                        // 校验Random
                        if (mRandom == null || mRandom.length() != 8) {//校验随机数
                            result.setErrorCode(112);
                            result.setErrMsg(getResources().getString(
                                    mResourceManager
                                            .getStringId("fw_random_invalible")));

                        } else {
                            return signWithRandom(mRandom, mCardNumberList);
                        }
                        break;
                    case TYPE_GET_CARD_NUMBER:
                        PBOCTerminal pbocTerminal = new PBOCTerminal(
                                mIsodep);
                        return pbocTerminal.readICCardNum();
                    default:
                        result.setErrorCode(113);
                        result.setErrMsg(getResources().getString(
                                mResourceManager
                                        .getStringId("fw_nfc_unknown_error")));
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                result.setErrorCode(114);
                result.setErrMsg(e.getMessage());
            }
            return result;
        }

        /**
         * Only an IOException from the card exchange becomes code 115 with the sign-failed text.
         * Other exceptions propagate to runCardOperation and become code 114.
         */
        private ICResult signWithRandom(String random,
                                        ArrayList<String> cardNumberList) {
            PBOCTerminal pbocTerminal = new PBOCTerminal(mIsodep);
            ICSignResult result = new ICSignResult();
            try {
                return pbocTerminal.GetRandomSign(random, cardNumberList);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                result.setErrorCode(115);
                result.setErrMsg(getResources().getString(
                        mResourceManager.getStringId("fw_nfc_sign_failed")));
            }
            return result;

        }
    }
}
