/*
 * Lets the user toggle a list of Week entries received under the "ws" extra and return them.
 * Tapping a row flips that Week's type between 0 and 1 in place, and the WeekListAdapter, built
 * over the same list, is told to redraw. Confirm sends the edited list back as RESULT_OK under
 * "ws". Back finishes with no result set.
 */
package com.telromex.unialarm.activity.alarm_host858G.other;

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

    /**
     * 0 becomes 1 and any non-zero type becomes 0. The Week object is changed inside ws itself.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Week w = ws.get(position);
            if (w.getType() == 0){
                w.setType(1);
            }else {
                w.setType(0);
            }
            mAdapter.notifyDataSetChanged();
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_list);
        // The adapter and the click handler both hold this same list instance, which is why
        // toggles show up on redraw and are returned on confirm.
        ws = (List<Week>) getIntent().getSerializableExtra("ws");
        lv = (ListView) findViewById(R.id.lv);
        btnSetting = (TextView) findViewById(R.id.btn_setting);
        btnSetting.setText(getResources().getString(R.string.ensure));
        btnSetting.setOnClickListener(onClickListener);

        mAdapter = new WeekListAdapter(this,ws);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.xing_qi_lie_biao));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Shared by the back button and the confirm button; clicks from any other view are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == btnSetting){
                Intent i = new Intent();
                i.putExtra("ws", (Serializable) ws);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    };

}
