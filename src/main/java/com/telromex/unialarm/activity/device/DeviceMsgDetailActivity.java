/*
 * Shows the detail of one device alarm message and lets the user jump from it to the device screen
 * or its recordings. The "type" extra picks the payload: 0 means an AlarmRecord, any other value a
 * SingleMsg, and only the matching field is filled. onCreate looks up the DeviceBean in StateDatas
 * by the message's device number, closes the screen when none is cached, and then fills the
 * labels. The button listener reads the same message and device to choose and fill the next
 * Intent.
 */
package com.telromex.unialarm.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.activity.detail.DeviceRecordActivity;
import com.telromex.unialarm.entry.AlarmRecord;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.SingleMsg;
import com.telromex.unialarm.utils.TimeUtils;

public class DeviceMsgDetailActivity extends BaseActivity{
	/**
	 * Set only when the type extra is 0 and null otherwise, which the click listener uses to tell
	 * the payload kinds apart.
	 */
	private AlarmRecord data29;
	/**
	 * Set only when the type extra is non-zero and null otherwise.
	 */
	private SingleMsg data;
	private int type;
	private TextView tvDeviceId,tvDeviceName,tvTime,tvContent,tvBtn,tvEvent,tvZone;
	/**
	 * Found in onCreate and passed on as the "data" extra by the action button.
	 */
	private DeviceBean device; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_msg_detail);
		// A missing extra defaults to 0, so an intent without it is read as an AlarmRecord.
		type = getIntent().getIntExtra("type", 0);
		if(type==0){
			data29 = (AlarmRecord) getIntent().getSerializableExtra("data");
		}else{
			data = (SingleMsg) getIntent().getSerializableExtra("data");
		}
		
		tvEvent = (TextView) findViewById(R.id.tv_event);
		tvDeviceId = (TextView) findViewById(R.id.tv_id);
		tvDeviceName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvBtn = (TextView) findViewById(R.id.btn_go);
		tvZone = (TextView) findViewById(R.id.tv_zone);
		tvBtn.setOnClickListener(onClickListener);
		KlxSmartApplication.app.getResources().getStringArray(R.array.defence_title);
		if(type==0){
			SystemLog.out("---------------29"+data29.toString());
			// The device comes from the cached StateDatas map by device number; an unknown number
			// yields null and the screen closes.
			device = (DeviceBean) StateDatas.getDevices().get(data29.getDeviceno());
			if(device==null){
				finish();
				return;
			}
			tvDeviceId.setText(getMyText(R.string.she_bei_id)+device.getDeviceNo());
			tvDeviceName.setText(getMyText(R.string.she_bei)+device.getDeviceName());
			tvTime.setText(getMyText(R.string.shi_jian_time)+data29.getAlarmTime());
			// Category 0 marks a device event: the content shows the event text and the button
			// plays video. Any other category shows a change in the monitored area, and the button
			// opens recordings.
			if(data29.getCategory()==0){
				tvContent.setText(getMyText(R.string.nei_rong)+":"+KlxSmartApplication.app.getResources().getString(R.string.she_bei_yi)+data29.getEve());
				tvBtn.setText(getMyText(R.string.shi_pin_bo_fang));
				// The alarm channel is a binary string, so "101" parses to 5 and shows as zone 5.
				// A string with any character other than 0 or 1 makes parseInt throw.
				tvZone.setText(getMyText(R.string.fang_qu).toString()+Integer.parseInt(data29.getAlarmChannel(),2));
				int type = data29.getAlarmType();
				// For alarm types 98, 99 and 103 the same number gets the user_name label instead
				// of the zone label.
				if (type==98||type==99||type==103){
					tvZone.setText(getMyText(R.string.user_name).toString()+":"+Integer.parseInt(data29.getAlarmChannel(),2));
				}
				// A channel that parses to 0 means no zone applies, so the row is hidden.
				if(Integer.parseInt(data29.getAlarmChannel(),2)==0){
					tvZone.setVisibility(View.GONE);
				}
			}else{
				tvZone.setText(getMyText(R.string.fang_qu).toString()+Integer.parseInt(data29.getAlarmChannel(),2));
				int type = data29.getAlarmType();
				// In the non-device category, only alarm type 13 switches to the user_name label.
				if (type==13){
					tvZone.setText(getMyText(R.string.user_name).toString()+":"+Integer.parseInt(data29.getAlarmChannel(),2));
				}
				if(Integer.parseInt(data29.getAlarmChannel(),2)==0){
					tvZone.setVisibility(View.GONE);
				}
				tvContent.setText(getMyText(R.string.nei_rong)+":"+getMyText(R.string.jian_kong_qu_yu_fa_sheng_bian_hua));
				tvBtn.setText(getMyText(R.string.lu_xiang));
			}
			tvEvent.setText(getMyText(R.string.shi_jian)+data29.getEve());
		}else{
			device = (DeviceBean) StateDatas.getDevices().get(data.getDeviceNo());
			if(device==null){
				finish();
				return;
			}
			tvDeviceId.setText(getMyText(R.string.she_bei_id)+device.getDeviceNo());
			tvDeviceName.setText(getMyText(R.string.she_bei)+device.getDeviceName());
			// The message time is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic, so 1600000000 becomes 1600000000000 without int overflow.
			tvTime.setText(getMyText(R.string.shi_jian_time)+TimeUtils.getStringDateShort3(data.getTime()*1000L));
			if(data.getCategory()==0){
				tvContent.setText(getMyText(R.string.nei_rong)+":"+KlxSmartApplication.app.getResources().getString(R.string.she_bei_yi)+data.getEve());
				tvBtn.setText(getMyText(R.string.shi_pin_bo_fang));
				
				// A non-empty "last" value is shown in place of the numeric zone type.
				if (TextUtils.isEmpty(data.getLast())){
					tvZone.setText(getMyText(R.string.fang_qu).toString()+data.getZoneType());
				}else {
					tvZone.setText(getMyText(R.string.fang_qu).toString()+data.getLast());
				}
				int type = data.getType();
				// Types 8, 9 and 15 keep the same value choice but use the user_name label.
				if (type==8||type==9||type==15){
					if (TextUtils.isEmpty(data.getLast())){
						tvZone.setText(getMyText(R.string.user_name)+":"+data.getZoneType());
					}else {
						tvZone.setText(getMyText(R.string.user_name)+":"+data.getLast());
					}
				}
				// Visibility depends only on the zone type, so a zone type of 0 hides the row even
				// when "last" has text.
				if (data.getZoneType()==0){
					tvZone.setVisibility(View.GONE);
				}
			}else{
				if (TextUtils.isEmpty(data.getLast())){
					tvZone.setText(getMyText(R.string.fang_qu).toString()+data.getZoneType());
				}else {
					tvZone.setText(getMyText(R.string.fang_qu).toString()+data.getLast());
				}
				int type = data.getType();
				// In this category, types 2, 3 and 7 switch to the user_name label.
				if (type==2||type==3||type==7){
					if (TextUtils.isEmpty(data.getLast())){
						tvZone.setText(getMyText(R.string.user_name)+":"+data.getZoneType());
					}else {
						tvZone.setText(getMyText(R.string.user_name)+":"+data.getLast());
					}
				}
				if (data.getZoneType()==0){
					tvZone.setVisibility(View.GONE);
				}
				tvContent.setText(getMyText(R.string.nei_rong)+":"+getMyText(R.string.jian_kong_qu_yu_fa_sheng_bian_hua));
				tvBtn.setText(getMyText(R.string.lu_xiang));
			}
			tvEvent.setText(getMyText(R.string.shi_jian)+data.getEve());
		}
	}
	@Override
	public void iniTitle() {
		super.iniTitle();
		// Back and the action button share one listener, which branches on the view that was
		// clicked.
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText(getMyText(R.string.xiao_xi));
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}else if(v==tvBtn){
				// After onCreate only one of data29 and data is non-null, so at most one of these
				// two blocks starts an activity.
				if(data29!=null){
					if(data29.getCategory()==0){
						Intent it = new Intent(DeviceMsgDetailActivity.this,DeviceDetailActivity.class);
						it.putExtra("data", device);
						startActivity(it);
					}else{
						Intent it = new Intent(DeviceMsgDetailActivity.this,DeviceRecordActivity.class);
						// The record screen gets the alarm time both as the long from
						// getLongDateTime and as the raw string, with devicetype 29.
						it.putExtra("time",TimeUtils.getLongDateTime(data29.getAlarmTime()));
						it.putExtra("dateStr",data29.getAlarmTime());
						it.putExtra("devicetype", 29);
						it.putExtra("data", device);
						startActivity(it);
					}
				}
				if(data!=null){
					if(data.getCategory()==0){
						Intent it = new Intent(DeviceMsgDetailActivity.this,DeviceDetailActivity.class);
						it.putExtra("data", device);
						startActivity(it);
					}else{
						Intent it = new Intent(DeviceMsgDetailActivity.this,DeviceRecordActivity.class);
						// The seconds timestamp is formatted with getStringDateShort3 and parsed
						// back with getLongDateTime, so the value sent keeps only the precision of
						// that format. No dateStr is sent, and devicetype is 0.
						it.putExtra("time",TimeUtils.getLongDateTime(TimeUtils.getStringDateShort3(data.getTime()*1000L)));
						it.putExtra("devicetype", 0);
						it.putExtra("data", device);
						startActivity(it);
					}
				}
				
			}
		}
	};
}
