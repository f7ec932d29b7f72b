/*
 * Shows the user's device list and runs the actions on it. A deviceList request to the server is
 * answered in netSuccess, which appends the devices stored through HelperKS_899 and hands the
 * combined list to two list adapters; btnBack switches between them. netSuccess, mReceiver and the
 * click listeners post to mHandler: message 3 sends camera status and defence queries, message 4
 * shows the status lines again after 1500 ms, and other codes reload the list. Broadcasts update
 * protect status on the beans in StateDatas and drive device removal. removeDevice sets removing,
 * the device's reply sets canRemove once a new alarm-id list is written, and a later confirmation
 * calls delete() to unbind on the server.
 */
package com.telromex.unialarm.fragment.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.AV29protocol.property.AppParam;
import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.SearchActivity;
import com.telromex.unialarm.activity.SearchHomeActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Defence801;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.activity.detail.DeviceRecordActivity;
import com.telromex.unialarm.activity.device.AddDeviceActivity;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.activity.device.HearPromptActivity;
import com.telromex.unialarm.activity.device.RadarAddActivity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.adapter.DeviceListAdapter;
import com.telromex.unialarm.adapter.DeviceListAdapter2;
import com.telromex.unialarm.db.HelperKS_899;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceRemove;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.widget.BounceScrollView;
import com.telromex.unialarm.widget.JingDongHeaderLayout;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.menu.ContextMenuDialogFragment;
import com.telromex.unialarm.widget.menu.MenuObject;
import com.telromex.unialarm.widget.menu.MenuParams;
import com.telromex.unialarm.widget.menu.OnMenuItemClickListener;
import com.telromex.unialarm.widget.menu.OnMenuItemLongClickListener;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备
 */
public class DeviceFragment extends BaseDeviceFragment {

	/**
	 * The device list from the last load: the server's devices first, then the locally stored
	 * HelperKS_899 devices. It stays null until the first successful load, and several handlers
	 * check for that before using it.
	 */
	private List<DeviceBean> datas;
	/**
	 * The add menu opened by btnRight. initMenuFragment builds it once, and its item positions 0
	 * to 2 match the order in getMenuObjects.
	 */
	private ContextMenuDialogFragment mMenuDialogFragment;
	private FragmentManager fragmentManager;
	private PullToRefreshListView lv;
	/**
	 * Add popup with video, alarm host and LAN search entries. Each is handled in onClickListener
	 * and then dismisses this window.
	 */
	private PopupWindow addOptionWindow;
	/**
	 * Settings popup for camera devices (deviceType "1"); showSettingWindow picks between this one
	 * and alarmHostSettingWindow.
	 */
	private PopupWindow settingOptionWindow;
	private PopupWindow ediTextWindow;
	/**
	 * Settings popup for every device whose type is not "1".
	 */
	private PopupWindow alarmHostSettingWindow;
	private PopupWindow popVoiceAddSelet;
	/**
	 * Wait popup shown by sendMsg; the msg_come branch of mReceiver closes it when a matching SMS
	 * reply arrives.
	 */
	private PopupWindow msgLoading;
	/**
	 * Buttons inside the popups, looked up in the init methods from each window's content view.
	 * They all share onClickListener, which tells them apart by id or by reference.
	 */
	private View btnVideo;
	private View btnAlarmHost;
	private View btnSearch;
	private View btnUpdateName;
	private View btnUpdateNameAlarmHost;
	private View btnRemove;
	private View btnShare;
	private View btnShareAlarmHost;
	private View btnRemoveAlarmHost;
	private View btnNor;
	private View btnAlarm;
	// 搜索家居
	private View btnHomeSearch;
	private View btnZ;// 智能
	private View btnManually;// 手动
	private View btnSc;// 声波

