/*
 * Shows an alarm host's eight zones as a switch list and lets the user change one zone's bypass
 * state. Switch states come from the zone status string of an AlarmDeviceStatus: first the one
 * passed in the intent, later the ones fetched from the server. Zone labels come from the server's
 * zone list. Each resume requests the zone list (reply type 0); that handler requests device
 * status (type 2), whose handler saves the status and rebuilds the rows. A tap sends a
 * remoteControl command (type 3) and, on result code 0, flips the tapped row locally.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801b.setting.adapter.AlarmHostDefence80bAdapter;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.GoodListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmHostDefenceSideSwitch801bActivity extends BaseActivity {
    private DeviceBean device;
    private GoodListView lv;
    private List<Para> datas;
    /**
     * Status whose zone status string drives the switch states; it starts as the intent's
     * "deviceStatus" extra and is replaced by each type 2 reply.
     */
    private AlarmDeviceStatus ds;
    private AlarmHostDefence80bAdapter mAdapter;
    /**
     * Zone numbers and names from the latest getZoneList reply; it stays null until the first one
     * arrives, and until then initView keeps the numbered labels.
     */
    private List<DefenceList> dls;
    private PopupWindow popLoading;
    /**
     * Row whose toggle request is in flight; putSwitch sets it and the type 3 success branch flips
     * its state.
     */
    private Para togglePara;
    /**
     * Sets the window alpha back to 1 whenever the loading popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pang_lu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // netSuccess checks and dismisses this popup, so it must exist before the first reply is
        // handled.
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);
        // initView reads ds straight away, so this extra must be present and its zone status must
        // have at least four characters for the substring below.
        ds = (AlarmDeviceStatus) getIntent().getSerializableExtra("deviceStatus");
        lv = findViewById(R.id.lv);
        lv.removeFoot();
        // Pull-to-refresh reruns the same request chain as onResume.
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        datas = new ArrayList<>();

        // This first build uses only the intent's status; dls is still null, so every row gets its
        // numbered label.
        initView();
    }

    private void initView() {

        // The list is cleared and refilled in place, so the adapter created on the first call
        // keeps pointing at the same list object.
        datas.clear();
        for (int i = 0; i < 8; i++) {
            Para p = new Para();
            int index = i + 1;
            p.setParaOrder(index + "");
            p.setParaID("0");
            // Labels get a leading space and zero padding, so zone 3 shows " 03".
            if (index < 10) {
                p.setDesc(" 0" + index);
            } else {
                p.setDesc(" " + index);
            }
            // Zone names already received from the server replace the default label when not empty.
            if (dls != null) {
                for (DefenceList dl : dls) {
                    // The zone number must be a decimal string for Integer.valueOf; if several
                    // entries share one zone number, the last one with a non-empty name wins.
                    if (index == Integer.valueOf(dl.getZoneNo()) && !TextUtils.isEmpty(dl.getZoneName())) {
                        p.setDesc(dl.getZoneName());
                    }
                }
            }
            Para ps = new Para();
            ps.setParaOrder(index + "");
            ps.setParaID("12");


            // each zone's bypass state is one bit of the second status byte
            int value = 0;
            // Characters 2 and 3 of the hex zone status are parsed as one byte; a status beginning
            // "0105" gives 5.
            int values = Integer.parseInt(ds.getZoneStatus().substring(2, 4), 16);
            // Row i tests bit i. With values 5, rows 0 and 2 (zones 1 and 3) get a non-zero value
            // and so switch state "1", and the other rows get "0".
            switch (i) {
                case 0:
                    value = values & 1;
                    break;
                case 1:
                    value = values & 2;
                    break;
                case 2:
                    value = values & 4;
                    break;
                case 3:
                    value = values & 8;
                    break;
                case 4:
                    value = values & 0x10;
                    break;
                case 5:
                    value = values & 0x20;
                    break;
                case 6:
                    value = values & 0x40;
                    break;
                case 7:
                    value = values & 0x80;
                    break;
            }


            if (value == 0) {
                p.setSwitch_state("0");
            } else {
                p.setSwitch_state("1");
            }
            datas.add(p);


        }


        //适配器
        if (mAdapter == null) {
            // Only the first call creates and binds the adapter; later calls refresh it and close
            // the pull-to-refresh header.
            mAdapter = new AlarmHostDefence80bAdapter(this, datas);
            lv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
            lv.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen fetches names and status again, starting with the zone list.
        getNetData();
    }

    /**
     * para must be one of the objects in datas, because rows are matched below by identity, not by
     * content.
     */
    public void putSwitch(Para para) {
        togglePara = para;
        JSONstr mJsonRpc = new JSONstr();
        mJsonRpc.setMethod("remoteControl");
        RemoteControl param = new RemoteControl();
        param.setDeviceId(device.getDeviceId());
        param.setParaID("69");
        // bit mask with only the selected zone set, zone 1 as the lowest bit
        String bits = "";
        // Each row adds its digit in front of the string, so datas[0] ends up as the lowest bit:
        // tapping the third of eight rows gives "00000100", which is sent as paraValue 4.
        for (int i = 0; i < datas.size(); i++) {
            Para p = datas.get(i);
            if (p != para) {
                bits = "0" + bits;
            } else {
                bits = "1" + bits;
            }
        }
        SystemLog.out("----------------s=" + bits);
        param.setParaValue("" + Integer.parseInt(bits, 2));
        mJsonRpc.setParams(param);
        // Request type 3 sends the reply to the toggle branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", mJsonRpc, POST, 3);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr mJsonRpc = new JSONstr();
        mJsonRpc.setMethod("getZoneList");
        DeviceName param = new DeviceName();
        param.setDeviceId(device.getDeviceId());
        mJsonRpc.setParams(param);
        // Request type 0 marks the zone list reply in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", mJsonRpc, POST, 0);
    }

    /**
     * Handles replies by request type: 3 for a toggle, 0 for the zone list, 2 for device status.
     * Any non-zero result code that is not a successful toggle shows the mapped message and closes
     * the loading popup.
     */
    @Override
    public void netSuccess(String response, int type) {
        super.netSuccess(response, type);
        JSONObject j = JSON.parseObject(response);
        Result result = JSON.parseObject(j.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (type == 3 && Integer.valueOf(result.getCode()) == 0) {
            // The server is not asked again after a toggle; the row's state is flipped locally
            // from "0" to "1" or back.
            if (togglePara.getSwitch_state().equals("0")) {
                togglePara.setSwitch_state("1");
            } else {
                togglePara.setSwitch_state("0");
            }
            lv.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
            Toast(msg);
            return;
        }
        if (Integer.valueOf(result.getCode()) != 0) {
            Toast(msg);
            if (popLoading.isShowing()) {
                popLoading.dismiss();
                backgroundAlpha(1f);
            }
            return;
        }
        // A zone list reply first requests device status. The loop below only relabels the current
        // rows, while the status reply later rebuilds all rows through initView using the dls
        // saved here.
        if (type == 0) {
            //防区信息
            getNetZoneState();
            JSONObject j2 = JSON.parseObject(result.getData());
            dls = JSON.parseArray(j2.getString("zones"), DefenceList.class);
            for (int i = 0; i < datas.size(); i++) {
                Para p = datas.get(i);
                for (int i1 = 0; i1 < dls.size(); i1++) {
                    DefenceList dl = dls.get(i1);
                    // Rows and zones are matched by their numbers parsed as integers.
                    if (Integer.valueOf(p.getParaOrder()) == Integer.valueOf(dl.getZoneNo())) {
                        //防区名字
                        if (!TextUtils.isEmpty(dl.getZoneName())) {
                            p.setDesc(dl.getZoneName());
                        }
                    }
                }
            }
            if (popLoading.isShowing()) {
                popLoading.dismiss();
                backgroundAlpha(1f);
            }
        } else if (type == 2) {
            if (Integer.valueOf(result.getCode()) == 0) {
                ds = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
                if (ds != null) {
                    try {
                        // The fetched status is also saved locally for the device; if saving
                        // fails, the error is ignored and the rows are still rebuilt.
                        DataManager.intert(this, ds, device.getDeviceId());
                        SystemLog.out("---------------解析完成");
                    } catch (Exception e) {
                    }
                }
                initView();
            }
        }
    }

    /**
     * Asks for a deviceStatus command with parameter IDs 1, 2, 4 and 5 as request type 2; its
     * reply supplies the zone status that initView decodes.
     */
    private void getNetZoneState() {
        JSONstr mJsonRpc = new JSONstr();
        mJsonRpc.setMethod("deviceStatus");
        MultiParam param = new MultiParam();
        param.setDeviceId(device.getDeviceId());
        List<Para> list = new ArrayList<>();
        Para para1 = new Para();
        para1.setParaID("1");
        Para para2 = new Para();
        para2.setParaID("2");
        Para para4 = new Para();
        para4.setParaID("4");
        Para para5 = new Para();
        para5.setParaID("5");

        list.add(para1);
        list.add(para2);
        list.add(para4);
        list.add(para5);
        param.setParaList(list);
        mJsonRpc.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", mJsonRpc, POST, 2);
    }
}
