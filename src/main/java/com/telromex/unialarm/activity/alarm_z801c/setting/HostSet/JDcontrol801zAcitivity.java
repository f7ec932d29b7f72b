/*
 * Lets the user pick four values for one device through wheel pop-ups and sends them together as
 * one remote control command. onCreate reads the device id from the intent, builds one pop-up per
 * text field and gives each field a default. Tapping a field opens its pop-up, and confirming
 * copies the wheel's current item back into that field. The setting button goes through setDatas
 * to deviceControl, which packs the four fields into an eight-digit value and posts it. netSuccess
 * then closes the loading pop-up and shows a message chosen by the result code.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

public class JDcontrol801zAcitivity extends BaseActivity {

    /**
     * The four text fields are both the display and the only store of the chosen values;
     * deviceControl reads them back as text when it sends.
     */
    private TextView tvM;
    private TextView tvJ;
    private TextView tvO;
    private TextView tvT;

    /**
     * Read from the intent extra "device_id" and passed unchanged as the request's device id.
     */
    private String device_id;

    private PopupWindow pop1;
    private PopupWindow pop2;
    private PopupWindow pop3;
    private PopupWindow pop4;

    private WheelView wv1;
    private WheelView wv2;
    private WheelView wv3;
    private WheelView wv4;

    private View btnSure1;
    private View btnCannecl1;
    private View btnSure2;
    private View btnCannecl2;
    private View btnSure3;
    private View btnCannecl3;
    private View btnSure4;
    private View btnCannecl4;

    /**
     * A confirmed wheel position is used as an index into one of these arrays. The array read on
     * confirm must therefore list its items in the same order as the items given to the pop-up.
     */
    private String [] moduleNumbers;
    private String [] relayNumbers;
    private String [] outputTypes;
    private String [] outputMinutes;

    private View btnSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdc_801z);
        rootView = findViewById(R.id.root_view);
        device_id= getIntent().getStringExtra("device_id");
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);

        tvM = (TextView)findViewById(R.id.tv_jdq);
        tvM.setOnClickListener(onClickListener);
        tvJ = (TextView) findViewById(R.id.tv_jdl);
        tvJ.setOnClickListener(onClickListener);
        tvO = (TextView) findViewById(R.id.tv_gsfz_2);
        tvO.setOnClickListener(onClickListener);
        tvT = (TextView) findViewById(R.id.tv_time);
        tvT.setOnClickListener(onClickListener);

        moduleNumbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
        pop1 = PopWindowInstance.createSelectKeyOther(this, moduleNumbers, null);
        ((TextView)pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.mo_kuai_xu_hao));
        wv1 = (WheelView)pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        pop1.setOnDismissListener(onDismissListener);

        relayNumbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
        pop2 = PopWindowInstance.createSelectKeyOther(this, relayNumbers, null);
        ((TextView)pop2.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_xu_hao));
        wv2 = (WheelView)pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2.setOnClickListener(onClickListener);
        pop2.setOnDismissListener(onDismissListener);

        // deviceControl sends the position of each entry in this resource array, not its text.
        // Reordering the array changes the numbers sent to the device.
        outputTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.jdq_control_type);
        pop3 = PopWindowInstance.createSelectKeyOther(this, outputTypes, null);
        ((TextView)pop3.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shu_chu_lei_xing));
        wv3 = (WheelView)pop3.getContentView().findViewById(R.id.wv_one);
        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3.setOnClickListener(onClickListener);
        pop3.setOnDismissListener(onDismissListener);

        // output time choices "0" to "99"
        String minuteChoices = "";
        for (int i = 0; i < 100; i++) {
            if(i != 0){
                minuteChoices +=","+i;
            }else{
                minuteChoices = i+"";
            }
        }
        // Splitting "0,1,...,99" leaves 100 entries whose index equals their value, so wheel
        // position 45 shows and confirms "45".
        outputMinutes = minuteChoices.split(",");

        pop4 = PopWindowInstance.createSelectKeyOther(this, outputMinutes, null);
        ((TextView)pop4.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shu_chu_shi_jian));
        wv4 = (WheelView)pop4.getContentView().findViewById(R.id.wv_one);
        btnSure4 = pop4.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl4 = pop4.getContentView().findViewById(R.id.btn_cannel);
        btnSure4.setOnClickListener(onClickListener);
        btnCannecl4.setOnClickListener(onClickListener);
        pop4.setOnDismissListener(onDismissListener);

        // With these defaults, a send before any picking produces "01" + "01" + "00" + "00" =
        // "01010000".
        tvM.setText("1");
        tvJ.setText("1");
        tvO.setText(outputTypes[0]);
        tvT.setText("0");
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.ji_dian_qi_mo_kuai_cao_zuo));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * All four pop-ups share this listener, so a picker always ends with backgroundAlpha(1f),
     * whether it closes by confirm, by cancel or in any other way.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * One listener serves every clickable view and picks its branch by comparing object identity
     * with the stored views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnBack){
                finish();
            }else if(v == btnSetting){
                setDatas();
            }else if(v == tvM){
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v == tvJ){
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v == tvO){
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v == tvT){
                pop4.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v == btnCannecl4){
                pop4.dismiss();
            }else if(v == btnSure4){
                pop4.dismiss();
                tvT.setText(outputMinutes[wv4.getCurrentItem()]);
            }else if(v == btnSure3){
                pop3.dismiss();
                tvO.setText(outputTypes[wv3.getCurrentItem()]);
            }else if(v == btnCannecl3){
                pop3.dismiss();
            }else if(v == btnSure2){
                pop2.dismiss();
                tvJ.setText(moduleNumbers[wv2.getCurrentItem()]);
            }else if(v == btnCannecl2){
                pop2.dismiss();
            }else if(v == btnSure1){
                pop1.dismiss();
                tvM.setText(moduleNumbers[wv1.getCurrentItem()]);
            }else if(v == btnCannecl1){
                pop1.dismiss();
            }
        }
    };

    /**
     * Builds a remoteControl request whose paraID is the given code and whose paraValue is built
     * from the four fields. requestCode is passed through unchanged to getNetDate.
     */
    public void deviceControl(int code , int requestCode) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device_id);

        remoteControl.setParaID(code + "");

        // value is module, relay, output type and output time, two digits each
        String status = "";
        if (!TextUtils.isEmpty(tvM.getText())) {

            // Prefixing one "0" gives two digits only for single-digit text. The picker offers 1
            // to 8, so module 3 becomes "03". An empty field falls back to "01".
            status += "0" + tvM.getText().toString();
        } else {
            status += "01";
        }

        if (!TextUtils.isEmpty(tvJ.getText())) {

            status += "0" + tvJ.getText().toString();
        } else {
            status += "01";
        }

        if(!TextUtils.isEmpty(tvO.getText())){
            // The number sent is the position of the shown text in the output type list.
            status += "0" + Arrays.asList(outputTypes).indexOf(tvO.getText().toString());
        }else{
            status += "00";
        }

        if(!TextUtils.isEmpty(tvT.getText())){
            // Times below 10 get a leading zero and larger ones are used as they are, so "7"
            // becomes "07" and "45" stays "45". A full choice of module 3, relay 5, type index 2
            // and time 45 yields "03050245".
            if(Integer.parseInt(tvT.getText().toString()) < 10){
                status += "0" + Integer.parseInt(tvT.getText().toString());
            }else{
                status += "" + Integer.parseInt(tvT.getText().toString());
            }
        }else{
            status += "00";
        }
        remoteControl.setParaValue(status);
        jsonStr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr,POST, requestCode);
    }

    @Override
    public void netSuccess(String str, int requestCode) {
        super.netSuccess(str, requestCode);
        // loadPop is an inherited loading pop-up; it is dismissed before the reply is parsed.
        loadPop.dismiss();
        // Expects a JSON reply holding a "result" object. Its code selects the toast text through
        // MyCodeUitls.getToastStr, and requestCode is not used here to tell replies apart.
        JSONObject object = JSON.parseObject(str);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
    }

    @Override
    public void setDatas() {
        super.setDatas();
        // Runs after the base setDatas when the setting button is tapped, and sends paraID 104
        // with request code 0.
        deviceControl(104, 0);
    }
}
