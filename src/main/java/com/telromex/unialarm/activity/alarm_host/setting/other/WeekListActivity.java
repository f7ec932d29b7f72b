/*
 * Lets the user switch each Week entry between type 0 and type 1 in a list read from the "ws"
 * extra, and returns the edited list. onCreate binds the list to a WeekListAdapter and wires a row
 * click listener and a shared button listener. Each row tap changes that Week in place and redraws
 * the list. The confirm button sends the same list back under "ws" with RESULT_OK, while back only
 * finishes.
 */
package com.telromex.unialarm.activity.alarm_host.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.WeekListAdapter;
import com.telromex.unialarm.entry.bean.Week;

import java.io.Serializable;
import java.util.List;

public class WeekListActivity extends BaseActivity {
    private ListView lv;
    private WeekListAdapter mAdapter;
    private List<Week> ws;
    private TextView btnSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_list);
        // The list object passed in is the one the adapter shows and the one returned on confirm.
        ws = (List<Week>) getIntent().getSerializableExtra("ws");
        lv = (ListView) findViewById(R.id.lv);
        btnSetting = (TextView) findViewById(R.id.btn_setting);
        btnSetting.setText(getResources().getString(R.string.ensure));
        btnSetting.setOnClickListener(onClickListener);
        mAdapter = new WeekListAdapter(this,ws);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(onItemClickListener);

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes ws directly, because the adapter was built from this same
            // list.
            Week week = ws.get(position);
            // Type 0 becomes 1 and anything else becomes 0, so a row of type 1 becomes 0.
            if(week.getType()==0){
                week.setType(1);
            }else{
                week.setType(0);
            }
            mAdapter.notifyDataSetChanged();
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }
            else if(v == btnSetting){
                Intent intent = new Intent();
                // The cast is needed because the extra takes a Serializable; the list read from
                // the intent must itself implement it, or the cast throws.
                intent.putExtra("ws", (Serializable) ws);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.xing_qi_lie_biao));
        // Back shares the listener with the confirm button, which tells them apart by view
        // identity.
        btnBack.setOnClickListener(onClickListener);
    }
}
