/*
 * Lists 192 zones of a device and opens one for editing when it is tapped. onCreate fills datas
 * with numbered placeholder entries. Each onResume requests the zone list, and netSuccess copies
 * the returned names onto the matching entries before refreshing the list. Tapping a row starts
 * ZoneSetDetail801zActivity with that entry, the device and the row position.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneSet801zActivity extends BaseActivity {


    private GoodListView lv;
    private AlarmHostDefenceAdapter mAdapter;
    private DeviceBean device;
    private View divider;
    /**
     * Holds exactly 192 entries with paraOrder 1 to 192, so an entry's index is its zone number
     * minus one.
     */
    private List<Para> datas;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i=new Intent(ZoneSet801zActivity.this,ZoneSetDetail801zActivity.class);
            // Positions are one ahead of datas indexes, so position 1 opens datas[0], zone 1;
            // order carries the raw position, which therefore equals the zone number. The Para is
            // cast to Serializable to fit the extra.
            i.putExtra("data", (Serializable) datas.get(position-1));
            i.putExtra("deviceId",device.getDeviceId());
            i.putExtra("device",device);
            i.putExtra("order",position);
            startActivity(i);
        }
    };
    private List<DefenceList> dls;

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
        divider = findViewById(R.id.view);
        divider.setVisibility(View.GONE);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(onItemClickListener);
        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        // The device comes from the "data" extra and must be present, since getNetData and item
        // clicks read its id.
        device=(DeviceBean) getIntent().getSerializableExtra("data");
        datas = new ArrayList<>();
        for(int i=0;i<192;i++){
            Para p=new Para();
            p.setParaOrder((i+1)+"");
            p.setParaID("0");
            // Numbers below 10 get a leading zero: zone 5 shows "05" and zone 12 shows "12".
            if (i + 1 < 10) {
                p.setDesc("0" + (i + 1));
            } else{
                p.setDesc((i + 1) + "");
            }
            datas.add(p);
        }
        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying in onResume reloads names each time this screen returns to the front, for
        // example after the detail screen closes; onCreate has built datas before the first call.
        getNetData();
    }


    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr js = new JSONstr();
        js.setMethod("getZoneList");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        js.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", js, POST, 0);
    }

    @Override
    public void netSuccess(String data, int type) {
        super.netSuccess(data, type);
        JSONObject js = JSON.parseObject(data);
        String str = js.getString("result");
        final Result result = JSON.parseObject(str, Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0&&type==0) {
            JSONObject json = JSON.parseObject(result.getData());
            String zones = json.getString("zones");
            dls = JSON.parseArray(zones, DefenceList.class);
            // Each of the 192 entries is checked against every returned zone, so the work grows
            // with 192 times the number of zones.
            for(int i=0;i<datas.size();i++){
                Para para = datas.get(i);
                for(int j=0;j<dls.size();j++){
                    DefenceList d = dls.get(j);
                    // Zone numbers are compared as integers, so "05" matches "5". An empty name
                    // leaves the entry's current label, which may be the padded number or a name
                    // from an earlier load.
                    if(Integer.valueOf(para.getParaOrder()).equals(Integer.valueOf(d.getZoneNo()))){
                        if(!TextUtils.isEmpty(d.getZoneName())){
                            para.setDesc(d.getZoneName());
                            para.setZoneName(d.getZoneName());
                        }
                    }
                }
            }
            lv.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } else if (Integer.valueOf(result.getCode()) != 0) {
            lv.onRefreshComplete();
            Toast(message);
        }

    }

}
