/*
 * Lets the user set up a device's SMTP alarm email. It fills the form from the EmailSet saved in
 * shared preferences and lets port and encryption be picked through popups. The title's right
 * button validates the fields, sends them to the device through P2PHandler, saves them and shows a
 * loading popup. The device answers by broadcast, and the receiver either ends the wait, queries
 * again at once, or hands the value to getSMTPMessage, which decodes its bits and may schedule up
 * to five more queries two seconds apart through mHandler. The fields isStart, count and isStop
 * are shared by these callbacks and decide which replies are still acted on.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.EmailSet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.p2p.core.P2PHandler;

import java.io.UnsupportedEncodingException;

public class SetAlarmMailActivity extends BaseActivity {
    private TextView btnPort, btnMode;
    private TextView btnRight;
    private PopupWindow popPort, popText, popMode;
    private EditText etPopContent;
    private EditText etSmtpAddress, etRevicer, etSend, etPw;
    private DeviceBean data;
    private EmailSet mSet;
    private View rootView;
    /**
     * True when the port is not 25, 465 or 587; only then does btnMode open the encryption popup,
     * since each preset port sets its own encryption.
     */
    private boolean isCustom = false;
    private View btn25, btn465, btn587, btnCustom;
    private ImageView iv25, iv465, iv587, ivCustom;
    private View btnUnEn, btnSSLEn, btnTLSEn;
    private ImageView ivUnEn, ivSSLEn, ivTLSEn;
    /**
     * Encryption code sent with the settings: 0 from btnUnEn, port 25 or the custom-port dialog, 1
     * from btnSSLEn or port 465, 2 from btnTLSEn or port 587.
     */
    private byte encryptType = 0;
    /**
     * Buttons of the custom-port text popup; popId is not read because this listener serves only
     * popText.
     */
    private PopWindowInstance.DialogClickListener onDialogClickListener = new PopWindowInstance.DialogClickListener() {
        @Override
        public void negative(int popId) {
            popText.dismiss();
        }

        @Override
        public void positive(int popId) {
            // Takes the typed port as is. An empty value is stopped by updateEmail's empty check,
            // and one too big for an int fails its parse; both show the port prompt.
            btnPort.setText(etPopContent.getText());
            // A custom port always starts unencrypted; the user can change that through popMode
            // because isCustom is already true.
            btnMode.setText(getMyText(R.string.bu_jia_mi));
            ivUnEn.setImageResource(R.drawable.icon_select);
            ivSSLEn.setImageResource(R.drawable.icon_unselect);
            ivTLSEn.setImageResource(R.drawable.icon_unselect);
            encryptType = 0;
            popText.dismiss();
        }
    };
    /**
     * Shared by all three popups: each dims the screen to 0.7 when shown, and this restores full
     * opacity however the popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Raised once the settings are sent; getSMTPMessage ignores replies while it is false, and
     * each outcome that ends the wait there clears it.
     */
    private boolean isStart = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x42 is only the message id used by the delayed retry in getSMTPMessage; each run
            // sends one more query and counts it.
            if (msg.what == 0x42) {
                //发送请求发送邮件结果的命令
                String ps = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().getAlarmEmail(data.getDeviceNo(), ps, 0x00);
                count++;

                SystemLog.out("--------------------第count=" + count);
            }
        }
    };
    /**
     * Number of delayed queries sent so far; getSMTPMessage stops retrying once it reaches 5 and
     * resets it to 0 on every outcome it ends.
     */
    private int count = 0;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telromex.unialarm.vRetGETAlarmEmailResult2")) {
                // isStop is set when leaving through back, so replies that arrive before onDestroy
                // unregisters the receiver are dropped.
                if (isStop)
                    return;
                // A missing extra reads as -1 and is handled as failure.
                int result = intent.getIntExtra("result", -1);
                SystemLog.out("-------------------result=" + result);
                // Results 0 and -1 end the wait directly; these branches dismiss the loading popup
                // without touching isStart or count.
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    loadPop.dismiss();
                } else if (result == -1) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadPop.dismiss();
                } else {
                    SystemLog.out("-------------------smtp_result=" + result);
                    // Any other value is a bit field. For example 6 (binary 110) has bit 0 clear,
                    // so the query is sent again at once with no delay and no count; 7 has bit 0
                    // set and goes to getSMTPMessage.
                    int res = result & 0x01;
                    if (res == 0) { //最低位为0时再次请求验证结果
                        String ps = P2PHandler.getInstance().EntryPassword(data.getPassword());
                        P2PHandler.getInstance().getAlarmEmail(data.getDeviceNo(), ps, 0x00);

                    } else if (res == 1) {//最低位为1时解析验证结果
                        getSMTPMessage(result);
                    }
                }


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm_email);
        // Saved settings are applied only if present, so a first visit leaves the form empty.
        mSet = SharePreferenceData.getEmailSet(this);
        data = (DeviceBean) getIntent().getSerializableExtra("data");
        etRevicer = findViewById(R.id.et_receiver_mail);
        etSend = findViewById(R.id.et_send_mail);
        etPw = findViewById(R.id.et_pass);
        etSmtpAddress = findViewById(R.id.et_smtp_address);
        btnPort = findViewById(R.id.btn_port);
        btnMode = findViewById(R.id.btn_mode);
        btnPort.setOnClickListener(onClickListener);
        btnMode.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        popPort = PopWindowInstance.createPortSelect(this);
        popPort.setOnDismissListener(onDismissListener);
        btn25 = popPort.getContentView().findViewById(R.id.btn_25);
        btn465 = popPort.getContentView().findViewById(R.id.btn_465);
        btn587 = popPort.getContentView().findViewById(R.id.btn_587);
        btnCustom = popPort.getContentView().findViewById(R.id.btn_my);
        iv25 = popPort.getContentView().findViewById(R.id.iv_25);
        iv465 = popPort.getContentView().findViewById(R.id.iv_465);
        iv587 = popPort.getContentView().findViewById(R.id.iv_587);
        ivCustom = popPort.getContentView().findViewById(R.id.iv_custom);
        btn25.setOnClickListener(onClickListener);
        btn465.setOnClickListener(onClickListener);
        btn587.setOnClickListener(onClickListener);
        btnCustom.setOnClickListener(onClickListener);
        popText = PopWindowInstance.createTextWindow(this,
                getMyText(R.string.duan_kou).toString(),
                getMyText(R.string.qing_shu_ru_kuan_kou_hao).toString(), onDialogClickListener);
        etPopContent = popText.getContentView().findViewById(R.id.et_content);
        // The port popup accepts only digits, which updateEmail relies on when it parses the port
        // label.
        etPopContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        popText.setOnDismissListener(onDismissListener);
        popMode = PopWindowInstance.createSeletionMode(this);
        popMode.setOnDismissListener(onDismissListener);
        btnUnEn = popMode.getContentView().findViewById(R.id.btn_unen);
        btnSSLEn = popMode.getContentView().findViewById(R.id.btn_sslen);
        btnTLSEn = popMode.getContentView().findViewById(R.id.btn_tls_en);
        ivUnEn = popMode.getContentView().findViewById(R.id.iv_un_en);
        ivSSLEn = popMode.getContentView().findViewById(R.id.iv_ssl);
        ivTLSEn = popMode.getContentView().findViewById(R.id.iv_tls);
        btnUnEn.setOnClickListener(onClickListener);
        btnSSLEn.setOnClickListener(onClickListener);
        btnTLSEn.setOnClickListener(onClickListener);
        if (mSet != null) {
            etRevicer.setText(mSet.getReceiver());
            etSend.setText(mSet.getSender());
            etPw.setText(mSet.getPw());
            etSmtpAddress.setText(mSet.getSmtp());
            // getPort is dereferenced here, so a saved EmailSet must carry a port.
            if (!mSet.getPort().equals("25")
                    && !mSet.getPort().equals("465")
                    && !mSet.getPort().equals("587")) {
                isCustom = true;

            } else {
                isCustom = false;
            }
            btnPort.setText(mSet.getPort());
            btnMode.setText(mSet.getEncryptDec());
            encryptType = mSet.getEncryptType();

        }
        regFilter();
    }

    /**
     * Registered in onCreate and released in onDestroy, so the receiver stays live while the
     * activity is only stopped.
     */
    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telromex.unialarm.vRetGETAlarmEmailResult2");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Each shift moves one bit to position 0, and only that lowest bit is tested. Bit 1 clear
     * shows the bu_zhi_chi_smtp text. Otherwise bit 4 set means keep waiting. With bit 4 clear,
     * bit 2 clear means failure, then bit 3 clear means success and set means failure.
     */
    private void getSMTPMessage(int result) {
        int bit1 = result >> 1;
        int bit2 = result >> 2;
        int bit3 = result >> 3;
        int bit4 = result >> 4;
        SystemLog.out("-------------第一位=" + bit1
                + " 第二位" + bit2
                + " 第三位" + bit3
                + " 第四位" + bit4);
        // Logging happens first; replies that arrive before updateEmail, or after an outcome has
        // ended the wait, stop here.
        if (!isStart) {
            return;
        }
        // Examples: 1 (00001) has bit 1 clear and ends here; 7 (00111) has bits 1 and 2 set and
        // bits 3 and 4 clear, so it reaches success; 3 (00011) has bit 2 clear and fails; 19
        // (10011) has bit 4 set and retries.
        if ((byte) (bit1 & 0x01) == (byte) 0) {
            //不支持服务
            Toast(getMyText(R.string.bu_zhi_chi_smtp));
            loadPop.dismiss();
            count = 0;
            isStart = false;
        } else {
            if ((byte) (bit4 & 0x01) == 0) {
                if ((byte) (bit2 & 0x01) == 0) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadPop.dismiss();
                    count = 0;
                    isStart = false;
                } else {
                    if ((byte) (bit3 & 0x01) == 0) {

                        Toast(getMyText(R.string.cao_zuo_cheng_gong));

                        loadPop.dismiss();
                        count = 0;
                        isStart = false;
                    } else {

                        Toast(getMyText(R.string.cao_zuo_shi_bai));

                        loadPop.dismiss();
                        count = 0;
                        isStart = false;
                    }
                }

            } else {
                //继续验证，间隔2s最多验证5次，未通过则验证失败
                if (count < 5) {
                    mHandler.sendEmptyMessageDelayed(0x42, 2000);
                } else {
                    Toast(getMyText(R.string.yan_zheng_wei_tong_guo));
                    count = 0;
                    isStart = false;
                    loadPop.dismiss();
                }
            }
        }


    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.modify_email));
        // Routes the title's back and right buttons into the shared click listener; the right
        // button runs updateEmail.
        btnBack.setOnClickListener(onClickListener);
        btnRight = findViewById(R.id.btn_setting);
        btnRight.setOnClickListener(onClickListener);
        btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * Set when leaving through back; once true, the receiver returns early.
     */
    private boolean isStop = false;
    /**
     * One listener serves the title buttons, the form buttons and the views inside all three
     * popups, told apart by identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                isStop = true;
                finish();
            } else if (v == btnRight) {
                updateEmail();
            } else if (v == btnMode) {
                // Preset ports fix the encryption, so the mode popup opens only for a custom port.
                if (isCustom) {
                    popMode.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);

                }
            } else if (v == btnPort) {
                backgroundAlpha(0.7f);
                popPort.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btn25) {
                // Each preset port sets its encryption with it (25 with code 0, 465 with 1, 587
                // with 2) and clears isCustom so btnMode stops opening its popup.
                iv25.setImageResource(R.drawable.icon_select);
                iv465.setImageResource(R.drawable.icon_unselect);
                iv587.setImageResource(R.drawable.icon_unselect);
                ivCustom.setImageResource(R.drawable.icon_unselect);
                popPort.dismiss();
                btnPort.setText("25");
                btnMode.setText(getMyText(R.string.bu_jia_mi));
                isCustom = false;
                encryptType = 0;
            } else if (v == btn465) {
                iv25.setImageResource(R.drawable.icon_unselect);
                iv465.setImageResource(R.drawable.icon_select);
                iv587.setImageResource(R.drawable.icon_unselect);
                ivCustom.setImageResource(R.drawable.icon_unselect);
                btnPort.setText("465");
                btnMode.setText(getMyText(R.string.ssl_jia_mi));
                popPort.dismiss();
                isCustom = false;
                encryptType = 1;
            } else if (v == btn587) {
                iv25.setImageResource(R.drawable.icon_unselect);
                iv465.setImageResource(R.drawable.icon_unselect);
                iv587.setImageResource(R.drawable.icon_select);
                ivCustom.setImageResource(R.drawable.icon_unselect);
                btnPort.setText(getMyText(R.string.fei_jia_mi));
                btnPort.setText("587");
                btnMode.setText(getMyText(R.string.tls_jia_mi));
                popPort.dismiss();
                isCustom = false;
                encryptType = 2;
            } else if (v == btnCustom) {
                iv25.setImageResource(R.drawable.icon_unselect);
                iv465.setImageResource(R.drawable.icon_unselect);
                iv587.setImageResource(R.drawable.icon_unselect);
                ivCustom.setImageResource(R.drawable.icon_select);
                // The port label holds this string resource until the text popup's positive button
                // writes the typed number; updateEmail parses that label as an int.
                btnPort.setText(getMyText(R.string.fei_jia_mi));
                isCustom = true;
                popPort.dismiss();
                popText.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnUnEn) {
                btnMode.setText(getMyText(R.string.bu_jia_mi));
                ivUnEn.setImageResource(R.drawable.icon_select);
                ivSSLEn.setImageResource(R.drawable.icon_unselect);
                ivTLSEn.setImageResource(R.drawable.icon_unselect);
                popMode.dismiss();
                encryptType = 0;
            } else if (v == btnSSLEn) {
                btnMode.setText(getMyText(R.string.ssl_jia_mi));
                ivUnEn.setImageResource(R.drawable.icon_unselect);
                ivSSLEn.setImageResource(R.drawable.icon_select);
                ivTLSEn.setImageResource(R.drawable.icon_unselect);
                popMode.dismiss();
                encryptType = 1;
            } else if (v == btnTLSEn) {
                btnMode.setText(getMyText(R.string.tls_jia_mi));
                ivUnEn.setImageResource(R.drawable.icon_unselect);
                ivSSLEn.setImageResource(R.drawable.icon_unselect);
                ivTLSEn.setImageResource(R.drawable.icon_select);
                encryptType = 2;
                popMode.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the activity as leaving, like the title back button, so late replies are ignored.
        isStop = true;
    }

    /**
     * Checks the five fields in order and stops at the first empty one with its prompt; the port
     * comes from btnPort's label, not from an edit field.
     */
    public void updateEmail() {
        String title = "";
        String body = "";
        String mailTo = etRevicer.getText().toString();
        String port = btnPort.getText().toString();
        String smtpAddress = etSmtpAddress.getText().toString();
        String sender = etSend.getText().toString();
        String pw = etPw.getText().toString();
        // The device password goes through EntryPassword here and before every follow-up query.
        String psd = P2PHandler.getInstance().EntryPassword(data.getPassword());
        if (TextUtils.isEmpty(mailTo)) {
            Toast(getMyText(R.string.qing_shu_ru_shou_jian_ren_di_zhi));
            return;
        }
        if (TextUtils.isEmpty(port)) {
            Toast(getMyText(R.string.qing_shu_ru_kuan_kou_hao));
            return;
        }
        if (TextUtils.isEmpty(smtpAddress)) {
            Toast(getMyText(R.string.qing_shu_ru_smtp_di_zhi));
            return;
        }
        if (TextUtils.isEmpty(sender)) {
            Toast(getMyText(R.string.qing_shu_ru_fa_jian_ren_di_zhi));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            Toast(getMyText(R.string.qing_shu_ru_mi_ma_huo_smtp_shou_quan_ma));
            return;
        }
        try {
            // Both literals are plain ASCII, so encoding with the default charset and decoding as
            // UTF-8 leaves them as written.
            title = new String(" Hello Attention: alarm".getBytes(), "UTF-8");
            body = new String("Hello\n Please check the attached picture for more information.".getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Parsing comes first, so a label that is not a number sends and saves nothing; the
            // catch below answers any exception in this block with the port prompt.
            int portNumber = Integer.valueOf(port);
            // The device gets the new settings before they are saved locally.
            P2PHandler.getInstance().setAlarmEmailWithSMTP(data.getDeviceNo(), psd, (byte) 3, mailTo, portNumber, smtpAddress, sender, pw, title, body, encryptType, (byte) 0, 0, 0);
            // Creates the preference object when nothing was saved yet, so the next visit refills
            // the form from it.
            if (mSet == null) {
                mSet = new EmailSet();
            }
            mSet.setReceiver(mailTo);
            mSet.setPort(port);
            mSet.setSender(sender);
            mSet.setPw(pw);
            mSet.setSmtp(smtpAddress);
            mSet.setEncryptType(encryptType);
            // The label text is stored too, so onCreate can restore the mode text without mapping
            // encryptType back.
            mSet.setEncryptDec(btnMode.getText().toString());
            SystemLog.out("---------------------mset=receiver:" + mSet.getReceiver()
                    + " sender:" + mSet.getSender()
                    + " smtp:" + mSet.getSmtp()
                    + " port:" + mSet.getPort()
                    + " encryptType:" + mSet.getEncryptType()
                    + " encryptDec:" + mSet.getEncryptDec());
            SharePreferenceData.saveEmailSet(this, mSet);
            // isStart is raised only after the send and save finish without an exception, which
            // lets getSMTPMessage act on the replies that follow.
            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            isStart = true;
        } catch (Exception e) {
            Toast(getMyText(R.string.qing_shu_ru_kuan_kou_hao));
        }

    }

}
