/*
 * Loads and edits timed arm and disarm schedules for a device. getNetData posts a queryMultiPara
 * request for parameter type 3. netSuccess groups the returned parameters by paraOrder into
 * TimerDefence objects held in maps and timers, and the list adapter shows timers. setDatas writes
 * the edited times and weekday bits back into the same datas list, three entries per group, and
 * posts setMultiPara; its reply comes back as type 1, which only shows a toast. onActivityResult
 * replaces the weekday list of one group, chosen by the request code.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.TimerDefence;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.GoodListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfen801zActivity extends BaseProgrammingActivity {

    private int order;
    private DeviceBean device;
    private GoodListView lv;
    /**
     * Parameter list from the last successful query; setDatas edits it in place and sends it back,
     * so nothing can be set until a query has filled it.
     */
    private List<MultiGet> datas;
    private TimerDenfenceAdapter adapter;
    private View btnSet;
    private String device_id;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSet) {
                if (datas == null) {
                    return;
                }
                setDatas();
            }
        }
    };
    private List<Week> ws = new ArrayList<>();
    private List<TimerDefence> timers = new ArrayList<>();
    /**
     * Keyed by the paraOrder string; neither maps nor timers is cleared, so a refresh finds the
     * existing TimerDefence for each order and updates that same object, which the adapter's list
     * already holds.
     */
    private HashMap<String, TimerDefence> maps = new HashMap<>();

    @Override
    public void setDatas() {
        // A share right of "1" blocks writing. When device is null the check is skipped.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.7f);
        JSONstr js = new JSONstr();
        js.setMethod("setMultiPara");
        MultiParam2 p = new MultiParam2();
        p.setDeviceId(device_id);
        TimerDefence t;
        // Assumes datas holds three entries per group, in the same order as timers: index i*3 is
        // the arm time, i*3+1 the disarm time and i*3+2 the weekday mask. Times go back without
        // the colon, so "08:30" becomes "0830".
        for (int i = 0; i < timers.size(); i++) {
            t = timers.get(i);
            MultiGet m = null;
            datas.get(i * 3).setParaValue(t.getDoGuardTime().replace(":", ""));
            datas.get(i * 3 + 1).setParaValue(t.getQuitGuardTime().replace(":", ""));
            m = datas.get(i * 3 + 2);
            List<Week> ws = t.getWeekList();
            String weekBits = "";
            Week week;
            // Each weekday type is prepended, so the first week in the list becomes the lowest
            // bit; types 1,0,1,0,0,0,0 give "0000101", which parses to 5, the same mask that
            // netSuccess decodes.
            for (int i1 = 0; i1 < ws.size(); i1++) {
                week = ws.get(i1);
                weekBits = week.getType() + weekBits;
            }
            // An empty week list leaves weekBits empty, and parsing it throws NumberFormatException.
            m.setParaValue(Integer.valueOf(weekBits, 2) + "");
            SystemLog.out("--------------------m=" + m.getParaValue());
        }
        p.setParaList(datas);
        p.setParaType("3");
        js.setParams(p);
        JSON.toJSONString(js);
        // Request type 1 marks this as a set, so netSuccess only toasts and dismisses the loading
        // popup for its reply.
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfen_801z);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        mainView = findViewById(R.id.root_view);
        btnSet = findViewById(R.id.btn_setting);
        btnSet.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.ding_shi_bu_che_fang));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.removeFoot();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        // device_id from the launching intent is the id sent in both the query and the set
        // request.
        device_id = getIntent().getStringExtra("device_id");
        getNetData();
    }

    @Override
    public void netSuccess(String data, int type) {
        super.netSuccess(data, type);
        JSONObject js = JSON.parseObject(data);
        String str = js.getString("result");
        final Result result = JSON.parseObject(str, Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Any reply other than the query gets a toast, and the loading popup shown by setDatas is
        // hidden.
        if (type != 0) {
            Toast(message);
            if (loadPop.isShowing()) {
                loadPop.dismiss();
            }
        }
        if (Integer.valueOf(result.getCode()) == 0 && type == 0) {
            JSONObject json = JSON.parseObject(result.getData());
            String paraList = json.getString("paraList");
            datas = JSON.parseArray(paraList, MultiGet.class);
            TimerDefence t;
            MultiGet m;
            for (int i = 0; i < datas.size(); i++) {
                m = datas.get(i);
                // The first time an order appears it gets a new TimerDefence whose group id is
                // that order, appended to timers, so list order follows first appearance in
                // paraList.
                if (!maps.containsKey(m.getParaOrder())) {
                    maps.put(m.getParaOrder(), new TimerDefence());
                    timers.add(maps.get(m.getParaOrder()));
                    maps.get(m.getParaOrder()).setGroupID(Integer.valueOf(m.getParaOrder()));
                }
                t = maps.get(m.getParaOrder());
                // Time values must be at least four digits, HHMM; "0830" is shown as "08:30", and
                // a shorter value makes substring throw.
                if (m.getParaID().equals("2")) {
                    t.setDoGuardTime(m.getParaValue().substring(0, 2) + ":" + m.getParaValue().substring(2, 4));
                } else if (m.getParaID().equals("3")) {
                    t.setQuitGuardTime(m.getParaValue().substring(0, 2) + ":" + m.getParaValue().substring(2, 4));
                } else if (m.getParaID().equals("4")) {
                    List<Week> weeks = new ArrayList<>();
                    String[] strings = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
                    // A bitmask of 8 bits or more is cut down to its low seven bits.
                    String weekBits = Integer.toBinaryString(Integer.valueOf(m.getParaValue()));
                    SystemLog.out("--------------------ws=" + weekBits);
                    if (weekBits.length() >= 8) {
                        weekBits = weekBits.substring(weekBits.length() - 7);
                    }
                    // Left-pads to seven digits, so a value of 5 becomes "0000101".
                    if (weekBits.length() < 7) {
                        int length = weekBits.length();
                        for (int j = 0; j < 7 - length; j++) {
                            weekBits = "0" + weekBits;
                        }
                    }
                    SystemLog.out("--------------------w=" + weekBits);

                    // Walks from the last digit, the lowest bit, so weeks[0] pairs bit 0 with
                    // strings[0]; "0000101" gives types 1,0,1,0,0,0,0. The xing_qi array needs at
                    // least seven entries.
                    for (int j1 = weekBits.length(); j1 > 0; j1--) {
                        weeks.add(new Week(Integer.valueOf(weekBits.substring(j1 - 1, j1)), strings[weekBits.length() - j1]));
                    }
                    t.setWeekList(weeks);
                }
            }
            // The adapter is built once over timers; later refreshes change the same objects and
            // only need a notify.
            if (adapter == null) {
                adapter = new TimerDenfenceAdapter(this, timers, rootView);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv.onRefreshComplete();
        }

    }

    /**
     * Sends one Para with order 0 and ID 0 under paraType 3 with request type 0, so netSuccess
     * treats the reply as a query and rebuilds the groups.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr js = new JSONstr();
        js.setMethod("queryMultiPara");
        MultiParam p = new MultiParam();
        p.setDeviceId(device_id);
        p.setParaType("3");
        List<Para> list = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder(String.valueOf(0));
        para.setParaID("0");
        list.add(para);
        p.setParaList(list);
        js.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "command?", js, POST, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.getSerializableExtra("ws") != null) {
            // The request code is looked up as a group's paraOrder key; a code with no entry in
            // maps makes get return null and this line throw.
            maps.get(String.valueOf(requestCode)).setWeekList((List<Week>) (data.getSerializableExtra("ws")));
        }
    }
}
