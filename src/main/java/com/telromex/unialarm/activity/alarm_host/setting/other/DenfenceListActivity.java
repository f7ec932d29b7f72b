/*
 * Lets the user switch Defence items between type 0 and type 1 in a grouped list read from the
 * "ds" extra, and hands the edited map back to the caller. onCreate reads the map and binds it to
 * the expandable list adapter. Each child tap changes the item in place and redraws. The confirm
 * button returns the same map under "ds" with RESULT_OK, while the back button only finishes.
 */
package com.telromex.unialarm.activity.alarm_host.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DenfenceExpandableListView;
import com.telromex.unialarm.entry.bean.Defence;

import java.util.HashMap;
import java.util.List;

public class DenfenceListActivity extends BaseActivity {
    private TextView tvSetting;
    private ExpandableListView elv;
    private DenfenceExpandableListView mAdapter;
    /**
     * Group key to the Defence items shown under that group; the same instance is edited in place
     * and later sent back.
     */
    private HashMap<Integer,List<Defence>> ds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denfence_list);
        ds = (HashMap<Integer, List<Defence>>) getIntent().getSerializableExtra("ds");
        elv = (ExpandableListView) findViewById(R.id.ev);
        tvSetting = (TextView) findViewById(R.id.btn_setting);
        tvSetting.setText(getMyText(R.string.ensure));
        tvSetting.setOnClickListener(onClickListener);
        mAdapter = new DenfenceExpandableListView(this,ds);
        elv.setAdapter(mAdapter);
        elv.setOnChildClickListener(onChildClickListener);
    }
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The group position is used directly as the map key, so this relies on the keys
            // matching the order of groups the adapter shows.
            Defence defence = ds.get(groupPosition).get(childPosition);
            // Type 0 becomes 1 and any other value becomes 0, so an item of type 2 ends up as 0.
            if(defence.getType()==0){
                defence.setType(1);
            }else{
                defence.setType(0);
            }
            mAdapter.notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        }
    };
    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.fang_qu_lie_biao));

    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }
            else if(v==tvSetting){
                Intent intent = new Intent();
                // The map carries every change made on this screen, because the taps edited its
                // items rather than copies.
                intent.putExtra("ds", ds);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

}
