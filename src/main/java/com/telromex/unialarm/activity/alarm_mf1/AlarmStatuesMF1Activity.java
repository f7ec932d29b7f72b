/*
 * Shows a fixed list of alarm indicators whose on/off state comes from the packed flag word at
 * index 1 of the parameter list. onCreate builds one row per resource name, draws the rows from
 * the list in the "datas" extra, then fetches fresh values. netSuccess assigns each fetched entry
 * a range and unit by its index, returns the list to the caller through setResult and draws again
 * with setView.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.AlarmStatuesF01Adapter;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmStatuesF01;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.widget.GoodListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmStatuesMF1Activity extends BaseAlarmHostSettingActivity {
    private String[] names;
    private GoodListView lv;
    private AlarmStatuesF01Adapter mAdapter;
    /**
     * One row per entry of R.array.device_alarm_statues; setView writes rows 0 to 29, so that
     * array needs at least 30 names.
     */
    private List<AlarmStatuesF01> datas = new ArrayList<>();
    private String[] title = {"电压", "电流", "漏电", "温度"};
    private DeviceBean device;
    private List<Mf1> dataAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmf_activity_alarm_statues_mf1);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        lv = (GoodListView) findViewById(R.id.lv);
        names = getResources().getStringArray(R.array.device_alarm_statues);
        for (int i = 0; i < names.length; i++) {
            AlarmStatuesF01 data = new AlarmStatuesF01();
            data.setName(names[i]);
            datas.add(data);
        }
        mAdapter = new AlarmStatuesF01Adapter(this, datas);
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        lv.setAdapter(mAdapter);

        // setView runs on this list before any fetch, so the extra must be present and hold at
        // least two entries.
        dataAll = (List<Mf1>) getIntent().getSerializableExtra("datas");
        setView();
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(200,238);

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.bao_jing_zhuang_tai));
    }

    @Override
    public void setView() {
        // The value at index 1 packs two 16-bit flag sets: low half for items 0-15, high half for items 16-29
        int alarmStatues1 = Integer.valueOf(dataAll.get(1).getParaValue());
        // This is an arithmetic shift of the same word, but only the lowest 14 bits of the result
        // are tested, so sign extension never reaches a tested bit.
        int alarmStatues2 = Integer.valueOf(dataAll.get(1).getParaValue()) >> 16;
        int mask = 1;
        // Bit j of the low half drives row j; the mask doubles on each pass as 1, 2, 4 and so
        // on.
        for (int j = 0; j < 16; j++) {
            AlarmStatuesF01 data = datas.get(j);
            if ((alarmStatues1 & mask) != 0) {
                data.setStatus(1);
            } else {
                data.setStatus(0);
            }
            mask *= 2;
        }
        // The mask restarts at 1 so that bit 0 of the high half maps to row 16 and bit 13 to row
        // 29; for a value of 65537 both halves equal 1, so only rows 0 and 16 get status 1.
        mask = 1;
        for (int j = 0; j < 14; j++) {
            AlarmStatuesF01 data = datas.get(j+16);
            if ((alarmStatues2 & mask) != 0) {
                data.setStatus(1);
            } else {
                data.setStatus(0);
            }
            mask *= 2;
        }

        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netFail(String result, int threads) {
        super.netFail(result, threads);
        loadPop.dismiss();
    }

    @Override
    public void netSuccess(String result, int threads) {
        super.netSuccess(result, threads);
        Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        lv.onRefreshComplete();
        // Only a tag-0 reply with code 0 replaces dataAll; any other reply only ends the refresh
        // animation.
        if (Integer.valueOf(r.getCode()) == 0 && threads == 0){
            if (Integer.valueOf(r.getCode()) == 0) {
                dataAll = JSON.parseArray(JSON.parseObject(r.getData()).getString("paraList"), Mf1.class);
                // Every entry first gets the range 0 to 65535, then index overrides apply: 2-4 and
                // 13-15 in V, 5-7 and 16-18 in A, 9-12 and 20-23 in ℃, 8 in mA, 19 ranged 100 to
                // 1000 mA, 24 ranged 0 to 4, and 25, 26 and 37 ranged 0 to 1. Indexes not named
                // keep whatever unit the parse produced. DevcieStatuesMF1Activity.netSuccess holds
                // the same table, so any change must be made in both.
                for (int i = 0; i < dataAll.size(); i++) {
                    Mf1 mf1 = dataAll.get(i);
                    mf1.setMin(0);
                    mf1.setMax(65535);
                    if (i == 2 || i == 3 || i == 4 || i == 13 || i == 14 || i == 15){
                        mf1.setUnit("V");
                    }
                    if (i == 5 || i == 6 || i == 7 || i == 16 || i == 17 || i == 18){
                        mf1.setUnit("A");
                    }
                    if (i == 9 || i == 10 || i == 11 || i == 12|| i == 20 || i == 21 || i == 22|| i == 23){
                        mf1.setUnit("℃");
                    }
                    if (i == 8){
                        mf1.setUnit("mA");
                    }
                    if (i == 24){
                        mf1.setMin(0);
                        mf1.setMax(4);
                    }
                    if (i == 26){
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }
                    if (i == 19){
                        mf1.setMin(100);
                        mf1.setMax(1000);
                        mf1.setUnit("mA");
                    }
                    if (i == 37){
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }
                    if (i == 25){
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }

                }
                // The annotated list goes back to the caller under result code 1 before setView
                // redraws the rows from it.
                Intent intent = new Intent();
                intent.putExtra("datas", (Serializable) dataAll);
                setResult(1,intent);
                setView();

            }
        }


    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

}
