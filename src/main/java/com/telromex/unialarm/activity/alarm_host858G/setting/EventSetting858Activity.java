/*
 * Shows three on/off event switches of an alarm host in a list and saves them. The inherited
 * getNetData(77, 79) loads the parameters, and setView turns the first three entries of datas into
 * EventSetting rows. setDatas copies the row values back into those entries before the base class
 * sends them. Swipe-to-refresh reloads the data, and both reply callbacks stop the refresh
 * spinner.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.EventSettingAdapter858;
import com.telromex.unialarm.entry.bean.EventSetting;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventSetting858Activity extends BaseAlarmHostSettingActivity {
    private View btnSetting;

    private SwipeRefreshLayout swr;
    private ListView elv;
    private EventSettingAdapter858 mAdapter;
    /**
     * Rows built by setView, in the same order as the first three entries of datas.
     */
    private List<EventSetting> d;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                setDatas();
            }
        }
    };
    private HashMap<String, List<EventSetting>> maps = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_setting_858);
        elv = (ListView) findViewById(R.id.ev);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr = findViewById(R.id.main_view);
        // A pull reloads from the host and overwrites the rows shown.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(77,79);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_kai_guan));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void setDatas() {
        // Guards against saving before any load. Rows are written back by index, so entries 0 to 2
        // must keep the order that setView used.
        if(datas == null){
            return;
        }

        datas.get(0).setParaValue(d.get(0).getValue() + "");
        datas.get(1).setParaValue(d.get(1).getValue() + "");
        datas.get(2).setParaValue(d.get(2).getValue() + "");
        super.setDatas();
    }


    @Override
    public void netSuccess(String json, int resquest) {
        super.netSuccess(json, resquest);
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String errorStr, int request) {
        super.netFail(errorStr, request);
        swr.setRefreshing(false);
    }

    @Override
    public void setView() {
        super.setView();
        if(datas != null){
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }
        // Each paraValue is parsed as an integer and becomes the row's switch state; a non-numeric
        // value throws NumberFormatException.
        MultiGet multi = datas.get(0);
        d = new ArrayList<>();
        int status =  Integer.valueOf(multi.getParaValue());

        d.add(new EventSetting(status,getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce)));

        MultiGet multi2 = datas.get(1);

        int status1 =  Integer.valueOf(multi2.getParaValue());
        d.add(new EventSetting(status1,getResources().getString(R.string.ke_qiang_zhi_bu_fang)));

        MultiGet multi3 = datas.get(2);
        int status2 =  Integer.valueOf(multi3.getParaValue());
        d.add(new EventSetting(status2,getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));

        // A new adapter is created on every load, so a refresh replaces the rows along with any
        // unsaved switch changes.
        mAdapter = new EventSettingAdapter858(this,d);
        elv.setAdapter(mAdapter);
        SystemLog.out("----------------size="+d.size());
    }


}
