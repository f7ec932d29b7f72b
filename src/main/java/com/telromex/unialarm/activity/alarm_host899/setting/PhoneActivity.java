/*
 * Gives the alarm host's three programmable phone slots a screen for setting, deleting and
 * filtering numbers, and sends each action to the device as a text command. onCreate builds the
 * password popup and binds every button to one shared onClickListener, which puts together the
 * command string and calls sendMsg with the device from the intent. Each send shows popMsgLoading.
 * msgCome hides it and toasts the reply when the reply's sender contains the device number. The
 * password popup is built once by initPopInputPw and shown from the btnClose2 branch, and its
 * confirm button sends the filter command with a six-character password.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.PopWindowInstance;

public class PhoneActivity extends BaseActivity899 {

    private View btnBack;
    private View btnSetting1;
    private View btnSetting2;
    private View btnSetting3;
    private View btnDelete1;
    private View btnDelete2;
    private View btnDelete3;
    private View btnOpen;
    private View btnClose;
    /**
     * Bound to the btn_open2 view; a click opens the password popup instead of sending a command
     * directly.
     */
    private View btnClose2;
    private View btnSeting;
    private DeviceBean device;
    private EditText et1;
    private EditText et2;
    private EditText et3;

    /**
     * Built once on first use, then reused; etPass, btnSure, btnCannecl and btnSee are looked up
     * inside its content view.
     */
    private PopupWindow popPass;
    private View btnSure;
    private View btnCannecl;
    private EditText etPass;

    private ImageView btnSee;
    /**
     * Tracks whether etPass shows plain text; false matches the password transformation the popup
     * starts with.
     */
    private boolean isOpen = false;

    /**
     * The null check keeps the popup and the eye-button listener from being rebuilt, but the
     * confirm and cancel listeners below are set again on every call; onCreate is the only caller
     * shown.
     */
    private void initPopInputPw() {
        if(popPass==null){
            popPass = PopWindowInstance.createInputPw858(this);
            popPass.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.7 background alpha set just before the popup is shown,
                    // whichever way it is dismissed.
                    backgroundAlpha(1f);
                }
            });
            etPass = (EditText) popPass.getContentView().findViewById(R.id.input1);
            btnSure = popPass.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from false, the first tap shows plain text with the switch_off
                    // image, the second masks it again with switch_on.
                    if(isOpen){
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    }else{
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the typed text.
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }


        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // device is read when the button is clicked, so it is already set even though
                // onCreate calls this method before assigning it.
                SystemLog.out("----------no="+device.getDeviceNo());
                // The popup closes before validation, so a wrong-length entry shows the toast and
                // the user must reopen the popup to try again.
                popPass.dismiss();
                // Only the length is checked, not the characters: "12345" or "1234567" is
                // rejected, while any six characters pass.
                if(etPass.getText().toString().length()!=6){
                    Toast(getMyText(R.string.put_pass_word_of_6));
                    return;
                }
                // Format is the localized filter-command text, a colon, then the password, e.g.
                // "<command>:123456".
                String msg = getMyText(R.string.jin_zhi_bian_cheng_guo_lv)+":"+ etPass.getText().toString();
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                sendMsg(device,msg);
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass.dismiss();
            }
        });

    }

    /**
     * All buttons of the screen share this listener, and the branches compare view identity to
     * pick the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }else if(v==btnSetting1){//1
                // An empty number is refused with the "failed" toast, and no loading popup is
                // shown and nothing is sent.
                if(TextUtils.isEmpty(et1.getText().toString())){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                String code = getMyText(R.string.bian_cheng_dianhua_host_code).toString();
                // The English command text gets a space before the slot number ("program phone
                // 1:"), while other locales attach it directly; the typed number is then appended,
                // e.g. "program phone 1:5551234".
                if(code.equals("program phone")){
                    code = code+" 1:";
                }else{
                    code = code+"1:";
                }

                code += et1.getText().toString();
                sendMsg(device,code);
            }else if(v==btnSetting2){//2
                if(TextUtils.isEmpty(et2.getText().toString())){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                String code =  getMyText(R.string.bian_cheng_dianhua_host_code).toString();
                if(code.equals("program phone")){
                    code = code+" 2:";
                }else{
                    code = code+"2:";
                }
                code += et2.getText().toString();
                sendMsg(device,code);
            }else if(v==btnSetting3){//3
                if(TextUtils.isEmpty(et3.getText().toString())){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                String code =  getMyText(R.string.bian_cheng_dianhua_host_code).toString();
                if(code.equals("program phone")){
                    code = code+" 3:";
                }else{
                    code = code+"3:";
                }
                code += et3.getText().toString();
                sendMsg(device,code);
                // Slot 3 shows the loading popup after sending, whereas slots 1 and 2 show it
                // first.
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(v==btnDelete1){
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                String code = getMyText(R.string.shan_chu_bian_cheng_dian_hua_host_code).toString();
                // Deletion needs no input; the same English-only space rule gives "delete program
                // phone 1".
                if(code.equals("delete program phone")){
                    code = code+" 1";
                }else{
                    code = code+"1";
                }
                sendMsg(device,code);
            }else if(v==btnDelete2){
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                String code = getMyText(R.string.shan_chu_bian_cheng_dian_hua_host_code).toString();
                if(code.equals("delete program phone")){
                    code = code+" 2";
                }else{
                    code = code+"2";
                }
                sendMsg(device,code);
            }else if(v==btnDelete3){
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                String code = getMyText(R.string.shan_chu_bian_cheng_dian_hua_host_code).toString();
                if(code.equals("delete program phone")){
                    code = code+" 3";
                }else{
                    code = code+"3";
                }
                sendMsg(device,code);
            }else if(v==btnOpen){
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                // Opening and closing the filter differ only in the localized word after the
                // colon.
                sendMsg(device,getMyText(R.string.bian_cheng_dian_hua_guo_lv_host_code).toString()+":"+getMyText(R.string.da_kai));
            }else if(v==btnClose){
                popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
                sendMsg(device,getMyText(R.string.bian_cheng_dian_hua_guo_lv_host_code).toString()+":"+getMyText(R.string.jin_zhi));
            }else if(v==btnClose2){
                // The background is set to 0.7 alpha first; the popup's dismiss listener sets it
                // back to 1.
                backgroundAlpha(0.7f);
                popPass.showAtLocation(rootView,Gravity.CENTER,0,0);
           }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_899);
        // Runs before rootView and device are assigned; this works because the popup's listeners
        // read them only when clicked.
        initPopInputPw();

        rootView = (View) findViewById(R.id.root_view);

        // The device passed by the caller under "device"; every send targets it and msgCome calls
        // getDeviceNo on it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.bian_cheng_dian_hua));

        btnSetting1 = findViewById(R.id.btn_setting_1);
        btnSetting1.setOnClickListener(onClickListener);
        btnSetting2 = findViewById(R.id.btn_setting_2);
        btnSetting2.setOnClickListener(onClickListener);
        btnSetting3 = findViewById(R.id.btn_setting_3);
        btnSetting3.setOnClickListener(onClickListener);
        btnSeting = findViewById(R.id.btn_setting);
        // The layout's shared header settings button is hidden because this screen has no use for
        // it.
        btnSeting.setVisibility(View.GONE);
        btnDelete1 = findViewById(R.id.btn_delete);
        btnDelete1.setOnClickListener(onClickListener);
        btnDelete2 = findViewById(R.id.btn_delete_2);
        btnDelete2.setOnClickListener(onClickListener);
        btnDelete3 = findViewById(R.id.btn_delete_3);
        btnDelete3.setOnClickListener(onClickListener);




        btnClose = findViewById(R.id.btn_close);
        // The btn_open2 view is stored as btnClose2, and its click branch opens the password
        // popup.
        btnClose2 = findViewById(R.id.btn_open2);
        btnOpen = findViewById(R.id.btn_open);
        et1 = (EditText) findViewById(R.id.et_phone);
        et2 = (EditText) findViewById(R.id.et_phone_2);
        et3 = (EditText) findViewById(R.id.et_phone_3);
        btnOpen.setOnClickListener(onClickListener);
        btnClose.setOnClickListener(onClickListener);
        btnClose2.setOnClickListener(onClickListener);

    }

    @Override
    public void msgCome(Message msg) {
        super.msgCome(msg);
        // Replies are matched by the sender number containing the device number; other replies
        // leave the loading popup open.
        if (msg.getMobile().contains(device.getDeviceNo())) {
            popMsgLoading.dismiss();
            Toast(msg.getContent());
            }
    }
}
