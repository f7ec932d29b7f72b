/*
 * Shows and changes three push-notification switches (alarm, arm and system) for the device whose
 * id arrives in the "device_id" extra. getNetData posts a getPushSwitch request with request code
 * 0; netSuccess parses the reply into mw, and setView paints the three switch images from it. A
 * tap flips one field of mw, and setDatas posts the whole object as pushSwitch with request code
 * 1. When that reply arrives the state is fetched again, so the images are redrawn only from the
 * host's answer. All flags are compared as the strings "1" and "0".
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MessageWarn;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class MessageWarnSettingActivity extends BaseProgrammingActivity {
    private ImageView btnStatus;
    private ImageView btnAlarms;
    private ImageView btnDenfence;
    private String device_id;
    /**
     * Switch state from the last successful load. It is null until then, and both the click
     * listener and setView check for that.
     */
    private MessageWarn mw;
    private View btnSetting;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Until a state has loaded, only the back button responds, because every toggle
            // dereferences mw.
            if (mw == null && view != btnBack) {
                return;
            }
            if (view == btnAlarms) {
                // Any value other than "1" counts as off and becomes "1".
                if (mw.getAlarmPush().equals("1"))
                    mw.setAlarmPush("0");
                else
                    mw.setAlarmPush("1");
                setDatas();
            } else if (view == btnDenfence) {
                if (mw.getArmPush().equals("1"))
                    mw.setArmPush("0");
                else
                    mw.setArmPush("1");
                setDatas();
            } else if (view == btnStatus) {
                if (mw.getSysPush().equals("1"))
                    mw.setSysPush("0");
                else
                    mw.setSysPush("1");
                setDatas();
            } else if (view == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_warn_setting);
        device_id = getIntent().getStringExtra("device_id");
        btnStatus = (ImageView) findViewById(R.id.btn_status_msg);
        btnStatus.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);

        btnAlarms = (ImageView) findViewById(R.id.btn_alarm_msg);
        btnAlarms.setOnClickListener(onClickListener);
        btnDenfence = (ImageView) findViewById(R.id.btn_defence_msg);
        btnDenfence.setOnClickListener(onClickListener);
        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        // btnSetting must already have been found in onCreate when this runs. The cast assumes
        // mainView is a RefreshLayout and throws ClassCastException otherwise.
        btnSetting.setVisibility(View.GONE);
        tvTitle.setText(getMyText(R.string.xin_xiao_xi_ti_xing));
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("getPushSwitch");
        // The query is a fresh object carrying only the device id. It shadows the field mw, which
        // stays untouched.
        MessageWarn mw = new MessageWarn();
        mw.setDeviceId(device_id);
        nstr.setParams(mw);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 0);
    }


    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        // The reply's "result" member is parsed a second time as a Result. Integer.valueOf on its
        // code throws for a non-numeric code.
        Result result = JSON.parseObject(JSON.parseObject(response).getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (requestCode == 0) {
                // If this parses to null, the empty view stays, but setView still runs so the
                // loading popup is dismissed.
                mw = JSON.parseObject(result.getData(), MessageWarn.class);
                if (mw != null) {
                    mw.setDeviceId(device_id);
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                }
                setView();
            }

        }
        // Runs after any pushSwitch reply, whatever its result code. The state is fetched again so
        // the images match the host, and the toast shows the text MyCodeUitls returns for the
        // code.
        if (requestCode == 1) {
            JSONstr nstr = new JSONstr();
            nstr.setMethod("getPushSwitch");
            MessageWarn mw = new MessageWarn();
            mw.setDeviceId(device_id);
            nstr.setParams(mw);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 0);
            Toast(toastStr);
        }

    }

    private void setView() {
        // The loading popup is dismissed even when there is nothing to show.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }
        if (mw == null) {
            return;
        }
        if (mw.getAlarmPush().equals("1"))
            btnAlarms.setImageResource(R.drawable.setting_status_on);
        else
            btnAlarms.setImageResource(R.drawable.setting_status_off);

        if (mw.getArmPush().equals("1"))
            btnDenfence.setImageResource(R.drawable.setting_status_on);
        else
            btnDenfence.setImageResource(R.drawable.setting_status_off);

        if (mw.getSysPush().equals("1"))
            btnStatus.setImageResource(R.drawable.setting_status_on);
        else
            btnStatus.setImageResource(R.drawable.setting_status_off);

    }

    @Override
    public void setDatas() {
        // A device whose share right is "1" only gets a warning toast and no request is sent; a
        // null device goes straight to the request.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));

        } else {
            JSONstr nstr = new JSONstr();
            nstr.setMethod("pushSwitch");
            nstr.setParams(mw);
            // Request code 1 sends the reply to the re-fetch branch of netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 1);
        }
    }


}
