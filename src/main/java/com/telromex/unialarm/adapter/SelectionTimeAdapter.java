/*
 * Shows a list of time strings in the device-selection row layout, hiding that layout's image so
 * only the text appears.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;

import java.util.List;

public class SelectionTimeAdapter extends BaseAdapter{
	private List<String> datas;
	private Context mContext;
	private LayoutInflater inflater;
	public SelectionTimeAdapter(List<String> datas,Context mContext) {
		super();
		this.datas = datas;
		this.mContext = mContext;
		inflater=LayoutInflater.from(mContext);	
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.item_selection_device, null);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}else{
			if(view.getTag() instanceof ViewHolder){
				holder=(ViewHolder) view.getTag();
			}else{
				holder=new ViewHolder();
			}
			// Even when a recycled view is passed in, a fresh row is inflated and the holder is
			// rebound to it, so only a matching holder object is reused, never the view.
			view=inflater.inflate(R.layout.item_selection_device, null);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		String time = datas.get(index);
		holder.tv.setText(time);
		// The shared row layout has an icon slot that this list leaves unused.
		holder.iv.setVisibility(View.GONE);
		return view;
	}
	
	class ViewHolder{
		TextView tv;
		ImageView iv;
	}
}
