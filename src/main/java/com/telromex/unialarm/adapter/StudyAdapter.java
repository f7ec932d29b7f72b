/*
 * Drives the learning list of an alarm host, where each row names a detector from a string array.
 * Each row shows a spinner, a code button or a stop button depending on the item's loading state.
 * Clicks change that state on the MultiGetControl, report it to AlarmHostStudyActivity through
 * setStatus or stopStatus, and redraw the list. After one code-button click, isCanClick blocks the
 * next until the activity calls setIsCanClick(true).
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.AlarmHostStudyActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class StudyAdapter extends BaseAdapter {
	private List<MultiGetControl> datas;
	private LayoutInflater inflater;
	private AlarmHostStudyActivity activity;
	private String[] names;
	/**
	 * Cleared after a code-button click; set again only through setIsCanClick or the public field.
	 */
	public boolean isCanClick=true;

	public StudyAdapter(Context context, List<MultiGetControl> datas) {
		super();
		// The context must be an AlarmHostStudyActivity, or this cast throws.
		this.activity = (AlarmHostStudyActivity) context;
		this.datas = datas;
		names = context.getResources().getStringArray(R.array.tan_ce_qi_name);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		
		return datas.size();
	}

	@Override
	public MultiGetControl getItem(int position) {
		
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		view = inflater.inflate(R.layout.item_control, null);
		final MultiGetControl multi = datas.get(position);

		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		// Names are indexed by position, so the array needs at least as many entries as datas.
		tvName.setText(names[position]);

		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		final TextView btnCode = (TextView) view.findViewById(R.id.btn_code);
		final TextView btnStop = (TextView) view.findViewById(R.id.btn_stop);

		// Loading state 0 shows progress, 2 shows stop, and any other value shows the code button.
		if (multi.getIsLoading() == 0) {
			progress.setVisibility(View.VISIBLE);
			btnCode.setVisibility(View.GONE);
			btnStop.setVisibility(View.GONE);
		} else if(multi.getIsLoading() == 2){
			progress.setVisibility(View.GONE);
			btnCode.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
			btnCode.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.GONE);
		}

		// Para value 0 labels the button dui_ma in grey; any other value labels it shan_chu in
		// red.
		if(multi.getParaValue().equals("0")) {
			btnCode.setText(activity.getResources().getText(R.string.dui_ma));
			btnCode.setTextColor(activity.getResources().getColor(R.color.gray_collect));
		} else {
			btnCode.setText(activity.getResources().getText(R.string.shan_chu));
			btnCode.setTextColor(activity.getResources().getColor(R.color.red));
		}

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCanClick) {
					// Value 0 moves the row to state 2 (stop shown); any other value moves it to
					// state 0 (progress shown).
					if(multi.getParaValue().equals("0")){
						multi.setIsLoading(2);
					} else {
						multi.setIsLoading(0);
					}
					activity.setStatus(position, multi);
					notifyDataSetChanged();
					isCanClick=false;
				}
			}
		});

		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop is not gated by isCanClick; it returns the row to the progress state and
				// tells the activity.
				multi.setIsLoading(0);
				activity.stopStatus(multi, position);
				notifyDataSetChanged();
			}
		});

		return view;
	}

	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick=isCanClick;
	}

}
