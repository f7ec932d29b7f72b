/*
 * Shows one device's 192 zones as a list, names them, reads each zone's state from a hex bitmap
 * and lets the user switch a zone. onResume and pull-to-refresh call getNetData (request 0, zone
 * list). Its success merges zone names into datas and then calls getNetZoneState (request 2),
 * whose hex answer sets each row's switch_state. putSwitch and putSwitch2 send a switch command as
 * request 3, and a success flips the state of the adapter's current row. A failing request 3 turns
 * replyValue 1–4 into specific messages. The loading popup dims the window, and every path that
 * closes it restores full alpha.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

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
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.AlarmHostDefence801zAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.GoodListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmHostDefenceSideSwitch801zActivity extends BaseActivity {
    /**
     * Replaced on each request-0 success with the parsed "zones" array; only entries whose zoneNo
     * matches a row order are used.
     */
    private List<DefenceList> dls;//防区列表
    private AlarmHostDefence801zAdapter mAdapter;
    private DeviceBean device;
    private List<Para> datas;//解析防区用
    private List<Para> datasSwitchs;//防区状态解析用
    /**
     * Parsed from "paraList" on each request-2 success; only the first entry is read.
     */
    private List<MultiGet> mgs;
    private GoodListView lv;
    private PopupWindow popLoading;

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
        // The popup is created here rather than in onCreate, so iniTitle must run before putSwitch
        // or netSuccess touch popLoading.
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
    }

    /**
     * Brings the background back to alpha 1 whenever the loading popup closes, undoing the 0.8 dim
     * set when it was shown.
     */
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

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
        datas = new ArrayList<Para>();
        // Builds 192 placeholder rows with orders "1".."192", so list position i holds zone i+1,
        // which the bit decoding below relies on. Labels are zero-padded below 10: i=4 gives "
        // 05", i=11 gives " 12". Each row also gets a companion entry in datasSwitchs with ParaID
        // "12".
        for (int i = 0; i < 192; i++) {
            Para d3 = new Para();
            d3.setParaOrder(""+(i+1));
            d3.setParaID("0");
            if (i + 1 < 10) {
                d3.setDesc(" 0" + (i + 1));
            } else {
                d3.setDesc(" " + (i + 1));
            }
            Para d2 = new Para();
            d2.setParaOrder(""+(i+1));
            d2.setParaID("12");
            datas.add(d3);
            datasSwitchs.add(d2);
        }
        mAdapter = new AlarmHostDefence801zAdapter(this, datas);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }

    /**
     * Sends a remoteControl command with ParaID "69" and the zone order as value, under request
     * code 3. The loading popup is shown only if it is not already up, so the window is not dimmed
     * twice.
     */
    public void putSwitch(Para para) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID("69");
        remoteControl.setParaValue(para.getParaOrder());
        jsonStr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 3);
        if (!popLoading.isShowing()) {
            popLoading.showAtLocation(lv, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.8f);
        }
    }

    /**
     * Sends setMultiPara with type "69" and a single entry whose value is the opposite of the
     * row's current state: "0" becomes "1" and any other value becomes "0". It relies on
     * switch_state having been set by a request-2 answer, because equals is called on it directly.
     */
    public void putSwitch2(Para para) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("setMultiPara");
        MultiParam2 multiParam2 = new MultiParam2();
        multiParam2.setDeviceId(device.getDeviceId());
        multiParam2.setParaType("69");
        List<MultiGet> multiGets = new ArrayList<MultiGet>();
        MultiGet mg = new MultiGet();
        mg.setParaOrder(para.getParaOrder());
        if (para.getSwitch_state().equals("0")) {
            mg.setParaValue("1");
        } else {
            mg.setParaValue("0");
        }
        multiGets.add(mg);
        multiParam2.setParaList(multiGets);
        jsonStr.setParams(multiParam2);
        String json = JSON.toJSONString(jsonStr);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 3);
        if (!popLoading.isShowing()) {
            popLoading.showAtLocation(lv, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.8f);
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("getZoneList");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0);
    }

    /**
     * Asks for type "40", order "1", ID "67" under request code 2; the answer's first paraValue is
     * the hex zone bitmap decoded in netSuccess.
     */
    public void getNetZoneState() {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device.getDeviceId());
        multiParam.setParaType("40");
        List<Para> paras = new ArrayList<>();
        Para p = new Para();
        p.setParaOrder("1");
        p.setParaID("67");
        paras.add(p);
        multiParam.setParaList(paras);
        jsonStr.setParams(multiParam);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 2);
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        JSONObject jo = JSON.parseObject(response);
        Result result = JSON.parseObject(jo.getString("result"), Result.class);
        String toaststr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The result code must be a numeric string, otherwise Integer.valueOf throws.
        switch (Integer.valueOf(result.getCode())) {
            case 0:
                if (requestCode == 0) {
                    JSONObject obj2 = JSON.parseObject(result.getData());
                    dls = JSON.parseArray(obj2.getString("zones"), DefenceList.class);
                    // Matches by integer value, so an order "5" matches zoneNo "05". A zone with
                    // an empty name keeps its numeric label. Zone numbers outside 1..192 match no
                    // row.
                    for (int i = 0; i < datas.size(); i++) {
                        Para data3 = datas.get(i);
                        for (int j = 0; j < dls.size(); j++) {
                            DefenceList defenceList = dls.get(j);
                            if (Integer.valueOf(data3.getParaOrder()).equals(Integer.valueOf(defenceList.getZoneNo()))) {
                                if (!TextUtils.isEmpty(defenceList.getZoneName())) {
                                    data3.setDesc(defenceList.getZoneName());
                                }
                            }
                        }
                    }
                    if (popLoading.isShowing()) {
                        popLoading.dismiss();
                        backgroundAlpha(1f);
                    }
                    lv.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    // The state query is sent only after names are merged, so a refresh always
                    // reloads names first and states second.
                    getNetZoneState();
                } else if (requestCode == 2) {
                    JSONObject obj2 = JSON.parseObject(result.getData());
                    mgs = JSON.parseArray(obj2.getString("paraList"), MultiGet.class);
                    MultiGet multiGet = mgs.get(0);
                    String val = multiGet.getParaValue();
                    // An odd trailing hex digit is dropped by the integer division. Example: "A5"
                    // is one byte, 165 = 10100101b, so bits 0, 2, 5 and 7 are set. Zones 1, 3, 6
                    // and 8 get states "1", "4", "32" and "128", and the other four zones get "0".
                    int byteCount = multiGet.getParaValue().length() / 2;
                    //每两位十六进制为一个字节，每位对应一个防区的状态
                    for (int i = 0; i < byteCount; i++) {
                        String byteHex = val.substring(2 * i, 2 * i + 2);
                        for (int j = 0; j < 8; j++) {
                            int index = 8 * i + j;
                            // 24 bytes cover all 192 rows; bits from any further hex digits are
                            // ignored.
                            if (index < 192) {
                                int k = maskBit(Integer.parseInt(byteHex, 16), j);
                                Para datas2 = datas.get(index);
                                datas2.setSwitch_state("" + k);
                                SystemLog.out("-----------------type=" + k + "-----para=" + datas2.toString());
                            }
                        }
                    }
                    // Switching in the adapter is enabled only after states are known, because the
                    // toggle reads switch_state.
                    mAdapter.setSwitchOpen(true);
                    lv.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                } else if (requestCode == 3) {
                    Toast(toaststr);
                    if (popLoading.isShowing()) {
                        popLoading.dismiss();
                        backgroundAlpha(1f);
                    }
                    // The state is flipped locally instead of re-querying the device. Any value
                    // other than "0" becomes "0", matching how putSwitch2 chose its value.
                    Para para = mAdapter.getCurIndex();
                    if (para.getSwitch_state().equals("0")) {
                        para.setSwitch_state("1");
                    } else {
                        para.setSwitch_state("0");
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Any nonzero result code lands here, and the loading popup is closed whatever the
                // request code.
                if (popLoading.isShowing()) {
                    popLoading.dismiss();
                    backgroundAlpha(1f);
                }
                if (requestCode == 3) {
                    //各个状态的reply_value解析
                    JSONObject obj2 = JSON.parseObject(result.getData());
                    // replyValue is read only when data parses to an object; if it is missing or
                    // empty, the generic code message is shown.
                    String reply_value = obj2 == null ? null : obj2.getString("replyValue");
                    if (TextUtils.isEmpty(reply_value)) {
                        Toast(toaststr);
                        break;
                    }
                    // Only replyValue 1 to 4 produce a message, and other numbers show nothing. A
                    // non-numeric value makes Integer.valueOf throw.
                    switch (Integer.valueOf(reply_value)) {
                        case 1:
                            Toast(getMyText(R.string.pang_lu_cao_zuo_bu_cheng_gong1));
                            break;
                        case 2:
                            Toast(getMyText(R.string.pang_lu_cao_zuo_bu_cheng_gong2));
                            break;
                        case 3:
                            Toast(getMyText(R.string.pang_lu_cao_zuo_bu_cheng_gong3));
                            break;
                        case 4:
                            Toast(getMyText(R.string.pang_lu_cao_zuo_bu_cheng_gong4));
                            break;
                    }
                } else {
                    Toast(toaststr);
                }
                break;
        }
    }

    /**
     * Returns value ANDed with the mask for bit index 0–7, so the result is 0 or the mask itself,
     * not 0/1. For example, index 3 on 0x0F gives 8. Any index outside 0–7 gives 0.
     */
    private int maskBit(int value, int index) {
        int k = 0;
        switch (index) {
            case 0:
                k = value & 0x01;
                break;
            case 1:
                k = value & 0x02;
                break;
            case 2:
                k = value & 0x04;
                break;
            case 3:
                k = value & 0x08;
                break;
            case 4:
                k = value & 0x10;
                break;
            case 5:
                k = value & 0x20;
                break;
            case 6:
                k = value & 0x40;
                break;
            case 7:
                k = value & 0x80;
                break;
            default:
                break;
        }
        return k;
    }
}
