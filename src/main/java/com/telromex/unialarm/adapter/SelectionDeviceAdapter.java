/*
 * Lists devices for selection, each row showing the device name and a picture read from a
 * per-device JPEG on external storage. getView picks the picture source by whether JW login data
 * is stored. With login data, updateImage2 reads a per-user folder. Without it, updateImage reads
 * a shared device folder. Both loaders fall back to a default contact picture when no bitmap is
 * obtained.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.io.File;
import java.util.List;

public class SelectionDeviceAdapter extends BaseAdapter{
	private Context mContext;
	private List<DeviceBean> datas;
	private LayoutInflater inflater;	
	public SelectionDeviceAdapter(Context mContext,List<DeviceBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		inflater=LayoutInflater.from(mContext);	
	}

	@Override
	public int getCount() {
		
		return datas.size();
	}

	@Override
	public Object getItem(int index) {
		
		return datas.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int index, View v, ViewGroup arg2) {
		
		final DeviceBean bean = datas.get(index);
		
		ViewHolder holder;
		
		// A recycled row is reused only when its tag holds this adapter's ViewHolder; any other
		// view is replaced by a fresh inflation, so the holder fields are always bound.
		if(v==null){
			v=inflater.inflate(R.layout.item_selection_device, null);
			holder=new ViewHolder();
			holder.tv = (TextView) v.findViewById(R.id.tv);
			holder.iv = (ImageView) v.findViewById(R.id.iv);
			v.setTag(holder);
		}else{
			if(v.getTag() instanceof ViewHolder){
				holder=(ViewHolder) v.getTag();
			}else{
				v=inflater.inflate(R.layout.item_selection_device, null);
				holder=new ViewHolder();
				holder.tv = (TextView) v.findViewById(R.id.tv);
				holder.iv = (ImageView) v.findViewById(R.id.iv);
				v.setTag(holder);
			}
		}
		// updateImage2 reads the login data again itself, so this non-null check has to guard that
		// call.
		if(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app) != null){
			updateImage2(bean,holder.iv);
		} else {
			updateImage(bean,holder.iv);
		}
		holder.tv.setText(bean.getDeviceName());

		return v;
	}


	class ViewHolder{
		TextView tv;
		ImageView iv;
	}

	public void updateImage2(DeviceBean bean,ImageView ivHead){
		Bitmap bit;

		if(ivHead == null){
			return;
		}
		
		if(ivHead != null){
			
			// With login data but no user ID, nothing is set, so a recycled row keeps whatever
			// background it had.
			if(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID() == null)
				return;
			// For user U1 and device D7 the path becomes /sdcard/screenshot/tempHead/U1/D7.jpg.
			File file = new File("/sdcard/screenshot/tempHead/"  + SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID() + "/" + bean.getDeviceNo() + ".jpg");
			bit = null;
			if(file.exists()){
				bit = ImageUtils.getBitmap(file, 200, 200);
			}
			if (ivHead != null) {
				if (bit != null) {
					// setBackground needs Jelly Bean or later; on older releases a found picture
					// leaves the background unchanged.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						ivHead.setBackground(new BitmapDrawable(bit));
					}
				} else {
					ivHead.setBackgroundResource(R.drawable.contact_list_defaultpic);
				}
			}
		}
	}
	
	public void updateImage(DeviceBean bean,ImageView ivHead){
		Bitmap bit;
		
		if(ivHead == null){
			return;
		}
		
		// Device D7 maps to /sdcard/klx/device/D7.jpg, and the file is decoded again on every
		// getView call with 200 by 200 passed to ImageUtils.
		File file = new File("/sdcard/klx/device/"+bean.getDeviceNo()+".jpg");
		bit = null;
		if(file.exists()){
			bit = ImageUtils.getBitmap(file, 200, 200);
		}
		if (ivHead != null) {
			if (bit != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					ivHead.setBackground(new BitmapDrawable(bit));
				}
			} else {
				ivHead.setBackgroundResource(R.drawable.contact_list_defaultpic);
			}
		}
	}
	
}
