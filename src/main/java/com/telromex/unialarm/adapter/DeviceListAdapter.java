/*
 * Builds one list row for each DeviceBean and wires the row's buttons to screens or device
 * commands. The row's look and actions depend on the bean's device type ("1" versus anything else)
 * and on its model string. getView applies several independent blocks in a fixed order: the base
 * layout for the type and model, online/offline styling, click listeners, and then overrides for
 * particular models. A later block can replace what an earlier one set. Commands are not sent from
 * here: they go to whichever host was attached with setFragment or setBaseSearchActivity, and
 * every command goes to each host that is non-null. curIndex records the last bean the user acted
 * on so a host can read it back through getCurIndex.
 */
package com.telromex.unialarm.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.glsurfaceviewdemo.MainActivity;
import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.BaseSearchActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.SearchHomeActivity;
import com.telromex.unialarm.activity.alarm_600G.AlarmHostAllSetting600GActivity;
import com.telromex.unialarm.activity.alarm_f01.DevcieStatuesF01Activity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostAllSettingActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPlayActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostRecordActivity;
import com.telromex.unialarm.activity.alarm_host1189.AlarmHostSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189G4.AlarmHostAllSetting1189G4Activity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostAllSetting858Activity;
import com.telromex.unialarm.activity.alarm_host899.AlarmHostAllSetting899Activity;
import com.telromex.unialarm.activity.alarm_mf1.DevcieStatuesMF1Activity;
import com.telromex.unialarm.activity.alarm_w1b.AlarmHostAllSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_z801b.AlarmHostAllSetting801bActivity;
import com.telromex.unialarm.activity.alarm_z801c.AlarmHostAllSettingZ801Activity;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Defence801;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.ZoneStatus801zActivity2;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.activity.detail.DeviceRecordActivity;
import com.telromex.unialarm.activity.device.DeviceMsgActivity;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.activity.door.DoorActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.main.DeviceFragment;
import com.telromex.unialarm.utils.DeviceUtils;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.PopWindowInstance.DialogClickListener;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.util.List;

/**
 * Data and the inflater come from MyBaseAdaprer; this subclass adds only the per-row rendering and
 * the host hooks. Until a host is attached, command buttons still check the online state and show
 * their toasts, but their commands reach no one.
 */
public class DeviceListAdapter extends MyBaseAdaprer {

	/**
	 * Set to the row's bean just before most actions: message, playback, settings, defence, edit
	 * name and share. It holds the last row touched, not a list position, so it stays valid if the
	 * list is reordered. It is null until the first such click.
	 */
	private DeviceBean curIndex;


	/**
	 * Several settings listeners put getCurIndex() into their intents right after assigning
	 * curIndex, so those intents carry the clicked bean. Hosts can call this after a click to
	 * learn which device the action concerned.
	 */
	public DeviceBean getCurIndex() {
		return curIndex;
	}

	/**
	 * Exposes the base adapter's own list rather than a copy, so a caller that changes it must
	 * refresh the adapter itself.
	 */
	public List<? extends Object> getDatas(){
		return datas;
	}

	/**
	 * Read only while a row is built, and only for beans whose shareStatus is non-empty. It then
	 * decides whether the online/offline badge tvState is shown. Changing it affects rows built
	 * afterwards, not rows already on screen.
	 */
	private boolean isShowLine = false;
	private PopupWindow settingOptionWindow;
	/**
	 * Anchor view that is passed to BaseSearchActivity.loadingWindowShow when a video device's
	 * defence command starts.
	 */
	private View rootView;

	/**
	 * settingOptionWindow and rootView are only stored here. The hosts are attached later through
	 * the setters, because each screen uses just one of them.
	 */
	public DeviceListAdapter(List<? extends Object> datas, Context mContext, PopupWindow settingOptionWindow,View rootView) {
		super(datas, mContext);
		this.settingOptionWindow = settingOptionWindow;
		this.rootView = rootView;

	}

	/**
	 * Host used when the list sits in the main device fragment. Deleting a device on long press
	 * and the two-argument edit-name call exist only through this host.
	 */
	private DeviceFragment dfrag;

	/**
	 * Shared by every confirmation dialog this adapter opens. Each dialog's buttons dismiss
	 * whatever this field holds, so opening a new dialog replaces the reference the earlier one
	 * would dismiss.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Host used when the list sits in a search screen. Some calls cast it to SearchHomeActivity,
	 * so for those actions it must be that subclass, or a ClassCastException is thrown.
	 */
	private BaseSearchActivity bsa;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		final DeviceBean bean = (DeviceBean) datas.get(position);
		View convertView = inflater.inflate(R.layout.item_device_list_2, null);

		TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);

		ImageView btnShare = (ImageView) convertView.findViewById(R.id.btn_share);
		ImageView btnDefence = (ImageView) convertView.findViewById(R.id.btn_defence);

		ImageView ivBg2 = (ImageView) convertView.findViewById(R.id.iv_bg_2);

		ImageView btnPlayBack = (ImageView) convertView.findViewById(R.id.btn_play_back);

		ImageView btnSetting = (ImageView) convertView.findViewById(R.id.btn_setting);
		final ImageView btnPlay = (ImageView) convertView.findViewById(R.id.btn_play);
		ImageView ivUnLine = (ImageView) convertView.findViewById(R.id.iv_un_line);
		ImageView btnMsg = (ImageView) convertView.findViewById(R.id.btn_msg);
		final ImageView ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
		ImageView btnInHome = (ImageView) convertView.findViewById(R.id.btn_in_home);

		ImageView btnUndefence = (ImageView) convertView.findViewById(R.id.btn_undefence);
		View btnEditName = convertView.findViewById(R.id.btn_edit_name);

		TextView tvDevice = (TextView) convertView.findViewById(R.id.tv_device);

		// Model "10026" may overwrite this name later in the method, with a fallback when the name
		// is empty.
		tvName.setText(bean.getDeviceName());

		// Device type "1" takes the video-device layout. Every other type takes the alarm-host
		// layout, chosen further by model string.
		if (bean.getDeviceType().equals("1")) {
			// The choice of thumbnail source depends on stored login data. When getJWLoginDate
			// returns non-null, updateImage2 reads a per-user cached image; otherwise updateImage
			// reads the shared device-image folder. Either way the default picture is used when no
			// file is found.
			if (SharePreferenceData.getJWLoginDate(KlxSmartApplication.app)!=null) {
				updateImage2(bean, ivBg);
			} else {
				updateImage(bean,ivBg);
			}
			// Example: a bean with deviceNo "A1" shows the she_bei_id prefix, then "A1", a blank
			// line, and the shi_pin_zhu_ji label.
			tvDevice.setText(getMyText(R.string.she_bei_id)+bean.getDeviceNo()+"\n\n"+ KlxSmartApplication.app.getResources().getString(R.string.shi_pin_zhu_ji));
			btnPlay.setVisibility(View.VISIBLE);
			btnSetting.setVisibility(View.VISIBLE);
			btnPlayBack.setVisibility(View.VISIBLE);

			btnInHome.setVisibility(View.GONE);
			btnPlayBack.setImageResource(R.drawable.ic_list_playback);

			// Highlighted icons appear only when lineStatus is exactly "1". For video devices the
			// status has two states: "0" highlights undefence, and any other value highlights
			// defence.
			if (bean.getLineStatus().equals("1")) {
				if(bean.getProtectStatus().equals("0")) {
					btnDefence.setImageResource(R.drawable.ic_list_defence);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
				}else {
					btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence);
				}
			} else {
				btnDefence.setImageResource(R.drawable.ic_list_defence);
				btnUndefence.setImageResource(R.drawable.ic_list_undefence);
			}
		} else {
			// deviceModel is parsed with Integer.valueOf, so a non-numeric or empty model string
			// throws NumberFormatException while the row is built. For example, "25" becomes 25
			// and is passed to DeviceUtils.getDeviceName.
			tvDevice.setText(getMyText(R.string.she_bei_id)+bean.getDeviceNo()+"\n\n"+KlxSmartApplication.app.getResources().getString(R.string.bao_jing_zhu_ji)
					+ DeviceUtils.getDeviceName(Integer.valueOf(bean.getDeviceModel()).intValue()));
			// Alarm hosts have no live-play button, so btnPlay is hidden and the row background
			// uses the default record picture. The online/offline block below hides btnPlay again
			// for every non-video type.
			if (bean.getDeviceModel().equals("9") || bean.getDeviceModel().equals("17")
					|| bean.getDeviceModel().equals("18")|| bean.getDeviceModel().equals("19")
					|| bean.getDeviceModel().equals("25")) {
				btnPlay.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);

				btnInHome.setVisibility(View.VISIBLE);


				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);

				if (bean.getLineStatus().equals("1")) {

					// Alarm hosts have three states, each highlighting one button: "0" undefence,
					// "2" defence, "3" in-home. Any other value leaves the three icons as the
					// inflated layout defines them.
					if(bean.getProtectStatus().equals("0")) {
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if (bean.getProtectStatus().equals("2")){
						btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if(bean.getProtectStatus().equals("3")){
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
					}

				} else {
					btnDefence.setImageResource(R.drawable.ic_list_defence);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence);
					btnInHome.setImageResource(R.drawable.ico_in_home_defence);

				}
			} else if (bean.getDeviceModel().equals("16")) {
				btnPlay.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
				btnInHome.setVisibility(View.GONE);
				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);

				if (bean.getLineStatus().equals("1")) {
					if(bean.getProtectStatus().equals("0")){
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
					}else{
						btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
					}
				} else {
					btnDefence.setImageResource(R.drawable.ic_list_defence);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence);
				}
			} else if (bean.getDeviceModel().equals("30")||bean.getDeviceModel().equals("29")) {
				btnPlay.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
				btnInHome.setVisibility(View.VISIBLE);
				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);

				btnInHome.setImageResource(R.drawable.ic_zj);
				btnDefence.setImageResource(R.drawable.ic_xy);
				btnUndefence.setImageResource(R.drawable.ic_fw);
			}else if (bean.getDeviceModel().equals("23")||bean.getDeviceModel().equals("24")) {
				btnPlay.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
				btnInHome.setVisibility(View.GONE);
				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);
                 btnDefence.setVisibility(View.GONE);
				btnUndefence.setVisibility(View.GONE);
			}  else if (bean.getDeviceModel().equals("1") || bean.getDeviceModel().equals("18") || bean.getDeviceModel().equals("19") ||
					bean.getDeviceModel().equals("21") || bean.getDeviceModel().equals("22") || bean.getDeviceModel().equals("61")) {
				btnPlay.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);

				btnInHome.setVisibility(View.VISIBLE);

				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);

				if (bean.getLineStatus().equals("1")) {
					if(bean.getProtectStatus().equals("0")) {
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if (bean.getProtectStatus().equals("2")){
						btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if(bean.getProtectStatus().equals("3")){
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
					}

				} else {
					btnDefence.setImageResource(R.drawable.ic_list_defence);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence);
					btnInHome.setImageResource(R.drawable.ico_in_home_defence);
				}
			}else if (bean.getDeviceModel().equals("41")){
				btnSetting.setVisibility(View.GONE);
				btnInHome.setVisibility(View.GONE);
				ivBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
				btnPlayBack.setImageResource(R.drawable.ic_list_playback_nor);
			} else {
				tvInfo.setText(bean.getStatusInfo());
				if (bean.getLineStatus().equals("1")) {
					if(bean.getProtectStatus().equals("0")){
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if (bean.getProtectStatus().equals("2")){
						btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence);
					}else if(bean.getProtectStatus().equals("3")){
						btnDefence.setImageResource(R.drawable.ic_list_defence);
						btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
					}
				} else {
					btnDefence.setImageResource(R.drawable.ic_list_defence);
					btnUndefence.setImageResource(R.drawable.ic_list_undefence);
					btnInHome.setImageResource(R.drawable.ico_in_home_defence);

				}
			}

		}
		// Runs after every type and model branch and overrides btnPlay visibility. Play is shown
		// only for online type-"1" devices; the model "4", "7" and "13" blocks later can turn it
		// back on. The item_nor and item_sel colours tint ivBg as its foreground image, on top of
		// the background set above.
		if (bean.getLineStatus().equals("1")) {
			tvState.setText(getMyText(R.string.zai_xian));
			tvState.setBackgroundResource(R.drawable.shape_device_list_state_online_bg);
			ivBg.setImageResource(R.color.item_nor);
			ivUnLine.setVisibility(View.GONE);
			if (bean.getDeviceType().equals("1")) {
				btnPlay.setVisibility(View.VISIBLE);
			} else {
				btnPlay.setVisibility(View.GONE);
			}
		} else {
			tvState.setText(getMyText(R.string.li_xian));
			tvState.setBackgroundResource(R.drawable.shape_device_list_state_unline_bg);
			ivBg.setImageResource(R.color.item_sel);
			ivUnLine.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
		}

		// Video-device listeners. Every action except message first needs the device to be online,
		// then a non-empty stored password, and shows a toast and stops if either check fails.
		if (bean.getDeviceType().equals("1")) {
			btnMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message screen needs only a password, not an online device, so history
					// can be opened while the device is offline.
					if (TextUtils.isEmpty(bean.getPassword())) {
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;
					}

					curIndex = bean;
					Intent intent = new Intent(mContext, DeviceMsgActivity.class);
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
					SystemLog.out("-----------------------DeviceMsgActivity");
				}
			});
			// Both playback and settings send the bean under the key "data", which differs from
			// the "device" key the message screen uses.
			btnPlayBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (TextUtils.isEmpty(bean.getPassword())) {
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;
					}

					curIndex = bean;
					Intent intent = new Intent(mContext, DeviceRecordActivity.class);
					intent.putExtra("data", getCurIndex());
					mContext.startActivity(intent);
				}
			});
			btnSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (TextUtils.isEmpty(bean.getPassword())) {
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;
					}

					curIndex = bean;
					Intent intent = new Intent(mContext, DeviceSettingActivity.class);
					intent.putExtra("data", getCurIndex());
					mContext.startActivity(intent);
				}
			});

			btnUndefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (TextUtils.isEmpty(bean.getPassword())) {
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;
					}

					// The loading window is shown on each attached host before the command is
					// sent. Nothing in this adapter closes it; the host has to close it when the
					// result arrives.
					curIndex = bean;
					if (dfrag != null) {
						dfrag.loadingWindowShow();
					}
					if (bsa != null) {
						bsa.loadingWindowShow(rootView);
					}
					// The stored password goes through P2PHandler.EntryPassword before it is sent;
					// AV29ControlProtocol does that itself, so it gets the stored one.
					String password = P2PHandler.getInstance().EntryPassword(bean.getPassword());

					// Model "3" switches defence through AV29ControlProtocol: false for this
					// undefence button, true for the defence button below. The last argument is
					// the same fixed string for both. Every other video model uses
					// P2PHandler.setRemoteDefence, with third argument 0 here and 1 for defence.
					if (bean.getDeviceModel().equals("3")) {
						AV29ControlProtocol.getInstance().setDefenceSwitch(bean.getDeviceNo(), bean.getPassword(), false,
								"com.telromex.unialarmSET_REMOTE_DEFENCE");
					} else {
						P2PHandler.getInstance().setRemoteDefence(bean.getDeviceNo(), password, 0, 0);
					}
				}
			});

			btnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (TextUtils.isEmpty(bean.getPassword())) {
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;
					}

					curIndex = bean;
					if (dfrag != null) {
						dfrag.loadingWindowShow();
					}
					if (bsa != null) {
						bsa.loadingWindowShow(rootView);
					}
					String password = P2PHandler.getInstance().EntryPassword(bean.getPassword());
					if (bean.getDeviceModel().equals("3")) {
						AV29ControlProtocol.getInstance().setDefenceSwitch(bean.getDeviceNo(), bean.getPassword(), true,
								"com.telromex.unialarmSET_REMOTE_DEFENCE");
					} else {
						P2PHandler.getInstance().setRemoteDefence(bean.getDeviceNo(), password, 1, 0);
					}
				}
			});
		} else {
			// Alarm-host listeners, chosen by model. The model lists differ from the layout
			// branches above, so layout and actions for one model can come from different
			// branches. Within this branch undefence, defence and in-home call deviceControl with
			// first argument 3, 1 and 2, always with 4 as the second.
			if (bean.getDeviceModel().equals("9") || bean.getDeviceModel().equals("17")|| bean.getDeviceModel().equals("41")) {
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opening alarm records needs no online check in any alarm branch, only
						// the bean under "data".
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// Playback sends both the device ID and the whole bean; only some branches
						// also add a "type" extra of 2.
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSettingActivity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				btnUndefence.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// When both hosts are attached, the command is sent twice, once through
						// each.
						if (dfrag != null) {
							dfrag.deviceControl(3, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(3, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(1, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(1, 4, bean);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(2, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(2, 4, bean);
						}
					}
				});
			} else if (bean.getDeviceModel().equals("16")) {
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnUndefence.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(3, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(3, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(1, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(1, 4, bean);
						}
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSetting858Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
			}  else if (bean.getDeviceModel().equals("21") || bean.getDeviceModel().equals("22") || bean.getDeviceModel().equals("61")) {
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSettingW1bActivity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);
					}
				});
				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(3, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(3, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(1, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(1, 4, bean);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(2, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(2, 4, bean);
						}
					}
				});

			}else if (bean.getDeviceModel().equals("25")){
				View ivB80 = convertView.findViewById(R.id.iv_b80);
				ivB80.setVisibility(View.VISIBLE);
				ivB80.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ZoneStatus801zActivity2.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSettingZ801Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});
				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							// Models "25" and "27" use first arguments 178, 176 and 177 for
							// undefence, defence and in-home, instead of the 3, 1 and 2 used by
							// other alarm models.
							dfrag.deviceControl(178, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(178, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(176, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(176, 4, bean);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(177, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(177, 4, bean);
						}
					}
				});
			}else if (bean.getDeviceModel().equals("27")){
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSetting801bActivity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});
				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(178, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(178, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(176, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(176, 4, bean);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(177, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(177, 4, bean);
						}
					}
				});
			}
			else if (bean.getDeviceModel().equals("18")||bean.getDeviceModel().equals("19")) {
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSetting1189G4Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(3, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(3, 4, bean);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(1, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(1, 4, bean);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(2, 4, bean);
						}
						if (bsa != null) {
							bsa.deviceControl(2, 4, bean);
						}
					}
				});

			}else if ( bean.getDeviceModel().equals("1") ||
					bean.getDeviceNo().length()==6) {
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						// "type" 2 is added here and in the later branches. The earlier alarm
						// branches start the same play screen without it.
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});

				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostSetting1189Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);
					}
				});

				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "quitGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "quitGuard",4);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "doGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "doGuard",4);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "homeGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "homeGuard",4);
						}
					}
				});

			}else if (bean.getDeviceModel().equals("30")||bean.getDeviceModel().equals("29")) {
				// For these models a tap on the whole row only warns when the device is offline;
				// an online tap does nothing here.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// Settings for models "29" and "30" do not open a screen: they send a
						// request with arguments "0", "0", 0x66 and final flag 1. Model "29" goes
						// through putDataMF1, model "30" through putData.
						curIndex = bean;
						if (bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "0", "0", 0x66, 1);
							}
							if (bsa != null) {
								bsa.putDataMF1(bean, "0", "0", 0x66, 1);
							}
						}else {
							if (dfrag != null) {
								dfrag.putData(bean, "0", "0", 0x66, 1);
							}
							if (bsa != null) {
								bsa.putData(bean, "0", "0", 0x66, 1);
							}
						}
					}
				});
				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// In-home sends code "227" for model "29" and "4133" for model "30".
						// Defence uses "228"/"4134" and undefence "229"/"4135", all with value
						// "1", 0x66 and final flag 0.
						if (bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "227", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putDataMF1(bean, "227", "1", 0x66, 0);
							}
						}else {
							if (dfrag != null) {
								dfrag.putData(bean, "4133", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putData(bean, "4133", "1", 0x66, 0);
							}
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (bean.getDeviceModel().equals("29")) {
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "228", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putDataMF1(bean, "228", "1", 0x66, 0);
							}
						}else {
							if (dfrag != null) {
								dfrag.putData(bean, "4134", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putData(bean, "4134", "1", 0x66, 0);
							}
						}
					}
				});
				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (bean.getDeviceModel().equals("29")) {
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "229", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putDataMF1(bean, "229", "1", 0x66, 0);
							}
						}else {
							if (dfrag != null) {
								dfrag.putData(bean, "4135", "1", 0x66, 0);
							}
							if (bsa != null) {
								bsa.putData(bean, "4135", "1", 0x66, 0);
							}
						}
					}
				});
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});
			} else if (bean.getDeviceModel().equals("23")||bean.getDeviceModel().equals("24")) {
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});
				// The 600G settings screen takes the bean under "data", unlike the other alarm
				// settings screens, which use "device".
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostAllSetting600GActivity.class);
						intent.putExtra("data", getCurIndex());
						mContext.startActivity(intent);
					}
				});
			} else {
				btnPlayBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});
				btnMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});
				btnSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						Intent intent = new Intent(mContext, AlarmHostSetting1189Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				btnUndefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "quitGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "quitGuard",4);
						}
					}
				});
				btnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "doGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "doGuard",4);
						}
					}
				});

				btnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "homeGuard",4);
						}
						if (bsa != null) {
							bsa.deviceControl1289(bean, "homeGuard",4);
						}
					}
				});
			}
		}

		// Long-press removal is offered only when the fragment host is attached, because only
		// DeviceFragment has removeDevice. This listener returns false, so the long press is not
		// marked as consumed. The door-style rows below return true instead.
		if(dfrag!=null) {
			ivBg.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The dialog is kept in mAlertDialog so its own button callbacks can dismiss
					// it. Confirming removes the bean through the fragment before dismissing.
					mAlertDialog = PopWindowInstance.getAlertDialog(mContext, getMyText(R.string.yi_chu_she_bei).toString(), getMyText(R.string.ti_shi).toString(), new DialogClickListener() {

						@Override
						public void positive(int which) {
							dfrag.removeDevice(bean);
							mAlertDialog.dismiss();
						}

						@Override
						public void negative(int which) {
							mAlertDialog.dismiss();
						}
					}, 0);
					mAlertDialog.show();
					return false;
				}
			});
		}

		// The default edit-name handler, which model "10026" replaces later. An empty name is
		// passed to the edit window as "".
		btnEditName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = bean;
				// 801b用
				if (bean.getDeviceModel().equals("27")){
					if (dfrag != null) {
						dfrag.showEditWindow((!TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceName() : ""),bean);
					}
				}else {
					if (dfrag != null) {
						dfrag.showEditWindow((!TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceName() : ""));
					}
					if (bsa != null) {
						((SearchHomeActivity) bsa).showEditWindow((!TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceName() : ""));
					}
				}
			}
		});

		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share passes type 0 for video devices and 1 for all others, together with the
				// bean under "data".
				curIndex = bean;
				Intent intent = new Intent(mContext, ShareOptionActivity.class);
				if (bean != null) {
					intent.putExtra("data", bean);
					if (bean.getDeviceType().equals("1")) {
						intent.putExtra("type", 0);
					} else {
						intent.putExtra("type", 1);
					}
					mContext.startActivity(intent);
				}
			}
		});
		// Tapping the thumbnail opens a screen for video devices. Among alarm hosts only models
		// "29" and "30" respond; for any other alarm model the tap does nothing.
		ivBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.getDeviceType().equals("1")) {
					// Models "4" and "7" do not open a screen in this app. They ask each attached
					// host to launch a separate app by package name, with a second argument of 0
					// or 1.
					if (bean.getDeviceModel().equals("4")) {
						if (dfrag != null) {
							dfrag.doStartApplicationWithPackageName("com.ezviz",0);
						}
						if(bsa!=null){
							bsa.doStartApplicationWithPackageName("com.ezviz",0);
						}
					} else  if (bean.getDeviceModel().equals("7")) {
						if (dfrag != null) {
							dfrag.doStartApplicationWithPackageName("com.mm.android.easy4ip",1);
						}
						if(bsa!=null){
							bsa.doStartApplicationWithPackageName("com.mm.android.easy4ip",1);
						}
					}else  if (bean.getDeviceModel().equals("13")) {
						// Model "13" opens MainActivity with the device number, password, port,
						// account and name as extras, and without any online check. This matches
						// the block near the end that always styles model "13" as online.
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("device_id", bean.getDeviceNo());
						intent.putExtra("pw", bean.getPassword());
						intent.putExtra("port", bean.getPort());
						intent.putExtra("account", bean.getAccount());
						intent.putExtra("name", bean.getDeviceName());
						mContext.startActivity(intent);
					}else {
						// Other video models need the device online before the detail screen
						// opens.
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						Intent intent = new Intent(mContext, DeviceDetailActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				} else {
					if (bean.getDeviceModel().equals("30")||bean.getDeviceModel().equals("29")) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// Model "29" also gets the device ID as its own extra; model "30" receives
						// only the bean.
						if (bean.getDeviceModel().equals("29")) {
							Intent intent = new Intent(mContext, DevcieStatuesMF1Activity.class);
							intent.putExtra("data", bean);
							intent.putExtra("device_id", bean.getDeviceId());
							mContext.startActivity(intent);
						}else {
							Intent intent = new Intent(mContext, DevcieStatuesF01Activity.class);
							intent.putExtra("data", bean);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});

		// Model "10026" overrides much of what was set above regardless of device type. It hides
		// share, the state badge and playback, marks the row online-looking, and replaces the
		// settings, message, defence, undefence, in-home and edit-name listeners. None of its
		// handlers checks lineStatus.
		if (bean.getDeviceModel().equals("10026")) {
			btnShare.setVisibility(View.GONE);
			tvState.setVisibility(View.GONE);
			ivBg.setImageResource(R.color.item_nor);
			ivUnLine.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.GONE);
			btnSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AlarmHostAllSetting899Activity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);

				}
			});
			// This listener sends an empty message body, but the next statement hides btnMsg, so
			// it cannot be tapped.
			btnMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dfrag != null) {
						dfrag.sendMsg(bean,"");
					}
					if (bsa != null) {
						((SearchHomeActivity)bsa).sendMsg(bean,"");
					}
				}
			});
			btnMsg.setVisibility(View.GONE);
			btnDefence.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Defence, undefence and in-home each send a different string resource as the
					// message body through sendMsg. The search host must be a SearchHomeActivity
					// for the cast to succeed.
					String content = KlxSmartApplication.app.getResources().getString(R.string.away_arm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean,content);
					}
					if (bsa != null) {
						((SearchHomeActivity)bsa).sendMsg(bean,content);
					}
				}
			});

			btnUndefence.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = KlxSmartApplication.app.getResources().getString(R.string.disarm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean,content);
					}
					if (bsa != null) {
						((SearchHomeActivity)bsa).sendMsg(bean,content);
					}
				}
			});

			btnInHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = KlxSmartApplication.app.getResources().getString(R.string.home_arm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean,content);
					}
					if (bsa != null) {
						((SearchHomeActivity)bsa).sendMsg(bean,content);
					}
				}
			});

			// An empty name falls back to a fixed prefix followed by the device number.
			if (TextUtils.isEmpty(bean.getDeviceName())) {
				tvName.setText("KS-899 " + bean.getDeviceNo());
			} else {
				tvName.setText(bean.getDeviceName());
			}

			btnEditName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					curIndex = bean;
					if (dfrag!=null) {
						dfrag.showEditWindow((!TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceName() : ""));
					}
					if (bsa!=null){
						((SearchHomeActivity)bsa).showEditWindow((!TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceName() : ""));
					}
				}
			});
		}

		// Only beans with a non-empty shareStatus are affected: share stays visible only for
		// status "0", and the badge follows isShowLine. With an empty shareStatus, both keep the
		// visibility set above.
		if(!TextUtils.isEmpty(bean.getShareStatus())){
			if (bean.getShareStatus().equals("0")) {
				btnShare.setVisibility(View.VISIBLE);
			} else {
				btnShare.setVisibility(View.GONE);
			}
			if (isShowLine) {
				tvState.setVisibility(View.VISIBLE);
			} else {
				tvState.setVisibility(View.GONE);
			}
		}


		// Models "4" and "7" are reduced to a play-only row whatever their type or online state.
		// This undoes the online/offline styling and the shareStatus block above.
		if (bean.getDeviceModel().equals("4")) {
			tvState.setVisibility(View.GONE);

			btnSetting.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.GONE);
			btnInHome.setVisibility(View.GONE);
			btnDefence.setVisibility(View.GONE);
			btnUndefence.setVisibility(View.GONE);
			ivBg.setImageResource(R.color.item_nor);
			btnMsg.setVisibility(View.GONE);
			ivUnLine.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.GONE);
		} else if (bean.getDeviceModel().equals("7")) {
			ivBg.setImageResource(R.color.item_nor);
			ivUnLine.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
			tvState.setVisibility(View.GONE);
			btnSetting.setVisibility(View.GONE);
			btnMsg.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.GONE);
			btnInHome.setVisibility(View.GONE);
			btnDefence.setVisibility(View.GONE);
			btnUndefence.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
		}


		// 801z: button icons from the zone defence states
		if (bean.getDeviceModel().equals("25")&&bean.getDeviceType().equals("0")&&!bean.getLineStatus().equals("0")){
			SystemLog.out("--------------801z设备");
			List<Defence801>defs = bean.getDefs();
			if (defs!=null&&defs.size()>1){
				Defence801 firstZone = defs.get(0);
				Defence801 zone =null;
				int inHomeDiff = 0;
				int unDenDiff = 0;
				int outHomeDiff = 0;
				// The loop starts at 1 because index 0 is the reference entry firstZone.
				for (int i = 1; i <defs.size() ; i++) {
					zone = defs.get(i);
					SystemLog.out("--------------o="+firstZone.toString()+"-------------t="+zone.toString()+"  no="+bean.getDeviceNo());
					// Each flag is sticky. Once a zone differs from firstZone the flag becomes 1,
					// and the "&& diff==0" test keeps it at 1 for all later zones. Example: inHome
					// values 1, 1, 0, 1 give flag 0 after index 1, 1 after index 2, and still 1
					// after index 3.
					if (firstZone.getInHome()==zone.getInHome()&&inHomeDiff==0){
						inHomeDiff =0;
					}else {
						inHomeDiff =1;
					}

					if (firstZone.getUnDen()==zone.getUnDen()&&unDenDiff==0){
						unDenDiff =0;
					}else {
						unDenDiff =1;
					}

					if (firstZone.getOutHome()==zone.getOutHome()&&outHomeDiff==0){
						outHomeDiff =0;
					}else {
						outHomeDiff =1;
					}

				}
				// Icons are reset to plain before the zone result is applied. A lineStatus other
				// than "0" and "1" therefore ends with all three plain and no highlighting.
				btnDefence.setImageResource(R.drawable.ic_list_defence);
				btnUndefence.setImageResource(R.drawable.ic_list_undefence);
				btnInHome.setImageResource(R.drawable.ico_in_home_defence);
				if (bean.getLineStatus().equals("1")) {
					// A mixed state across zones shows the _801z variant of the icon. A uniform
					// state uses firstZone's value: 1 highlights and 0 leaves the icon plain.
					if (unDenDiff==1){
						btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel_801z);
					}else {
						if (firstZone.getUnDen()==1){
							btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
						}else if (firstZone.getUnDen()==0){
							btnUndefence.setImageResource(R.drawable.ic_list_undefence);
						}
					}

					if (inHomeDiff==1){
						btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel_801z);
					}else {
						if (firstZone.getInHome()==1){
							btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
						}else if (firstZone.getUnDen()==0){
							btnInHome.setImageResource(R.drawable.ico_in_home_defence);
						}
					}

					if (outHomeDiff == 1){
						btnDefence.setImageResource(R.drawable.ic_list_defence_sel_801z);
					}else {
						if (firstZone.getOutHome()==1){
							btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
						}else if (firstZone.getOutHome()==0){
							btnDefence.setImageResource(R.drawable.ic_list_defence);
						}
					}
					// When all three flags are uniform, the bean's protectStatus replaces the
					// zone-derived icons using the same "0", "2" and "3" mapping as the layout
					// branches.
					if (inHomeDiff==0&&unDenDiff==0&&outHomeDiff==0){
						if(bean.getProtectStatus().equals("0")){
							btnDefence.setImageResource(R.drawable.ic_list_defence);
							btnUndefence.setImageResource(R.drawable.ic_list_undefence_sel);
							btnInHome.setImageResource(R.drawable.ico_in_home_defence);
						}else if (bean.getProtectStatus().equals("2")){
							btnDefence.setImageResource(R.drawable.ic_list_defence_sel);
							btnUndefence.setImageResource(R.drawable.ic_list_undefence);
							btnInHome.setImageResource(R.drawable.ico_in_home_defence);
						}else if(bean.getProtectStatus().equals("3")){
							btnDefence.setImageResource(R.drawable.ic_list_defence);
							btnUndefence.setImageResource(R.drawable.ic_list_undefence);
							btnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
						}
					}
				}
			}
		}

        // Model "64" alarm rows switch to the door layout: ivBg is hidden and ivBg2 shows an open
        // or closed door. Defence and undefence keep the listeners the model branches above
        // attached. Settings and playback are replaced here.
        if (bean.getDeviceModel().equals("64")&&bean.getDeviceType().equals("0")){
			btnInHome.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.VISIBLE);
			btnDefence.setVisibility(View.VISIBLE);
			btnUndefence.setVisibility(View.VISIBLE);
			// Set to the open door first, then replaced below from the alarm status.
			ivBg2.setImageResource(R.drawable.door_open);

			ivBg.setVisibility(View.GONE);
			btnSetting.setVisibility(View.VISIBLE);
			ivBg2.setVisibility(View.VISIBLE);
			// Only bit 0x100 of the numeric alarm status decides the door image. Example: status
			// "256" gives doorBit = 256, which shows the door open; "255" gives 0, which shows it
			// closed. The status string must parse as an integer.
			int doorBit = Integer.valueOf(bean.getAlarmStatus())&0x100;
			SystemLog.out("----------------------------a="+doorBit);
			if (doorBit!=0){
				ivBg2.setImageResource(R.drawable.door_open);
			}else {
				ivBg2.setImageResource(R.drawable.door_close);
			}
			if (dfrag != null) {
				// Long-press removal here is attached to the whole row, because ivBg, which
				// carries the usual handler, is hidden. It returns true, so the long press is
				// consumed.
				convertView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						mAlertDialog = PopWindowInstance.getAlertDialog(mContext, getMyText(R.string.yi_chu_she_bei).toString(), getMyText(R.string.ti_shi).toString(), new DialogClickListener() {

							@Override
							public void positive(int which) {
								dfrag.removeDevice(bean);
								mAlertDialog.dismiss();
							}

							@Override
							public void negative(int which) {
								mAlertDialog.dismiss();
							}
						}, 0);
						mAlertDialog.show();
						return true;
					}
				});
			}
			// Settings for door models open DoorActivity instead of the alarm-host settings
			// screens.
			btnSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					Intent intent = new Intent(mContext, DoorActivity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);
				}
			});

			btnPlayBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
					intent.putExtra("device_id", bean.getDeviceId());
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
				}
			});
			tvName.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.black_font_color));
		}else if (bean.getDeviceModel().equals("75") &&bean.getDeviceType().equals("0") ||
				bean.getDeviceModel().equals("85")&&bean.getDeviceType().equals("0") ||
				bean.getDeviceModel().equals("80")&&bean.getDeviceType().equals("0") ||
				bean.getDeviceModel().equals("90") &&bean.getDeviceType().equals("0")){
			btnSetting.setVisibility(View.VISIBLE);
			btnInHome.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.VISIBLE);
			btnDefence.setVisibility(View.VISIBLE);
			btnUndefence.setVisibility(View.VISIBLE);
			ivBg2.setImageResource(R.drawable.door_open);

			ivBg.setVisibility(View.GONE);
			ivBg2.setVisibility(View.VISIBLE);

			// statusInfo is split on the literal "|" (escaped because split takes a regex). The
			// third field decides the door image: it shows open when that field contains the
			// character tested, and closed otherwise. An empty statusInfo always shows the door
			// closed.
			if (!TextUtils.isEmpty(bean.getStatusInfo())){
				String split[] = bean.getStatusInfo().split("\\|");
				SystemLog.out("-------------------split="+split.length);
				tvInfo.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
				if (split[2].contains("开")){
					ivBg2.setImageResource(R.drawable.door_open);
				}else {
					ivBg2.setImageResource(R.drawable.door_close);
				}
			}else {
				ivBg2.setImageResource(R.drawable.door_close);
			}


			if (dfrag != null) {
				convertView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						mAlertDialog = PopWindowInstance.getAlertDialog(mContext, getMyText(R.string.yi_chu_she_bei).toString(), getMyText(R.string.ti_shi).toString(), new DialogClickListener() {

							@Override
							public void positive(int which) {
								dfrag.removeDevice(bean);
								mAlertDialog.dismiss();
							}

							@Override
							public void negative(int which) {
								mAlertDialog.dismiss();
							}
						}, 0);
						mAlertDialog.show();
						return true;
					}
				});
			}

			btnSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					Intent intent = new Intent(mContext, DoorActivity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);
				}
			});

			btnPlayBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					Intent intent = new Intent(mContext, AlarmHostPlayActivity.class);
					intent.putExtra("device_id", bean.getDeviceId());
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
				}
			});


			btnUndefence.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					// For these door models undefence asks for confirmation with the
					// che_fang_hou_gai text before sending deviceControl(3, 4). Defence below
					// sends deviceControl(1, 4) straight away.
					mAlertDialog = PopWindowInstance.getAlertDialog(mContext, getMyText(R.string.che_fang_hou_gai).toString(), getMyText(R.string.ti_shi).toString(), new DialogClickListener() {
						@Override
						public void positive(int which) {
							if (dfrag != null) {
								dfrag.deviceControl(3, 4, bean);
							}
							if (bsa != null) {
								bsa.deviceControl(3, 4, bean);
							}
							mAlertDialog.dismiss();
						}

						@Override
						public void negative(int which) {
							mAlertDialog.dismiss();
						}
					}, 0);
					mAlertDialog.show();
				}
			});

			btnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(1, 4, bean);
					}
					if (bsa != null) {
						bsa.deviceControl(1, 4, bean);
					}
				}
			});
			tvName.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.black_font_color));
		}
		else {
			// All rows outside the door models hide the second image.
			ivBg2.setVisibility(View.GONE);
		    // Models "82" and "72" repurpose the row, with no device-type check. Settings, in-home
		    // and defence are hidden, undefence and share get other icons, and tvInfo shows the
		    // CSQ value in place of statusInfo.
		    if (bean.getDeviceModel().equals("82")||bean.getDeviceModel().equals("72")){
				ivBg.setBackgroundResource(R.drawable.ico_yangan);
				btnSetting.setVisibility(View.GONE);
				btnInHome.setVisibility(View.GONE);
				btnDefence.setVisibility(View.GONE);
				btnUndefence.setImageResource(R.drawable.ico_dianchifa);
				btnShare.setImageResource(R.drawable.ic_share_dian_chi_fa);
				tvInfo.setText("CSQ:"+bean.getCsq());
				btnUndefence.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						// Undefence here runs deviceControl(3, 4) only after the user confirms the
						// ci_cao_zuo_you_ke_neng prompt. Both dialog buttons dismiss it.
						mAlertDialog = PopWindowInstance.getAlertDialog(mContext, getMyText(R.string.ci_cao_zuo_you_ke_neng).toString(), getMyText(R.string.ti_shi).toString(), new DialogClickListener() {
							@Override
							public void positive(int which) {
								if (dfrag != null) {
									dfrag.deviceControl(3, 4, bean);
								}
								if (bsa != null) {
									bsa.deviceControl(3, 4, bean);
								}
								mAlertDialog.dismiss();
							}

							@Override
							public void negative(int which) {
								mAlertDialog.dismiss();
							}
						}, 0);
						mAlertDialog.show();
					}
				});
			}

		}

		// Model "13" video devices are always styled online, whatever lineStatus says, and lose
		// every control except play. This runs last, so it overrides the offline styling and the
		// other visibility blocks above.
		if (bean.getDeviceModel().equals("13")&&bean.getDeviceType().equals("1")) {
			tvState.setText(getMyText(R.string.zai_xian));
			tvState.setBackgroundResource(R.drawable.shape_device_list_state_online_bg);
			ivBg.setImageResource(R.color.item_nor);
			ivUnLine.setVisibility(View.GONE);
			if (bean.getDeviceType().equals("1")) {
				btnPlay.setVisibility(View.VISIBLE);
			} else {
				btnPlay.setVisibility(View.GONE);
			}

			tvState.setVisibility(View.GONE);
			btnDefence.setVisibility(View.GONE);
			btnUndefence.setVisibility(View.GONE);
			btnPlayBack.setVisibility(View.GONE);
			btnSetting.setVisibility(View.GONE);
			btnMsg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only read while rows are built, so the adapter must be refreshed for visible rows to change.
	 */
	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	/**
	 * Attaching the fragment enables long-press removal and the fragment-only edit-name path. Both
	 * setters can be used together, in which case every command goes to both hosts.
	 */
	public void setFragment(DeviceFragment dfrag) {
		this.dfrag = dfrag;
	}

	public void setBaseSearchActivity(BaseSearchActivity bsa){
		this.bsa = bsa;
	}

	/**
	 * Loads a per-user cached image named after the device number, from a folder keyed by the
	 * logged-in user's ID. It returns without changing the view when that ID is null. The caller
	 * has already checked that getJWLoginDate returns non-null; this method calls it again and
	 * dereferences it directly.
	 */
	public void updateImage2(DeviceBean bean,ImageView imageView){
		if(imageView==null) {
			return;
		}
		if (SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()==null){
			return;
		}
		Bitmap bm = null;
		// Example: user ID "u7" and deviceNo "A1" give the file A1.jpg in the u7 subfolder of the
		// tempHead directory.
		File imgFile  = new File("/sdcard/screenshot/tempHead/"+ SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()+"/"+bean.getDeviceNo()+".jpg");
		if(imgFile.exists()) {
			// The image is decoded through ImageUtils.getBitmap with 200 and 200 as the size
			// arguments, so a large file is not loaded at full size.
			bm = ImageUtils.getBitmap(imgFile,200,200);
		}
		if(imageView!=null&&bm!=null){
			// setBackground exists only from API 16. On older versions a found bitmap is not
			// applied, and the default picture is not applied either, so the view keeps its
			// existing background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackground(new BitmapDrawable(bm));
			}
		} else {
			// Reached when no bitmap was produced, either because the file is missing or because
			// decoding returned null.
			imageView.setBackgroundResource(R.drawable.contact_list_defaultpic);
		}
	}

	/**
	 * Same steps as updateImage2, but the image comes from a shared device-image folder keyed only
	 * by device number, with no login data involved. It is used when no login data is stored.
	 */
	public void updateImage(DeviceBean bean,ImageView imageView){
		if(imageView==null) {
			return;
		}
		Bitmap bm = null;
		File imgFile  = new File("/sdcard/klx/device/"+bean.getDeviceNo()+".jpg");
		if(imgFile.exists()) {
			bm = ImageUtils.getBitmap(imgFile,200,200);
		}
		if(imageView!=null&&bm!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackground(new BitmapDrawable(bm));
			}
		} else {
			imageView.setBackgroundResource(R.drawable.contact_list_defaultpic);
		}
	}
}
