/*
 * Shows a two-level status list: each group is a numbered module, and its children are
 * SystemStatus entries whose names are coloured by their type. Groups and children come from a map
 * keyed by group position, so the group count is the map size and every lookup uses the position
 * as the key. Each call inflates a fresh header or row, the type icons stay hidden, and no child
 * can be selected.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.HashMap;
import java.util.List;

public class JDStatusAdapter801z extends BaseExpandableListAdapter{
	
	private Context mContext;
	/**
	 * Keys must run from 0 to size-1 with no gaps; a missing key makes datas.get return null, and
	 * the next size() or get() call then throws NullPointerException.
	 */
	private HashMap<Integer,List<SystemStatus>> datas;
	private LayoutInflater inflater;

	/**
	 * Group headers by position, built once from the module string plus a digit. There are only
	 * eight, so a ninth group (position 8) throws ArrayIndexOutOfBoundsException in getGroupView.
	 */
	private String[] title = {
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"1",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"2",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"3",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"4",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"5",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"6",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"7",
			KlxSmartApplication.app.getResources().getString(R.string.mo_kuai)+"8"};

	public JDStatusAdapter801z(Context mContext, HashMap<Integer,List<SystemStatus>> datas) {
		this.datas = datas;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return datas.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and shift whenever the map changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
		View groupView;
		// The recycled view argument is ignored, so a new header is inflated on every call.
		groupView=inflater.inflate(R.layout.item_event_group_801z,null);
		
		TextView tv = ((TextView) groupView.findViewById(R.id.tv));
		ImageView leixing = ((ImageView) groupView.findViewById(R.id.type));

		tv.setText(title[groupPosition]);

		List<SystemStatus> list = datas.get(groupPosition);
		for (SystemStatus udpState : list) {
			udpState.getType();
		}

		leixing.setVisibility(View.INVISIBLE);
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
		View childView;
		// Child rows are also inflated anew instead of reusing the view passed in.
		childView = inflater.inflate(R.layout.item_status_801z,null);
		
		TextView tv = (TextView) childView.findViewById(R.id.tv);
		ImageView leixing = (ImageView) childView.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
		
		SystemStatus data = datas.get(groupPosition).get(childPosition);

		tv.setText(data.getName());

		// a non-zero type marks a fault
		if (data.getType() != 0) {
            tv.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        }else{
            tv.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        }

        // The icon is hidden for every child, whatever its type; only the text colour reflects the
        // status.
        leixing.setVisibility(View.INVISIBLE);
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
