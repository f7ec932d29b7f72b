/*
 * Shows the user's alarm devices in a pull-to-refresh list and filters it by the text typed into
 * the search box. A refresh posts a "deviceList" request. netSuccess merges the server's devices
 * with the locally stored KS_899 devices, publishes the merged list to StateDatas and starts
 * status queries through mHandler. Device replies come back as broadcasts to mReceiver, which
 * updates DeviceBean fields and refreshes the adapter. sendMsg sends SMS commands to a KS_899
 * device; replies whose sender matches are shown through the "msg_come" broadcast.
 */
package com.telromex.unialarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.BaseSearchActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DeviceListAdapter;
import com.telromex.unialarm.db.HelperKS_899;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.JingDongHeaderLayout;
import com.telromex.unialarm.widget.MyEmptyView;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeActivity extends BaseSearchActivity {
	private EditText et;
	private PullToRefreshListView lv;
	private DeviceListAdapter mAdapter;
	/**
	 * datas holds every known device; datasSearch holds the subset matching the search text and is
	 * the list the adapter is built on.
	 */
	private List<DeviceBean> datas, datasSearch;
	private View btnRemove, btnSetting, btnSearch, btnUpdateName, btnShare, btnPlay, btnRecord,btnEtCannel,btnEtSure;
	private EditText etUpdateName;
	private PopupWindow settingOptionWindow,ediTextWindow;
	private TextView tvEmpty;
	private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	/**
	 * Message codes: 4 turns the adapter's line display on and redraws; 3 starts the online-status
	 * and defence-state queries; any other code refetches the list with mode 2. Exceptions from
	 * these steps are caught and ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try{
				if(msg.what == 4){
					mAdapter.setShowLine(true);
					mAdapter.notifyDataSetChanged();
				}else if(msg.what == 3){
					queryDeviceStates();
					queryDefenceState();
				}else{
					getDeviceDates(2);
				}
			}catch (Exception e){

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_home);
		rootView = (View) findViewById(R.id.root_view);
		et = (EditText) findViewById(R.id.tv);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// datasSearch starts empty, so the list shows nothing until a search or refresh fills it.
		datas = StateDatas.getDataList();
		datasSearch = new ArrayList<>();

		btnSearch = findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(onClickListener);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);

		// This must run before the adapter is built, because the adapter is given
		// settingOptionWindow.
		initSettingWindowView();
		
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event2);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);

		lv.setOnPullEventListener(soundListener);  
		JingDongHeaderLayout headerLayout = new JingDongHeaderLayout(this);
		//设置刷新头部
		lv.setHeaderLayout(headerLayout);
		//阻尼效果
		lv.setHasPullUpFriction(false);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode 2 becomes the request's "what" code, so the reply takes the device-list
				// branch of netSuccess.
				getDeviceDates(2);
			}
		});
		
		
		mAdapter = new DeviceListAdapter(
				datasSearch, SearchHomeActivity.this, settingOptionWindow,rootView);
		mAdapter.setBaseSearchActivity(SearchHomeActivity.this);
		lv.setAdapter(mAdapter);
		// Registered here and unregistered in onDestroy; all device and SMS replies reach this
		// screen through that receiver.
		regFilter();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the search button is handled here. The match is a case-sensitive substring test
			// on name or device number, so empty text matches every device.
			if(view == btnSearch){
				String str = et.getText().toString();
				datasSearch.clear();
				for(DeviceBean b :datas){
					if(b.getDeviceName().contains(str)
							||b.getDeviceNo().contains(str))
						datasSearch.add(b);
				}
				hideInput(et);
				if(datasSearch.size()==0)
					tvEmpty.setVisibility(View.VISIBLE);
				else
					tvEmpty.setVisibility(View.GONE);
				mAdapter. notifyDataSetChanged();
				mAdapter.setShowLine(true);
			}
		}
	};
	
	/**
	 * 查询布撤防状态
	 */
	private void queryDefenceState(){
		// The adapter's list shadows the field datas, so only devices currently held by the
		// adapter are queried.
		List<DeviceBean>   datas = (List<DeviceBean>) mAdapter.getDatas();

		for(DeviceBean d : datas){
			SystemLog.out("-------------------------pw="+d.getPassword());
			if(!TextUtils.isEmpty(d.getPassword())){
				String psw = P2PHandler.getInstance().EntryPassword(d.getPassword());
				// Only type "1" devices are queried. Model "3" goes through AV29ControlProtocol
				// with the plain password; other models go through P2PHandler with the password
				// passed through EntryPassword.
				if(d.getDeviceType().equals("1")){
					if(d.getDeviceModel().equals("3")){
						AV29ControlProtocol.getInstance().getDeviceStatus(d.getDeviceNo(), d.getPassword());
					}else{
						P2PHandler.getInstance().getDefenceStates(d.getDeviceNo(), psw, 0);
					}
				}
			}else{
				if(d.getDeviceType().equals("1")){
					String psw = P2PHandler.getInstance().EntryPassword(d.getPassword());
					P2PHandler.getInstance().getDefenceStates(d.getDeviceNo(), psw, 0);
				}
			}
		}
	}
	
	/**
	 * Sends one P2P status request for all type "1" devices; the answer arrives as the
	 * vRetGetIndexFriendStatus broadcast, which turns the line display back on.
	 */
	public void queryDeviceStates(){
		String cameraNos = "";
		
		for(int i=0;i<mAdapter.getDatas().size();i++){
			DeviceBean d = (DeviceBean) mAdapter.getItem(i);
			if(d.getDeviceType().equals("1")){
				// Builds a comma-joined id list, e.g. devices "A" and "B" give "A,B", which is
				// split back into a two-element array below.
				if(TextUtils.isEmpty(cameraNos)) cameraNos = d.getDeviceNo();
				else cameraNos += ","+d.getDeviceNo();
			}
		}
		SystemLog.out("----------vRetGetIndexFriendStatus  s="+cameraNos);
		if(!TextUtils.isEmpty(cameraNos)){
			if(cameraNos.contains(",")) P2PHandler.getInstance().getFriendStatus(cameraNos.split(","),2);
			else P2PHandler.getInstance().getFriendStatus(new String[]{ cameraNos },2);
		}else{
			// With no type "1" devices no status broadcast will arrive, so the line display is
			// restored here directly.
			SystemLog.out("----------------读取设备状态完成");
			if(mAdapter != null){
				mAdapter.setShowLine(true);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter's current item must match the reply's contactId. A 9998 result shows the
			// network error only while the loading popup is visible; a 9999 result shows the
			// device name with the wrong-password text. Any exception in this block is swallowed,
			// and the list is redrawn afterward in every case.
			if (intent.getAction().equals(
					"com.telromex.unialarmRET_GET_REMOTE_DEFENCE")) {
				int result = intent.getIntExtra("result", -1);
				SystemLog.out("-------------是到这里result="+result);
				try{
					DeviceBean bean = mAdapter.getCurIndex();
					SystemLog.out("-------------是到这里bean="+bean.toString()+"---------result="+result);
					if(bean != null){
						String contactId = intent.getStringExtra("contactId");
						if(contactId.equals(bean.getDeviceNo())){
							if(result == 9998){
								if(loadPop.isShowing()) Toast.makeText(SearchHomeActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
							}else if(result == 9999){
								DeviceBean d = (DeviceBean) StateDatas.getDevices().get(contactId);
								String s = d.getDeviceName();
								Toast.makeText(SearchHomeActivity.this, s+" "+getResources().getString(R.string.pw_incrrect), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}catch(Exception e){}
				
				if (mAdapter != null) {
					SystemLog.out("-----------------------刷新");
					mAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetSetRemoteDefenceResult")) {
				// A missing result defaults to 1, so the success toast appears only for an
				// explicit 0.
				int result = intent.getIntExtra("result", 1);
				if(result == 0)
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetGetIndexFriendStatus")) {
				SystemLog.out("----------VRET_GET_INDEX_FRIEND_STATUS------读取设备状态完成");
				if(mAdapter != null){
					mAdapter.setShowLine(true);
					mAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.add_finish")) {
				// A finished device add triggers a fresh network load.
				getNetData();
			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus1")) {
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
				// Stores the reported defence state as text on the device found by id in
				// StateDatas, then closes the loading popup even if the id is unknown.
				String id = intent.getStringExtra("id");
				int defence = intent.getIntExtra("defenceStatus", 0);
				DeviceBean b = (DeviceBean) StateDatas.getDevices().get(id);
				if(b != null){
					b.setProtectStatus(String.valueOf(defence));
					if(mAdapter != null) mAdapter.notifyDataSetChanged();
				}
				loadPop.dismiss();
		
				SystemLog.out("-----------VRET_GET_INDEX_FRIEND_STATUS1-----id="+id+"  defenceStatus="+defence);
			}else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus2")) {
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
				// Handled exactly like the vRetGetIndexFriendStatus1 broadcast above.
				String id = intent.getStringExtra("id");
				int defence = intent.getIntExtra("defenceStatus", 0);
				DeviceBean b = (DeviceBean) StateDatas.getDevices().get(id);
				if(b != null){
					b.setProtectStatus(String.valueOf(defence));
					if(mAdapter != null) mAdapter.notifyDataSetChanged();
				}
				loadPop.dismiss();
				
				SystemLog.out("-----------VRET_GET_INDEX_FRIEND_STATUS2-----id="+id+"  defenceStatus="+defence);
			}  else if (intent.getAction().equals("com.telromex.unialarm.ACK_vRetSetRemoteDefence")) {
				String deviceNo = intent.getStringExtra("device_id");
				// A missing result defaults to 0, which counts as failure. On 9997 an unknown
				// device number returns early, before the popup is dismissed.
				int ack = intent.getIntExtra("result", 0);
				SystemLog.out("-------------ack="+ack+" no="+deviceNo);
				if(ack == 9997){//布撤防设置成功
					DeviceBean d = (DeviceBean) StateDatas.getDevices().get(deviceNo);
					SystemLog.out("------------d="+d);
					if(d == null) return;
					mAdapter.notifyDataSetChanged();
					Toast(getMyText(R.string.cao_zuo_cheng_gong));
					
				}else{
					Toast(getMyText(R.string.cao_zuo_shi_bai));
				}
				loadPop.dismiss();
			} else if (intent.getAction().equals("homekey")) {
				SystemLog.out("--------------home");
		    }else if(intent.getAction().equals("com.telromex.unialarm.notifcation")){
		    	
		    }else if(intent.getAction().equals("com.telromex.unialarm.msg_come")) {
		    	com.telromex.unialarm.activity.alarm_host899.Message message = (com.telromex.unialarm.activity.alarm_host899.Message) intent.getSerializableExtra("data");
		    	// Only replies for the device last messaged through sendMsg are shown, matched by
		    	// that device's number appearing in the sender's mobile field.
		    	if(curDevice899 == null) return;
		    	if (!message.getMobile().contains(curDevice899.getDeviceNo()))
		    		return;
		    	loadPop.dismiss();
		    	ToastLong(message.getContent());
		    	KlxSmartApplication.app.getP2pListener().showDefaultNotification(message.getMobile(),message.getContent());
		    }else if(intent.getAction().equals("com.telromex.unialarm.update_name_899")){
		    	DeviceBean db=(DeviceBean) intent.getSerializableExtra("device");
		    	// Renames every entry in datas with the same device number, so the next redraw
		    	// shows the new name.
		    	for(DeviceBean device:datas){
		    		if(device.getDeviceNo().equals(db.getDeviceNo())){
		    			device.setDeviceName(db.getDeviceName());
		    			mAdapter.notifyDataSetChanged();
		    		}
		    	}
		    }
		}
	};

	/**
	 * Set by sendMsg; stays null until the first SMS is sent, and "msg_come" broadcasts are
	 * ignored until then.
	 */
	private DeviceBean curDevice899;

	public void regFilter() {
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.telromex.unialarm.msg_come");
			filter.addAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
			filter.addAction("com.telromex.unialarm.vRetSetRemoteDefenceResult");
			filter.addAction("com.telromex.unialarmSET_REMOTE_DEFENCE");
			filter.addAction("com.telromex.unialarm.add_finish");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus1");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus2");
			filter.addAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
			filter.addAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
			filter.addAction("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE");
			filter.addAction("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
			filter.addAction("com.telromex.unialarm.ACK_vRetSetRemoteDefence");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
		    filter.addAction("homekey");
		    filter.addAction("com.telromex.unialarm.notifcation");
		    filter.addAction("com.telromex.unialarm.ack");
		    filter.addAction("com.telromex.unialarmACK_RET_GET_NPC_SETTINGS");
			filter.addAction("com.telromex.unialarm.update_name_899");
		    // Android 13 and later need the export flag passed straight to registerReceiver;
		    // ContextCompat applies the same non-exported rule on older releases. Any exception
		    // during registration is swallowed.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		    	registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		    } else {
		    	ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		    }
		}catch(Exception e){}
	}

	@Override
	public void netSuccess(String result,final int what) {
		super.netSuccess(result,what);
		// The response body is an object whose "result" field holds a JSON string, which is parsed
		// again into a Result.
		Result res =JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
		String codeStr = (String) MyCodeUitls.getToastStr(this, res.getCode());

		// Code 102 replies only show their text and skip every other branch.
		if(what == 102){
			Toast(codeStr);
			return;
		}
		int code = Integer.valueOf(res.getCode());
		if(code == 0){
			if(what == 1){
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.setErrorType(MyEmptyView.NETWORK_LOADING);
			}else{
				// Applies the result of an arm, disarm or home command to the inherited curIndex,
				// only for type "0" devices. Models 9, 16, 17, 18 and 21 read the numeric cmd; the
				// rest read cmdStr. Both paths map to protect status 0, 2 or 3.
				if(what == 4){
					//布撤防等操作时的返回
					if(curIndex == null) return;
					Toast(codeStr);
					SystemLog.out("-----------进入这里了 cmd="+cmd+" bean="+curIndex);
					if(curIndex.getDeviceType().equals("0")){
						if(curIndex.getDeviceModel().equals("9") || curIndex.getDeviceModel().equals("16")
								|| curIndex.getDeviceModel().equals("18") || curIndex.getDeviceModel().equals("17")
								|| curIndex.getDeviceModel().equals("21")){
							if(cmd == 3){//当前为撤防
								curIndex.setProtectStatus(String.valueOf(0));
							}else if(cmd == 1){//当前为布防
								curIndex.setProtectStatus(String.valueOf(2));
							}else if(cmd == 2){//当前为在家
								curIndex.setProtectStatus(String.valueOf(3));
							}
							if(mAdapter != null) mAdapter.notifyDataSetChanged();
						}else{
							if(cmdStr.equals("quitGuard")){//当前为撤防
								curIndex.setProtectStatus(String.valueOf(0));
							}else if(cmdStr.equals("doGuard")){//当前为布防
								curIndex.setProtectStatus(String.valueOf(2));
							}else if(cmdStr.equals("homeGuard")){//当前为在家
								curIndex.setProtectStatus(String.valueOf(3));
							}
							if(mAdapter != null) mAdapter.notifyDataSetChanged();
						}
					}
				}else if(what == 5){
					
				}else{
					//获取设备列表
					try{
						// An empty or missing "devices" field yields an empty list, so locally
						// stored KS_899 devices still appear.
						String devicesStr = JSON.parseObject(res.getData()).getString("devices");
						List<DeviceBean> data = null;
						if(!TextUtils.isEmpty(devicesStr))
							data = JSON.parseArray(devicesStr, DeviceBean.class);
						else 
							data = new ArrayList<DeviceBean>();

						List<DeviceBean> ks899List=HelperKS_899.findDevices(this);
						data.addAll(ks899List);
						SystemLog.out("---------------ks899Size="+ks899List.size());
						StateDatas.setDevicesDatas(data);
						StateDatas.setDevicesDatas2(data);
						mAdapter.setDatas(data);
						datas = data;
						// Status queries start at once; the line display comes back after 1.5 s
						// even if no status broadcast has arrived.
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessageDelayed(4, 1500);

						lv.onRefreshComplete();
						datasSearch.clear();
						// Re-applies the current search text to the new list, so a refresh keeps
						// the user's filter.
						for(DeviceBean b :datas){
							if(b.getDeviceName().contains(et.getText().toString())
									||b.getDeviceNo().contains(et.getText().toString()))
								datasSearch.add(b);
						}
						mAdapter.setBaseSearchActivity(SearchHomeActivity.this);
						mAdapter.notifyDataSetChanged();
						// Returning here skips the generic toast at the end; an exception above
						// ends the pull and shows the failure instead.
						return;

					}catch(Exception e){
						lv.onRefreshComplete();
						Toast(getMyText(R.string.cao_zuo_shi_bai));
						return;
					}
				}

			}
		}
		// Code 13 ends silently; any other code, including code 0 replies that reach here, shows
		// its mapped text.
		if(code == 13) return;
		Toast(codeStr);
	}

	public void showEditWindow(String name) {
		// A new popup is created on every call. The background dims to 0.7 while it is open and
		// returns to full opacity on dismiss.
		ediTextWindow= PopWindowInstance.createPopEditText(SearchHomeActivity.this);
		ediTextWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		View contentView =ediTextWindow.getContentView();
		etUpdateName= (EditText) contentView.findViewById(R.id.et_name);
		btnEtSure=contentView.findViewById(R.id.btn_sure);
		btnEtCannel=contentView.findViewById(R.id.btn_cannel);
		btnEtSure.setOnClickListener(onClickListener);
		btnEtCannel.setOnClickListener(onClickListener);
		etUpdateName.setText(name);
		// Puts the cursor after the prefilled name.
		etUpdateName.setSelection(etUpdateName.getText().length());
		ediTextWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.7f);
	}

	private void initSettingWindowView() {
		// Built once; the adapter receives this same window. Every button in it is wired to the
		// shared onClickListener.
		settingOptionWindow= PopWindowInstance.createPopSettingOption(SearchHomeActivity.this);
		settingOptionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		View contentView =settingOptionWindow.getContentView();
		btnRemove = contentView.findViewById(R.id.btn_remove);
		btnRemove.setOnClickListener(onClickListener);
		btnUpdateName=contentView.findViewById(R.id.btn_update_name);
		btnUpdateName.setOnClickListener(onClickListener);


		btnShare=contentView.findViewById(R.id.tv_share);
		btnShare.setOnClickListener(onClickListener);
		btnPlay = contentView.findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(onClickListener);
		btnSetting = contentView.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);
		btnRecord = contentView.findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(onClickListener);
	}

	private void getDeviceDates(int mode) {
		// Line display stays off until message 4 or a status reply turns it back on.
		if(mAdapter != null) mAdapter.setShowLine(false);
		JSONstr str = new JSONstr();
		str.setMethod("deviceList");
		DeviceList d = new DeviceList();
		str.setParams(d);
		// The reply comes back through netSuccess with what equal to mode.
		getNetDate(ConstantUrl.HOST_NAME +"devices?", str, POST,mode);
	}

	public void sendMsg(DeviceBean deviceBean899, String msg) {
		// Kept so a later "msg_come" broadcast can be matched to this device.
		curDevice899=deviceBean899;
		SmsManager smsManager=SmsManager.getDefault();
		 
		// divideMessage splits long text into SMS-sized parts; each part is sent to the device
		// number with no delivery callbacks.
		ArrayList<String> divideMsg=smsManager.divideMessage(msg);
		for(String s:divideMsg) {
			smsManager.sendTextMessage(deviceBean899.getDeviceNo(), null, s, null, null);
		}
		Toast(getMyText(R.string.msg_sended));
		// The loading popup stays up until a matching "msg_come" reply dismisses it.
		loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

}
