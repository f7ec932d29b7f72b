/*
 * Edits two delay times and a set of up to eight zones for one alarm host, stored on the device as
 * para type 7. getNetData fetches the list, and setView copies entry 1 to the first field and
 * entry 0 to the second, then decodes entry 2 into eight zone flags. A zone picker returns a
 * selection that onActivityResult encodes back into entry 2. setDatas writes both fields back and
 * sends the whole list; request code 0 marks the fetch and code 1 the save.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.app.Activity;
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

public class DelayTime858Activity extends BaseProgrammingActivity {
    private EditText tvTime1, tvTime2;
    /**
     * Eight zone flags, one for each zone from 01 to 08, built by setView and replaced by the
     * picker's result.
     */
    private List<Defence> ds = new ArrayList<>();
    private View btnDefence, btnAlarm;
    private View btnZone,btnSetting;
    /**
     * Parameter list as returned by the host; it stays null until the fetch succeeds, which each
     * button handler checks before using it.
     */
    private List<MultiGet> datas;
    private DeviceBean device;
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_timer_858);
        btnDefence = findViewById(R.id.btn_defence_time);
        btnAlarm = findViewById(R.id.btn_alarm);
        btnDefence.setOnClickListener(onClickListener);
        btnAlarm.setOnClickListener(onClickListener);
        // The whole host object is passed in and device_id is read from it, so this extra must be
        // present.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        device_id = device.getDeviceId();
        tvTime1 = findViewById(R.id.et_time1);
        tvTime2 = findViewById(R.id.et_time2);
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
        MultiParam multi = new MultiParam();
        multi.setDeviceId(device_id);
        multi.setParaType("7");
        List<Para> paraList = new ArrayList<Para>();
        Para p = new Para();
        p.setParaOrder(0 + "");
        p.setParaID("0");
        paraList.add(p);
        multi.setParaList(paraList);
        json.setParams(multi);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    public void netSuccess(String json, int resquest) {
        super.netSuccess(json, resquest);
        JSONObject obj = JSON.parseObject(json);
        Result result = JSON.parseObject(obj.getString("result"), Result.class);
        String code = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The loading popup is dismissed on every reply, whatever its code.
        loadPop.dismiss();
        // Only the save shows the result message, whether it succeeded or failed.
        if (resquest == 1) {
            Toast(code);
        }
        if (Integer.valueOf(result.getCode()) == 0) {
            if (resquest == 0) {
                obj = JSON.parseObject(result.getData());
                datas = JSON.parseArray(obj.getString("paraList"), MultiGet.class);
                setView();
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                // Nothing can be edited until the fetch has filled datas.
                if(datas == null ||datas.size() == 0)
                    return;
                Intent intent = new Intent(DelayTime858Activity.this, DenfenceList858Activity.class);
                intent.putExtra("ds", (Serializable) ds);
                // Request code 10 is matched in onActivityResult.
                startActivityForResult(intent, 10);
            }else if(v == btnSetting){
                if(datas == null ||datas.size() == 0)
                    return;
                setDatas();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.yan_chi_shi_jian));
    }

    /**
     * Entry indices mirror setView: the first field goes to entry 1 and the second to entry 0,
     * while entry 2 already holds the zone string set by onActivityResult. The full list,
     * including values not edited here, is sent with para type 7 under request code 1.
     */
    @Override
    public void setDatas() {
        if(datas == null ||datas.size() == 0)
            return;

        if(device != null && device.getShareRight().equals("1"))
        {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        datas.get(1).setParaValue(tvTime1.getText().toString());
        datas.get(0).setParaValue(tvTime2.getText().toString());
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("setMultiPara");
        MultiParam2 multiParam = new MultiParam2();
        multiParam.setDeviceId(device_id);
        multiParam.setParaList(datas);
        multiParam.setParaType("7");
        jsonstr.setParams(multiParam);
        String json = JSON.toJSONString(jsonstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // A missing list leaves the current selection untouched.
            List<Defence> tem = (List<Defence>) data.getSerializableExtra("ds");
            if (tem == null) {
                return;
            }

            ds.clear();
            ds.addAll(tem);
            SystemLog.out("------------ds.size=" + tem.size());
            String d = "";
            // Joins the codes of the selected zones (type 1) in list order, so choosing 02 and 05
            // gives "0205" and choosing none gives an empty string. The change is only stored
            // locally until setDatas sends it.
            for (int i = 0; i < tem.size(); i++) {
                Defence t = tem.get(i);
                SystemLog.out("-------------d=" + t.toString());
                if (t.getType() == 1) {
                    d += t.getDec();
                }
            }
            datas.get(2).setParaValue(d);
            SystemLog.out("------------str=" + d);
        }
    }

    private void setView() {
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        tvTime1.setText(datas.get(1).getParaValue());
        tvTime1.setSelection(tvTime1.getText().length());
        tvTime2.setText(datas.get(0).getParaValue());
        tvTime2.setSelection(tvTime2.getText().length());
        String d = datas.get(2).getParaValue();
        ds.clear();
        // 防区串由两位编号拼接而成，如 "0103"
        for (int i = 0; i < 8; i++) {
            Defence s = null;
            // Reads the string two characters at a time, so a trailing odd character is ignored;
            // with "0103", zones 1 and 3 get type 1 and the other six get type 0. Labels are built
            // as "0" plus the number, which fits 1 to 8.
            for (int j = 0; j < d.length() / 2; j++) {
                String str = d.substring(j * 2, j * 2 + 2);
                if (str.equals("0" + (i + 1))) {
                    s = new Defence(1, "0" + (i + 1));
                }
            }
            if (s == null) {
                s = new Defence(0, "0" + (i + 1));
            }
            ds.add(s);
        }
    }

}
