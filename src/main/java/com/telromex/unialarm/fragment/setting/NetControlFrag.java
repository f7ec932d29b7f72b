/*
 * Lets the user switch a device between wired and Wi-Fi networking and join a Wi-Fi network picked
 * from a list. Each request goes to the device through P2PHandler, and answers come back as
 * broadcasts that mReceiver handles to fill the list and set the selection icons. Tapping a
 * network opens a reusable password popup. Confirming it shows a loading popup and sends setWifi,
 * and the set result triggers a fresh list fetch whose arrival dismisses the loading popup. The
 * receiver is registered in onCreateView and unregistered in onDestroy, so the two calls must stay
 * paired.
 */
package com.telromex.unialarm.fragment.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.adapter.WifiAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.WifiBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.p2p.core.P2PHandler;

import java.util.List;

public class NetControlFrag extends BaseFragment {
	private View btnWifi;
	private View btnLine;
	private ImageView ivLine;
	private ImageView ivWifi;
	private Context mContext;
	private ListView lv;
	private WifiAdapter mAdapter;

	private List<WifiBean> datas;
	private DeviceBean device;
	private WifiBean wifi;

	private PopupWindow pwInput;
	private PopupWindow loadPop;
	private EditText inputEt;
	private View btnSure;
	private View btnCancel;
	private TextView tvInput;
	private ImageView btnSee; // 眼睛图标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_net_control, container,
				false);
		// The cast means this fragment must be hosted by DeviceSettingActivity. The device it
		// returns supplies the number and password for every P2P call here.
		device = ((DeviceSettingActivity) baseActivity).getDevice();
		lv = (ListView) rootView.findViewById(R.id.lv);
		ivLine = (ImageView) rootView.findViewById(R.id.iv_line);
		ivWifi = (ImageView) rootView.findViewById(R.id.iv_wifi);
		btnLine = rootView.findViewById(R.id.btn_line);
		btnLine.setOnClickListener(onClickListener);
		btnWifi = rootView.findViewById(R.id.btn_wifi);
		btnWifi.setOnClickListener(onClickListener);
		// The input popup is built once and reused for every network tap, so its child views are
		// looked up and wired only here.
		pwInput = PopWindowInstance.createInputPw(baseActivity);
		btnSure = pwInput.getContentView().findViewById(R.id.button1_text);
		btnCancel = pwInput.getContentView().findViewById(R.id.button2_text);
		inputEt = (EditText) pwInput.getContentView()
				.findViewById(R.id.input1);
		tvInput = (TextView) pwInput.getContentView().findViewById(
				R.id.title_text);
		btnSee = (ImageView) pwInput.getContentView().findViewById(
				R.id.btn_see);
		btnSee.setOnClickListener(onClickListener);
		btnSure.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
		// Both popups restore full opacity on dismiss, undoing the 0.8 dimming applied in
		// onItemClick.
		pwInput.setOnDismissListener(onDismissListener);
		loadPop = PopWindowInstance.createLoadingWindow(baseActivity);
		loadPop.setOnDismissListener(onDismissListener);
		regFilter();
		return rootView;
	}

	private OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 获取wifi列表 获取网络类型
		String srcPwd = P2PHandler.getInstance().EntryPassword(
				device.getPassword());
		// Results are not returned here; they arrive later as the RET_GET_WIFI and
		// vRetGetNetTypeResult broadcasts handled in mReceiver.
		P2PHandler.getInstance().getWifiList(device.getDeviceNo(), srcPwd, 0);
		P2PHandler.getInstance().getNpcSettings(device.getDeviceNo(), srcPwd,
				0);
	}

	/**
	 * Tracks whether the password is shown in plain text. It starts false, so the first tap on the
	 * eye icon reveals the text.
	 */
	private boolean isOpen = false;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnWifi) {
				String srcPwd = P2PHandler.getInstance().EntryPassword(
						device.getPassword());
				// Net type 1 is Wi-Fi and 0 is wired, the same values read from
				// vRetGetNetTypeResult. The icons change at once, and the set-result broadcast
				// then re-reads the settings so they end up matching the device.
				P2PHandler.getInstance().setNetType(device.getDeviceNo(),
						srcPwd, 1, 0);
				ivLine.setImageResource(R.drawable.icon_unselect);
				ivWifi.setImageResource(R.drawable.icon_select);
			} else if (v == btnLine) {
				String srcPwd = P2PHandler.getInstance().EntryPassword(
						device.getPassword());
				P2PHandler.getInstance().setNetType(device.getDeviceNo(),
						srcPwd, 0, 0);
				ivLine.setImageResource(R.drawable.icon_select);
				ivWifi.setImageResource(R.drawable.icon_unselect);
			} else if (v == btnSure) {
				pwInput.dismiss();
				// The loading popup stays up until a RET_GET_WIFI broadcast arrives. That
				// broadcast follows the list refetch that RET_SET_WIFI triggers.
				loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				String srcPwd = P2PHandler.getInstance().EntryPassword(
						device.getPassword());
				// The wifi field was set by the last list tap. Its type string must parse as an
				// integer, or Integer.valueOf throws NumberFormatException.
				P2PHandler.getInstance().setWifi(device.getDeviceNo(), srcPwd,
						Integer.valueOf(wifi.getType()), wifi.getName(),
						inputEt.getText().toString(), 0);
			} else if (v == btnCancel) {
				pwInput.dismiss();
			} else if (v == btnSee) {
				if (isOpen) {
					inputEt.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					btnSee.setImageResource(R.drawable.switch_on);
				} else {
					inputEt.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					btnSee.setImageResource(R.drawable.switch_off);
				}
				// Changing the transformation method resets the cursor, so it is moved back to the
				// end of the text.
				inputEt.setSelection(inputEt.getText().length());
				isOpen = !isOpen;
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Position indexes datas, which is the same list the current adapter displays, because
			// the receiver replaces both together.
			wifi = datas.get(position);
			tvInput.setText(getMyText(R.string.input_wifi_pwd) + "("
					+ wifi.getName() + ")");
			pwInput.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			backgroundAlpha(0.8f);
		}
	};

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telromex.unialarm.RET_GET_WIFI");// 获取wifi列表
		filter.addAction("com.telromex.unialarm.vRetGetNetTypeResult");// 获取当前网络类型
		filter.addAction("com.telromex.unialarm.vRetSetNetTypeResult");// 设置网络类型结果
		filter.addAction("com.telromex.unialarm.RET_SET_WIFI");// 完整设置wifi的结果
		// The RECEIVER_NOT_EXPORTED flag only exists from API 33. With it, only broadcasts from
		// within the app reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telromex.unialarm.RET_GET_WIFI")) {
				// Each list result replaces datas and builds a new adapter. When the iCurrentId
				// extra is missing, it defaults to 0, so entry 0 is marked as current.
				datas = (List<WifiBean>) intent.getSerializableExtra("list");
				int iCurrentId = intent.getIntExtra("iCurrentId", 0);
				mAdapter = new WifiAdapter(baseActivity, datas);
				mAdapter.setCurIndex(iCurrentId);
				lv.setAdapter(mAdapter);
				lv.setOnItemClickListener(onItemClickListener);
				if (loadPop.isShowing()) {
					loadPop.dismiss();
				}
				// Clears any password typed for the previous network once a fresh list has
				// arrived.
				inputEt.setText("");
			} else if (action.equals("com.telromex.unialarm.vRetGetNetTypeResult")) {
				int type = intent.getIntExtra("type", 0);
				// Any type other than 0 or 1 leaves the icons as they were.
				if (type == 0) {
					ivLine.setImageResource(R.drawable.icon_select);
					ivWifi.setImageResource(R.drawable.icon_unselect);
				} else if (type == 1) {
					ivLine.setImageResource(R.drawable.icon_unselect);
					ivWifi.setImageResource(R.drawable.icon_select);
				}
			} else if (action.equals("com.telromex.unialarm.vRetSetNetTypeResult")) {
				int result = intent.getIntExtra("result", 0);
				// A missing result extra defaults to 0, so it is reported as success.
				if (result == 0) {
					Toast(getMyText(R.string.cao_zuo_cheng_gong));
				} else {
					Toast(getMyText(R.string.cao_zuo_shi_bai));
				}
				// 重新初始化下
				String srcPwd = P2PHandler.getInstance().EntryPassword(
						device.getPassword());
				// Re-reading the settings produces a vRetGetNetTypeResult broadcast that resyncs
				// the wired/Wi-Fi icons with the device.
				P2PHandler.getInstance().getNpcSettings(device.getDeviceNo(),
						srcPwd, 0);
			} else if (action.equals("com.telromex.unialarm.RET_SET_WIFI")) {
				// 重新初始化下
				String srcPwd = P2PHandler.getInstance().EntryPassword(
						device.getPassword());
				// After a Wi-Fi change, both the list and the net type are fetched again. The list
				// result then dismisses the loading popup and clears the input.
				P2PHandler.getInstance().getWifiList(device.getDeviceNo(),
						srcPwd, 0);
				P2PHandler.getInstance().getNpcSettings(device.getDeviceNo(),
						srcPwd, 0);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This must stay paired with regFilter in onCreateView. Calling it twice, or without a
		// prior registration, throws IllegalArgumentException.
		mContext.unregisterReceiver(mReceiver);
	}
}
