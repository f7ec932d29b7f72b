/*
 * Lists songs by file name and marks the selected one with an icon; setCurIndex moves the mark,
 * which shows once the list redraws.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.Song;

import java.util.List;

public class SongAdapter extends BaseAdapter{
	private List<Song> datas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * File name of the selected song, compared with each row's file name; an empty value selects
	 * the first row.
	 */
	private String curIndex;
	public SongAdapter(Context mContext,List<Song> datas,String curIndex) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		this.curIndex = curIndex;
		inflater=LayoutInflater.from(mContext);
	}
	
	public void setCurIndex(String curIndex) {
		this.curIndex = curIndex;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		Song song = datas.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_song, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}else{
			if(convertView.getTag() instanceof ViewHolder){
				holder=(ViewHolder) convertView.getTag();
			}else{
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_song, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}
		}
		holder.tv.setText(song.getFileName());
		// With curIndex a.mp3 only the row named a.mp3 shows the icon; with an empty curIndex row
		// 0 does. Other rows use INVISIBLE, which keeps the icon's space so every row has the same
		// layout.
		if(curIndex.equals(song.getFileName()) || (TextUtils.isEmpty(curIndex) && position == 0))
			holder.iv.setVisibility(View.VISIBLE);
		else
			holder.iv.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	class ViewHolder{
		TextView tv;
		ImageView iv;
	}
}
