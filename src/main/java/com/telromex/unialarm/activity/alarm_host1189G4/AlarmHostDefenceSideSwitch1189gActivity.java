/*
 * Lists 12 alarm host zones and lets the user toggle each one's switch parameter (type "35", ID
 * "3"). Loading runs as a chain: getNetData fetches zone names with request code 0, and its
 * success starts getNetZoneState, which queries all 12 switch values with code 2. putSwitch sends
 * one inverted value with code 3, and its success restarts the chain. The code 0 step closes the
 * loading popup that putSwitch opened. When the code 2 step finishes, it refreshes the list and
 * broadcasts a state update.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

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

public class AlarmHostDefenceSideSwitch1189gActivity extends BaseActivity {
    private GoodListView lv;
    private AlarmHostDefenceAdapter mAdapter;
    private DeviceBean device;
    private List<Para> datas;
    private List<Para> datasSwitchs;
    private List<DefenceList> dls;
    /**
     * Created in iniTitle. putSwitch and netSuccess both use it, so it must exist before any
     * request completes.
     */
    private PopupWindow popLoading;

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
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);

        lv = (GoodListView) findViewById(R.id.lv);
        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datasSwitchs = new ArrayList<>();
        datas = new ArrayList<>();

        // Placeholder text is zero-padded to two digits: i = 0 gives " 01" and i = 11 gives " 12".
        // A server name replaces it when one exists.
        for (int i = 0; i < 12; i++) {
            Para p = new Para();
            p.setParaOrder((i + 1) + "");
            p.setParaID("0");
            if ((i + 1) < 10) {
                p.setDesc(" 0" + (i + 1));
            } else {
                p.setDesc(" " + (i + 1));
            }

            // The query entries are built in the same order as datas, and the code 2 handler
            // relies on this by writing response entry i into row i.
            Para switchPara = new Para();
            switchPara.setParaOrder((i + 1) + "");
            switchPara.setParaID("3");
            datas.add(p);
            datasSwitchs.add(switchPara);
        }
        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }

    /**
     * Sends the opposite of the row's current state: "0" becomes "1" and any other value becomes
     * "0". It must be called only after a code 2 response has set switch_state, since equals is
     * called on that value.
     */
    public void putSwitch(Para p) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device.getDeviceId());
        param.setParaType("35");

        List<MultiGet> list = new ArrayList<>();
        MultiGet mg = new MultiGet();
        mg.setParaID("3");
        mg.setParaOrder(p.getParaOrder());
        if (p.getSwitch_state().equals("0")) {
            mg.setParaValue("1");
        } else {
            mg.setParaValue("0");
        }
        list.add(mg);
        param.setParaList(list);
        nstr.setParams(param);
        JSON.toJSONString(nstr);
        // Request code 3: success only triggers getNetData, and the list is redrawn after the
        // following state query.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 3);

        // The isShowing check keeps the popup from being shown twice, and the background dims to
        // 0.8 until onDismissListener restores it.
        if (!popLoading.isShowing()) {
            popLoading.showAtLocation(lv, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.8f);
        }
    }


    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("getZoneList");
        DeviceName name = new DeviceName();
        name.setDeviceId(device.getDeviceId());
        nstr.setParams(name);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST,0);
    }

    public void getNetZoneState() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device.getDeviceId());
        param.setParaType("35");
        param.setParaList(datasSwitchs);
        nstr.setParams(param);
        JSON.toJSONString(nstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 2);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow
            .OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    public void netSuccess(String json, int code) {
        super.netSuccess(json, code);
        JSONObject jsonMsg = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonMsg.getString("result"), Result.class);
        String err = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            // The state query starts before the names are merged. The names land in datas right
            // away but appear on screen only when the code 2 branch calls notifyDataSetChanged.
            if (code == 0) {
                getNetZoneState();
                JSONObject j = JSON.parseObject(result.getData());
                dls = JSON.parseArray(j.getString("zones"), DefenceList.class);

                for (int i = 0; i < datas.size(); i++) {
                    Para p = datas.get(i);
                    for (int ii = 0; ii < dls.size(); ii++) {
                        DefenceList d = dls.get(ii);
                        // Rows are matched by comparing paraOrder and zoneNo as integers. For
                        // example, zoneNo "5" with a non-empty name renames row 4, whose paraOrder
                        // is "5".
                        if (Integer.valueOf(p.getParaOrder()) == Integer.valueOf(d.getZoneNo()) && !TextUtils.isEmpty(d.getZoneName())) {
                            p.setDesc(d.getZoneName());
                        }
                    }
                }
                // After a toggle, the reload passes through this branch, so this is where the
                // popup opened by putSwitch closes.
                if (popLoading.isShowing()) {
                    popLoading.dismiss();
                    backgroundAlpha(1f);
                }
            } else if (code == 2) {
                JSONObject j = JSON.parseObject(result.getData());
                List<MultiGet> states = JSON.parseArray(j.getString("paraList"), MultiGet.class);
                // States are applied by position, not by paraOrder. The response must list at most
                // 12 entries, in the order they were requested.
                for (int i = 0; i < states.size(); i++) {
                    MultiGet state = states.get(i);
                    datas.get(i).setSwitch_state(state.getParaValue());
                }
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();

                // Tells other screens, through this action string, that the zone switch states
                // have changed.
                Intent intent = new Intent();
                intent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
                sendBroadcast(intent);
            } else if (code == 3) {
                getNetData();
            }
        } else {
            // err holds the message that MyCodeUitls maps from the result code. The popup is
            // closed here so a failed toggle does not leave the screen dimmed.
            Toast(err);
            if (popLoading.isShowing()) {
                popLoading.dismiss();
                backgroundAlpha(1f);
            }
        }

    }
}
