/*
 * Shows and edits one zone of an alarm host. The zone comes from the list passed in the intent or,
 * if that list is absent, from a query. Its attribute string is decoded into spinners and on/off
 * toggles, and the edited attribute and name are sent back with a set command. The position no
 * decides wired (below 6) or wireless (6 and up) handling everywhere: which rows show, which query
 * and set message types go out, how the list is indexed, and which fields the attribute encodes.
 * Every request carries a request number that netSuccess dispatches on: 0 for the save, 1 for a
 * wired query, 2 for a wireless query.
 */
package com.telromex.unialarm.activity.alarm_host1189.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDefenceDetail;
import com.telromex.unialarm.entry.bean.DefenceZone1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.DefenceDetailPost;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AlarmDefenceDetail1189Activity extends BaseActivity {
	private View rootView;
	/**
	 * Zone position from the intent: values below 6 index zoneList directly as wired zones, values
	 * of 6 and up index it at no - 6 as wireless zones.
	 */
	private int no;
	private View one, two,three,four;
	private View eventView,returnTimeView,zoonView;
	private DeviceBean device;
	private TextView tvStatus;
	/**
	 * Zone being edited; after a successful save its attribute is replaced with the string that
	 * was sent.
	 */
	private DefenceZone1189 data;
	private Spinner spZone, spEvent, spReturnTime,spAlarmNo;
	private ImageView btnPSwitch, btnZoneOut, btnKeySoundOut, btnKeyAlarmout, btnReloyOut, btnControl;
	private Para para;
	private View btnSetting;
	/**
	 * Decoded attribute fields that the spinners and toggles edit; null until drawView runs.
	 */
	private AlarmDefenceDetail detail;
	/**
	 * List handed back to the caller through setResult so it can refresh its own copy.
	 */
	private List<DefenceZone1189> zoneList;
	private String zoneName;

	private String deviceId;
	private String title;
	private EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_host_defence_detail_1189);
		device = (DeviceBean) getIntent().getSerializableExtra("device");

		zoneName=getIntent().getStringExtra("zoneName");
		one=findViewById(R.id.one);
		two=findViewById(R.id.two);
		three=findViewById(R.id.three);
		four=findViewById(R.id.four);
		// Device model "51" hides the four rows one to four.
		if(device.getDeviceModel().equals("51")){
			one.setVisibility(View.GONE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
		}
		title = getIntent().getStringExtra("title");
		no=getIntent().getIntExtra("no", 0);
		et=(EditText) findViewById(R.id.et);
		// The extra is cast without a check and is expected to be a serializable list of zones.
		zoneList=(List<DefenceZone1189>) getIntent().getSerializableExtra("datas");
		if(zoneList!=null){
			SystemLog.out("------------data="+zoneList.size());
			// Example: no = 7 reads zoneList.get(1). A list shorter than the computed index makes
			// get throw.
			if(no<6){
				data=zoneList.get(no);
			}else {
				data=zoneList.get(no-6);
			}
			SystemLog.out("------------data="+data.toString());
		}

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);

		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClickListener);
		rootView = findViewById(R.id.root_view);

		returnTimeView=findViewById(R.id.view_return_time);
		zoonView=findViewById(R.id.view_zoon);
		eventView=findViewById(R.id.view_event);

		tvStatus = (TextView) findViewById(R.id.tv_status);
		btnPSwitch = (ImageView) findViewById(R.id.btn_panglu_switch);
		btnZoneOut = (ImageView) findViewById(R.id.btn_yun_xu_pang_lu);
		btnKeySoundOut = (ImageView) findViewById(R.id.btn_jian_pan_feng_ming_shu_chu);
		btnKeyAlarmout = (ImageView) findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
		btnReloyOut = (ImageView) findViewById(R.id.btn_ji_dian_qi_shu_chu);
		btnControl = (ImageView) findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
		btnPSwitch.setOnClickListener(onClickListener);
		btnZoneOut.setOnClickListener(onClickListener);
		btnKeySoundOut.setOnClickListener(onClickListener);
		btnKeyAlarmout.setOnClickListener(onClickListener);
		btnReloyOut.setOnClickListener(onClickListener);
		btnControl.setOnClickListener(onClickListener);
		btnSetting = findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);

		mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
		// The event and return-time rows show only for wired zones, matching putData, which
		// encodes those two fields only in the wired layout.
		if(no<6){
			eventView.setVisibility(View.VISIBLE);
			returnTimeView.setVisibility(View.VISIBLE);
		}else {
			eventView.setVisibility(View.GONE);
			returnTimeView.setVisibility(View.GONE);
		}

		// With a zone from the intent nothing is fetched; otherwise the query response in
		// netSuccess supplies data and calls drawView.
		if (data != null) {
			drawView();
		} else {
			getNetData();
		}
	}
	@Override
	public void getNetData() {
		super.getNetData();
		JSONstr nstr = new JSONstr();
		nstr.setMethod("1189G");
		BaseDevice1189 dev=new BaseDevice1189();

		// The request number tells netSuccess which kind of list came back and whether to index it
		// by no or no - 6.
		int requstNo=0;
		if(no<6){
			dev.setMsgType("queryCableZonePara");
			requstNo=1;
		}else{
			requstNo=2;
			dev.setMsgType("queryWirelessZonePara");
		}
			dev.setDeviceId(device.getDeviceId());
			nstr.setParams(dev);

		getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST,requstNo);

	}
	private void drawView() {
		mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
		et.setText(zoneName);
		et.setSelection(et.getText().length());
		// The spinners get their adapters here so that the setSelection calls below have items to
		// select.
		initSpAlarmNo();
		initSpZone();
		initSpReturnTime();
		initSpEvent();
		//判断有线无线
		if(no<6){
			//有线
			detail=new AlarmDefenceDetail(data.getAttribute(),0);
		}else {
			detail=new AlarmDefenceDetail(data.getAttribute(),1);
		}
		SystemLog.out("--------------detail="+detail.toString());
		// Spinner indices equal the detail values, except return time, where index 0 means 1. For
		// example, a stored return time of 3 selects index 2, and the listener in initSpReturnTime
		// adds the 1 back.
		spAlarmNo.setSelection(detail.getRevice(),true);
		spZone.setSelection(detail.getZoneCatery(), true);
		spReturnTime.setSelection(detail.getZoneReturnTime() - 1, true);
		spEvent.setSelection(detail.getZoneType());
		// Any nonzero value shows the toggle as on.
		if (Integer.valueOf(detail.getZonePang()) == 0) {
			btnZoneOut.setImageResource(R.drawable.setting_status_off);
		} else {
			btnZoneOut.setImageResource(R.drawable.setting_status_on);
		}
		if (Integer.valueOf(detail.getZoneOut()) == 0) {
			btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
		} else {
			btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
		}
		if (Integer.valueOf(detail.getAlarmOut()) == 0) {
			btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
		} else {
			btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
		}
		if (Integer.valueOf(detail.getAbleOut()) == 0) {
			btnReloyOut.setImageResource(R.drawable.setting_status_off);
		} else {
			btnReloyOut.setImageResource(R.drawable.setting_status_on);
		}
		if (Integer.valueOf(detail.getControl()) == 0) {
			btnControl.setImageResource(R.drawable.setting_status_off);
		} else {
			btnControl.setImageResource(R.drawable.setting_status_on);
		}
		// This switch is hidden in every case.
		btnPSwitch.setVisibility(View.GONE);
	}

	private void putData() {
		if(no<6){
			// The wired attribute concatenates nine fields, with the category in lower-case hex
			// and the rest as decimal text. For example, revice 1, category 10, return time 2,
			// type 0, then 1,0,1,0,0 gives "1a2010100".
			attribute=detail.getRevice()+Integer.toHexString(detail.getZoneCatery())+detail.getZoneReturnTime()
					+detail.getZoneType()+detail.getZonePang()+detail.getZoneOut()+detail.getAlarmOut()
					+detail.getAbleOut()+detail.getControl();
		}else {
			// The wireless attribute drops return time and type, so the same values give
			// "1a10100".
			attribute=detail.getRevice()+Integer.toHexString(detail.getZoneCatery())+detail.getZonePang()
					+detail.getZoneOut()+detail.getAlarmOut()+detail.getAbleOut()+detail.getControl();
			//无线无zoneType和zoneReturnTime
		}



		DefenceZone1189 zone1189 = new DefenceZone1189();
		try {
			zone1189.setZoneID(data.getZoneID());
			zone1189.setAttribute(attribute);
			// The name is URL-encoded as UTF-8 before it goes into the JSON. The ID and attribute
			// are set first, so they are sent even if encoding throws.
			zone1189.setZoneName(URLEncoder.encode(et.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		List<DefenceZone1189> list = new ArrayList<>();
		list.add(zone1189);
		JSONstr nstr = new JSONstr();
		nstr.setMethod("1189G");

		DefenceDetailPost devic=new DefenceDetailPost();
		if(no<6){
			devic.setMsgType("setCableZonePara");
		}else {
			devic.setMsgType("setWirelessZonePara");
		}
			devic.setDeviceId(device.getDeviceId());
			devic.setParaList(list);
			nstr.setParams(devic);
		// Request number 0 marks this as a save for netSuccess.
		getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST,0);
	}

	@Override
	public void netFail(String result, int requestNo) {
		super.netFail(result, requestNo);
		// On failure the loading popup shown by the save button is closed and the empty view is
		// hidden so the form stays usable.
		loadPop.dismiss();
		mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
	}

	@Override
	public void netSuccess(String result, int requestNo) {
		super.netSuccess(result, requestNo);
		// The response wraps a Result under "result". A code of 0 is success, and getToastStr maps
		// any code to the message shown.
		JSONObject jsStr = JSON.parseObject(result);
		String jsResult = jsStr.getString("result");
		Result res = JSON.parseObject(jsResult, Result.class);
		String toastStr = (String) MyCodeUitls.getToastStr(this, res.getCode());
		if (Integer.valueOf(res.getCode()) == 0) {
			if (requestNo == 0) {
				loadPop.dismiss();
				Toast(toastStr);
				// The stored attribute is updated to the string just sent, so the zone returned to
				// the caller matches the device.
				data.setAttribute(attribute);
				Intent intent=new Intent();
				intent.putExtra("DefenceZone1189",data);
				if(zoneList!=null){
					intent.putExtra("data", (Serializable) zoneList);}
				intent.putExtra("pos",no);
				// The caller gets the updated zone, the list if known,
				// and the position.
				setResult(RESULT_OK,intent);
			} else if (requestNo == 1){
				// A query response carries the zone list as JSON under paraList inside data. In
				// the wired case the zone is taken at no.
				String paraList = JSON.parseObject(res.getData()).getString("paraList");
				zoneList = JSON.parseArray(paraList, DefenceZone1189.class);
				data =zoneList.get(no);
				drawView();
				Intent intent=new Intent();
				intent.putExtra("data", (Serializable) zoneList);
				intent.putExtra("pos",no);
				setResult(RESULT_OK,intent);
			}else if(requestNo==2){
				String paraList = JSON.parseObject(res.getData()).getString("paraList");
				zoneList = JSON.parseArray(paraList, DefenceZone1189.class);
				// A wireless list starts at position 6, hence no - 6.
				data =zoneList.get(no-6);
				drawView();
				Intent intent=new Intent();
				intent.putExtra("data", (Serializable) zoneList);
				intent.putExtra("pos",no);
				setResult(RESULT_OK,intent);
			}
		} else {
			loadPop.dismiss();
			Toast(toastStr);
		}

	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until detail exists, every click except back is ignored, because each toggle and the
			// save read detail.
			if (v != btnBack && detail == null) {
				return;
			}
			if (v == btnBack) {
				finish();
			} else if (v == btnZoneOut) {
				// Each toggle flips its field between 0 and 1 and updates the image. Nothing is
				// sent until btnSetting is pressed.
				if (detail.getZonePang() == 0) {
					btnZoneOut.setImageResource(R.drawable.setting_status_on);
					detail.setZonePang(1);
				} else {
					btnZoneOut.setImageResource(R.drawable.setting_status_off);
					detail.setZonePang(0);
				}
			} else if (v == btnKeySoundOut) {
				if (detail.getZoneOut() == 0) {
					btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
					detail.setZoneOut(1);
				} else {
					btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
					detail.setZoneOut(0);
				}
			} else if (v == btnKeyAlarmout) {
				if (detail.getAlarmOut() == 0) {
					btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
					detail.setAlarmOut(1);
				} else {
					btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
					detail.setAlarmOut(0);
				}
			} else if (v == btnReloyOut) {
				if (detail.getAbleOut() == 0) {
					btnReloyOut.setImageResource(R.drawable.setting_status_on);
					detail.setAbleOut(1);
				} else {
					btnReloyOut.setImageResource(R.drawable.setting_status_off);
					detail.setAbleOut(0);
				}
			} else if (v == btnControl) {
				if (detail.getControl() == 0) {
					btnControl.setImageResource(R.drawable.setting_status_on);
					detail.setControl(1);
				} else {
					btnControl.setImageResource(R.drawable.setting_status_off);
					detail.setControl(0);
				}
			} else if (v == btnSetting) {
				if(device!=null){
				// A share right of "1" blocks the save with a permission toast. A null device
				// makes the button do nothing.
				if (device.getShareRight().equals("1")) {
					Toast(getMyText(R.string.quan_xian_bu_zu));
				} else {
					// The popup is shown before sending; netFail closes it, and so does netSuccess
					// when the save returns or the code is nonzero.
					loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					putData();
				}
			}
			}
		}
	};
	/**
	 * Attribute string last built by putData, kept so netSuccess can copy it into data once the
	 * save succeeds.
	 */
	private String attribute="";
	private void initSpEvent() {
		spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);
		// 建立数据源
		String[] mItems = getResources().getStringArray(R.array.array_cu_fa_lei_xing);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, mItems);
		adapter.setDropDownViewResource(R.layout.item_sp_check);
		spEvent.setAdapter(adapter);
		// 绑定 Spinner 的选择监听器
		spEvent.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The event position is stored unchanged as the zone type.
				detail.setZoneType(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void initSpReturnTime() {
		spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);
		// 建立数据源
		String[] mItems = getResources().getStringArray(R.array.array_fan_ying_shi_jian);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, mItems);
		adapter.setDropDownViewResource(R.layout.item_sp_check);
		spReturnTime.setAdapter(adapter);
		// 绑定 Spinner 的选择监听器
		spReturnTime.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Index 0 is stored as return time 1, the inverse of the -1 offset in drawView.
				detail.setZoneReturnTime(arg2 + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void initSpZone() {
		spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);
		String[] mItems = null;
		// Model "13" uses its own category arrays, with separate wired and wireless lists, so the
		// meaning of a category index depends on both the model and no.
		if(device.getDeviceModel().equals("13")){
			if(no<6){
				mItems = getResources().getStringArray(R.array.fang_qu_lei_xing_1799);
			}else{
				mItems = getResources().getStringArray(R.array.fang_qu_lei_xing_1799_2);
			}
		}else {
			if(no<6){
				mItems = getResources().getStringArray(R.array.fang_qu_lei_xing_1189);
			}else {
				mItems = getResources().getStringArray(R.array.fang_qu_lei_xing_1189_2);
			}
		}
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, mItems);
		adapter.setDropDownViewResource(R.layout.item_sp_check);
		spZone.setAdapter(adapter);
		// 绑定 Spinner 的选择监听器
		spZone.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The category index is stored as is, and putData writes it in hex, so index 10
				// becomes "a" in the attribute.
				detail.setZoneCatery(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void initSpAlarmNo() {
		spAlarmNo = (Spinner) findViewById(R.id.spinner_bao_jing_hao_ma_zu);
		// 建立数据源
		String[] mItems = getResources().getStringArray(R.array.array_bao_jing_hao_ma);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, mItems);
		adapter.setDropDownViewResource(R.layout.item_sp_check);
		spAlarmNo.setAdapter(adapter);
		// 绑定 Spinner 的选择监听器
		spAlarmNo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The alarm-number position is stored as revice, the first field of the attribute
				// string.
				detail.setRevice(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
}
