/*
 * Shows the stored details of one alarm host device. onCreate binds the text views and reads the
 * DeviceBean passed as the "data" extra, then getNetData posts a "deviceInfo" request carrying
 * that device's id with tag 0. netSuccess takes the reply and fills the views only when the result
 * code is 0 and the tag is 0. Failures are left to the base class, and the back button closes the
 * screen.
 */
package com.telromex.unialarm.activity.alarm_mf1.detail;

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
 * description：设备详情信息界面，显示设备不同的字段信息界面
 */
public class AlarmHostDetailMF1Activity extends BaseActivity {
    private TextView tvPhone;
    private TextView tvContact;
    private TextView tvAddress;
    private TextView tvTime;
    private TextView tvInstall;
    private TextView tvNo;
    private TextView tvDevice;
    private TextView tvName;
    private TextView tvRemark;
    private DeviceInfoF01 deviceInfo;
    private DeviceBean device;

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
        tvRemark=(TextView)findViewById(R.id.tv_remark);
        tvName=(TextView)findViewById(R.id.tv_name);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.she_bei_xin_xi));
        btnBack = (View) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        // The caller must put a DeviceBean under the "data" key. It is read before getNetData
        // because the request needs its device id, and a missing extra leaves device null.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        // Runs only after every text view is bound, so netSuccess can fill them whenever the reply
        // arrives.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str = new JSONstr();
        str.setMethod("deviceInfo");
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(device.getDeviceId());
        str.setParams(status);
        // Tag 0 marks this request, and netSuccess checks for the same tag, so a request with
        // another tag would need its own branch there.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", str, POST, 0);

    }

    @Override
    public void netSuccess(String data, int tag) {
        super.netSuccess(data, tag);
        // The reply holds its status as a JSON string under "result". That string is parsed again
        // into Result, and its data is parsed a third time into DeviceInfoF01 below.
        JSONObject object = JSON.parseObject(data);
        String resul = object.getString("result");
        Result result = JSON.parseObject(resul, Result.class);
        String text = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Only a code equal to 0 on a tag 0 reply fills the views. A code of 5, or any other tag,
        // leaves them as the layout set them.
        if (Integer.valueOf(result.getCode()) == 0 && tag == 0) {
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
    }

    @Override
    public void netFail(String string, int tag) {
        // Errors are handled entirely by the base class, and the text views keep their layout
        // text.
        super.netFail(string, tag);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is wired to this listener, and it closes the screen.
            if (v == btnBack) {
                finish();
            }
        }
    };

}
