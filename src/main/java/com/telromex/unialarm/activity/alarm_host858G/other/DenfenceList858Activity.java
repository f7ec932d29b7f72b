/*
 * Shows a list of Defence entries passed in through the intent and lets the user tick or untick
 * each one by tapping it. A tap flips the entry's type in place and redraws through the shared
 * adapter. The confirm button returns the same edited list, together with the unchanged pos extra,
 * as the activity result. The back button finishes without setting a result.
 */
package com.telromex.unialarm.activity.alarm_host858G.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.Defence;

import java.io.Serializable;
import java.util.List;

public class DenfenceList858Activity extends BaseActivity{

    private TextView tvSetting;
    private DenfenceExpandable858ListView mAdapter;
    private ListView elv;


    private List <Defence> ds;
    private int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denfence_list_858);

        
        // The list must arrive as a serializable extra under "ds". pos defaults to 0 and is only
        // echoed back on confirm.
        ds = (List<Defence>) getIntent().getSerializableExtra("ds");
        pos = getIntent().getIntExtra("pos",0);

        elv = (ListView) findViewById(R.id.ev);

        tvSetting = (TextView) findViewById(R.id.btn_setting);
        tvSetting.setText(getMyText(R.string.ensure));
        tvSetting.setOnClickListener(onClickListener);

        mAdapter = new DenfenceExpandable858ListView(this,ds);
        elv.setAdapter(mAdapter);
        elv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Defence info = ds.get(position);
                // Type 0 becomes 1 and any other value becomes 0, matching the adapter's unchecked
                // and checked images.
                if (info.getType() == 0){
                    info.setType(1);
                }else {
                    info.setType(0);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.fang_qu_lie_biao));

        // A non-empty "title" extra replaces the default list title; an empty or missing one keeps
        // it.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)){
            return;
        }
        tvTitle.setText(title);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == tvSetting){
                Intent i = new Intent();
                // This is the same list object the adapter edited, so the result carries every
                // toggle made on this screen.
                i.putExtra("ds", (Serializable) ds);
                i.putExtra("pos",pos);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    };

}
