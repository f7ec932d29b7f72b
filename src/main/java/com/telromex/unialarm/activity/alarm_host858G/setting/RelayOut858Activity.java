/*
 * Edits the relay output settings, parameter type 9, of the device passed in the data extra.
 * getNetData queries the group (request 0). setView then puts entry 0 into the time field and
 * decodes entry 1, a string of two-digit zone codes, into nine Defence items. The zone button
 * hands those items to the zone list screen (request 10), and its result is encoded back into
 * entry 1. The setting button checks the time and then sends the whole list (request 1).
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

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

/**
 * 继电器输出
 */
public class RelayOut858Activity extends BaseProgrammingActivity {

    /**
     * Nine items built by setView, one per code 01 to 09. Type 1 marks a code that is present in
     * the zone string; the list is passed to and replaced from the zone list screen.
     */
    private List<Defence> ds = new ArrayList<>();
    private View btnSetting;
    private String device_id;
    private View btnDefence;
    private View btnZone;
    /**
     * Parameter list of type 9: index 0 holds the time and index 1 holds the zone string.
     */
    private List<MultiGet> datas;
    private EditText tvTime1;
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_out_858);
        btnDefence = findViewById(R.id.btn_defence_time);
        btnDefence.setOnClickListener(onClickListener);
        // The extra must be a DeviceBean, because its ID is used in every request and its share
        // right is checked before saving.
        device= (DeviceBean) getIntent().getSerializableExtra("data");
        device_id = device.getDeviceId();

        tvTime1 = findViewById(R.id.et_time1);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2=findViewById(R.id.empty_view2);
        getNetData();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                // Both buttons do nothing until the query has returned at least one parameter.
                if (datas == null || datas.size() == 0) {
                    return;
                }
                Intent it = new Intent(RelayOut858Activity.this,
                        DenfenceList858Activity.class);
                it.putExtra("ds", (Serializable) ds);
                startActivityForResult(it, 10);
            } else if (v == btnSetting) {
                if (datas == null || datas.size() == 0) {
                    return;
                }
                int time;
                // Non-numeric or empty input counts as 0, so it fails the check below like any
                // value under 3. For example, 2 is rejected and 3 is sent.
                try {
                    time=Integer.valueOf(tvTime1.getText().toString());
                } catch (NumberFormatException e) {
                    time=0;
                }
                if(time<3){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                setDatas();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("9");
        List<Para> pl = new ArrayList<>();
        Para dp = new Para();
        dp.setParaOrder(String.valueOf(0));
        dp.setParaID("0");
        pl.add(dp);
        param.setParaList(pl);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    public void netSuccess(String json, int requesCode) {
        super.netSuccess(json, requesCode);
        JSONObject j1 = JSON.parseObject(json);
        Result res = JSON.parseObject(j1.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, res.getCode());
        // The loading popup is closed on every reply. The result toast for a save is shown whether
        // or not its code is 0.
        loadPop.dismiss();
        if (requesCode == 1) {
            Toast(str);
        }
        int code=Integer.valueOf(res.getCode());
        if (code == 0) {
            if (requesCode == 0) {
                JSONObject j2 = JSON.parseObject(res.getData());
                datas = JSON.parseArray(j2.getString("paraList"), MultiGet.class);
                setView();
            }

        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.ji_dian_qi_shu_chu));
    }

    @Override
    public void setDatas() {
        // Without loaded parameters there is no list to write into, so nothing is sent.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if(device != null && device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The raw field text is sent, not the parsed number that the click handler checked.
        datas.get(0).setParaValue(tvTime1.getText().toString());
        JSONstr json = new JSONstr();
        json.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(datas);
        param.setParaType("9");
        json.setParams(param);
        JSON.toJSONString(json);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Replaces the items with the returned list, then re-encodes them: each type 1 item
            // adds its dec, but position 8 always adds 09 instead. With positions 2 and 8 selected
            // and dec 03, the string is 0309. The result goes into datas entry 1 and is sent on
            // the next save.
            List<Defence> ds1 = (List<Defence>) data.getSerializableExtra("ds");
            if (ds1 == null) {
                return;
            }
            ds.clear();
            ds.addAll(ds1);
            SystemLog.out("------------ds.size=" + ds1.size());
            String str = "";

            for (int i = 0; i < ds1.size(); i++) {
                Defence d = ds1.get(i);
                SystemLog.out("-------------d=" + d.toString());
                if (d.getType() == 1) {
                    if (i == 8) {
                        str += "09";
                    }else {
                        str += d.getDec();
                    }
                }
            }
            datas.get(1).setParaValue(str);
            SystemLog.out("------------str=" + str);
        }

    }

    private void setView() {
        if(mEmptyView2!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Moves the cursor to the end of the loaded time so that typing appends to it.
        tvTime1.setText(datas.get(0).getParaValue());
        tvTime1.setSelection(tvTime1.getText().length());
        String zone = datas.get(1).getParaValue();
        ds.clear();
        // For code i+1, the zone string is scanned in two-character steps. Zone 0309 marks codes
        // 03 and 09 as type 1 and the other seven as type 0. An odd trailing character is ignored,
        // and an empty string gives nine unmarked items.
        for (int i = 0; i < 9; i++) {
            Defence d = null;
            for (int j = 0; j < (zone.length() / 2); j++) {
                String s = zone.substring(j * 2, (j * 2) + 2);
                if (s.equals("0" + (i + 1))) {
                    // Code 09 is shown with a text label instead of its number, whether it is
                    // marked or not.
                    if(s.equals("09")){
                        d = new Defence(1, getMyText(R.string.dian_hua_xian_gu_zhang).toString());
                    }else {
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
