/*
 * Shows 11 live readings in four expandable groups and colours each row by flag bits packed into
 * the value at index 1 of the parameter list. onCreate builds the rows and groups, starts a fetch,
 * and draws at once if the caller passed a list in the "datas" extra. Each successful fetch adds
 * ranges and units to the list, redraws through setView and returns the list to the caller with
 * setResult. The swipe layout triggers getNetData, and both netSuccess and netFail stop its
 * spinner.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DeviceStatuesF01Adapter;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.ParamF01;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevcieStatuesMF1Activity extends BaseAlarmHostSettingActivity {
    /**
     * Eleven addresses, one row each, so R.array.device_statues must hold at least 11 names;
     * setView later replaces each address with the ID from the fetched list.
     */
    private String[] address = {"4103", "4104", "4105",  "4106", "4107", "4108", "4109", "4110", "4111", "4112", "4113"};
    /**
     * Colour order used by setView: index 0 is the default, and the checks apply 3, then 2, then
     * 1, so index 1 wins whenever its bit is set.
     */
    private int[] colors = {R.color.text_color_green, R.color.text_color_red, R.color.text_color_blue, R.color.fen};
    private String[] names;
    private ExpandableListView lv;
    private DeviceStatuesF01Adapter mAdapter;
    /**
     * Group key to its rows; the keys "0" to "3" match the group positions expanded in onCreate.
     */
    private HashMap<String, List<ParamF01>> maps;
    /**
     * Rows in address order; the same objects also sit in maps, so updating them by position in
     * setView changes the groups too.
     */
    private List<ParamF01> datas;
    private DeviceBean device;
    private List<Mf1> dataAll;
    private SwipeRefreshLayout sr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_statues_f01);
        sr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        datas = new ArrayList<>();
        maps = new HashMap<>();
        rootView = findViewById(R.id.root_view);
        lv = (ExpandableListView) findViewById(R.id.lv);
        names = getResources().getStringArray(R.array.device_statues);
        dataAll = (List<Mf1>) getIntent().getSerializableExtra("datas");
        for (int i = 0; i < address.length; i++) {
            ParamF01 data = new ParamF01();
            data.setName(names[i]);
            data.setAddress(address[i]);
            data.beMath();
            datas.add(data);
            // Rows 0-2 go to group 0, rows 3-5 to group 1, row 6 alone to group 2 and rows 7-10 to
            // group 3; each group's list is created when its first row arrives.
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
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        lv.setAdapter(mAdapter);
        // maps holds four groups after the loop, so every group starts expanded.
        for (int i = 0; i < maps.size(); i++) {
            lv.expandGroup(i);
        }
        // The fetch starts before the first draw; the extra fills the screen only until the reply
        // arrives.
        getNetData();
        if (dataAll != null) {
            setView();
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText("实时数据");
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(200, 238);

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
    public void netFail(String result, int threads) {
        super.netFail(result, threads);
        loadPop.dismiss();
        sr.setRefreshing(false);
    }

    @Override
    public void setView() {
        // Nothing is drawn until the extra or a fetch has supplied a list.
        if (dataAll == null) {
            return;
        }
        // Entries 1 to 12 of dataAll are copied, so the list needs at least 13 entries; datas1[0]
        // is the flag word, and starting the loop at 1 skips it.
        List<Mf1> datas1 = new ArrayList<>();
        for (int k = 0; k < 12; k++) {
            datas1.add(dataAll.get(k + 1));
        }

        // Row i-1 takes datas1[i], which is dataAll[i+1], so row 0 shows index 2 and row 10 shows
        // index 12.
        for (int i = 1; i < datas1.size(); i++) {
            // The value at index 1 packs two 16-bit flag sets, split into its low and high halves
            int dataAlarm = Integer.valueOf(dataAll.get(1).getParaValue());
            int dataStatues = Integer.valueOf(dataAll.get(1).getParaValue()) >> 16;
            ParamF01 data = datas.get(i - 1);
            Mf1 mf1 = datas1.get(i);
            data.setAddress(mf1.getParaID());
            data.setValue(mf1.getParaValue());
            data.setUnit(mf1.getUnit());
            SystemLog.out("------------------------value="+mf1.getParaValue()+"    unit="+mf1.getUnit());

            // Each row starts with colors[0]; up to three checks follow in the order colors[3],
            // colors[2], colors[1], and a later match overwrites an earlier one. For a flag word
            // of 9, row 0 matches 0x01 and then 0x08 in the low half and ends on colors[2]; its
            // high half is 0, so colors[1] is not applied.
            data.setColoer(colors[0]);
            switch (i - 1) {
                // Rows 0 to 2 test the low-half pairs 0x01/0x08, 0x02/0x10 and 0x04/0x20, then the
                // matching high-half bit 0x08, 0x10 or 0x20.
                case 0:
                    if ((dataAlarm & 0x01) != 0){
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x08) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x08) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 1:
                    if ((dataAlarm & 0x02) != 0){
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x10) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x10) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 2:
                    if ((dataAlarm & 0x04) != 0){
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x20) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x20) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                // Rows 3 to 5 have only a high-half check, 0x40, 0x80 and 0x100, so they end as
                // either colors[0] or colors[1].
                case 3:
                    if ((dataStatues & 0x40) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 4:
                    if ((dataStatues & 0x80) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 5:
                    if ((dataStatues & 0x100) != 0) {
                        data.setColoer(colors[1]);
                    }
                    break;
                // All three checks for row 6 read the high half: 0x02, 0x04 and 0x200.
                case 6:
                    if ((dataStatues & 0x02) != 0) {
                        data.setColoer(colors[3]);
                    }
                    if ((dataStatues & 0x04) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x200) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                // Rows 7 to 9 test low-half bits 0x200 to 0x800 and 0x2000 to 0x8000 in step, then
                // high-half bits 0x400 to 0x1000.
                case 7:
                    if ((dataAlarm & 0x200) != 0) {
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x2000) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x400) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 8:
                    if ((dataAlarm & 0x400) != 0) {
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x4000) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x800) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                case 9:
                    if ((dataAlarm & 0x800) != 0) {
                        data.setColoer(colors[3]);
                    }
                    if ((dataAlarm & 0x8000) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x1000) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;
                // Row 10 mixes the halves: low-half 0x1000, then high-half 0x01 and 0x2000.
                case 10:
                    if ((dataAlarm & 0x1000) != 0) {
                        data.setColoer(colors[3]);
                    }
                    if ((dataStatues & 0x01) != 0) {
                        data.setColoer(colors[2]);
                    }
                    if ((dataStatues & 0x2000) != 0) {
                        data.setColoer(colors[1]);
                    }

                    break;

            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netSuccess(String result, int threads) {
        super.netSuccess(result, threads);
        sr.setRefreshing(false);
        Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        // Only a tag-0 reply with code 0 replaces dataAll, and the code string is parsed as an
        // integer, so a non-numeric code throws.
        if (Integer.valueOf(r.getCode()) == 0 && threads == 0) {
            dataAll = JSON.parseArray(JSON.parseObject(r.getData()).getString("paraList"), Mf1.class);
            // Same index table of ranges and units as AlarmStatuesMF1Activity.netSuccess; setView
            // shows the units of indexes 2 to 12, so changes there alter what this screen
            // displays.
            for (int i = 0; i < dataAll.size(); i++) {
                Mf1 mf1 = dataAll.get(i);
                mf1.setMin(0);
                mf1.setMax(65535);
                if (i == 2 || i == 3 || i == 4 || i == 13 || i == 14 || i == 15) {
                    mf1.setUnit("V");
                }
                if (i == 5 || i == 6 || i == 7 || i == 16 || i == 17 || i == 18) {
                    mf1.setUnit("A");
                }
                if (i == 9 || i == 10 || i == 11 || i == 12 || i == 20 || i == 21 || i == 22 || i == 23) {
                    mf1.setUnit("℃");
                }
                if (i == 8) {
                    mf1.setUnit("mA");
                }
                if (i == 24) {
                    mf1.setMin(0);
                    mf1.setMax(4);
                }
                if (i == 26) {
                    mf1.setMin(0);
                    mf1.setMax(1);
                }
                if (i == 19) {
                    mf1.setMin(100);
                    mf1.setMax(1000);
                    mf1.setUnit("mA");
                }
                if (i == 37){
                    mf1.setMin(0);
                    mf1.setMax(1);
                }
                if (i == 25) {
                    mf1.setMin(0);
                    mf1.setMax(1);
                }
            }

            // setView redraws before setResult, so the list returned to the caller is the one on
            // screen.
            setView();
            Intent intent = new Intent();
            intent.putExtra("datas", (Serializable) dataAll);
            setResult(1, intent);

        }
    }
}
