/*
 * Lists eight alarm zones of one device and opens a detail screen for the zone that is tapped.
 * onCreate builds eight default Para rows numbered 1 to 8. Each onResume and each pull-to-refresh
 * then posts a getZoneList request for the device from the "data" extra. A successful reply
 * replaces the default descriptions with the names the server reports, matched by zone number, and
 * ends the refresh. The tapped zone, the device id and the device are then handed on to
 * AlarmHostDefenceDetail858Activity.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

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

/**
 * 主机设置 防区控制
 */

public class AlarmHostDefence858Activity extends BaseActivity {

    private GoodListView lv;
    private AlarmHostDefenceAdapter mAdapter;
    private View v;

    private DeviceBean device;
    private List<DefenceList> dls;
    /**
     * The fixed eight rows shown by the adapter. Server data only renames them; it never adds or
     * removes rows.
     */
    private List <Para> datas;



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

        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datas= new ArrayList<>();
        // Each default has order i + 1 and paraID "0", and its description is zero padded. For
        // example, i = 0 gives order "1" and description "01".
        for (int i = 0 ; i <8 ; i++){
            Para para = new Para();
            para.setParaOrder("" + (i + 1));
            para.setParaID("0");
            //默认防区就为 XX防区  当返回数据为空时就直接显示默认
            if (i + 1 < 10){
                para.setDesc("0" + (i + 1));
            }else {
                para.setDesc("" + ( i + 1 ));
            }
            datas.add(para);
        }

        mAdapter = new AlarmHostDefenceAdapter(this,datas);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first, so the zone list is requested
        // right after onCreate.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("getZoneList");
        DeviceName dn = new DeviceName();
        dn.setDeviceId(device.getDeviceId());
        nstr.setParams(dn);
        // Request code 0 is the only code netSuccess handles here.
        getNetDate(ConstantUrl.HOST_NAME + "devices?",nstr,POST,0);
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        JSONObject json = JSON.parseObject(response);
        Result r = JSON.parseObject(json.getString("result"),Result.class);
        String toast = (String) MyCodeUitls.getToastStr(this,r.getCode());
        int code = Integer.valueOf(r.getCode());
        // A non-zero result code ends processing, which leaves the defaults and the refresh
        // indicator as they were.
        if (code == 0){
            if (requestCode == 0){
                dls = JSON.parseArray(JSON.parseObject(r.getData()).getString("zones"),DefenceList.class);
                for (int i = 0 ; i < datas.size(); i++){
                    Para para = datas.get(i);
                    // Every zone whose zoneNo equals this row's order is checked. If several
                    // match, the last one with a non-empty name wins; rows with no named match
                    // keep their current description.
                    for (int j = 0 ; j < dls.size(); j++){
                        DefenceList info = dls.get(j);
                        if (Integer.valueOf(para.getParaOrder()) == Integer.valueOf(info.getZoneNo())){
                            if (!TextUtils.isEmpty(info.getZoneName())){
                                para.setDesc(info.getZoneName());
                            }
                        }
                    }
                }
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(AlarmHostDefence858Activity.this,AlarmHostDefenceDetail858Activity.class);
            // The adapter index is one less than the clicked position, so position 1 opens the
            // first zone. The Para itself is passed as "data", and its description becomes the
            // detail screen's title.
            i.putExtra("data", (Serializable) datas.get(position - 1));
            i.putExtra("deviceId",device.getDeviceId());
            i.putExtra("device",device);
            startActivity(i);
        }
    };

}
