/*
 * Shows a fixed list of twelve alarm zones for one device and fills in their names from the
 * server. onCreate builds numbered placeholders, and each resume or pull-to-refresh sends a
 * getZoneList request with flag 0. netSuccess merges the returned zone names into the placeholders
 * by zone number and redraws the list. Tapping a row opens the detail screen with that zone's Para
 * and the device.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.AlarmHostDefenceAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.GoodListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmHostDefence1189gActivity extends BaseActivity {


    private List<Para> datas;

    private DeviceBean device;

    private GoodListView lv;

    private AlarmHostDefenceAdapter mAdapter;
    private View v;



    @Override
    public void iniTitle() {
        super.iniTitle();
        // 标题文本设置内容
        tvTitle.setText(getMyText(R.string.defence_area_control));
        // 返回键点击事件
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);
        v = findViewById(R.id.view);
        v.setVisibility(View.GONE);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(onItemClickListener);
        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        // The device must be present in the intent, because both getNetData and the row click read
        // its id.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        datas = new ArrayList<Para>();

        // This builds twelve placeholder zones numbered 1 to 12, each with ID "0" and a
        // description zero-padded to two digits: i = 0 gives order "1" and desc "01", while i = 10
        // gives order "11" and desc "11".
        for (int i = 0; i < 12; i++) {

            Para para = new Para();
            para.setParaOrder((i + 1) + "");
            para.setParaID("0");
            if (i < 9) {
                para.setDesc("0" + (i + 1));
            } else {
                para.setDesc((i + 1) + "");
            }
            datas.add(para);

        }

        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The zone list is reloaded every time the screen resumes, in addition to pull-to-refresh.
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();

        JSONstr nstr = new JSONstr();
        nstr.setMethod("getZoneList");
        DeviceName name = new DeviceName();
        name.setDeviceId(device.getDeviceId());
        nstr.setParams(name);

        String jsonstr = JSON.toJSONString(nstr);
        // Flag 0 marks this as the zone-list request whose reply netSuccess merges into the list.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 0);
    }

    private List<DefenceList> dls;

    @Override
    public void netSuccess(String json, int flagin) {
        super.netSuccess(json, flagin);
        Result result = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);

        String code = result.getCode();

        String toastStr = (String) MyCodeUitls.getToastStr(this, code);

        // A non-numeric code would throw here. Only code 0 with flag 0 (the zone-list request)
        // changes the list; a non-zero code shows its message and clears the refresh indicator.
        int codeValue = Integer.valueOf(code);
        if (codeValue == 0) {

            if (flagin == 0) {
                dls = JSON.parseArray(JSON.parseObject(result.getData()).getString("zones"),
                        DefenceList.class);

                // Each placeholder is compared by number with every returned zone. For example, a
                // zone with zoneNo "3" and a non-empty name updates datas.get(2), setting both its
                // zoneName and its displayed desc. Zones with an empty name, or zones missing from
                // the reply, keep their previous text, and zone numbers outside 1 to 12 match
                // nothing.
                for (int i = 0; i < datas.size(); i++) {
                    Para para = datas.get(i);

                    for (int j = 0; j < dls.size(); j++) {

                        DefenceList defenceList = dls.get(j);
                        if (Integer.valueOf(para.getParaOrder()) == Integer.valueOf(defenceList
                                .getZoneNo())) {
                            if (!TextUtils.isEmpty(defenceList.getZoneName())) {
                                para.setZoneName(defenceList.getZoneName());
                                para.setDesc(defenceList.getZoneName());
                            }

                        }
                    }
                }

                // The refresh indicator is cleared here when the request succeeds; a failed reply
                // clears it below.
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();

            }
        } else {
            lv.onRefreshComplete();
            Toast(toastStr);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(AlarmHostDefence1189gActivity.this, AlarmHostDefenceDetail1189gActivity.class);

            // position - 1 maps the list row to datas, so row 1 opens the first zone. The detail
            // screen receives the whole Para, the device and its id.
            intent.putExtra("data", datas.get(position - 1));
            intent.putExtra("deviceId", device.getDeviceId());
            intent.putExtra("device", device);
            startActivity(intent);

        }
    };
}
