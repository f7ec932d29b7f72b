/*
 * Shows a fixed list of 40 alarm zones built locally, each a Para with order 1 to 40, id "0" and a
 * two-digit label, drawn by AlarmHostDefenceAdapter with its switches turned off. Tapping a row
 * opens PcAlarmZoneDetailActivity with that Para and the device, and pull-to-refresh calls the
 * inherited getNetData.
 */
package com.telromex.unialarm.activity.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.AlarmHostDefenceAdapter;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.widget.GoodListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PcAlarmZoneActivity extends PcBaseActivity {

	private List<Para> datas;
	private GoodListView lv;
	private AlarmHostDefenceAdapter mAdapter;
	private View v;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(PcAlarmZoneActivity.this, PcAlarmZoneDetailActivity.class);
			// The clicked position is reduced by one before indexing, so list position 1 opens
			// datas[0].
			i.putExtra("data", (Serializable) datas.get(position - 1));
			i.putExtra("device", device);
			startActivity(i);

		}
	};

	@Override
	public void iniTitle() {
		super.iniTitle();
		tvTitle.setText(getMyText(R.string.defence_area_control));
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_host_defence);
		v = findViewById(R.id.view);
		// The extra view from the shared layout is hidden for this screen.
		v.setVisibility(View.GONE);
		lv = (GoodListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(onItemClickListener);
		lv.removeFoot();
		lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				getNetData();
			}
		});
		datas = new ArrayList<Para>();
		// Labels are padded to two digits: i=8 gives "09" and i=9 gives "10".
		for (int i = 0; i < 40; i++) {
			Para p = new Para();
			p.setParaOrder("" + (i + 1));
			p.setParaID("0");
			if (i < 9) {
				p.setDesc("0" + (i + 1));
			} else {
				p.setDesc("" + (i + 1));
			}

			datas.add(p);
		}

		mAdapter = new AlarmHostDefenceAdapter(this, datas);
		// Zone switches are shown closed.
		mAdapter.setSwitchOpen(false);
		lv.setAdapter(mAdapter);

	}

}
