/*
 * Shows the partitions and zones passed in by the caller as an expandable list, lets the user flip
 * each zone's type between 0 and 1, and hands the edited map back. Tapping a zone changes its
 * Defence object in place and refreshes the adapter, which was built on the same map. Confirm
 * returns the map under the "ds" extra with RESULT_OK; back finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.telromex.unialarm.activity.alarm_host1189.timerDefence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DenfenceExpandableListView1189;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;

/**
 * 布撤防列表设置
 */
public class DenfenceList1189Activity extends BaseActivity {
    private ExpandableListView elv;
    private DenfenceExpandableListView1189 mAdapter;

    private DeviceBean device;//传过来的设备
    /**
     * Keyed by group position, because the child click handler looks groups up with groupPosition;
     * keys are expected to run from 0 in the adapter's group order.
     */
    private HashMap<Integer, List<Defence>> ds;//分区和防区
    private TextView tvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denfence_list);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        ds = (HashMap<Integer, List<Defence>>) getIntent().getSerializableExtra("ds");
        elv = (ExpandableListView) findViewById(R.id.ev);
        tvSetting = (TextView) findViewById(R.id.btn_setting);
        tvSetting.setText(getMyText(R.string.ensure));
        tvSetting.setOnClickListener(onClickListener);
        mAdapter = new DenfenceExpandableListView1189(this, ds);
        elv.setAdapter(mAdapter);
        elv.setOnChildClickListener(onChildClickListener);
        // With a single partition, its group is expanded at once so its zones are visible without
        // a tap.
        if (ds.size() == 1) {
            elv.expandGroup(0);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.fang_qu_lie_biao));
    }


    /**
     * 防区状态改变
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Any type other than 0 becomes 0, and 0 becomes 1.
            Defence d = ds.get(groupPosition).get(childPosition);
            if (d.getType() == 0) {
                d.setType(1);
            } else {
                d.setType(0);
            }
            mAdapter.notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvSetting) {
                Intent intent = new Intent();
                // The map carries every toggle made on this screen back to the caller.
                intent.putExtra("ds", ds);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


}
