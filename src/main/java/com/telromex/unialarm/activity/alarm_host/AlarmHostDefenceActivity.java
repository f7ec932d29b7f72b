/*
 * Shows a device's alarm zones as a fixed list of 40 rows and fills in their names from the
 * server. onCreate seeds numbered placeholders, and onResume or a pull on the list posts a
 * "getZoneList" request as type 0. netSuccess copies any non-empty zone name onto the row whose
 * order matches the zone number. Tapping a row opens AlarmHostDefenceDetailActivity with that row,
 * the device id and the device.
 */
package com.telromex.unialarm.activity.alarm_host;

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

/**
 * 报警主机的防区管理
 *
 */
public class AlarmHostDefenceActivity extends BaseActivity {
    private DeviceBean device;
    /**
     * Zones from the last successful reply; only their numbers and names are read.
     */
    private List<DefenceList> dls;
    /**
     * The 40 rows the adapter shows; they are changed in place, so names from earlier replies stay
     * until replaced.
     */
    private List<Para> datas;
    private AlarmHostDefenceAdapter mAdapter;
    private View v;
    private GoodListView lv;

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
        v=findViewById(R.id.view);
        v.setVisibility(View.GONE);
        lv= (GoodListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(onItemClickListener);
        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device= (DeviceBean) getIntent().getSerializableExtra("data");
        datas=new ArrayList<>();
        // Orders run from "1" to "40", each with ParaID "0"; the description is the order padded
        // to two digits, so row 1 reads "01" and row 12 reads "12".
        for(int i=0;i<40;i++){
            Para para=new Para();
            para.setParaOrder((i+1)+"");
            para.setParaID("0");
            if(i+1<10) {
                para.setDesc("0"+ (i+1));
            }else{
                para.setDesc((i + 1) + "");
            }
            datas.add(para);
        }
       mAdapter=new AlarmHostDefenceAdapter(this,datas);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, so names edited on the detail screen show up
        // again.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonStr=new JSONstr();
        jsonStr.setMethod("getZoneList");
        DeviceName name=new DeviceName();
        name.setDeviceId(device.getDeviceId());
        jsonStr.setParams(name);
        // Request type 0 is the only case netSuccess handles.
        getNetDate(ConstantUrl.HOST_NAME+"devices?",jsonStr,POST,0);

    }

    @Override
    public void netSuccess(String result, int type) {
        super.netSuccess(result, type);
        // The reply is unwrapped twice: first its "result" field, then that text parsed as a
        // Result.
        Result result1= JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String error= (String) MyCodeUitls.getToastStr(this,result1.getCode());
        // A code other than 0 leaves the rows as they were, and a code that is not numeric throws
        // NumberFormatException.
        if(Integer.valueOf(result1.getCode())==0){
            switch (type){
                case 0:
                    String  zonelist=JSON.parseObject(result1.getData()).getString("zones");
                    dls=JSON.parseArray(zonelist,DefenceList.class);
                    // Every row is checked against every zone (40 times the zone count). A row
                    // with no matching zone, or whose zone name is empty, keeps its current
                    // description.
                    for(int i=0;i<datas.size();i++){
                        Para para=datas.get(i);
                        for(int j=0;j<dls.size();j++){
                            DefenceList list=dls.get(j);
                            if(Integer.valueOf(para.getParaOrder())== Integer.valueOf(list.getZoneNo())) {
                                if(!TextUtils.isEmpty(list.getZoneName())){
                                    para.setDesc(list.getZoneName());
                                }
                            }
                        }
                    }

                    // Ends the pull spinner only on success, before the adapter redraws the
                    // updated descriptions.
                    lv.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:

                    break;
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent=new Intent(AlarmHostDefenceActivity.this,AlarmHostDefenceDetailActivity.class);
            // List positions are one ahead of datas, so list position 1 opens the first zone,
            // "01".
            intent.putExtra("data", datas.get(position-1));
            intent.putExtra("deviceId",device.getDeviceId());
            intent.putExtra("device",device);
            startActivity(intent);
        }
    };
}
