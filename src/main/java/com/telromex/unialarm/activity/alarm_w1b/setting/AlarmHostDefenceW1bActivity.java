/*
 * Lists a device's 32 alarm zones, numbered 1 to 32, and fills in their names from getZoneList
 * each time the screen resumes or the list is pulled to refresh. Tapping a row opens
 * AlarmHostDefenceDetailW1bActivity with that zone's Para, the device id and the device.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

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

public class AlarmHostDefenceW1bActivity extends BaseActivity {

    private GoodListView lv;
    /**
     * A fixed set of 32 placeholder zones; the server reply only renames them and never adds or
     * removes rows.
     */
    private List<Para> datas;
    private AlarmHostDefenceAdapter mAdapter;
    private View hiddenView;
    /**
     * Zones from the most recent getZoneList reply.
     */
    private List<DefenceList> dls;
    private DeviceBean device;

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.defence_area_control));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmHostDefenceW1bActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);
        hiddenView = findViewById(R.id.view);
        hiddenView.setVisibility(View.GONE);

        lv = (GoodListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(onItemClickListener);

        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AlarmHostDefenceW1bActivity.this.getNetData();
            }
        });
        // The device comes from the "data" extra and is read in every getNetData call and row tap.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datas = new ArrayList<>();
        // Sets order "1".."32" and paraID "0", with a two-digit default label, for example zone 7
        // gets "07".
        for(int i = 0; i< 32; i++){
            Para para = new Para();
            para.setParaOrder((i+1)+"");
            para.setParaID("0");
            if((i+1)<10)
                para.setDesc("0"+(i+1));
            else
                para.setDesc((i+1)+"");
            datas.add(para);
        }
        mAdapter = new AlarmHostDefenceAdapter(this,datas);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the zone names every time the screen comes back into view.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr sonstr = new JSONstr();
        sonstr.setMethod("getZoneList");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        sonstr.setParams(deviceName);
        // Request code 0 is the only one this screen uses.
        getNetDate(ConstantUrl.HOST_NAME+"devices?",sonstr,POST,0);
    }
    @Override
    public void netSuccess(String s, int type) {
        super.netSuccess(s, type);
        JSONObject object = JSON.parseObject(s);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if(Integer.valueOf(result.getCode())==0){
            if(type==0) {
                JSONObject data = JSON.parseObject(result.getData());
                dls = JSON.parseArray(data.getString("zones"), DefenceList.class);
                // Matches by integer value, so a zoneNo of "07" matches order "7". Zone numbers
                // outside 1..32 match no row, and an empty name leaves the row's current label.
                for(int i = 0;i<datas.size();i++){
                    Para para = datas.get(i);
                    for(int j=0;j<dls.size();j++){
                        DefenceList defenceList = dls.get(j);
                        if(Integer.valueOf(para.getParaOrder())==Integer.valueOf(defenceList.getZoneNo())){
                            if(!TextUtils.isEmpty(defenceList.getZoneName())){
                                para.setDesc(defenceList.getZoneName());
                            }
                        }
                    }
                }

                // Stops the refresh spinner before redrawing the rows with the new names.
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        }else{
            // On a nonzero code, the refresh is stopped and the server's message is shown.
            lv.onRefreshComplete();
            Toast(msg);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AlarmHostDefenceW1bActivity.this,AlarmHostDefenceDetailW1bActivity.class);
            // List positions are one past datas indices, so row position 1 opens datas[0].
            intent.putExtra("data",datas.get(position-1));
            intent.putExtra("deviceId",device.getDeviceId());
            intent.putExtra("device",device);
            startActivity(intent);
        }
    };

}
