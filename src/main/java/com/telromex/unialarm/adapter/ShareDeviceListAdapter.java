/*
 * Lists devices shared with other users as swipeable rows, each a SlideItem wrapping a content
 * layout and a right-hand action layout. Rows read DeviceShareList items from the list held by
 * MyBaseAdaprer. Tapping the setting button slides that row's menu open. The cancel and edit-name
 * buttons pass the item and position to the listener given by MyShareDeviceActivity. Each of the
 * three buttons first stores its item in curIndex, which callers read back through getCurIndex.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.MyShareDeviceActivity;
import com.telromex.unialarm.entry.post.DeviceShareList;
import com.telromex.unialarm.widget.SlideItem;

import java.util.List;

public class ShareDeviceListAdapter extends MyBaseAdaprer {

	/**
	 * Only the first drawable is applied, and the image view is hidden right after.
	 */
	private int [] imgs = new int[]{
			R.drawable.device_c1,R.drawable.device_c2,R.drawable.device_c2_2,R.drawable.device_c2c
	};
	
	/**
	 * Item whose setting, cancel or edit button was tapped last; null until the first such click.
	 */
	private DeviceShareList curIndex;
	
	public DeviceShareList getCurIndex() {
		return curIndex;
	}

	private View rootView;
	private MyShareDeviceActivity.OnSliderItemClickListener onSliderItemClickListener;
	public ShareDeviceListAdapter(List<? extends Object> list, Context context, View rootView, MyShareDeviceActivity.OnSliderItemClickListener onSliderItemClickListener) {
		super(list, context);
		this.rootView = rootView;
		this.onSliderItemClickListener = onSliderItemClickListener;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		SlideItem slideItem;
		View rightView;
		if(view == null){
			holder = new ViewHolder();
			View contentView = inflater.inflate(R.layout.item_share_device_list, null);
			rightView = inflater.inflate(R.layout.item_share_device_right_list, null);
			slideItem = new SlideItem(mContext);
			slideItem.setContentView(contentView,rightView);
			holder.ivHead = (ImageView) slideItem.findViewById(R.id.iv_device);
			holder.tvDeviceName = (TextView) slideItem.findViewById(R.id.tv_device_name);
			holder.tvUserName = (TextView) slideItem.findViewById(R.id.tv_share_user_name);
			holder.btnSetting = slideItem.findViewById(R.id.btn_setting);
			holder.btnDelete = slideItem.findViewById(R.id.tv_cancel);
			holder.btnEdit = slideItem.findViewById(R.id.tv_edit_name);
			holder.tvNo = (TextView) slideItem.findViewById(R.id.tv_device_no);
			slideItem.setTag(holder);
			view = slideItem;
		} else {
			// A recycled view is reused only when its tag under the tag_first key is a ViewHolder,
			// and the holder is then read from the unkeyed tag; otherwise the whole SlideItem is
			// rebuilt.
			if(view.getTag(R.id.tag_first) instanceof ViewHolder){
				holder=(ViewHolder) view.getTag();
			}else{
				holder=null;
			}
			if(holder==null){
				holder = new ViewHolder();
				View contentView = inflater.inflate(R.layout.item_share_device_list, null);
				rightView = inflater.inflate(R.layout.item_share_device_right_list, null);
				slideItem = new SlideItem(mContext);
				slideItem.setContentView(contentView,rightView);
				holder.ivHead = (ImageView) slideItem.findViewById(R.id.iv_device);
				holder.tvDeviceName = (TextView) slideItem.findViewById(R.id.tv_device_name);
				holder.tvUserName = (TextView) slideItem.findViewById(R.id.tv_share_user_name);
				holder.btnSetting = slideItem.findViewById(R.id.btn_setting);
				holder.btnDelete = slideItem.findViewById(R.id.tv_cancel);
				holder.btnEdit = slideItem.findViewById(R.id.tv_edit_name);
				holder.tvNo = (TextView) slideItem.findViewById(R.id.tv_device_no);
				slideItem.setTag(holder);
				view = slideItem;
			}
		}

		// The constructor accepts a list of any element type, but this cast requires every entry
		// to be a DeviceShareList.
		final DeviceShareList bean = (DeviceShareList) datas.get(position);

		holder.ivHead.setImageResource(imgs[0]);
		holder.ivHead.setVisibility(View.GONE);
		// The real name wins when non-empty; for example an empty real name with user name u1
		// shows u1.
		if(!TextUtils.isEmpty(bean.getRealName())){
			holder.tvUserName.setText(bean.getRealName());
		} else{
			holder.tvUserName.setText(bean.getUserName());
		}
		holder.tvDeviceName.setText(bean.getDeviceName());

		// Captured so the setting handler opens the menu of this particular row.
		final View finalContentView = view;
		// Listeners are reassigned on every bind, so a recycled row acts on its current bean and
		// position.
		holder.btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = bean;
				((SlideItem)finalContentView).smoothOpenMenu();
			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = bean;
				onSliderItemClickListener.onClick(bean, v, position);
			}
		});
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = bean;
				onSliderItemClickListener.onClickUpdateName(bean, v, position);
			}
		});
		holder.tvNo.setText(bean.getDeviceNo());
		return view;
	}

	class ViewHolder{
		ImageView ivHead;
		TextView tvDeviceName;
		TextView tvUserName;
		TextView tvNo;
		View btnDelete;
		View btnEdit;
		View btnSetting;
	}
}
