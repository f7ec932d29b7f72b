/*
 * Shows the alarm host's defence zones as a list: 6 rows for device model "51" and 12 rows for any
 * other model, each holding a 1-based zone ID. Zone names are fetched with "getZoneList" on every
 * resume and on each swipe refresh, then copied into the matching rows by zone number. Tapping a
 * row opens the zone detail screen with a zone index, the title and, if one is cached, the zone
 * group list for that row's half. The detail screen sends back an updated group list, which is
 * stored as the lower (rows 0–5) or upper (rows 6 and up) group and passed along on the next tap.
 */
package com.telromex.unialarm.activity.alarm_host1189.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.AlarmHostDefenceAdapter1189;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DefenceZone1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.SwipeRefreshLayout.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefenceZoneList1189Activity extends BaseActivity {
    private ListView lv;
    private AlarmHostDefenceAdapter1189 mAdapter;
    /**
     * One entry per displayed zone. The adapter is built on this same list, so names written into
     * its elements show up after notifyDataSetChanged.
     */
    private List<DefenceZone1189> rows;
    private List<DefenceList> dls;
    private DeviceBean device;
    /**
     * Group data for rows 0–5, returned by the detail screen. It stays null until a result with
     * pos below 6 arrives, and in that case no "datas" extra is sent.
     */
    private List<DefenceZone1189> lowerZones;
    /**
     * Group data for rows 6 and up, and for every row of model "51". It is filled only when a
     * result with pos of 6 or more arrives.
     */
    private List<DefenceZone1189> upperZones;
    private SwipeRefreshLayout mainView;
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new ArrayList<>();
        setContentView(R.layout.activity_defence_zone_list_1189);
        mainView = (SwipeRefreshLayout) findViewById(R.id.main_view);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        btnBack = (View) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.defence_area_control));
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // For model "51" only six rows exist, and row n is sent as zone number 6 + n, so
                // the first row is zone 6. The row shares the cached data of the upper zone group
                // (upperZones).
                if (device.getDeviceModel().equals("51")){
                    // model 51 zones are numbered from 6 on the device side
                    intent = new Intent(DefenceZoneList1189Activity.this, AlarmDefenceDetail1189Activity.class);
                    // The title always uses position + 1, so the first row reads as number 1 even
                    // though the model "51" index sent below starts at 6.
                    intent.putExtra("title", getMyText(R.string.fang_qu).toString() + (position + 1));
                    intent.putExtra("no", 6 + position);
                    intent.putExtra("device", device);
                    if (upperZones!=null){
                        intent.putExtra("datas",(Serializable) upperZones);
                    }
                    // A row's desc stays empty until a zone list response has filled it, and until
                    // then the "zoneName" extra is not sent.
                    if (!TextUtils.isEmpty(rows.get(position).getDesc())) {
                        intent.putExtra("zoneName", rows.get(position).getDesc());
                    }
                    startActivityForResult(intent, 1);
                }else if (position<6){
                    intent = new Intent(DefenceZoneList1189Activity.this, AlarmDefenceDetail1189Activity.class);
                    intent.putExtra("title", getMyText(R.string.fang_qu).toString() + (position + 1));
                    intent.putExtra("no", position);
                    intent.putExtra("device", device);
                    if (lowerZones!=null){
                        intent.putExtra("datas",(Serializable) lowerZones);
                    }
                    if (!TextUtils.isEmpty(rows.get(position).getDesc())) {
                        intent.putExtra("zoneName", rows.get(position).getDesc());
                    }
                    startActivityForResult(intent, 1);
                }else {
                    intent = new Intent(DefenceZoneList1189Activity.this, AlarmDefenceDetail1189Activity.class);
                    intent.putExtra("title", getMyText(R.string.fang_qu).toString() + (position + 1));
                    intent.putExtra("no", position);
                    intent.putExtra("device", device);
                    if (upperZones!=null){
                        intent.putExtra("datas",(Serializable) upperZones);
                    }
                    if (!TextUtils.isEmpty(rows.get(position).getDesc())) {
                        intent.putExtra("zoneName", rows.get(position).getDesc());
                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
        // The row count chosen here fixes how many rows netSuccess can fill, because only these
        // zone IDs (1–6 or 1–12) are matched against the server list.
        if (device.getDeviceModel().equals("51")){
            for (int i = 0; i < 6; i++) {
                DefenceZone1189 p = new DefenceZone1189();
                p.setZoneID(i+1);
                rows.add(p);
            }
        }else {
            for (int i = 0; i < 12; i++) {
                DefenceZone1189 p = new DefenceZone1189();
                p.setZoneID(i+1);
                rows.add(p);
            }
        }
        mAdapter = new AlarmHostDefenceAdapter1189(this, rows);
        mAdapter.setSwitchOpen(false);
        lv.setAdapter(mAdapter);

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // Pull-down runs the same request as onResume. Both netSuccess and netFail stop the
        // spinner.
        mainView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refetch also runs each time the detail screen closes, so the list reloads whenever
        // this screen comes back to the front.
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
        // Request code 0 sends the response to the from == 0 branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST,0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // If no "pos" extra is present, pos is 0, so the list is stored as the lower
                // group.
                int pos=data.getIntExtra("pos",0);
                List<DefenceZone1189> zones = (List<DefenceZone1189>) data.getSerializableExtra("data");
                SystemLog.out("------------------收到回调，数据长度"+zones.size());
                // The split at 6 matches the click handler, so each half receives back the group
                // data it was launched with.
                if (pos<6){
                    lowerZones = zones;
                }else {
                    upperZones = zones;
                }
            }
        }
    }

    @Override
    public void netSuccess(String json, int from) {
        super.netSuccess(json, from);
        JSONObject jsonMsg = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonMsg.getString("result"), Result.class);
        String err = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Any non-zero result code shows a generic failure toast. The mapped message in err is not
        // used here.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (from == 0) {
                JSONObject j = JSON.parseObject(result.getData());
                dls = JSON.parseArray(j.getString("zones"), DefenceList.class);

                // Every row is compared with every server zone, and a row takes the name when its
                // ID equals the parsed zoneNo and the name is not empty. A later match overwrites
                // an earlier one. For example, {zoneNo:"3", zoneName:"Door"} sets row 2's desc to
                // "Door". Rows with no match keep whatever desc they already had.
                for (int i = 0; i < rows.size(); i++) {
                    DefenceZone1189 p = rows.get(i);
                    for (int ii = 0; ii < dls.size(); ii++) {
                        DefenceList d = dls.get(ii);

                        SystemLog.out("------------------p.getZoneID()=" + p.getZoneID() + "    d.getZoneNo()=" + Integer.valueOf(d.getZoneNo()));
                        if (p.getZoneID() == Integer.valueOf(d.getZoneNo()) && !TextUtils.isEmpty(d.getZoneName())) {
                            p.setDesc(d.getZoneName());
                            SystemLog.out("---------------desc---p.getZoneID()=" + p.getZoneID() + "    d.getZoneNo()=" + Integer.valueOf(d.getZoneNo()));
                        }
                    }
                }
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                mainView.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    public void netFail(String err, int from) {
        super.netFail(err, from);
        // On a network failure the spinner stops and the rows keep the names from the last
        // successful load.
        mainView.setRefreshing(false);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }
}
