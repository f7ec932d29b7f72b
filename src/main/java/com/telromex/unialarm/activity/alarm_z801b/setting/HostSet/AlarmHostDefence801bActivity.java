/*
 * Shows a fixed list of eight alarm zones for one device, fills in their names from the server,
 * and opens a detail screen for the tapped zone. onCreate builds eight placeholder rows and hands
 * them to the adapter. getNetData, run on every resume and on pull-to-refresh, posts a getZoneList
 * request for the device. netSuccess then copies each returned zone name into the row with the
 * same number, ends the refresh and redraws the list. The device from the intent extra "data" must
 * be set in onCreate before any request or click uses it.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class AlarmHostDefence801bActivity extends BaseActivity {

    /**
     * Zones parsed from the latest successful response, replaced on each one.
     */
    private List<DefenceList> defenceLists;
    /**
     * The same list object the adapter displays; rows are changed in place so notifyDataSetChanged
     * shows the new names.
     */
    private List<Para> datas;
    private DeviceBean device;
    private GoodListView listView;
    private View hiddenView;
    private AlarmHostDefenceAdapter mAdapter;

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.defence_area_control));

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
        hiddenView = findViewById(R.id.view);
        hiddenView.setVisibility(View.GONE);
        listView = (GoodListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(onItemClickListener);
        listView.removeFoot();
        listView.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        // getNetData and the click listener both read the device id, so this extra must be
        // present.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datas = new ArrayList<Para>();
        // Rows get orders 1 to 8 and paraID "0"; these orders are later matched against the
        // server's zone numbers.
        for (int i = 0; i < 8; i++) {
            Para data = new Para();
            data.setParaOrder((i + 1) + "");
            data.setParaID("0");
            // Numbers below 10 are zero-padded, so row 3 shows "03" until a name arrives.
            if (i + 1 < 10) {
                data.setDesc("0" + (i + 1));
            } else {
                data.setDesc((i + 1) + "");
            }
            datas.add(data);
        }

        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        mAdapter.setSwitchOpen(false);
        listView.setAdapter(mAdapter);
    }

    // list position 0 is the refresh header, so data index is position - 1
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AlarmHostDefence801bActivity.this, AlarmHostDefenceDetail801bActivity.class);
            intent.putExtra("data", datas.get(position - 1));
            intent.putExtra("deviceId", device.getDeviceId());
            intent.putExtra("device", device);
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches whenever the screen returns to the foreground, including coming back from the
        // detail screen.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("getZoneList");
        DeviceName param = new DeviceName();
        param.setDeviceId(device.getDeviceId());
        jsonStr.setParams(param);
        // Request code 0 selects the zone-list branch in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0);
    }

    @Override
    public void netSuccess(String s, int what) {
        super.netSuccess(s, what);
        JSONObject jsonObject = JSON.parseObject(s);
        String result = jsonObject.getString("result");
        Result head = JSON.parseObject(result, Result.class);
        // The toast text is computed for every response but shown only when the code is not 0.
        String toastStr = (String) MyCodeUitls.getToastStr(this, head.getCode());
        if (Integer.valueOf(head.getCode()) == 0) {
            if (what == 0) {
                String zones = JSON.parseObject(head.getData()).getString("zones");
                defenceLists = JSON.parseArray(zones, DefenceList.class);
                // Each row is checked against every zone, comparing numbers as integers, so zoneNo
                // "01" matches row 1. Zones with empty names leave the row unchanged. If two zones
                // share a number, the later one wins. Rows with no matching zone keep their
                // earlier text.
                for (int i = 0; i < datas.size(); i++) {
                    Para para = datas.get(i);
                    for (int j = 0; j < defenceLists.size(); j++) {
                        DefenceList list = defenceLists.get(j);
                        if (Integer.valueOf(para.getParaOrder()) == Integer.valueOf(list.getZoneNo()) && !TextUtils.isEmpty(list.getZoneName())){
                            para.setDesc(list.getZoneName());
                        }
                    }
                }
                listView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On a failure code the refresh spinner is stopped and the rows keep their previous
            // names.
            listView.onRefreshComplete();
            Toast(toastStr);
        }
    }
}
