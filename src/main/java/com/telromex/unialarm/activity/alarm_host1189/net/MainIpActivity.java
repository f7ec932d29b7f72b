/*
 * Shows and edits one device's center address settings. On creation it reads the device from the
 * intent extra "device", queries the center parameters for center type 1, and fills the IP, port
 * and domain fields from the reply. The two set buttons each post a request to the same command
 * endpoint, built from the current field text: one sends an IP/port list, the other a domain name.
 * Each request carries a tag (0 query, 1 IP, 2 domain) that comes back to netSuccess as its type.
 */
package com.telromex.unialarm.activity.alarm_host1189.net;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.NetParam1189;
import com.telromex.unialarm.entry.post.CenterPara;
import com.telromex.unialarm.entry.post.Domain1189;
import com.telromex.unialarm.entry.post.Ip11889;
import com.telromex.unialarm.entry.post.PutIp1189;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.List;

public class MainIpActivity extends BaseActivity {
    private EditText etIp, etPort, etwww;
    private View btnSetIp, btnSetwww;
    private DeviceBean device;
    /**
     * Last queried parameters; it stays null until a type 0 reply succeeds, so both set buttons do
     * nothing before then.
     */
    private NetParam1189 data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ip_1189);
        // The device must be present, because getNetData and both setters read its id directly.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.zhu_fu_wu_qi));

        etIp = (EditText) findViewById(R.id.et_ip_main);
        etwww = (EditText) findViewById(R.id.et_www);
        etPort = (EditText) findViewById(R.id.et_main_port);
        btnSetIp = findViewById(R.id.btn_set_ip);
        btnSetIp.setOnClickListener(onClickListener);
        btnSetwww = findViewById(R.id.btn_set_www);
        btnSetwww.setOnClickListener(onClickListener);

        // The query starts only after every view is bound, because its reply writes into the edit
        // fields.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        CenterPara para = new CenterPara();
        para.setMsgType("queryCenterPara");
        para.setDeviceId(device.getDeviceId());
        para.setBusinessMode(1);
        para.setCenterType(1);
        jsoNstr.setParams(para);

        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetIp) {
                if (data == null) {
                    return;
                }
                setIp();
            } else if (view == btnSetwww) {
                if (data == null) {
                    return;
                }
                setwww();
            }
        }
    };

    /**
     * Sends setCenterIP with attribute 0 and a one-entry list: order number 1, type 0, and the IP
     * and port exactly as typed in the fields; tagged 1.
     */
    private void setIp() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        PutIp1189 ip1189 = new PutIp1189();
        ip1189.setMsgType("setCenterIP");
        ip1189.setDeviceId(device.getDeviceId());
        ip1189.setBusinessMode(1);
        ip1189.setAttribute(0);
        List<Ip11889> list = new ArrayList<>();
        Ip11889 ip1 = new Ip11889();
        ip1.setIp(etIp.getText().toString());
        ip1.setOrderNo(1);
        ip1.setPort(etPort.getText().toString());
        ip1.setType(0);
        list.add(ip1);
        ip1189.setIPList(list);
        jsoNstr.setParams(ip1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 1);
    }

    /**
     * Sends setDomainName for center type 1 with the domain field text as typed; tagged 2.
     */
    private void setwww() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        Domain1189 domain1189 = new Domain1189();
        domain1189.setMsgType("setDomainName");
        domain1189.setDeviceId(device.getDeviceId());
        domain1189.setCenterType(1);
        domain1189.setDomainName(etwww.getText().toString());
        jsoNstr.setParams(domain1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 2);
    }

    /**
     * Copies the queried port, IP and domain into the fields and moves each cursor to the end of
     * its new text, so typing continues after the loaded value.
     */
    private void setView() {
        etPort.setText(data.getPort());
        etPort.setSelection(etPort.getText().length());
        etIp.setText(data.getIp());
        etIp.setSelection(etIp.getText().length());
        etwww.setText(data.getDomainName());
        etwww.setSelection(etwww.getText().length());
    }

    @Override
    public void netSuccess(String result, int type) {
        super.netSuccess(result, type);

        // The body is JSON whose "result" member is itself parsed as a Result; its code is a
        // string read as an integer, where 0 means success.
        Result resultBean = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, resultBean.getCode());
        // On success only the query reply (type 0) needs work, and replies to the two setters
        // (types 1 and 2) pass silently; any non-zero code shows the text MyCodeUitls maps from
        // that code.
        if (Integer.valueOf(resultBean.getCode()) == 0) {
            if (type == 0) {
                data = JSON.parseObject(resultBean.getData(), NetParam1189.class);
                setView();
            }
        } else {
            Toast(toastStr);
        }
    }

}
