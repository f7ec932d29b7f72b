/*
 * Shows one device's details. onCreate binds nine text views, reads the DeviceBean passed under
 * the "data" extra and calls getNetData. getNetData posts a "deviceInfo" request with that
 * device's id and request code 0. When the reply's result code is 0 and the request code is 0,
 * netSuccess decodes the data into a DeviceInfoF01 and copies its fields into the views. The back
 * button finishes the activity.
 */
package com.telromex.unialarm.activity.alarm_f01.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceInfoF01;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;

/**
 * Description:   告警主机详情
 */

public class AlarmHostDetailF01Activity extends BaseActivity {

    private TextView tvDevice;
    private TextView tvNo;
    private TextView tvInstall;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvContact;
    private TextView tvPhone;
    private TextView tvRemark;
    private TextView tvName;

    /**
     * Stays null until a reply with result code 0 has been decoded.
     */
    private DeviceInfoF01 deviceInfo;
    /**
     * Device handed in by the caller; only its id is used, to build the request.
     */
    private DeviceBean device;
    /**
     * Shared click handler; only the back button is matched, and clicks from any other view do
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_info_f01);

        tvDevice = (TextView) findViewById(R.id.tv_device_code);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvInstall = (TextView) findViewById(R.id.tv_install_pos);
        tvTime = (TextView) findViewById(R.id.tv_device_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvName = (TextView) findViewById(R.id.tv_name);

        // tvTitle and btnBack are inherited from BaseActivity, so they are assigned here rather
        // than declared in this class.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.she_bei_xin_xi));

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);

        // Must run before getNetData, which dereferences device; an intent with no "data" extra
        // fails there with a NullPointerException.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsOn = new JSONstr();
        jsOn.setMethod("deviceInfo");
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(device.getDeviceId());
        jsOn.setParams(deviceStatus);
        // Request code 0 tags this call so netSuccess can match its reply.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOn, POST, 0);
    }

    @Override
    public void netSuccess(String json, int requestCode) {
        super.netSuccess(json, requestCode);
        JSONObject jsonObject = JSON.parseObject(json);
        // The payload is expected to be wrapped as {"result": {...}}, with the code and data
        // inside Result.
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The code is parsed from text, so a non-numeric code throws NumberFormatException; any
        // value other than 0 leaves the views untouched.
        switch (Integer.valueOf(result.getCode())) {
            case 0:
                if (requestCode == 0) {
                    deviceInfo = JSON.parseObject(result.getData(), DeviceInfoF01.class);
                    tvDevice.setText(deviceInfo.getDeviceType());
                    tvNo.setText(deviceInfo.getDeviceNo());
                    tvName.setText(deviceInfo.getDeviceName());
                    tvInstall.setText(deviceInfo.getInstallPos());
                    tvContact.setText(deviceInfo.getLinkMan());
                    tvAddress.setText(deviceInfo.getAddress());
                    tvTime.setText(deviceInfo.getInstallTime());
                    tvPhone.setText(deviceInfo.getLinkPhone());
                    tvRemark.setText(deviceInfo.getRemark());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void netFail(String result, int requestCode) {
        super.netFail(result, requestCode);
    }
}
