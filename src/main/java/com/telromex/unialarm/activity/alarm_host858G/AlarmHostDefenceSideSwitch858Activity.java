/*
 * Lists eight alarm-host zones, each with a switch state, and lets the user flip a zone's switch.
 * Loading runs as a chain. getNetData asks for zone names under request id 0, and its success
 * starts getNetZoneState, which queries parameter "04" for every zone under id 2. That reply fills
 * the rows, ends the pull-to-refresh and broadcasts a state-update action. putSwitch sends the
 * inverted value under id 3, and its success restarts the chain from getNetData. The datas list is
 * shared with the adapter, so rows change in place and are redrawn by notifyDataSetChanged.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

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
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.GoodListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmHostDefenceSideSwitch858Activity extends BaseActivity {
    /**
     * Read from the "data" intent extra in onCreate; every request uses its device id, so it must
     * be set before onResume sends the first request.
     */
    private DeviceBean device;
    private AlarmHostDefenceAdapter mAdapter;
    private GoodListView lv;
    /**
     * Row models shared with the adapter; index i holds zone i+1, and the switch-state reply is
     * mapped onto them by that index.
     */
    private List<Para> datas;
    /**
     * Query list for switch states: one entry per zone with paraID "04" and order "1" to "8", sent
     * unchanged on every query.
     */
    private List<Para> datasSwitchs;
    private List<DefenceList> dls;//查询返回布防线数据


    private PopupWindow popLoading;
    /**
     * Restores full opacity however the loading popup closes, including the dismiss calls in
     * netSuccess.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // 设置Activity背景透明度
            backgroundAlpha(1f);

        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pang_lu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loading popup is built here, so putSwitch and netSuccess depend on iniTitle having
        // run before them.
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.removeFoot();
        // Pull-to-refresh reruns the whole chain, starting from the zone list.
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datasSwitchs = new ArrayList<Para>();
        datas = new ArrayList<Para>();
        Para zone;
        Para switchQuery;
        // Builds eight rows with orders "1" to "8"; until names arrive, each label is the padded
        // number, e.g. i = 0 gives " 01".
        for (int i = 0; i < 8; i++) {
            zone = new Para();
            zone.setParaOrder((i + 1) + "");
            zone.setParaID("0");
            if (i < 9) {
                zone.setDesc(" 0" + (i + 1));
            } else {
                zone.setDesc(" " + (i + 1));
            }

            switchQuery = new Para();
            switchQuery.setParaOrder((i + 1) + "");
            switchQuery.setParaID("04");
            datas.add(zone);
            datasSwitchs.add(switchQuery);
        }
        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        lv.setAdapter(mAdapter);
    }

    /**
     * Reloads on every resume, not only on the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }


    /**
     * Toggles one zone by writing parameter "04" with the opposite of its current state: "0" sends
     * "1", and any other value sends "0". The row is not changed here; it updates only after the
     * id 3 success reloads the list.
     */
    public void putSwitch(Para p) {
        JSONstr js = new JSONstr();
        js.setMethod("setMultiPara");
        MultiParam2 mp2 = new MultiParam2();
        mp2.setDeviceId(device.getDeviceId());
        mp2.setParaType("1");
        List<MultiGet> lp = new ArrayList<MultiGet>();
        MultiGet mg = new MultiGet();
        mg.setParaID("04");
        mg.setParaOrder(p.getParaOrder());
        if (p.getSwitch_state().equals("0")) {
            mg.setParaValue("1");
        } else {
            mg.setParaValue("0");
        }
        lp.add(mg);
        mp2.setParaList(lp);
        js.setParams(mp2);

        JSON.toJSONString(js);
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 3);
        // Shows the popup and dims the screen unless it is already showing; it is closed by the id
        // 0 success or by an error reply.
        if (!popLoading.isShowing()) {
            popLoading.showAtLocation(lv, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.8f);
        }
    }


    /**
     * First step of the load chain: asks the devices endpoint for the zone list under id 0, and
     * its success triggers the switch-state query.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr js = new JSONstr();
        js.setMethod("getZoneList");
        DeviceName params = new DeviceName();
        params.setDeviceId(device.getDeviceId());
        js.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", js, POST, 0);

    }

    /**
     * Queries parameter "04" for all eight zones at once with paraType "1", the same type
     * putSwitch writes, under request id 2.
     */
    public void getNetZoneState() {
        JSONstr js = new JSONstr();
        js.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device.getDeviceId());
        param.setParaType("1");
        param.setParaList(datasSwitchs);
        js.setParams(param);

        JSON.toJSONString(js);
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 2);

    }

    /**
     * Dispatches on request id only when the result code parses to 0; any other code shows the
     * message from MyCodeUitls and closes the loading popup.
     */
    @Override
    public void netSuccess(String response, int id) {
        super.netSuccess(response, id);
        JSONObject jo = JSON.parseObject(response);
        Result result = JSON.parseObject(jo.getString("result"), Result.class);
        String msgStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (id == 0) {
                // The state query is sent before the names are applied; both update the same rows,
                // and the redraw happens when the state reply arrives.
                getNetZoneState();
                JSONObject jsonObject = JSON.parseObject(result.getData());
                dls = JSON.parseArray(jsonObject.getString("zones"), DefenceList.class);
                for (int i = 0; i < datas.size(); i++) {
                    Para para = datas.get(i);
                    for (int j = 0; j < dls.size(); j++) {
                        DefenceList defenceList = dls.get(j);
                        // Zones are matched by number, not by position, and an empty name never
                        // replaces the label. For example, zoneNo "3" renames the row with order
                        // "3", and a zone missing from the reply keeps its default label.
                        if (Integer.valueOf(para.getParaOrder()) == Integer.valueOf(defenceList.getZoneNo())) {
                            if (!TextUtils.isEmpty(defenceList.getZoneName())) {
                                para.setDesc(defenceList.getZoneName());
                            }
                        }
                    }
                }
                // The popup closes here, before the switch states arrive.
                if (popLoading.isShowing()) {
                    popLoading.dismiss();
                    backgroundAlpha(1f);
                }
            } else if (id == 2) {
                JSONObject jsonObject2 = JSON.parseObject(result.getData());
                List<MultiGet> gList = JSON.parseArray(jsonObject2.getString("paraList"), MultiGet.class);
                // Each returned entry goes to the row at the same index, so the reply is taken in
                // the order of the query list.
                for (int i = 0; i < gList.size(); i++) {
                    MultiGet multiGet = gList.get(i);
                    Para para = datas.get(i);
                    para.setSwitch_state(multiGet.getParaValue());
                }
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // Announces the update as a broadcast action string with no data attached.
                Intent it = new Intent();
                it.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
                sendBroadcast(it);
            } else if (id == 3) {
                // A successful write triggers a full reload, so the row shows the value the server
                // now returns.
                getNetData();
            }
        } else {
            Toast(msgStr);
                if (popLoading.isShowing()) {
                    popLoading.dismiss();
                    backgroundAlpha(1f);
                }
        }
    }


}
