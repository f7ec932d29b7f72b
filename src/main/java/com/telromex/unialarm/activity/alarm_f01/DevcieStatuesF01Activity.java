/*
 * Shows an F01 device's register values as eleven rows in four expandable groups, each row
 * coloured by status bits. onCreate builds the eleven ParamF01 rows once. It puts the same objects
 * in the flat datas list and in the grouped maps given to the adapter, and it paints a register
 * list passed in by the caller straight away. getNetData runs at start and on every
 * pull-to-refresh and posts a register read. netSuccess adds units and ranges to the returned
 * list, returns it through setResult and calls setView, which writes values, units and colours
 * into the existing rows and refreshes the adapter.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DeviceStatuesF01Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.JsonParamF01;
import com.telromex.unialarm.entry.bean.ParamF01;
import com.telromex.unialarm.entry.post.ParamPostF01;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevcieStatuesF01Activity extends BaseActivity {
    private SwipeRefreshLayout sr;
    private ExpandableListView lv;
    private DeviceStatuesF01Adapter mAdapter;
    /**
     * Maps group keys "0" to "3" to row lists that hold the same ParamF01 objects as datas, so
     * edits made through datas show in the adapter.
     */
    private HashMap<String, List<ParamF01>> maps;
    /**
     * Row labels come from R.array.device_statues; onCreate reads indexes 0 to 10, so the array
     * needs at least eleven entries.
     */
    private String[] statusNames;
    /**
     * Flat list of the eleven rows in build order; setView writes into datas.get(0) to
     * datas.get(10).
     */
    private List<ParamF01> datas;
    private DeviceBean device;
    /**
     * Register list from the server or from the "datas" extra; setView reads indexes 2 to 14, so
     * it must hold at least 15 entries.
     */
    private List<JsonParamF01> dataAll;
    /**
     * Starting address for each of the eleven rows; setView later replaces it with the
     * regeditAddress from the register list.
     */
    private String[] address = new String[]{"4103", "4104", "4105", "4106", "4107", "4108", "4109", "4110", "4111", "4112", "4113"};
    /**
     * Row colours indexed 0 to 3. setView starts every row at colors[0], then may override it with
     * 3, then 2, then 1, so colors[1] wins when several bits are set.
     */
    private int[] colors = {R.color.text_color_green, R.color.text_color_red, R.color.text_color_blue, R.color.fen};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_statues_f01);
        sr = findViewById(R.id.main_view);
        // Pulling down sends the register read again; netSuccess or netFail stops the spinner.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getNetData();
            }
        });
        datas = new ArrayList<>();
        maps = new HashMap<>();
        rootView = findViewById(R.id.root_view);
        lv = findViewById(R.id.lv);
        statusNames = getResources().getStringArray(R.array.device_statues);

        // Register list cached by the caller, or null; when present it is painted before the fresh
        // read returns.
        dataAll = (List<JsonParamF01>) getIntent().getSerializableExtra("datas");
        // Rows are split into groups of 3, 3, 1 and 4: i 0-2 go to "0", 3-5 to "1", 6 to "2" and
        // 7-10 to "3". With a list from netSuccess these line up with the V, A, mA and ℃ registers
        // (dataAll 4-6, 7-9, 10 and 11-14) that setView copies into them.
        for (int i = 0; i < address.length; i++) {
            ParamF01 data = new ParamF01();
            data.setName(statusNames[i]);
            data.setAddress(address[i]);
            data.beMath();
            datas.add(data);
            if (i < 3) {
                if (!maps.containsKey("0")) {
                    maps.put("0", new ArrayList<ParamF01>());
                }
                maps.get("0").add(data);
                SystemLog.out("---------------i 0");
            } else if (i < 6) {
                if (!maps.containsKey("1")) {
                    maps.put("1", new ArrayList<ParamF01>());
                }
                maps.get("1").add(data);
                SystemLog.out("---------------i 1");

            } else if (i < 7) {
                if (!maps.containsKey("2")) {
                    maps.put("2", new ArrayList<ParamF01>());
                }
                maps.get("2").add(data);
                SystemLog.out("---------------i 2");

            } else if (i < 11) {
                if (!maps.containsKey("3")) {
                    maps.put("3", new ArrayList<ParamF01>());
                }
                maps.get("3").add(data);
                SystemLog.out("---------------i 3");
            }


        }
        mAdapter = new DeviceStatuesF01Adapter(this, maps);
        // device must be set before getNetData below, which calls device.getDeviceId().
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        lv.setAdapter(mAdapter);


        // maps.size() is 4 here, so groups 0 to 3 are expanded; this needs the adapter already
        // set.
        for (int i = 0; i < maps.size(); i++) {
            lv.expandGroup(i);
        }
        getNetData();
        if (dataAll != null) {
            setView();
        }


    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText("实时数据");
    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists whenever
     * iniTitle attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        // Asks for 55 registers starting at address 4096; the reply reaches netSuccess with
        // requestCode 0.
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("readRegeditPara");
        ParamPostF01 paramPostF01 = new ParamPostF01();
        paramPostF01.setDeviceId(device.getDeviceId());
        paramPostF01.setReadCount("55");
        paramPostF01.setStartAddress("4096");
        jsoNstr.setParams(paramPostF01);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 0);
    }

    @Override
    public void netFail(String errR, int requestCode) {
        super.netFail(errR, requestCode);
        // Also stops the refresh spinner so a failed pull can be retried.
        loadPop.dismiss();
        sr.setRefreshing(false);

    }

    /**
     * Needs dataAll to hold at least 15 entries and datas to hold the eleven rows built in
     * onCreate.
     */
    public void setView() {
        List<JsonParamF01> list = new ArrayList<>();
        // list[k] is dataAll[k + 2] for k from 0 to 12.
        for (int i = 0; i < 13; i++) {

            list.add(dataAll.get(2 + i));


        }
        // i runs from 2 to 12, giving eleven pairs: list[i] is dataAll[i + 2] and the row is
        // datas[i - 2]. For example, i = 2 copies dataAll[4] into datas[0], and i = 12 copies
        // dataAll[14] into datas[10].
        for (int i = 2; i < list.size(); i++) {
            JsonParamF01 json = list.get(i);
            ParamF01 param = datas.get(i - 2);
            // Two status words: a from dataAll[3] and b from dataAll[2]. Their register values
            // must be decimal integer strings, or Integer.valueOf throws NumberFormatException.
            int a = Integer.valueOf(dataAll.get(3).getRegisterValue());
            int b = Integer.valueOf(dataAll.get(2).getRegisterValue());
            SystemLog.out("------------------a=" + a);
            SystemLog.out("------------------b=" + b);
            // These writes go into the shared row objects, so the grouped lists in maps see them
            // without being rebuilt.
            param.setAddress(json.getRegeditAddress());
            param.setValue(json.getRegisterValue());
            param.setUnit(json.getUnit());

            SystemLog.out("---------------value=" + json.getRegisterValue() + "  unit=" + json.getUnit());
            // Default colour; the checks below run in the order colors[3], colors[2], colors[1],
            // so a later match overrides an earlier one.
            param.setColoer(colors[0]);


            // Example for row 0 with a = 0x0009 and b = 0: bit 0x0001 sets colors[3], bit 0x0008
            // then sets colors[2], and b's 0x0008 is clear, so the row ends as colors[2]. With b =
            // 0x0008 it would end as colors[1].
            switch (i - 2) {
                case 0:
                    if ((a & 0x0001) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x0008) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x0008) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 1:
                    if ((a & 0x02) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x010) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x010) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 2:
                    if ((a & 0x04) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x020) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x020) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                // Rows 3 to 5 each test a single bit of b; a clear bit leaves colors[0].
                case 3:

                    if ((b & 0x040) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 4:

                    if ((b & 0x80) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 5:

                    if ((b & 0x100) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                // Row 6 takes all three of its bits from b rather than a.
                case 6:

                    if ((b & 0x02) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((b & 0x04) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x0200) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 7:

                    if ((a & 0x200) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x2000) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x400) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                case 8:

                    if ((a & 0x400) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x4000) != 0) {
                        param.setColoer(colors[2]);
                    }
                    int c = (b & 0x800);
                    if ((b & 0x800) != 0) {
                        param.setColoer(colors[1]);
                    }
                    SystemLog.out("-----------------11-c=" + c);
                    SystemLog.out("------------------a=" + a);
                    SystemLog.out("------------------b=" + b);
                    break;
                case 9:

                    if ((a & 0x800) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((a & 0x8000) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x1000) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
                // Row 10 takes its middle check from bit 0x01 of b instead of from a.
                case 10:

                    if ((a & 0x1000) != 0) {
                        param.setColoer(colors[3]);
                    }
                    if ((b & 0x01) != 0) {
                        param.setColoer(colors[2]);
                    }
                    if ((b & 0x2000) != 0) {
                        param.setColoer(colors[1]);
                    }
                    break;
            }
        }
        // The rows were changed in place, so a change notice is enough to redraw.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        sr.setRefreshing(false);
        // The reply is an object whose "result" string parses to a Result; its code string must be
        // numeric.
        JSONObject jObj = JSON.parseObject(result);
        String jsonText = jObj.getString("result");
        Result results = JSON.parseObject(jsonText, Result.class);
        int code = Integer.valueOf(results.getCode());
        // A non-zero code leaves dataAll and the rows unchanged; only the spinner has been
        // stopped.
        if (code == 0) {
            if (requestCode == 0) {
                jObj = JSON.parseObject(results.getData());
                jsonText = jObj.getString("registerList");
                dataAll = JSON.parseArray(jsonText, JsonParamF01.class);
                // Every register starts with range 0 to 65535, and the units and ranges below are
                // chosen by zero-based position in registerList.
                for (int i = 0; i < dataAll.size(); i++) {
                    JsonParamF01 jsonParamF01 = dataAll.get(i);
                    jsonParamF01.setMin(0);
                    jsonParamF01.setMax(65535);
                    // Positions 4-6 and 15-17 get V, 7-9 and 18-20 get A, 10 gets mA, and 11-14
                    // and 22-25 get ℃.
                    if (i == 4 || i == 5 || i == 6 || i == 15 || i == 16 || i == 17) {
                        jsonParamF01.setUnit("V");
                    }

                    if (i == 7 || i == 8 || i == 9 || i == 18 || i == 19 || i == 20) {
                        jsonParamF01.setUnit("A");
                    }

                    if (i == 11 || i == 12 || i == 13 || i == 14 || i == 22 || i == 23 || i == 24 || i == 25) {
                        jsonParamF01.setUnit("℃");
                    }
                    if (i == 10) {
                        jsonParamF01.setUnit("mA");
                    }
                    // F01_27 is 26, so position 26 gets 0 to 4; positions 27, 28 and 48 get 0 to
                    // 1, and position 21 (F01_22) gets 100 to 1000 with unit mA.
                    if (i == F01Contsants.F01_27) {
                        jsonParamF01.setMin(0);
                        jsonParamF01.setMax(4);
                    }
                    if (i == F01Contsants.F01_29) {
                        jsonParamF01.setMin(0);
                        jsonParamF01.setMax(1);
                    }
                    if (i == F01Contsants.F01_22) {
                        jsonParamF01.setMin(100);
                        jsonParamF01.setMax(1000);
                        jsonParamF01.setUnit("mA");
                    }
                    if (i == F01Contsants.F01_49) {
                        jsonParamF01.setMin(0);
                        jsonParamF01.setMax(1);
                    }
                    if (i == F01Contsants.F01_28) {
                        jsonParamF01.setMin(0);
                        jsonParamF01.setMax(1);
                    }
                }
                // Returns the updated list with result code 1 under "datas", the same key onCreate
                // reads.
                Intent intent = new Intent();
                intent.putExtra("datas", (Serializable) dataAll);
                setResult(1, intent);
                setView();
            }
        }

    }
}
