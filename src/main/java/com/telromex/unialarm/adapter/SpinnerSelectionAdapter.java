/*
 * Backs a spinner with a fixed string array, one text row per entry, using the position as the
 * item ID.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telromex.unialarm.R;

public class SpinnerSelectionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private String[]  items;
	
	public SpinnerSelectionAdapter(Context context,String[] items) {
		super();
		mContext = context;
		this.items = items;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return items[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		// The convert view is ignored and a new row is inflated on every call, so no holder or tag
		// is kept.
		view=inflater.inflate(R.layout.item_sp, null);
		TextView tv=(TextView) view.findViewById(R.id.tv);
		tv.setText(items[index]);
		return view;
	}

}
