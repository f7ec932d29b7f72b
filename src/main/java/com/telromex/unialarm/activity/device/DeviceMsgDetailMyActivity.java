/*
 * Shows the detail of a RecordMessage, using a device the caller passes in instead of looking one
 * up. The caller must supply both the "data" and "device" extras, because onCreate uses both
 * without checking for null. The event type, read as hexadecimal, sets the labels in onCreate and
 * the button's destination in the listener: 2 opens recordings, and any other value opens the
 * device detail screen.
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
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.activity.detail.DeviceRecordActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.utils.TimeUtils;

public class DeviceMsgDetailMyActivity extends BaseActivity{
	private RecordMessage data;
	private int type;
	private TextView tvDeviceId,tvDeviceName,tvTime,tvContent,tvBtn,tvEvent,tvZone;
	private DeviceBean device; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_msg_detail);
		type = getIntent().getIntExtra("type", 0);
		data = (RecordMessage) getIntent().getSerializableExtra("data");
		
		tvEvent = (TextView) findViewById(R.id.tv_event);
		tvDeviceId = (TextView) findViewById(R.id.tv_id);
		tvDeviceName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvBtn = (TextView) findViewById(R.id.btn_go);
		tvZone = (TextView) findViewById(R.id.tv_zone);
		tvBtn.setOnClickListener(onClickListener);
		// The device comes straight from the intent, and a null value would throw on the next
		// line.
		device = (DeviceBean) getIntent().getSerializableExtra("device");
		tvDeviceId.setText(getMyText(R.string.she_bei_id)+device.getDeviceNo());
		tvDeviceName.setText(getMyText(R.string.she_bei)+device.getDeviceName());
		tvTime.setText(getMyText(R.string.shi_jian_time)+data.getTime());
		// The event type is hexadecimal text, so "02" gives 2 and picks the monitored-area branch,
		// while "12" gives 18 and falls to the device-event branch. Text that is not hexadecimal
		// makes valueOf throw.
		if(Integer.valueOf(data.getEventType(),16)==2){
			// The zone row shows the zone name and the zone joined by a colon, and it is hidden
			// when the zone is empty.
			if(!TextUtils.isEmpty(data.getZone())){
				tvZone.setText(data.getZoneName()+":"+data.getZone());
				System.out.println("--------------------data="+data.toString());
			}else{
				tvZone.setVisibility(View.GONE);
			}
			tvContent.setText(getMyText(R.string.nei_rong)+":"+getMyText(R.string.jian_kong_qu_yu_fa_sheng_bian_hua));
			tvBtn.setText(getMyText(R.string.lu_xiang));
		}else{
			tvContent.setText(getMyText(R.string.nei_rong)+":"+KlxSmartApplication.app.getResources().getString(R.string.she_bei_yi)+data.getContent());
			tvBtn.setText(getMyText(R.string.shi_pin_bo_fang));
			
			if(!TextUtils.isEmpty(data.getZone())){
				tvZone.setText(data.getZoneName()+":"+data.getZone());
				System.out.println("--------------------data="+data.toString());
			}else{
				tvZone.setVisibility(View.GONE);
			}
		}
		// The event row shows the message content in both branches.
		tvEvent.setText(getMyText(R.string.shi_jian)+data.getContent());
	}
	@Override
	public void iniTitle() {
		super.iniTitle();
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText(getMyText(R.string.xiao_xi));
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}else if(v==tvBtn){
				// The same hexadecimal test as in onCreate, so the button's text and its
				// destination always match.
				if(Integer.valueOf(data.getEventType(),16)==2){
					Intent it = new Intent(DeviceMsgDetailMyActivity.this,DeviceRecordActivity.class);
					// The record screen gets the time string as the long from getLongDateTime and
					// also as the raw string, with devicetype 29, the same value
					// DeviceMsgDetailActivity sends for an AlarmRecord.
					it.putExtra("time",TimeUtils.getLongDateTime(data.getTime()));
					it.putExtra("dateStr",data.getTime());
					it.putExtra("devicetype", 29);
					it.putExtra("data", device);
					startActivity(it);
				}else{
					Intent it = new Intent(DeviceMsgDetailMyActivity.this,DeviceDetailActivity.class);
					it.putExtra("data", device);
					startActivity(it);
				}
			}
		}
	};
}
