/*
 * Lets the user pick values in four wheel pop-ups for one device and sends a reset command
 * carrying the chosen module number. onCreate reads the device id from the intent, relabels the
 * send button with the reset text, builds one pop-up per field and gives each field a default.
 * Tapping a field opens its pop-up, and confirming copies the wheel's current item back into that
 * field. The send button runs setDatas, which calls deviceControl with paraID 65. netSuccess
 * closes the loading pop-up and shows a message for the returned result code.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class JDreset801zAcitivity extends BaseActivity {

    /**
     * The text fields hold the current selections and are the only record of them; deviceControl
     * reads only tvM.
     */
    private TextView tvM;
    private TextView tvJ;
    private TextView tvO;
    private TextView tvT;

    /**
     * Read from the intent extra "device_id" and placed unchanged in the request.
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

    private String [] moduleNumbers;
    private String [] relayNumbers;
    private String [] outputTypes;
    private String [] outputMinutes;

    /**
     * Typed as TextView so that onCreate can replace its label with the reset string.
     */
    private TextView btnSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdr_801z);
        rootView = findViewById(R.id.root_view);
        device_id= getIntent().getStringExtra("device_id");
        btnSetting = (TextView) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnSetting.setText(getMyText(R.string.fu_wei));
        btnBack = findViewById(R.id.btn_back);

        tvM = (TextView)findViewById(R.id.tv_jdq);
        tvM.setOnClickListener(onClickListener);
        tvJ = (TextView) findViewById(R.id.tv_jdl);
        tvJ.setOnClickListener(onClickListener);
        tvO = (TextView) findViewById(R.id.tv_gsfz_2);
        tvO.setOnClickListener(onClickListener);
        tvT = (TextView) findViewById(R.id.tv_time);
        tvT.setOnClickListener(onClickListener);

        // A confirmed wheel position indexes this array, so its order must match the items given
        // to pop1. Positions 0 to 7 map to "1" to "8".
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

        // Loaded from the resource array that also feeds the output type wheel; confirming a type
        // changes only the text shown in tvO.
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
        // The split leaves 100 entries whose position equals their value, so confirming wheel
        // position 12 shows "12".
        outputMinutes = minuteChoices.split(",");

        pop4 = PopWindowInstance.createSelectKeyOther(this, outputMinutes, null);
        ((TextView)pop4.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shu_chu_shi_jian));
        wv4 = (WheelView)pop4.getContentView().findViewById(R.id.wv_one);
        btnSure4 = pop4.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl4 = pop4.getContentView().findViewById(R.id.btn_cannel);
        btnSure4.setOnClickListener(onClickListener);
        btnCannecl4.setOnClickListener(onClickListener);
        pop4.setOnDismissListener(onDismissListener);

        // tvM starts at "1", so pressing reset without picking anything sends paraValue "01".
        tvM.setText("1");
        tvJ.setText("1");
        tvO.setText(outputTypes[0]);
        tvT.setText("0");
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.ji_dian_qi_mo_kuai_fu_wei));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * All four pop-ups share this listener, so closing any picker by any route ends with
     * backgroundAlpha(1f).
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * One listener handles every clickable view and chooses its branch by comparing object
     * identity with the stored view fields.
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
                // Each confirm branch closes its pop-up and then writes the array entry at the
                // wheel's current index into the matching field. Cancel branches only close the
                // pop-up.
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
     * Builds a remoteControl request with the given paraID and the module field as its value, and
     * posts it with requestCode passed through to getNetDate.
     */
    public void deviceControl(int code , int requestCode) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device_id);

        remoteControl.setParaID(code + "");

        // reset only sends the two-digit module number
        String status = "";
        if (!TextUtils.isEmpty(tvM.getText())) {

            // A single "0" prefix turns picker values 1 to 8 into two digits, so module 6 becomes
            // "06". An empty field falls back to "01", the same as the default module.
            status += "0" + tvM.getText().toString();
        } else {
            status += "01";
        }

        // paraValue2 is set explicitly to an empty string rather than left unset on the request.
        remoteControl.setParaValue2("");
        remoteControl.setParaValue(status);
        jsonStr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr,POST, requestCode);
    }

    @Override
    public void netSuccess(String str, int requestCode) {
        super.netSuccess(str, requestCode);
        // Closes the inherited loading pop-up before the reply is parsed.
        loadPop.dismiss();
        // Expects a JSON reply with a "result" object whose code selects the toast text through
        // MyCodeUitls.getToastStr. requestCode is not checked here.
        JSONObject object = JSON.parseObject(str);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
    }

    @Override
    public void setDatas() {
        super.setDatas();
        // Runs after the base setDatas when the reset button is tapped, and sends paraID 65 with
        // request code 0.
        deviceControl(65, 0);
    }
}
