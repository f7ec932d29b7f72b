/*
 * Shows a two-level list of defence entries passed in through the launching intent and lets the
 * user flip each entry's type by tapping it. The map "ds" is both the adapter's data and the
 * result. Taps change its Defence objects in place, and the confirm button sends that same map
 * back with RESULT_OK. The back button closes the screen without setting a result.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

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

public class DenfenceList1189Activity extends BaseActivity {

    private TextView tvSetting;
    private ExpandableListView elv;
    private DenfenceExpandableListView1189 mAdapter;
    private DeviceBean device;
    /**
     * Maps a group index to that group's entries. The child listener looks groups up with the
     * group position as the key, so keys are expected to run 0..n-1 in the adapter's group order.
     */
    private HashMap<Integer, List<Defence>> ds;

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            Defence item = ds.get(groupPosition).get(childPosition);
            // Only 0 counts as the first state. Any other value, for example 2, becomes 0 rather
            // than 1, and 0 becomes 1.
            if (item.getType()==0){
                item.setType(1);
            }else {
                item.setType(0);
            }
           // The edit went straight into the shared map, so a redraw is all that is needed to show
           // it.
           mAdapter.notifyDataSetChanged();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denfence_list);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        ds = (HashMap<Integer, List<Defence>>) getIntent().getSerializableExtra("ds");
        elv= (ExpandableListView) findViewById(R.id.ev);
        tvSetting= (TextView) findViewById(R.id.btn_setting);
        tvSetting.setText(getMyText(R.string.ensure));
        tvSetting.setOnClickListener(onClickListener);
       mAdapter =new DenfenceExpandableListView1189(this,ds);
        elv.setAdapter(mAdapter);
        elv.setOnChildClickListener(onChildClickListener);
        // With a single group it is opened up front, so its entries show without an extra tap.
        if (ds.size()==1){elv.expandGroup(0);}

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.fang_qu_lie_biao));
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnBack){
                finish();
            }else if (v==tvSetting){
                Intent intent=new Intent();
                // The edited map goes back under the same "ds" key it arrived with, so the caller
                // reads it the same way it sent it.
                intent.putExtra("ds",ds);
                setResult(RESULT_OK,intent);
                finish();

            }
        }
    };




}
