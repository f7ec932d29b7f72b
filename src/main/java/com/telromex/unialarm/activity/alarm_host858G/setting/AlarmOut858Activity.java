/*
 * Edits the alarm output settings of one device: a time value and nine Defence entries that can
 * each be on or off. getNetData reads the settings (paraType 8) into datas, where entry 0 holds
 * the time and entry 1 holds a string of two-digit codes; setView turns that string into the nine
 * entries for the picker screen. The picker returns an edited list, which onActivityResult encodes
 * back into entry 1. The setting button then writes the whole list with setMultiPara. Replies
 * tagged 0 are the read and those tagged 1 are the write.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host858G.other.DenfenceList858Activity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmOut858Activity extends BaseProgrammingActivity {

    private EditText tvTime1;
    private View btnSetting, btnZone, btnDefence;
    private List<MultiGet> datas;
    private String device_id;
    private DeviceBean device;


    /**
     * Nine entries built by setView, each with type 1 if selected and 0 if not; handed to the
     * picker and refilled from its result.
     */
    private List<Defence> ds = new ArrayList<>();
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                // Until the first read succeeds datas is null, so taps on either button do
                // nothing.
                if (datas == null || datas.size() == 0) {
                    return;
                }
                Intent intent = new Intent(AlarmOut858Activity.this, DenfenceList858Activity.class);
                intent.putExtra("ds", (Serializable) ds);
                startActivityForResult(intent, 10);
            } else if (v == btnSetting) {
                if (datas == null || datas.size() == 0) {
                    return;
                }
                // 空或非数字的输入按无效处理
                int time;
                try {
                    // A time below 3 is rejected before anything is sent, including an empty or
                    // non-numeric entry that falls back to 0: "2" fails, "3" passes.
                    time = Integer.valueOf(tvTime1.getText().toString());
                } catch (NumberFormatException e) {
                    time = 0;
                }
                if (time < 3) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                setDatas();
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_out_858);
        btnDefence = findViewById(R.id.btn_defence_time);
        btnDefence.setOnClickListener(onClickListener);
        // Both the device id and the share right used in setDatas come from the DeviceBean passed
        // under "data".
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        device_id = device.getDeviceId();
        tvTime1 = (EditText) findViewById(R.id.et_time1);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();

        param.setDeviceId(device_id);
        param.setParaType("8");
        List<Para> paras = new ArrayList<>();
        Para para = new Para();
        // A single Para with order 0 and ID 0 is requested; setView later reads entries 0 and 1 of
        // the returned paraList.
        para.setParaOrder(String.valueOf(0));
        para.setParaID("0");
        paras.add(para);
        param.setParaList(paras);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    public void netSuccess(String data, int what) {
        super.netSuccess(data, what);
        JSONObject jsonObject = JSON.parseObject(data);
        data = jsonObject.getString("result");
        Result result = JSON.parseObject(data, Result.class);
        String s = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // loadPop is dismissed on every success reply, whether or not setDatas showed it, and only
        // the write (tag 1) shows the result toast.
        loadPop.dismiss();
        if (what == 1)
            Toast(s);
        if (Integer.valueOf(result.getCode()) == 0) {
            if (what == 0) {
                data = JSON.parseObject(result.getData()).getString("paraList");
                List<MultiGet> multiGets = JSON.parseArray(data, MultiGet.class);
                datas = multiGets;
                setView();
            }
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.jing_hao_shu_chu));
    }


    @Override
    public void setDatas() {
        if (datas == null || datas.size() == 0) {
            return;
        }
        // A share right of "1" blocks the write with a toast before the progress popup appears.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Only entry 0 is refreshed from the text box here; entry 1 already holds whatever
        // onActivityResult encoded, and the whole list is sent.
        datas.get(0).setParaValue(tvTime1.getText().toString());
        JSONstr json = new JSONstr();
        json.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(datas);
        param.setParaType("8");
        json.setParams(param);
        JSON.toJSONString(json);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the picker started from btnZone.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<Defence> ds2 = (List<Defence>) data.getSerializableExtra("ds");
            if (ds2 == null) {
                return;
            }
            ds.clear();
            ds.addAll(ds2);
            SystemLog.out("------------ds.size=" + ds2.size());
            String str = "";
            // Only entries with type 1 contribute, in index order: index 8 adds "09" and the
            // others add their getDec() value. For example, selecting indices 2 and 8 gives entry
            // 2's getDec() followed by "09".
            for (int i = 0; i < ds2.size(); i++) {
                Defence d = ds2.get(i);
                SystemLog.out("-------------d=" + d.toString());
                if (d.getType() == 1) {
                    if (i == 8) {
                        str = str + "09";
                    } else {
                        str = str + d.getDec();
                    }
                }
            }
            // The encoded string is only stored here and reaches the device on the next setDatas.
            datas.get(1).setParaValue(str);
            SystemLog.out("------------str=" + str);
        }
    }

    private void setView() {
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        String time1 = datas.get(0).getParaValue();
        tvTime1.setText(time1);
        // Moves the cursor to the end of the loaded time.
        tvTime1.setSelection(tvTime1.getText().length());
        String str = datas.get(1).getParaValue();
        ds.clear();
        // For each index i from 0 to 8, the string is scanned in two-character chunks for "0" + (i
        // + 1); with "0103", indices 0 and 2 get type 1 and the other seven get type 0. Index 8
        // matches "09" and is labelled with a text resource instead of the code. An odd trailing
        // character is skipped by the length / 2 bound.
        for (int i = 0; i < 9; i++) {
            Defence d = null;
            for (int j = 0; j < str.length() / 2; j++) {
                String s1 = str.substring(j * 2, j * 2 + 2);
                if (s1.equals("0" + (i + 1))) {
                    if (s1.equals("09")) {
                        d = new Defence(1, getMyText(R.string.dian_hua_xian_gu_zhang).toString());
                    } else {
                        d = new Defence(1, "0" + (i + 1));
                    }
                }
            }
            if (d == null) {
                if (i == 8) {
                    d = new Defence(0, getMyText(R.string.dian_hua_xian_gu_zhang).toString());
                } else {
                    d = new Defence(0, "0" + (i + 1));
                }
            }
            ds.add(d);
        }
    }



}
