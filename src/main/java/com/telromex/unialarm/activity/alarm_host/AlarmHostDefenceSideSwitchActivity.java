/*
 * Shows the on/off switch state of 40 alarm-host zones in a pull-to-refresh list and lets a row
 * toggle one zone. Loading runs as a chain: getNetData asks the devices endpoint for the zone list
 * (tag 0), and its success renames rows and calls getNetZoneState to query every zone's switch
 * (tag 2). That reply fills the rows and broadcasts a state update. putSwitch sends one toggle
 * (tag 3), and once it succeeds it restarts the chain so the list shows the new state. datas and
 * datasSwitchs are built once in onCreate and kept for the activity's life.
 */
package com.telromex.unialarm.activity.alarm_host;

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

public class AlarmHostDefenceSideSwitchActivity extends BaseActivity {
    private DeviceBean device;
    private PopupWindow popLoading;
    /**
     * Zones from the last getZoneList reply; replaced on each tag-0 success.
     */
    private List<DefenceList> dls;
    /**
     * One display row per zone order 1..40; the adapter holds this same list, so editing its items
     * and then calling notifyDataSetChanged updates the screen.
     */
    private List<Para> datas;
    /**
     * Fixed query list with one entry per zone under para ID 12, sent as the parameter list of
     * queryMultiPara.
     */
    private List<Para> datasSwitchs;
    private GoodListView lv;
    private AlarmHostDefenceAdapter mAdapter;

    /**
     * Restores full background brightness whenever the loading popup closes, undoing the 0.8 dim
     * set in putSwitch.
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
            public void onClick(View v) {
                finish();
            }
        });

        // Created once here; putSwitch shows it and netSuccess dismisses it.
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.removeFoot();

        // Pull-to-refresh restarts the whole load chain; the refresh indicator stops only when the
        // tag-2 reply arrives.
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        datasSwitchs=new ArrayList<>();
        datas = new ArrayList<>();
        // Builds 40 placeholder rows with two-digit labels: i = 0 gives order "1" and desc " 01",
        // and i = 11 gives order "12" and desc " 12". Zone names from the server replace these
        // later.
        for (int i = 0; i < 40; i++) {
            Para p = new Para();
            p.setParaOrder("" + (i + 1));
            p.setParaID("0");
            if (i + 1 < 10) {
                p.setDesc(" " + "0" + (i + 1));
            } else {
                p.setDesc(" " + (i + 1));
            }

            Para switchQuery= new Para();
            switchQuery.setParaOrder("" + (i + 1));
            switchQuery.setParaID("12");

            datas.add(p);

            datasSwitchs.add(switchQuery);
        }

        mAdapter = new AlarmHostDefenceAdapter(this, datas);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so zone changes made elsewhere show up here.
        getNetData();
    }

    //切换命令post
    public void putSwitch(Para para) {
        JSONstr js = new JSONstr();
        js.setMethod("setMultiPara");
        MultiParam2 mp = new MultiParam2();
        mp.setDeviceId(device.getDeviceId());
        mp.setParaType("1");
        List<MultiGet> ml = new ArrayList<>();
        MultiGet mg=new MultiGet();
        mg.setParaID("12");
        mg.setParaOrder(para.getParaOrder());
        // Sends the opposite of the row's current state: "0" becomes "1" and any other value
        // becomes "0". For example, row 5 showing "0" sends paraOrder "5" with paraValue "1".
        if (para.getSwitch_state().equals("0")) {
            mg.setParaValue("1");
        }else {
            mg.setParaValue("0");
        }
        ml.add(mg);
        mp.setParaList(ml);
        js.setParams(mp);


        JSON.toJSONString(js);
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 3);
        // Shows the popup only when it is not already visible, so repeated taps dim the background
        // just once.
        if (!popLoading.isShowing()) {
            popLoading.showAtLocation(lv, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.8f);
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr js = new JSONstr();
        js.setMethod("getZoneList");
        DeviceName dn = new DeviceName();
        dn.setDeviceId(device.getDeviceId());
        js.setParams(dn);
        // Tag 0: netSuccess handles this reply by applying zone names and then querying switch
        // states.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", js, POST, 0);
    }
    //获取个防区开关状态
    public void getNetZoneState(){
        JSONstr js= new JSONstr();
        js.setMethod("queryMultiPara");
        MultiParam multiParam=new MultiParam();
        multiParam.setDeviceId(device.getDeviceId());
        multiParam.setParaType("1");
        multiParam.setParaList(datasSwitchs);
        js.setParams(multiParam);
        JSON.toJSONString(js);
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 2);
    }

    @Override
    public void netSuccess(String json, int type) {
        super.netSuccess(json, type);
        JSONObject jsonObject = JSON.parseObject(json);
        Result res = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, res.getCode());
        // Any non-zero result code shows the mapped message and closes the loading popup; no
        // further request follows, so the chain stops here.
        if (Integer.valueOf(res.getCode()) != 0) {
            Toast(msg);
            if (popLoading.isShowing()) {
                popLoading.dismiss();
                backgroundAlpha(1f);
            }
        } else {
            if (type == 0) {
                // The switch-state query starts before the names are applied; the tag-2 reply
                // later triggers the list refresh that also shows the renamed rows.
                getNetZoneState();
                JSONObject jo = JSON.parseObject(res.getData());
                dls = JSON.parseArray(jo.getString("zones"), DefenceList.class);
                for (int i=0;i<datas.size();i++){
                    Para p=datas.get(i);
                    for (int j = 0; j <dls.size();j++){
                        DefenceList dl=dls.get(j);
                        // A row takes a zone's name when its order equals the zone number and the
                        // name is non-empty. For example, zoneNo "3" named Kitchen relabels the "
                        // 03" row, while unmatched rows keep their number label.
                        if (Integer.valueOf(p.getParaOrder())==Integer.valueOf(dl.getZoneNo())){
                            if (!TextUtils.isEmpty(dl.getZoneName())){
                                p.setDesc(dl.getZoneName());
                            }
                        }
                    }
                }
                if (popLoading.isShowing()) {
                    popLoading.dismiss();
                    backgroundAlpha(1f);
                }
            }else if (type==2){
                JSONObject jo = JSON.parseObject(res.getData());
                List<MultiGet> multiGets= JSON.parseArray(jo.getString("paraList"),MultiGet.class);
                // Values are applied by position: the i-th paraList entry sets the i-th row's
                // state, with no matching on paraOrder.
                for (int i = 0; i <multiGets.size();i++){
                    MultiGet mg= multiGets.get(i);
                    Para p= datas.get(i);
                    p.setSwitch_state(mg.getParaValue());
                }
                lv.onRefreshComplete();
                mAdapter.notifyDataSetChanged();

                // Lets any receiver registered for this action know that zone states changed.
                Intent intent=new Intent();
                intent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
                sendBroadcast(intent);
            }else if (type==3){
                // After a successful toggle the full reload runs, and its tag-0 reply dismisses
                // the loading popup.
                getNetData();
            }
        }
    }
}