	private View btnPlay;
	private View btnSetting, btnRecord;
	private View btnEtSure;
	private View btnEtCannel;
	private DeviceListAdapter mAdapter;
	private DeviceListAdapter2 mAdapter2;
	private EditText etUpdateName;
	/**
	 * 弹出框是否消失的监听事件
	 */
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	};
	/**
	 * The device being removed. removeDevice stores it, and the later removal steps (the alarm-id
	 * broadcasts, dealGetAppIdIsAlarmCenterPushSwitchListResult and delete) read its number,
	 * password and id.
	 */
	private DeviceBean data;
	/**
	 * The adapter currently set on lv, either mAdapter or mAdapter2. It stays null until the first
	 * list arrives, so the list-style toggle does nothing before then.
	 */
	private BaseAdapter curAda;

	/**
	 * Dispatches follow-up work by message code. Exceptions are caught and dropped, so a message
	 * that arrives while the adapters are still null has no effect.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 4) {// 显示状态
					mAdapter.setShowLine(true);
					mAdapter.notifyDataSetChanged();
					mAdapter2.setShowLine(true);
					mAdapter2.notifyDataSetChanged();
					// isBeDef is set by loadingWindowShow. The first message 4 after a defence
					// command therefore reports success and closes the wait window, then clears
					// the flag so later reloads stay silent.
					if (isBeDef) {
						Toast(getMyText(R.string.cao_zuo_cheng_gong));
						isBeDef = false;
						loadingWindow.dismiss();
					}
				} else if (msg.what == 3) {// 查询设备状态
					// Message 3 depends on mAdapter, which netSuccess creates before it posts this
					// code.
					queryDeviceStates();
					queryDefenceState();
				} else if (msg.what == 10) {
					getDeviceDates();
				} else {
					// Message 0, posted 1500 ms after a rename or unbind succeeds, reaches this
					// branch. It reloads with request code 2, which netSuccess handles in its
					// general refresh branch.
					getDeviceDates(2);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * One listener for every button in the title bar and popups. Adding a button means registering
	 * it in its init method and adding a branch here, since unmatched views fall through with no
	 * effect.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == btnRight.getId()) {
				// The menu is shown only while no fragment with its tag is attached, so a quick
				// double tap does not open two menus.
				if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
					mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
				}
			} else if (v.getId() == btnRemove.getId() || v.getId() == btnRemoveAlarmHost.getId()) {
				settingOptionWindow.dismiss();
				alarmHostSettingWindow.dismiss();
			} else if (v.getId() == btnUpdateName.getId() || v.getId() == btnUpdateNameAlarmHost.getId()) {// 修改名称
				settingOptionWindow.dismiss();
				alarmHostSettingWindow.dismiss();
				ediTextWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v.getId() == btnEtSure.getId()) {
				String name = etUpdateName.getText().toString();
				// An empty name is rejected with a failure toast, and the edit popup stays open so
				// the user can retry.
				if (TextUtils.isEmpty(name)) {
					Toast(getMyText(R.string.cao_zuo_shi_bai));
					return;
				}
				ediTextWindow.dismiss();
				// The selection is read from whichever adapter is on screen, because the user
				// picked the item in that view.
				DeviceBean curBean;
				if (curAda instanceof DeviceListAdapter) {
					curBean = mAdapter.getCurIndex();
				} else {
					curBean = mAdapter2.getCurIndex();
				}
				// Model "10026" devices are renamed only in the local database, while all other
				// devices are renamed on the server. The local rename sets the name on curBean, which
				// both adapters hold in their shared list, and refreshes both.
				if (curBean.getDeviceModel().equals("10026")) {// 本地保存的设备
					if (HelperKS_899.upDevice(curBean.getDeviceNo(), name, baseActivity)) {
						curBean.setDeviceName(name);
						mAdapter.notifyDataSetChanged();
						mAdapter2.notifyDataSetChanged();
					}
				} else {
					// Server rename: updateName posts modifyDeviceName with request code 1. On
					// success netSuccess reloads the list after 1500 ms.
					updateName(name);
				}
			} else if (v.getId() == btnEtCannel.getId()) {
				ediTextWindow.dismiss();
			} else if (v.getId() == btnShare.getId() || v.getId() == btnShareAlarmHost.getId()) {
				// 0 marks the camera popup's share button and 1 the alarm host popup's, matching
				// the type values in shareDevice's documentation.
				if (v.getId() == btnShare.getId()) {
					shareDevice(0);
				} else {
					shareDevice(1);
				}
				settingOptionWindow.dismiss();
				alarmHostSettingWindow.dismiss();
			} else if (v.getId() == btnPlay.getId()) {
				playDevice();
				settingOptionWindow.dismiss();
			} else if (v.getId() == btnSetting.getId()) {
				// The settings and record screens both receive the selected bean as the "data"
				// extra, taken from the adapter on screen.
				Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
				if (curAda instanceof DeviceListAdapter) {
					intent.putExtra("data", mAdapter.getCurIndex());
				} else {
					intent.putExtra("data", mAdapter2.getCurIndex());
				}
				startActivity(intent);
				settingOptionWindow.dismiss();
			} else if (v.getId() == btnRecord.getId()) {
				Intent intent = new Intent(getActivity(), DeviceRecordActivity.class);
				if (curAda instanceof DeviceListAdapter) {
					intent.putExtra("data", mAdapter.getCurIndex());
				} else {
					intent.putExtra("data", mAdapter2.getCurIndex());
				}
				startActivity(intent);
				settingOptionWindow.dismiss();
			} else if (v.getId() == btnNor.getId()) {
				// device_type "1" opens the add form for a video device and "0" for an alarm host.
				// The same values are used by btnVideo, btnAlarmHost and menu item 1.
				Intent intent = new Intent(baseActivity, AddDeviceActivity.class);
				intent.putExtra("device_type", "1");
				startActivity(intent);
				selectDeviceTypeWindow.dismiss();
			} else if (v.getId() == btnAlarm.getId()) {
				Intent intent = new Intent(baseActivity, AddDeviceActivity.class);
				intent.putExtra("device_type", "0");
				startActivity(intent);
				selectDeviceTypeWindow.dismiss();
			} else if (v.getId() == btnVideo.getId()) {
				Intent intent = new Intent(baseActivity, AddDeviceActivity.class);
				intent.putExtra("device_type", "1");
				startActivity(intent);
				addOptionWindow.dismiss();
			} else if (v.getId() == btnAlarmHost.getId()) {
				Intent intent = new Intent(baseActivity, AddDeviceActivity.class);
				intent.putExtra("device_type", "0");
				startActivity(intent);
				addOptionWindow.dismiss();
			} else if (v.getId() == btnSearch.getId()) {
				Intent intent = new Intent(baseActivity, SearchActivity.class);
				startActivity(intent);
				addOptionWindow.dismiss();
			} else if (v == btnZ) {
				// Three ways to add a device: btnZ opens the hear-prompt screen in AP_CONNECT
				// mode, btnSc opens the radar screen in SOUND_CONNECT mode, and btnManually opens
				// the manual form for a video device.
				Intent intent = new Intent(baseActivity, HearPromptActivity.class);
				intent.putExtra("connect", RadarAddActivity.AP_CONNECT);
				startActivity(intent);
				popVoiceAddSelet.dismiss();
			} else if (v == btnManually) {
				Intent intent = new Intent(baseActivity, AddDeviceActivity.class);
				intent.putExtra("device_type", "1");
				startActivity(intent);
				popVoiceAddSelet.dismiss();
			} else if (v == btnSc) {
				Intent intent = new Intent(baseActivity, RadarAddActivity.class);
				intent.putExtra("connect", RadarAddActivity.SOUND_CONNECT);
				startActivity(intent);
				popVoiceAddSelet.dismiss();
			} else if (v == btnHomeSearch) {
				SystemLog.out("--------------这里");
				// Home search passes the whole list as a Serializable extra and does nothing until
				// a list has loaded.
				if (datas != null) {
					Intent intent = new Intent(baseActivity, SearchHomeActivity.class);
					intent.putExtra("datas", (Serializable) datas);
					startActivity(intent);
				}
			} else if (v == btnBack) {// 切换列表样式
				if (curAda == null)
					return;
				// Both adapters are given the same list in netSuccess, so switching changes only
				// how the rows look. notifyDataSetChanged redraws at once.
				if (curAda == mAdapter) {
					curAda = mAdapter2;
				} else {
					curAda = mAdapter;
				}
				lv.setAdapter(curAda);
				curAda.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Builds the views in a fixed order. The receiver is registered before any request goes
		// out, each popup is created before the init method that reads its content view, and
		// isHomeBack is set so the first onResume loads the list.
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_home, null);
		setFragTag("DeviceFragment");
		fragmentManager = getChildFragmentManager();
		btnHomeSearch = rootView.findViewById(R.id.btn_search_home);
		btnHomeSearch.setOnClickListener(onClickListener);
		// 注册广播
		try {
			// Registration failures are only logged. The fragment then keeps working without
			// broadcast-driven updates.
			regFilter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv);
		// Pull-to-refresh plays a sound for each pull state. A completed pull calls
		// getDeviceDates(2), and netSuccess later ends the refresh with onRefreshComplete.
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<>(baseActivity);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event2);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		lv.setOnPullEventListener(soundListener);
		lv.setHeaderLayout(new JingDongHeaderLayout(baseActivity));
		lv.setHasPullUpFriction(false);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDeviceDates(2);
			}
		});
		addOptionWindow = PopWindowInstance.createPopAddOption(baseActivity);
		addOptionWindow.setOnDismissListener(onDismissListener);
		btnVideo = addOptionWindow.getContentView().findViewById(
				R.id.btn_add_device);
		btnVideo.setOnClickListener(onClickListener);
		btnAlarmHost = addOptionWindow.getContentView().findViewById(
				R.id.btn_alarm_host);
		btnAlarmHost.setOnClickListener(onClickListener);
		btnSearch = addOptionWindow.getContentView().findViewById(
				R.id.btn_search);
		btnSearch.setOnClickListener(onClickListener);
		settingOptionWindow = PopWindowInstance
				.createPopSettingOption(baseActivity);
		settingOptionWindow.setOnDismissListener(onDismissListener);
		ediTextWindow = PopWindowInstance.createPopEditText(baseActivity);
		ediTextWindow.setOnDismissListener(onDismissListener);
		selectDeviceTypeWindow = PopWindowInstance
				.createPopSelectDevice(baseActivity);
		selectDeviceTypeWindow.setOnDismissListener(onDismissListener);
		alarmHostSettingWindow = PopWindowInstance
				.createPopSettingAlarmOption(baseActivity);
		alarmHostSettingWindow.setOnDismissListener(onDismissListener);
		// These must run after the popups above exist, since they look up buttons through
		// getContentView; initMenuFragment also needs getResources, which is available here.
		initAlarmHostSettingView();
		initSettingWindowView();
		initEditTextWindowView();
		initSelectDeviceWindowView();
		initMenuFragment();
		popVoiceAddSelet = PopWindowInstance
				.createDeviceWayOption(baseActivity);
		popVoiceAddSelet.setOnDismissListener(onDismissListener);
		btnZ = popVoiceAddSelet.getContentView().findViewById(R.id.btn_zhi);
		btnManually = popVoiceAddSelet.getContentView().findViewById(
				R.id.btn_manually);
		btnSc = popVoiceAddSelet.getContentView().findViewById(
				R.id.btn_sound_connect);
		btnSc.setOnClickListener(onClickListener);
		btnZ.setOnClickListener(onClickListener);
		btnManually.setOnClickListener(onClickListener);
		isHomeBack = true;
		// msgLoading is created last and uses the same dismiss listener, so closing it also
		// restores full brightness.
		msgLoading = PopWindowInstance.msgLoadingWindow(baseActivity);
		msgLoading.setOnDismissListener(onDismissListener);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads only when isHomeBack is set, and the flag is cleared straight away.
		// Returning from a detail screen therefore does not refetch unless something sets the flag
		// again.
		if (isHomeBack) {// 首页返回才会刷新
			try {
				// Loading waits for WRITE_EXTERNAL_STORAGE. If it is missing, the request is made
				// here and onRequestPermissionsResult starts the load once it is granted.
				if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(baseActivity, PERMISSIONS_CONTACT, REQUEST_PERMISSION);
				} else {
					getNetData();
				}
			} catch (Exception e) {
			}
			isHomeBack = false;
		}

		// Before the first load datas is null, so the empty view shows NODATA until netSuccess
		// hides it.
		if (datas != null && datas.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setErrorType(MyEmptyView.NODATA);
		}

	}

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 1;
	private static String[] PERMISSIONS_CONTACT = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only REQUEST_PERMISSION is handled. If permission is denied, the list is not requested
		// at all; the user sees the dialog and a toast.
		switch (requestCode) {
			case REQUEST_PERMISSION: {
				// 如果请求被取消，则结果数组为空。
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 权限被授予
					SystemLog.out("---------------------允许权限");
					getNetData();
				} else {
					// 权限被拒绝
					SystemLog.out("---------------------拒绝权限");
					showMessageOKCancel();
					Toast(getMyText(R.string.quan_xian_bu_zu));
				}
			}
		}
	}

	/**
	 * Builds the three menu entries in a fixed order. initMenuFragment handles clicks by position,
	 * so reordering here means changing that listener too. Each entry sets its icon a different
	 * way: resource id, Bitmap, or BitmapDrawable.
	 */
	private List<MenuObject> getMenuObjects() {
		List<MenuObject> menuObjects = new ArrayList<>();

		MenuObject videoHost = new MenuObject(getMyText(R.string.shi_pin_zhu_ji)
				.toString());
		videoHost.setResource(R.drawable.chat_extra_input_video);

		MenuObject alarmHost = new MenuObject(getMyText(R.string.bao_jing_zhu_ji)
				.toString());
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.chat_extra_input_photo);
		alarmHost.setBitmap(b);

		MenuObject lanSearch = new MenuObject(getMyText(R.string.ju_yu_wang_sou_suo).toString());
		BitmapDrawable bd = new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.web_menu_browser));
		lanSearch.setDrawable(bd);

		menuObjects.add(videoHost);
		menuObjects.add(alarmHost);
		menuObjects.add(lanSearch);

		return menuObjects;
	}

	/**
	 * Sets the menu height from tool_bar_height and lets a tap outside close it. Position 0 opens
	 * the voice-add choice dimmed to 0.6, 1 opens the alarm-host add form, and 2 opens LAN search.
	 */
	private void initMenuFragment() {
		MenuParams menuParams = new MenuParams();
		menuParams.setActionBarSize((int) getResources().getDimension(
				R.dimen.tool_bar_height));
		menuParams.setMenuObjects(getMenuObjects());
		menuParams.setClosableOutside(true);
		mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
		mMenuDialogFragment.setItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(View clickedView, int position) {
				if (position == 0) {
					addOptionWindow.dismiss();
					popVoiceAddSelet.showAtLocation(rootView, Gravity.CENTER,
							0, 0);
					backgroundAlpha(0.6f);
				} else if (position == 1) {
					Intent intent = new Intent(baseActivity,
							AddDeviceActivity.class);
					intent.putExtra("device_type", "0");
					startActivity(intent);
					addOptionWindow.dismiss();
				} else if (position == 2) {
					Intent intent = new Intent(baseActivity,
							SearchActivity.class);
					startActivity(intent);
					addOptionWindow.dismiss();
				}
			}
		});
		mMenuDialogFragment
				.setItemLongClickListener(new OnMenuItemLongClickListener() {
					@Override
					public void onMenuItemLongClick(View clickedView,
													int position) {
					}
				});
	}

	/**
	 * The alarm-host popup's remove, share and rename buttons. onClickListener checks their ids
	 * together with the camera popup's matching buttons.
	 */
	private void initAlarmHostSettingView() {
		View alarmHostContentView = alarmHostSettingWindow.getContentView();
		btnRemoveAlarmHost = alarmHostContentView
				.findViewById(R.id.btn_remove_alarm);
		btnShareAlarmHost = alarmHostContentView
				.findViewById(R.id.btn_share_alarm);
		btnUpdateNameAlarmHost = alarmHostContentView
				.findViewById(R.id.btn_update_name_alarm);
		btnRemoveAlarmHost.setOnClickListener(onClickListener);
		btnShareAlarmHost.setOnClickListener(onClickListener);
		btnUpdateNameAlarmHost.setOnClickListener(onClickListener);
	}

	/**
	 * Device-type choice buttons. Their clicks dismiss selectDeviceTypeWindow after opening the
	 * add form.
	 */
	private void initSelectDeviceWindowView() {
		View selectTypeView = selectDeviceTypeWindow.getContentView();
		btnNor = selectTypeView.findViewById(R.id.btn_device_nor);
		btnAlarm = selectTypeView.findViewById(R.id.btn_device_alarm);
		btnNor.setOnClickListener(onClickListener);
		btnAlarm.setOnClickListener(onClickListener);
	}

	/**
	 * mReceiver matches action strings exactly, so each action added here needs an equals branch
	 * there, and a sender must use the identical string. RECEIVER_NOT_EXPORTED keeps broadcasts
	 * from other apps out. Exceptions are swallowed.
	 */
	public void regFilter() {
		try {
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
			filter.addAction("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE");// 设备消息推送应答
			filter.addAction("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE");// 查询哪些id处于报警状态
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
			filter.addAction("com.telromex.unialarm.ACK_vRetSetRemoteDefence");
			filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
			filter.addAction("homekey");
			filter.addAction("com.telromex.unialarm.notifcation");
			filter.addAction("com.telromex.unialarm.ack");
			filter.addAction("com.telromex.unialarmACK_RET_GET_NPC_SETTINGS");
			filter.addAction("com.telromex.unialarm.update_name_899");
			filter.addAction("com.telromex.unialarm.door_notifcation");// 门铃通知
			ContextCompat.registerReceiver((MainActivity) baseActivity, mReceiver, filter,
					ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {

		}
	}

	/**
	 * Must be paired with regFilter on the same activity. Android throws IllegalArgumentException
	 * when a receiver that is not registered is unregistered.
	 */
	public void unReceiver() {
		baseActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Handles the P2P and app broadcasts: it updates beans found through StateDatas.getDevices by
	 * the id in the intent, redraws both adapters, and runs the device-side steps of a removal.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SystemLog.out("-------------------deviceFragment--action=" + intent.getAction());
			if (intent.getAction().equals("com.telromex.unialarmRET_GET_REMOTE_DEFENCE")) {
				// A state of 0 means protect status "0". Any other value, including -1 when the
				// extra is missing, means "1".
				int result = intent.getIntExtra("state", -1);
				String curId = intent.getStringExtra("contactId");
				SystemLog.out("-------------是到这里result=" + result);
				DeviceBean bean = (DeviceBean) StateDatas.getDevices().get(curId);
				if (bean == null)
					return;
				if (result == 0) {
					bean.setProtectStatus("0");
				} else {
					bean.setProtectStatus("1");
				}
				if (mAdapter != null) {
					SystemLog.out("-----------------------刷新");
					mAdapter.notifyDataSetChanged();
				}
				if (mAdapter2 != null) {
					mAdapter2.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetSetRemoteDefenceResult")) {
				// 不处理
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetGetIndexFriendStatus")) {
				SystemLog.out("----------VRET_GET_INDEX_FRIEND_STATUS------读取设备状态完成");
				// Runs only for the first friend-status result. Each id becomes an int, and ids
				// that start with "0" also get the top bit ORed in. For example "0123" gives 123 |
				// 0x80000000 = -2147483525. The ids and versions then go to
				// MediaPlayer.setP2PLibVersion.
				if (isFist) {
					SystemLog.out("------------------------RET_FRIEND_STATUS 获取P2P版本号成功，开启监控");
					String[] contactIds = intent.getStringArrayExtra("contactIds");
					short[] p2pLibVersion = intent.getShortArrayExtra("p2pLibVersion");
					int[] ids = new int[contactIds.length];
					for (int i = 0; i < contactIds.length; i++) {
						String str = contactIds[i];
						if (str.substring(0, 1).equals("0"))
							ids[i] = Integer.parseInt(str) | 0x80000000;
						else
							ids[i] = Integer.parseInt(str);
					}
					MediaPlayer.setP2PLibVersion(ids,
							p2pLibVersion, contactIds.length);
					isFist = false;
				}
			} else if (intent.getAction().equals("com.telromex.unialarm.add_finish")) {
				// Both the add-finished and doorbell broadcasts reload the whole list through
				// getNetData.
				getNetData();
			} else if (intent.getAction().equals("com.telromex.unialarm.door_notifcation")) {
				getNetData();
			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus1")) {
				// The success toast and closing loadingWindow happen even when no bean matches the
				// id. A missing defenceStatus extra is stored as "0".
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
				String id = intent.getStringExtra("id");
				int defenceStatus = intent.getIntExtra("defenceStatus", 0);
				DeviceBean bean = (DeviceBean) StateDatas.getDevices().get(id);
				if (bean != null) {
					bean.setProtectStatus(String.valueOf(defenceStatus));
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					if (mAdapter2 != null)
						mAdapter2.notifyDataSetChanged();
				}
				loadingWindow.dismiss();
				SystemLog.out("-----------VRET_GET_INDEX_FRIEND_STATUS1-----id=" + id
						+ "  defenceStatus=" + defenceStatus);
			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus2")) {
				// Handled the same way as vRetGetIndexFriendStatus1.
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
				String id = intent.getStringExtra("id");
				int defenceStatus = intent.getIntExtra("defenceStatus", 0);
				DeviceBean bean = (DeviceBean) StateDatas.getDevices().get(id);
				if (bean != null) {
					bean.setProtectStatus(String.valueOf(defenceStatus));
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					if (mAdapter2 != null)
						mAdapter2.notifyDataSetChanged();
				}
				loadingWindow.dismiss();
				SystemLog.out("-----------VRET_GET_INDEX_FRIEND_STATUS2-----id=" + id
						+ "  defenceStatus=" + defenceStatus);
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetBindGetAlarmIdResult")) {
				// Second removal step for P2P devices: the device's bound alarm ids arrive in
				// "data". With no ids the unbind starts at once. With one id an empty list is
				// written. Otherwise the current user's id is dropped and the rest are written
				// back.
				SystemLog.out("-------------BroadConstant.VRETBIND_GET_ALARM_ID_RESULT");
				// Only a removal started by removeDevice sets removing. The flag is cleared at once,
				// so a repeated result broadcast does nothing.
				if (removing == false)
					return;
				removing = false;
				ids = intent.getStringArrayExtra("data");
				if(ids == null)
					return;

				/*************** S 删除 *****************/
				if (ids.length == 0) {
					delete();// 直接删除
					return;
				}
				// The device expects the password encoded by EntryPassword. data is the device
				// stored by removeDevice.
				String devicePs = P2PHandler.getInstance().EntryPassword(
						data.getPassword());

				/** 去掉当前用户的报警 id，保留其余的 **/
				String[] remaining = new String[ids.length - 1];
				if (remaining.length == 0) {
					// When the device had exactly one id, an empty list with count 0 is written
					// whatever that id was. canRemove then lets the write confirmation start the
					// unbind.
					P2PHandler.getInstance().setBindAlarmId(
							data.getDeviceNo(), devicePs, 0, new String[]{""},
							0);
					SystemLog.out("---------------关闭报警");
					canRemove = true;
					return;
				}
				// If the user is not among the ids, nothing is written to the device and the
				// server unbind starts at once. In that case remaining is never used.
				boolean userFound = false;
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID())) {
						userFound = true;
					}
				}
				if (userFound == false) {// 不存在当前用户
					delete();// 直接删除
					return;
				} else {// 存在
					int len = 0;
					for (int i = 0; i < ids.length; i++) {
						if (!ids[i].equals(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app)
								.getUserID())) {
							remaining[len] = ids[i];
							len++;
						}
					}
					P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(),
							devicePs, remaining.length, remaining, 0);
					// canRemove lets the next vRetBindSetAlarmIdResult call delete().
					canRemove = true;
				}
				/**************** E 删除 *****************/
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.vRetBindSetAlarmIdResult")) {
				// The device confirmed the new alarm-id list. canRemove is cleared right after
				// delete, so each removal sends one unbind request.
				if (canRemove) {
					SystemLog.out("-------------BroadConstant.VRETBIND_SET_ALARM_ID_RESULT");
					delete();
					canRemove = false;
				}
			} else if (intent.getAction().equals("com.telromex.unialarm.ack")) {
				// Result values other than 9998 and 9999 have no effect here.
				int result = intent.getIntExtra("result", 0);
				// 9998 ends any pending removal as a network error. 9999 ends it by unbinding, but
				// only while removing is still set; otherwise the loading window is left open.
				if (result == 9998) {
					if (removing) {
						SystemLog.out("-------------BroadConstant.ACK");
						Toast(getMyText(R.string.net_error));
					}
					loadingWindow.dismiss();
					removing = false;
					canRemove = false;
				} else if (result == 9999) {
					if (removing) {
						delete();
						removing = false;
						canRemove = false;
					} else {
						return;
					}
					loadingWindow.dismiss();
				}
			} else if (intent.getAction().equals(
					"com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE")) {
				SystemLog.out("-------------Constant.P2P.RET_GET_APP_ID_LIST_FROM_DEVICE"+removing);
				if (removing) {
					removing = false;
					SystemLog.out("------------到解析数据");
					dealGetAppIdIsAlarmCenterPushSwitchListResult(false, intent);
					canRemove = true;
				}
			} else if (intent.getAction().equals(
					"com.telromex.unialarm.ACK_vRetSetRemoteDefence")) {
				String no = intent.getStringExtra("device_id");
				int ack = intent.getIntExtra("result", 0);
				SystemLog.out("-------------ack="+ack+" no="+no);
				// 9997 is reported as success and any other result as failure. A missing result
				// counts as 0, which is a failure. The wait window closes either way.
				if (ack == 9997) {
					Toast(getMyText(R.string.cao_zuo_cheng_gong));
				} else {
					Toast(getMyText(R.string.cao_zuo_shi_bai));
				}
				loadingWindow.dismiss();
			} else if (intent.getAction().equals(
					"com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE")) {
				// The response code defaults to 1 when missing, which counts as failure. Code 0
				// starts the server unbind if a removal is armed; any other code drops the removal
				// with a failure toast.
				byte responseCode = intent.getByteExtra(
						"com.telromex.unialarmRET_CURRENCY_RESPONSE", (byte) 1);
				SystemLog.out("------------receiveAlarmOrNot responseCode=" + responseCode);
				if (responseCode == 0) {
					if (canRemove) {
						delete();
						canRemove = false;
					}
				} else {
					if (canRemove) {
						canRemove = false;
						Toast(getMyText(R.string.cao_zuo_shi_bai));
					}
				}
			} else if (intent.getAction().equals("homekey")) {
				SystemLog.out("--------------home");
			} else if (intent.getAction().equals("com.telromex.unialarm.msg_come")) {
				// Replies to an SMS sent by sendMsg are ignored until sendMsg has set
				// curDevice899. A reply is matched when its sender number contains the device
				// number; it closes msgLoading and is shown both as a toast and as a notification.
				com.telromex.unialarm.activity.alarm_host899.Message msg = (com.telromex.unialarm.activity.alarm_host899.Message) intent.getSerializableExtra("data");
				if (curDevice899 == null)
					return;
				if (msg.getMobile().contains(curDevice899.getDeviceNo())) {
					msgLoading.dismiss();
					ToastLong(msg.getContent());
					KlxSmartApplication.app.getP2pListener()
							.showDefaultNotification(msg.getMobile(),
									msg.getContent());
				}
			} else if (intent.getAction().equals("com.telromex.unialarm.update_name_899")) {
				// The rename is applied to every list entry with the same device number, not just
				// the first, and both adapters redraw for each match.
				DeviceBean bean = (DeviceBean) intent.getSerializableExtra("device");
				if (datas == null)
					return;
				for (DeviceBean filebean : datas) {
					if (filebean.getDeviceNo().equals(bean.getDeviceNo())) {
						filebean.setDeviceName(bean.getDeviceName());
						mAdapter.notifyDataSetChanged();
						mAdapter2.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Public, so code outside this class can set it to make the next onResume reload the list.
	 */
	public boolean isHomeBack = true;

	/**
	 * True from removeDevice until the device's first reply for that removal. Reply branches check
	 * it, so a reply that arrives when no removal is pending is ignored.
	 */
	private boolean removing;
	private boolean isFist = true;// 只在首次收到好友状态时设置 P2P 版本号

	@Override
	public void iniTitle() {
		super.iniTitle();
		btnBack.setVisibility(View.VISIBLE);
		((ImageView) btnBack).setImageResource(R.drawable.music_icon_list);
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText(getMyText(R.string.device));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(onClickListener);
		btnRight.setImageResource(R.drawable.btn_add_head_bg);

		mEmptyView.setOnrefreshListener(new BounceScrollView.OnRefreshListener() {
			@Override
			public void onRefreshListener() {
				getDeviceDates(2);
			}
		});
	}

	@Override
	public void getNetData() {
		super.getNetData();
		getDeviceDates(0);
		try {
			if (datas != null) {
				if (datas.size() > 0) {
					mEmptyView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.GONE);
					mEmptyView
							.setImageResources(R.drawable.contact_nocontact);
				}
				lv.setAdapter(curAda);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Links the rename popup's confirm and cancel buttons to onClickListener. Confirm reads
	 * etUpdateName when clicked.
	 */
	private void initEditTextWindowView() {
		View contentView = ediTextWindow.getContentView();
		etUpdateName = (EditText) contentView.findViewById(R.id.et_name);
		btnEtSure = contentView.findViewById(R.id.btn_sure);
		btnEtCannel = contentView.findViewById(R.id.btn_cannel);
		btnEtSure.setOnClickListener(onClickListener);
		btnEtCannel.setOnClickListener(onClickListener);
	}

	/**
	 * 显示设置的选项布
	 */
	private void initSettingWindowView() {
		View convertView = settingOptionWindow.getContentView();
		btnRemove = convertView.findViewById(R.id.btn_remove);
		btnRemove.setOnClickListener(onClickListener);
		btnUpdateName = convertView.findViewById(R.id.btn_update_name);
		btnUpdateName.setOnClickListener(onClickListener);
		btnShare = convertView.findViewById(R.id.tv_share);
		btnShare.setOnClickListener(onClickListener);
		btnPlay = convertView.findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(onClickListener);
		btnSetting = convertView.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);
		btnRecord = convertView.findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(onClickListener);
	}

	/**
	 * @param type 作为请求码传入，在 netSuccess 中区分处理
	 */
	private void getDeviceDates(int type) {
		if (mAdapter != null)
			mAdapter.setShowLine(false);
		if (mAdapter2 != null)
			mAdapter2.setShowLine(false);
		JSONstr nstr = new JSONstr();
		nstr.setMethod("deviceList");
		DeviceList params = new DeviceList();
		nstr.setParams(params);
		getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
				POST, type, baseActivity);
	}

	/**
	 * Same request with code 0, but the status lines stay as they are. Handler message 10 uses it.
	 */
	private void getDeviceDates() {
		JSONstr nstr = new JSONstr();
		nstr.setMethod("deviceList");
		DeviceList params = new DeviceList();
		nstr.setParams(params);
		getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
				POST, 0, baseActivity);
	}

	@Override
	public void netFail(String msg, int requestCode) {
		// The wait window always closes. When the selected device has model "19" the failure is
		// silent; otherwise the base class handles it.
		loadingWindow.dismiss();
		if (curIndex != null && curIndex.getDeviceModel().equals("19"))
			return;
		super.netFail(msg, requestCode);
	}

	@Override
	public void netSuccess(String msg, int requestCode) {
		if (requestCode == 4001)
			return;
		super.netSuccess(msg, requestCode);
		JSONObject object = JSON.parseObject(msg);
		Result result = JSON.parseObject(object.getString("result"),
				Result.class);
		String resultStr = (String) MyCodeUitls.getToastStr(baseActivity,
				result.getCode());
		if (requestCode == 102) {
			Toast(resultStr);
			return;
		}
		if (Integer.valueOf(result.getCode()) == 0) {
			// First load: when the devices field is empty, the list is hidden and local
			// HelperKS_899 devices are not read either. Otherwise the adapters are created once
			// and fed new data on later loads, and queries are queued for now (3) and status lines
			// for 1500 ms later (4).
			if (requestCode == 0) {
				String devices = JSON.parseObject(result.getData()).getString(
						"devices");
				if (!TextUtils.isEmpty(devices)) {
					datas = JSON.parseArray(devices, DeviceBean.class);
					List<DeviceBean> store899 = HelperKS_899.findDevices(baseActivity);
					datas.addAll(store899);
					SystemLog.out("---------------ks899Size=" + store899.size());
					if (mAdapter == null) {
						mAdapter = new DeviceListAdapter(datas, baseActivity,
								settingOptionWindow, rootView);
						mAdapter2 = new DeviceListAdapter2(datas, baseActivity,
								settingOptionWindow, rootView);
						lv.setAdapter(mAdapter);
						curAda = mAdapter;
					} else {
						mAdapter.setDatas(datas);
						mAdapter.notifyDataSetChanged();
						mAdapter2.setDatas(datas);
						mAdapter2.notifyDataSetChanged();
					}
					mHandler.sendEmptyMessageDelayed(3, 0);
					mHandler.sendEmptyMessageDelayed(4, 1500);
					// setFragment runs after the adapters exist, so they can call back into this
					// fragment.
					mAdapter.setFragment(this);
					mAdapter2.setFragment(this);
					// The list counts as empty only when both server and local devices are
					// missing. In that case StateDatas and the status queries are skipped because
					// of the return.
					if (datas.size() <= 0) {
						lv.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setErrorType(MyEmptyView.NODATA);
						mEmptyView
								.setImageResources(R.drawable.contact_nocontact);
						return;
					} else {
						mEmptyView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					// mReceiver looks beans up through StateDatas, so its defence updates reach
					// only devices stored here.
					StateDatas.setDevicesDatas(datas);
					StateDatas.setDevicesDatas2(datas);
					sendDeviceStatus();
				} else {// 数据为空
					lv.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setErrorType(MyEmptyView.NODATA);
				}
				return;
			} else if (requestCode == 1) {// 修改名称、删除设备

				mEmptyView
						.setVisibility(View.VISIBLE);
				mEmptyView.setErrorType(MyEmptyView.NETWORK_LOADING);
				loadingWindow.dismiss();
				mHandler.sendEmptyMessageDelayed(0, 1500);
				mHandler.sendEmptyMessageDelayed(4, 1500);
			} else if (requestCode == 4) {// 设置
				// Result of a defence command on curIndex, applied only to devices of type "0".
				// Three model groups encode the command differently: cmd 3/1/2, cmd 178/176/177,
				// or cmdStr quitGuard/doGuard/homeGuard. Each maps disarm, arm and home to protect
				// status "0", "2" and "3".
				if(curIndex==null)
					return;
				Toast(resultStr);
				SystemLog.out("-----------进入这里了 cmd="+cmd+" bean="+curIndex);
				if (curIndex.getDeviceType().equals("0")) {
					if (curIndex.getDeviceModel().equals("9")
							|| curIndex.getDeviceModel().equals("16")
							|| curIndex.getDeviceModel().equals("18")
							|| curIndex.getDeviceModel().equals("17")
							|| curIndex.getDeviceModel().equals("21")
							|| curIndex.getDeviceModel().equals("22")
							|| curIndex.getDeviceModel().equals("61")
							|| curIndex.getDeviceModel().equals("85")
							|| curIndex.getDeviceModel().equals("75")
							|| curIndex.getDeviceModel().equals("80")
							|| curIndex.getDeviceModel().equals("90")
							|| curIndex.getDeviceModel().equals("64")) {// 特殊设备
						if (cmd == 3) {// 撤防
							curIndex.setProtectStatus(0 + "");
						} else if (cmd == 1)// 布防
							curIndex.setProtectStatus(2 + "");
						else if (cmd == 2)
							curIndex.setProtectStatus(3 + "");// 在家
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						if (mAdapter2 != null)
							mAdapter2.notifyDataSetChanged();
					} else if (curIndex.getDeviceModel().equals("25") || curIndex.getDeviceModel().equals("27")) {
						if (cmd == 178) {// 撤防
							curIndex.setProtectStatus(0 + "");
						} else if (cmd == 176) {// 布防
							curIndex.setProtectStatus(2 + "");
						} else if (cmd == 177) {
							curIndex.setProtectStatus(3 + "");// 在家
						}
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						if (mAdapter2 != null)
							mAdapter2.notifyDataSetChanged();
					} else {
						SystemLog.out("-------------------cmdStr=" + cmdStr
								+ "  curindex=" + curIndex.toString());
						if (cmdStr.equals("quitGuard")) {// 撤防
							curIndex.setProtectStatus(0 + "");
						} else if (cmdStr.equals("doGuard"))// 布防
							curIndex.setProtectStatus(2 + "");
						else if (cmdStr.equals("homeGuard"))
							curIndex.setProtectStatus(3 + "");// 在家
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						if (mAdapter != null)
							mAdapter2.notifyDataSetChanged();
					}
				}
			} else if (requestCode == 5) {
				// 只弹出结果提示
			} else if (requestCode == 7) {// 查布撤防状态
				// The bean is found by the response's id field; getNetData(DeviceBean) sends the
				// device number as the request id.
				String id = object.getString("id");
				List<MultiGet> multis = JSON.parseArray(
						JSON.parseObject(result.getData()).getString("paraList"),
						MultiGet.class);
				MultiGet multiGet = multis.get(0);
				// The parameter value skips 2 leading characters, then gives zones 1 to 8 six
				// characters each. The first two characters of each slot are a hex mode: bit 0
				// sets outHome, bit 1 sets inHome, and neither sets unDen. For example, zone 2
				// reads characters 8 to 13; "03" there sets both flags. The value must be at least
				// 50 characters long.
				for (int chanelId = 1; chanelId < 9; chanelId++) {// 逐个防区
					// 每个防区占 6 个字符
					String str = multis.get(0).getParaValue();
					int in = (chanelId - 1) * 6;
					int out = chanelId * 6;
					str = str.substring(in + 2, out + 2);
					int modeInt = Integer.parseInt(str.substring(0, 2), 16);
					int num = modeInt & 0x01;// 外出
					int num2 = modeInt & 0x02;// 在家

					DeviceBean bean = (DeviceBean) StateDatas.getDevices().get(id);
					// 根据设备拿到其当前防区是否存在
					Defence801 def = null;// 当前防区是否存在
					// Zones that the bean does not list are skipped. If a zone number appears
					// twice, the last matching entry is used.
					for (Defence801 defence : bean.getDefs()) {
						if (defence.getZoneNo().equals("" + chanelId)) {
							SystemLog.out("------------存在这样的防区："+chanelId+"   -------n="+num+"  f="+num2);
							def = defence;
						}
					}
					if (def != null) {
						if (num == 0 && num2 == 0) {// 未定防
							def.setUnDen(1);
						} else {
							if (num != 0) {// 外出
								def.setOutHome(1);
							}
							if (num2 != 0) {// 在家
								def.setInHome(1);
							}
						}
					}
				}
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				if (mAdapter2 != null)
					mAdapter2.notifyDataSetChanged();
				return;
			} else {// 其余请求按设备列表刷新
				// Every success with no branch of its own ends here, such as 2 from a pull or a
				// handler reload. An empty devices field gives an empty list, which still gets the
				// local devices added. Any exception stops the refresh and shows a failure toast.
				try {

					String devices = JSON.parseObject(result.getData()).getString(
							"devices");
					// This local list shadows the field; the emptiness check below reads the list
					// just parsed.
					List<DeviceBean> datas;
					if (!TextUtils.isEmpty(devices)) {
						datas = JSON.parseArray(devices, DeviceBean.class);
					} else {
						datas = new ArrayList<>();
					}
					// 重新显示数据
					List<DeviceBean> store899 = HelperKS_899.findDevices(baseActivity);
					datas.addAll(store899);
					SystemLog.out("---------------ks899Size=" + store899.size());
					// Unlike the first-load branch, StateDatas is updated even when the list is
					// empty.
					StateDatas.setDevicesDatas(datas);
					StateDatas.setDevicesDatas2(datas);// 这里新数据
					mAdapter.setDatas(datas);
					mAdapter2.setDatas(datas);
					// Assigning the field from the local list makes the new data visible to later
					// handlers and to home search.
					this.datas = datas;
					mHandler.sendEmptyMessage(3);
					mHandler.sendEmptyMessageDelayed(4, 1500);
					lv.onRefreshComplete();
					if (datas.size() <= 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setErrorType(MyEmptyView.NODATA);
						mEmptyView.setImageResources(R.drawable.contact_nocontact);
					} else {
						mEmptyView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					mAdapter.setFragment(this);
					mAdapter2.setFragment(this);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					lv.onRefreshComplete();
					Toast(getMyText(R.string.cao_zuo_shi_bai));
					return;
				}
			}
		}
		// Failures, and the result-code 0 branches for request codes 1, 4 and 5 that do not return
		// early, end here. The refresh indicator stops, and the result text is shown unless the
		// code is 13.
		lv.onRefreshComplete();
		if (Integer.valueOf(result.getCode()) != 13) {
			Toast(resultStr);
		}
	}

	/**
	 * Alarm ids last reported by the device during a removal.
	 */
	private String[] ids;
	/**
	 * Device last messaged through sendMsg; msg_come replies are matched against its number.
	 */
	private DeviceBean curDevice899;
	private PopupWindow selectDeviceTypeWindow;

	/**
	 * 查询所有摄像机设备的状态
	 */
	private void sendDeviceStatus() {
		// Joins the camera numbers with a comma before each one, then drops the first character.
		// For example "" becomes ",A", then ",A,B", then "A,B". It uses the one-argument
		// getFriendStatus, whereas queryDeviceStates passes 2.
		String cameraNos = "";

		for (DeviceBean bean : datas) {// 这里逗号和内容 一起拼接
			if (bean.getDeviceType().equals("1")) {
				cameraNos = cameraNos + "," + bean.getDeviceNo();
			}
		}
		if (!TextUtils.isEmpty(cameraNos)) {
			cameraNos = cameraNos.substring(1, cameraNos.length());
			P2PHandler.getInstance().getFriendStatus(cameraNos.split(","));// 发送
		}
	}

	@Override
	public void adapterUpdaer() {
		super.adapterUpdaer();
		if (loadingWindow != null)
			loadingWindow.dismiss();
		if (cmd == 3) {// 撤防
			curIndex.setProtectStatus(0 + "");
		} else if (cmd == 1)// 布防
			curIndex.setProtectStatus(2 + "");
		else if (cmd == 2)
			curIndex.setProtectStatus(3 + "");// 在家
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		if (mAdapter2 != null)
			mAdapter2.notifyDataSetChanged();
	}

	public void queryDeviceStates() {
		// Collects camera numbers from mAdapter's items, comma-joined without a leading comma, so
		// mAdapter must exist first. The answer arrives as vRetGetIndexFriendStatus. With no
		// cameras, the status lines are shown at once instead of waiting for message 4.
		String cameraNos = "";
		for (int i = 0; i < mAdapter.getDatas().size(); i++) {
			DeviceBean bean = (DeviceBean) mAdapter.getItem(i);
			if (bean.getDeviceType().equals("1")) {// 只查摄像头的
				if (TextUtils.isEmpty(cameraNos)) {
					cameraNos = bean.getDeviceNo();
				} else {
					cameraNos = cameraNos + "," + bean.getDeviceNo();
				}
			}
		}
		SystemLog.out("----------vRetGetIndexFriendStatus  s=" + cameraNos);
		if (!TextUtils.isEmpty(cameraNos)) {
			// Both branches send one array entry per camera; a single number skips the split.
			if (cameraNos.contains(",")) {
				P2PHandler.getInstance().getFriendStatus(cameraNos.split(","), 2);
			} else {
				P2PHandler.getInstance().getFriendStatus(new String[]{cameraNos}, 2);// 这里是 vRetGetIndexFriendStatus
			}
		} else {// 没有要查询的设备，直接显示
			SystemLog.out("----------------读取设备状态完成");
			if (mAdapter != null) {
				mAdapter.setShowLine(true);
				mAdapter.notifyDataSetChanged();
			}
			if (mAdapter2 != null) {
				mAdapter2.setShowLine(true);
				mAdapter2.notifyDataSetChanged();
			}
		}
	}

	private void playDevice() {
		// Opens the detail screen for the selection in the adapter on screen.
		DeviceBean device;
		if (curAda instanceof DeviceListAdapter) {
			device = mAdapter.getCurIndex();
		} else {
			device = mAdapter2.getCurIndex();
		}
		Intent intent = new Intent(baseActivity, DeviceDetailActivity.class);
		intent.putExtra("data", device);
		startActivity(intent);
	}

	/**
	 * @param type 0 ： 摄像机分享
	 *             1 ： 报警主机分享
	 */
	private void shareDevice(int type) {
		// Nothing starts when no device is selected.
		Intent intent = new Intent(baseActivity, ShareOptionActivity.class);
		DeviceBean curBean = null;
		if (curAda instanceof DeviceListAdapter) {
			curBean = mAdapter.getCurIndex();
		} else {
			curBean = mAdapter2.getCurIndex();
		}
		if (curBean != null) {
			intent.putExtra("data", curBean);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	/**
	 * Fills in the name with the cursor at the end and dims to 0.7. Confirming still renames the
	 * adapter's current selection, not a name passed in here.
	 */
	public void showEditWindow(String name) {
		etUpdateName.setText(name);
		etUpdateName.setSelection(etUpdateName.getText().length());
		ediTextWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.7f);
	}

	public void showEditWindow(String name, DeviceBean data) {
		// Only model "27" opens the popup. When the name contains both "(" and ")", everything
		// from the first "(" is dropped. For example "Gate(2)" is prefilled as "Gate".
		if (!data.getDeviceModel().equals("27"))
			return;
		String baseName = name;
		if (name.contains("(") && name.contains(")")) {
			baseName = name.split("\\(")[0];
		}
		etUpdateName.setText(baseName);
		etUpdateName.setSelection(etUpdateName.getText().length());
		ediTextWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.7f);
	}

	/**
	 * 修改名称
	 */
	private void updateName(String name) {
		// The name is URL-encoded as UTF-8 before sending; for example "My Home" becomes
		// "My+Home". With no selection the request goes without an id. An encoding failure is only
		// logged, and no request is sent.
		JSONstr nstr = new JSONstr();
		nstr.setMethod("modifyDeviceName");
		DeviceName params = new DeviceName();
		DeviceBean curBean = null;
		if (curAda instanceof DeviceListAdapter) {
			curBean = mAdapter.getCurIndex();
		} else {
			curBean = mAdapter2.getCurIndex();
		}
		try {
			String result = URLEncoder.encode(name,"utf-8");
			if (curBean != null) {
				params.setDeviceId(curBean.getDeviceId());
				params.setDeviceName(result);
			}
			nstr.setParams(params);
			getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
					POST, 1, baseActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeDevice(DeviceBean data) {
		// Local model "10026" alarm hosts are deleted from the local store and removed from both
		// adapters' lists without any network call.
		if (data.getDeviceType().equals("0") && data.getDeviceModel().equals("10026")) {// 本地保存的设备
			boolean delete = HelperKS_899.deleteDevice(data.getDeviceNo(), baseActivity);
			if (delete) {
				mAdapter.getDatas().remove(data);
				mAdapter2.getDatas().remove(data);
				mAdapter.notifyDataSetChanged();
				mAdapter2.notifyDataSetChanged();
				Toast(getMyText(R.string.cao_zuo_cheng_gong));
			} else {
				Toast(getMyText(R.string.cao_zuo_shi_bai));
			}
			return;
		}
		// The wait window stays open until a removal reply closes it; the unbind response closes
		// it in netSuccess.
		loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		// Devices that are offline, or online with a model other than "4" or "7", are unbound on
		// the server straight away. Only online model "4" and "7" devices first have the user's
		// alarm push removed on the device.
		if (!data.getLineStatus().equals("0") && !data.getDeviceModel().equals("4")
				&& !data.getDeviceModel().equals("7")) {// 直接从服务器解绑
			JSONstr nstr = new JSONstr();
			nstr.setMethod("unBindDevice");
			DeviceRemove params = null;
			if (data != null) {
				params = new DeviceRemove();
				params.setDeviceId(data.getDeviceId());
			}
			nstr.setParams(params);
			getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
					POST, 1, baseActivity);
		} else {
			if (data.getLineStatus().equals("0")) {
				JSONstr nstr = new JSONstr();
				nstr.setMethod("unBindDevice");
				DeviceRemove params = null;
				if (data != null) {
					params = new DeviceRemove();
					params.setDeviceId(data.getDeviceId());
				}
				nstr.setParams(params);
				getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
						POST, 1, baseActivity);
				return;
			}
			// 先在设备上去掉当前用户的报警推送，再从服务器解绑
			if (data.getDeviceModel().equals("3")) {
				removing = true;
				String devicePs = data.getPassword();
				AV29ControlProtocol.getInstance().getAppIdIsAlarmCenterPushSwitchList(data.getDeviceNo(),
						devicePs, "com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE");
				this.data = data;
			} else {
				removing = true;
				String devicePs = P2PHandler.getInstance().EntryPassword(data.getPassword());
				// Asks the device for its bound alarm ids. The answer arrives as
				// vRetBindGetAlarmIdResult in mReceiver, which checks removing and reads
				// this.data.
				P2PHandler.getInstance().getBindAlarmId(data.getDeviceNo(), devicePs, 0);
				this.data = data;
			}
		}
	}

	/**
	 * Set once a new alarm-id list has been sent to the device. The confirming broadcast calls
	 * delete() and clears it, and ack 9998 and 9999 also clear it.
	 */
	private boolean canRemove;

	/**
	 * 处理设备返回的 App ID 报警推送列表：添加或去掉当前用户的 App ID，有改动时写回设备，否则直接删除
	 */
	private boolean dealGetAppIdIsAlarmCenterPushSwitchListResult(
			boolean receiveAlarmOrNot, Intent intent) {
		// Returns false for a null intent or when any entry in a triple is not a
		// DeviceMultipleParam.
		if (null == intent)
			return false;
		SystemLog.out("--------------------receiveAlarmOrNot=" + receiveAlarmOrNot);
		Parcelable[] paramPacketList = intent
				.getParcelableArrayExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM2");
		SystemLog.out("--------------------receiveAlarmOrNot=" + paramPacketList.length);
		List<DeviceMultipleParam> paramList = new ArrayList<>();
		boolean changed = false;
		// Entries come in triples of app id, id type and alarm switch. isGreaterOne counts the
		// slots that hold the user's id. With receiveAlarmOrNot false, every slot holding the
		// user's id is cleared; with true, one slot is kept or filled and extra copies are
		// cleared.
		for (int i = 0, isGreaterOne = 0; i < paramPacketList.length; ) {
			if (!(paramPacketList[i] instanceof DeviceMultipleParam)) {
				return false;
			}
			if (!(paramPacketList[i + 1] instanceof DeviceMultipleParam)) {
				return false;
			}
			if (!(paramPacketList[i + 2] instanceof DeviceMultipleParam)) {
				return false;
			}
			DeviceMultipleParam appIdParam = (DeviceMultipleParam) paramPacketList[i++];
			DeviceMultipleParam appIdTypeParam = (DeviceMultipleParam) paramPacketList[i++];
			DeviceMultipleParam alarmSwitchParam = (DeviceMultipleParam) paramPacketList[i++];
			AppParam appParam = new AppParam();
			appParam.setAppId(appIdParam.getParamVal());
			int appId = appParam.getAppIdInInt();
			SystemLog.out("--------------------receiveAlarmOrNot=" + appId);
			// A free slot, id 0, takes the user's id only when adding and the user has no slot
			// yet.
			if (0 == appId) {// 空闲ID
				if (receiveAlarmOrNot && isGreaterOne < 1) {
					appParam.setAppId(Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
					appIdParam.setParamVal(appParam.getAppId());
					alarmSwitchParam.setParamVal((byte) 1);
					isGreaterOne++;
					changed = true;
				}
			} else if (appId == Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID())) {
				SystemLog.out("-----------------receiveAlarmOrNot loginResult.getUserID()=" + Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
				isGreaterOne++;
				if ((receiveAlarmOrNot && isGreaterOne > 1) || (!receiveAlarmOrNot)) {
					appParam.setAppId(0);
					appIdParam.setParamVal(appParam.getAppId());
					alarmSwitchParam.setParamVal((byte) 0);
					changed = true;
				}
			}

			// When adding and the user still has no slot after the last triple, that last triple
			// is overwritten with the user's id.
			if (i == paramPacketList.length && receiveAlarmOrNot && isGreaterOne < 1) {
				appParam.setAppId(Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
				appIdParam.setParamVal(appParam.getAppId());
				alarmSwitchParam.setParamVal((byte) 1);
				changed = true;
			}

			// 无论是正在连接设备的报警接收还是取消设备的报警，接收方式都一律是Default
			appIdTypeParam.setParamVal((byte) 0);
			// 添加App ID报警开关
			// 如果该App ID为0，同时报警开关设为0
			if (0 == appParam.getAppIdInInt()) {
				alarmSwitchParam.setParamVal((byte) 0);
			}
			paramList.add(appIdParam);
			paramList.add(appIdTypeParam);
			paramList.add(alarmSwitchParam);
		}
		// Only a changed list is written to the device, and its reply comes back as
		// RET_SEND_APP_ID_LIST_TO_DEVICE. If nothing changed, the server unbind starts at once.
		if (changed) {
			String devicePs = data.getPassword();
			AV29ControlProtocol.getInstance().setMultipleParamOfDevice(data.getDeviceNo(),
					devicePs, paramList, "com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE");
			SystemLog.out("--------------receiveAlarmOrNot发送" + changed);
		} else {
			delete();
		}
		return true;
	}

	private void delete() {
		// Sends unBindDevice for the device stored in data, with request code 1, so success goes
		// to the rename/removal branch of netSuccess. With data null the request carries no
		// params.
		JSONstr nstr = new JSONstr();
		nstr.setMethod("unBindDevice");
		DeviceRemove params = null;
		if (data != null) {
			params = new DeviceRemove();
			params.setDeviceId(data.getDeviceId());
		}
		nstr.setParams(params);
		getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr,
				POST, 1, baseActivity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void showSettingWindow(DeviceBean data) {
		// Cameras get the camera popup and every other type gets the alarm-host popup. The share
		// button is visible for share status "0" and hidden for "1". Any other status leaves the
		// button as it was last set.
		if (data.getDeviceType().equals("1")) {
			if (data.getShareStatus().equals("0")) {
				btnShare.setVisibility(View.VISIBLE);
			} else if (data.getShareStatus().equals("1")) {
				btnShare.setVisibility(View.INVISIBLE);
			}
			settingOptionWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} else {
			if (data.getShareStatus().equals("0")) {
				btnShareAlarmHost.setVisibility(View.VISIBLE);
			} else if (data.getShareStatus().equals("1")) {
				btnShareAlarmHost.setVisibility(View.INVISIBLE);
			}
			alarmHostSettingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
		backgroundAlpha(0.5f);
	}

	private void queryDefenceState()
	{
		// Cameras are the only devices queried. Model "3" with a password goes through
		// AV29ControlProtocol with the plain password; every other camera goes through P2P with
		// the EntryPassword form, even when the password is empty.
		ArrayList<DeviceBean> temp = (ArrayList<DeviceBean>) mAdapter.getDatas();
		for (DeviceBean bean : temp) {
			SystemLog.out("-------------------------pw=" + bean.getPassword());
			if (!TextUtils.isEmpty(bean.getPassword())) {
				String devicePs = P2PHandler.getInstance().EntryPassword(bean.getPassword());
				if (bean.getDeviceType().equals("1")) {
					if (bean.getDeviceModel().equals("3")) {
						AV29ControlProtocol.getInstance().getDeviceStatus(bean.getDeviceNo(), bean.getPassword());
					} else {
						P2PHandler.getInstance().getDefenceStates(bean.getDeviceNo(), devicePs, 0);
					}

				}
			} else {
				if (bean.getDeviceType().equals("1")) {
					String devicePs = P2PHandler.getInstance().EntryPassword(bean.getPassword());
					P2PHandler.getInstance().getDefenceStates(bean.getDeviceNo(), devicePs, 0);
				}
			}
		}
	}

	/**
	 * 显示加载框，等待布撤防结果
	 */
	public void loadingWindowShow() {
		// isBeDef makes the next handler message 4 report success and close this window.
		isBeDef = true;
		loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	public boolean isBeDef = false;
	private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void sendMsg(DeviceBean bean, String msg) {
		// Sends msg to the device's number as SMS, split by divideMessage and sent part by part
		// with no sent or delivery callbacks. curDevice899 and msgLoading then wait for a matching
		// msg_come reply.
		curDevice899 = bean;
		SmsManager smsManager = SmsManager.getDefault();
		List<String> divideMessage = smsManager.divideMessage(msg);
		for (String content : divideMessage)
		{
			smsManager.sendTextMessage(bean.getDeviceNo(), null, content,
					null, null);
		}
		Toast(getMyText(R.string.msg_sended));
		msgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	public void getNetData(DeviceBean bean, int page) {
		// Queries parameter type "41" for one page. For each of ids "16", "17" and "106" it adds
		// orders (page-1)*16+1 to page*16, 48 entries in all; for example, page 2 gives orders 17
		// to 32 for each id. Request code 6 has no branch of its own in netSuccess.
		super.getNetData();
		JSONstr nstr = new JSONstr();
		nstr.setId(bean.getDeviceNo());
		nstr.setMethod("queryMultiPara");
		MultiParam params = new MultiParam();
		params.setDeviceId(bean.getDeviceId());
		params.setParaType("41");
		List<Para> list = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			int order = (page - 1) * 16;
			while (true) {
				if (order < page * 16) {
					Para para = new Para();
					order++;
					para.setParaOrder(order + "");
					if (i == 0) {
						para.setParaID("16");
					} else if (i == 1) {
						para.setParaID("17");
					} else if (i == 2) {
						para.setParaID("106");
					}
					list.add(para);
				} else {
					break;
				}
			}
		}
		params.setParaList(list);
		nstr.setParams(params);
		getNetDate(ConstantUrl.HOST_NAME + "command?", nstr,
				POST, 6, baseActivity);
	}

	/**
	 * 这里就是刷新布撤防状态
	 *
	 * @param bean
	 */
	public void getNetData(DeviceBean bean) {
		// Asks the command endpoint for parameter "6" with request code 7. The reply is parsed
		// zone by zone in netSuccess, which finds the bean through the id set here.
		super.getNetData();
		JSONstr nstr = new JSONstr();
		nstr.setId(bean.getDeviceNo());
		nstr.setMethod("deviceStatus");
		MultiParam params = new MultiParam();
		params.setDeviceId(bean.getDeviceId());
		List<Para> list = new ArrayList<>();
		for (int i = 0; i < 1; i++) {
			Para para = new Para();
			para.setParaID("6");
			list.add(para);
		}
		params.setParaList(list);
		nstr.setParams(params);
		getNetDate(ConstantUrl.HOST_NAME + "command?", nstr,
				POST, 7, baseActivity);
	}

	/**
	 * Returns the masked bit for index 0..7 with its weight kept. For example, value=6 with index 1
	 * gives 2. Any other index gives 0.
	 */
	private int maskBit(int value, int index) {
		int mode = 0;
		if (index == 0)
			mode = value & 0x01;
		else if (index == 1)
			mode = value & 0x02;
		else if (index == 2)
			mode = value & 0x04;
		else if (index == 3)
			mode = value & 0x08;
		else if (index == 4)
			mode = value & 0x10;
		else if (index == 5)
			mode = value & 0x20;
		else if (index == 6)
			mode = value & 0x40;
		else if (index == 7)
			mode = value & 0x80;
		return mode;
	}

}
