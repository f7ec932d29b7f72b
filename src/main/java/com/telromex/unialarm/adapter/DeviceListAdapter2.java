/*
 * Builds one row of a device list for each DeviceBean and binds the row's buttons to actions
 * chosen from the bean's type, model, line status and protect status strings. getView inflates a
 * new row and picks button images in a first if-chain. A second chain, keyed on the same fields
 * but grouped differently, attaches the click handlers. A trailing set of per-model blocks then
 * overrides images, visibility and listeners set earlier. Commands go to whichever host is
 * registered through setFragment or setBaseSearchActivity; if both are set, both receive every
 * command. The curIndex field records the device most recently picked by several handlers, for
 * hosts to read through getCurIndex.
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
import com.telromex.unialarm.activity.door.DoorActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.main.DeviceFragment;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.PopWindowInstance.DialogClickListener;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.util.List;

/**
 * Adapter over a list of DeviceBean rows; the data list and the inflater, context, Toast and
 * getMyText helpers come from MyBaseAdaprer.
 */
public class DeviceListAdapter2 extends MyBaseAdaprer {

	/**
	 * Device most recently acted on by a handler that assigns it. It stays null until such a
	 * click, and not every handler assigns it: the deviceControl buttons on models "9" and "17",
	 * for example, leave it unchanged.
	 */
	private DeviceBean curIndex;
	private boolean isShowLine = false;
	/**
	 * One dialog reference shared by every row. Each dialog's buttons dismiss whatever dialog this
	 * field holds when they are pressed, so opening a new dialog replaces the one they act on.
	 */
	private AlertDialog mAlertDialog;
	private PopupWindow settingOptionWindow;
	/**
	 * Fragment host. When set, it receives commands and enables the long-press removal on rows
	 * built after it is set.
	 */
	private DeviceFragment dfrag;
	/**
	 * Activity host. When set, it receives the same commands as the fragment; both are called if
	 * both are present.
	 */
	private BaseSearchActivity bsa;
	/**
	 * View passed to the activity host so it can anchor its loading window during the type "1" arm
	 * and disarm commands.
	 */
	private View rootView;

	/**
	 * Returns the device stored by the last handler that assigned curIndex, or null if none has
	 * run yet.
	 */
	public DeviceBean getCurIndex() {
		return curIndex;
	}

	/**
	 * Exposes the same list getView indexes into, so changes made through it show up on the next
	 * getView.
	 */
	public List<? extends Object> getDatas() {
		return datas;
	}

	/**
	 * The popup window is only stored here, and rootView must be given here because the arm and
	 * disarm handlers read it later.
	 */
	public DeviceListAdapter2(List<? extends Object> datas, Context context, PopupWindow win, View rootView) {
		super(datas, context);
		this.settingOptionWindow = win;
		this.rootView = rootView;
	}

	/**
	 * Builds the row at position posi in three passes: images from status, listeners from type and
	 * model, then per-model overrides. Passes that run later win wherever they touch the same
	 * view. Every string compared with equals on the bean must be non-null, or getView throws
	 * NullPointerException.
	 */
	@Override
	public View getView(int posi, View view, ViewGroup group) {
		// The list must hold only DeviceBean objects; any other element makes this cast throw
		// ClassCastException.
		final DeviceBean bean = (DeviceBean) datas.get(posi);
		// The recycled view is ignored and a fresh row is inflated each time, so every row starts
		// from the layout's own visibility, images and listeners. The branches below therefore set
		// only what differs from those defaults and never have to undo another device's state.
		view = inflater.inflate(R.layout.item_device_list_3, null);
		TextView mTVName = (TextView) view.findViewById(R.id.tv_name);
		ImageView mIVLine = (ImageView) view.findViewById(R.id.iv_lines);
		ImageView mIVBack = (ImageView) view.findViewById(R.id.btn_play_back);
		ImageView mIVSetting = (ImageView) view.findViewById(R.id.btn_setting);
		ImageView mIVMsg = (ImageView) view.findViewById(R.id.btn_msg);
		ImageView mIVBg = (ImageView) view.findViewById(R.id.iv_bg);
		ImageView mBtnDefence = (ImageView) view.findViewById(R.id.btn_defence);
		ImageView mBtnInHome = (ImageView) view.findViewById(R.id.btn_in_home);
		ImageView mBtnUnDefence = (ImageView) view.findViewById(R.id.btn_undefence);

		// Rows of model "10026" may replace this name further down.
		mTVName.setText(bean.getDeviceName());
		// Device type "1" rows show a stored preview picture as the background. Every other type
		// gets the default background picture in the model-specific branches, or keeps the layout
		// default in the final else.
		if (bean.getDeviceType().equals("1")) {

			// When login data is stored, the preview comes from a per-user folder named by the
			// login's user ID; otherwise it comes from a folder keyed only by device number.
			if(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app) != null)
				updateImage2(bean, mIVBg);
			else 
				updateImage(bean, mIVBg);

			// Type "1" rows use playback and settings but never the in-home button, so it is
			// hidden here and later blocks rely on that.
			mIVSetting.setVisibility(View.VISIBLE);
			mIVBack.setVisibility(View.VISIBLE);
			mBtnInHome.setVisibility(View.GONE);
			mIVBack.setImageResource(R.drawable.ic_list_playback);
			// Two-state mapping. Protect status "0" highlights the disarm button and any other
			// value highlights arm; for example, "2" selects ic_list_defence_sel. A line status
			// other than "1" leaves both buttons unselected.
			if (bean.getLineStatus().equals("1")) {
				if (bean.getProtectStatus() .equals("0")) {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
				} else {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
				}
			} else {
				mBtnDefence.setImageResource(R.drawable.ic_list_defence);
				mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
			}
		} else if (bean.getDeviceModel().equals("9")||bean.getDeviceModel().equals("17")||bean.getDeviceModel().equals("18")||bean.getDeviceModel().equals("19")|| bean.getDeviceModel().equals("25")) {
			// Three-state mapping for models "9", "17", "18", "19" and "25": "0" selects disarm,
			// "2" selects arm and "3" selects in-home. Any other protect status leaves the
			// layout's default images in place.
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mBtnInHome.setVisibility(View.VISIBLE);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
			if (bean.getLineStatus().equals("1")) {
				if (bean.getProtectStatus().equals("0")) {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);		
					
				} else if(bean.getProtectStatus().equals("2")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);					
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
				}else if(bean.getProtectStatus().equals("3")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);					
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
				}
			} else {
				// When the device is offline, all three buttons show the unselected image whatever
				// the protect status is.
				mBtnDefence.setImageResource(R.drawable.ic_list_defence);
				mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
				mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
			}

		} else if (bean.getDeviceModel().equals("16")) {
			// Model "16" uses the two-state mapping and hides the in-home button, matching its
			// listener branch, which attaches no in-home handler.
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mBtnInHome.setVisibility(View.GONE);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
			if (bean.getLineStatus().equals("1")) {
		
				if (bean.getProtectStatus().equals("0")) {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
				} else {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
				}
			} else {
				mBtnDefence.setImageResource(R.drawable.ic_list_defence);
				mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
			}
		}else if(bean.getDeviceModel().equals("30") || bean.getDeviceModel().equals("29")){
			// Models "30" and "29" use fixed icons that do not follow line or protect status.
			// Their buttons send putData commands instead of deviceControl codes.
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mBtnInHome.setVisibility(View.VISIBLE);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
			mBtnInHome.setImageResource(R.drawable.ic_zj);
			mBtnDefence.setImageResource(R.drawable.ic_xy);
			mBtnUnDefence.setImageResource(R.drawable.ic_fw);

		} 
		else if (bean.getDeviceModel().equals("41")) {

			// Model "41" hides both the settings and in-home buttons and keeps the layout's
			// default arm and disarm images.
			mIVSetting.setVisibility(View.GONE);
			mBtnInHome.setVisibility(View.GONE);
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
		
		}else if(bean.getDeviceModel().equals("23") || bean.getDeviceModel().equals("24")){
			// Models "23" and "24" hide all three arm buttons, leaving only message, playback and
			// settings. This is why their listener branch attaches nothing to the arm buttons.
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mBtnInHome.setVisibility(View.GONE);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
			mBtnDefence.setVisibility(View.GONE);
			mBtnUnDefence.setVisibility(View.GONE);
		} else if(bean.getDeviceModel().equals("1")||bean.getDeviceModel().equals("18")||bean.getDeviceModel().equals("19")){
			// Applies the same three-state mapping as the branch for model "9" and its group.
			mIVBg.setBackgroundResource(R.drawable.alarmrecorddetail_defaultpic);
			mBtnInHome.setVisibility(View.VISIBLE);
			mIVBack.setImageResource(R.drawable.ic_list_playback_nor);
			if (bean.getLineStatus().equals("1")) {
				if (bean.getProtectStatus().equals("0")) {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
				} else if(bean.getProtectStatus().equals("2")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);					
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
				}else if(bean.getProtectStatus().equals("3")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);					
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
				}
				
			} else {
				mBtnDefence.setImageResource(R.drawable.ic_list_defence);
				mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
				mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
			}
		} else {
			// Any other model gets the three-state mapping without changing the background or any
			// visibility.
			if (bean.getLineStatus().equals("1")) {
				if (bean.getProtectStatus().equals("0")) {
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
				} else if(bean.getProtectStatus().equals("2")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
				}else if(bean.getProtectStatus().equals("3")){
					mBtnDefence.setImageResource(R.drawable.ic_list_defence);
					mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
					mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
				}
			} else {
				mBtnDefence.setImageResource(R.drawable.ic_list_defence);
				mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
				mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
			}
		}

		// The image drawn over the background is a color tint: item_nor when the line status is
		// "1", item_sel otherwise. The status dot beside it turns green only when the line status
		// is "1".
		if (bean.getLineStatus().equals("1")) {
			mIVBg.setImageResource(R.color.item_nor);
			mIVLine.setImageResource(R.drawable.shape_alarmhost_status_green);
			if (bean.getDeviceType().equals("1")) {
			}
		} else {
			mIVBg.setImageResource(R.color.item_sel);
			mIVLine.setImageResource(R.drawable.shape_alarmhost_status_nor);
		}

		// The listener chain groups models differently from the image chain. A model "25" row, for
		// example, takes its images from the model "9" group but its listeners from the nested
		// branch for model "25" further down.
		if (bean.getDeviceType().equals("1")) {
			// The message screen checks only for a stored password, not for the online state, so
			// an offline camera's messages can still be opened.
			mIVMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(bean.getPassword())){
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;					
					}
					// curIndex is assigned before the activity starts, so the host can read the
					// selected device through getCurIndex while the new screen opens.
					curIndex = bean;
					
					Intent intent = new Intent(mContext,DeviceMsgActivity.class);
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
					SystemLog.out("-----------------------DeviceMsgActivity");
				}
			});

			// Playback needs both checks in this order: an offline device shows the offline toast
			// even when its password is also empty.
			mIVBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					// An empty or null password stops the action with the password error toast
					// before curIndex is touched.
					if(TextUtils.isEmpty(bean.getPassword())){
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;					
					}
					curIndex = bean;

					Intent intent = new Intent(mContext,
							DeviceRecordActivity.class);
					intent.putExtra("data", getCurIndex());
					mContext.startActivity(intent);
				}
			});

			mIVSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if(TextUtils.isEmpty(bean.getPassword())){
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;					
					}
					curIndex = bean;
					Intent intent = new Intent(mContext,
							DeviceSettingActivity.class);
					intent.putExtra("data", getCurIndex());
					mContext.startActivity(intent);
				}
			});

			// Disarm for type "1" devices first asks every set host to show its loading window,
			// then sends the command directly from this adapter rather than through a host. The
			// command is therefore sent even when no host is registered.
			mBtnUnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if(TextUtils.isEmpty(bean.getPassword())){
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;					
					}
					curIndex = bean;
					
					if (dfrag != null) {
						dfrag.loadingWindowShow();
					}
					
					if(bsa!= null){
						bsa.loadingWindowShow(rootView);
					}
					
					
					// The P2P path receives the stored password passed through EntryPassword;
					// the AV29 path takes the stored one, as it converts it itself.
					String pwd = P2PHandler.getInstance().EntryPassword(bean.getPassword());
					// Model "3" goes through AV29ControlProtocol with false to disarm; the arm
					// handler below passes true. Every other type "1" model uses setRemoteDefence
					// with 0 to disarm and 1 to arm.
					if(bean.getDeviceModel().equals("3")){
						AV29ControlProtocol.getInstance().setDefenceSwitch(bean.getDeviceNo(), bean.getPassword(), false, "com.telromex.unialarmSET_REMOTE_DEFENCE");
					}else{
						
						P2PHandler.getInstance().setRemoteDefence(bean.getDeviceNo(), pwd, 0, 0);
						
					}		


				}
			});
			mBtnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if(TextUtils.isEmpty(bean.getPassword())){
						Toast(getMyText(R.string.mi_ma_cuo_wu));
						return;					
					}
					curIndex = bean;
					if (dfrag != null) {
						dfrag.loadingWindowShow();
					}
					
					if(bsa!= null){
						bsa.loadingWindowShow(rootView);
					}
					
					// Same sequence as the disarm handler above, with the arm values.
					String pwd = P2PHandler.getInstance().EntryPassword(bean.getPassword());
					if(bean.getDeviceModel().equals("3")){
						AV29ControlProtocol.getInstance().setDefenceSwitch(bean.getDeviceNo(), bean.getPassword(), true, "com.telromex.unialarmSET_REMOTE_DEFENCE");
					}else{
						
						P2PHandler.getInstance().setRemoteDefence(bean.getDeviceNo(), pwd, 1, 0);
						
					}		

				}
			});
		} else if (bean.getDeviceModel().equals("9")||bean.getDeviceModel().equals("17")||bean.getDeviceModel().equals("41")) {
			// For models "9", "17" and "41", the message screen opens without an online check and
			// receives the bean under the key "data".
			mIVMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AlarmHostRecordActivity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);
				}
			});

			// Playback sends both the device id and the whole bean. The playback screens for these
			// models get no "type" extra, unlike the branches further down that add "type" 2.
			mIVBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}

					Intent intent = new Intent(mContext,
							AlarmHostPlayActivity.class);
					intent.putExtra("device_id", bean.getDeviceId());
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
				}
			});

			// Settings for this group open AlarmHostAllSettingActivity with the bean under
			// "device". Each target screen reads its own key, so the keys must stay as they are.
			mIVSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					curIndex = bean;
					Intent intent = new Intent(mContext,
							AlarmHostAllSettingActivity.class);
					intent.putExtra("device", getCurIndex());
					mContext.startActivity(intent);
				}
			});

			// The first argument of deviceControl selects the action: 3 to disarm, 1 to arm and 2
			// for in-home in this group. The second argument is 4 in every call in this adapter.
			// Pressing arm on a model "9" row calls deviceControl(1, 4, bean) on each host that is
			// set.
			mBtnUnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					
					if (dfrag != null) {
						dfrag.deviceControl(3,4, bean);
					}
					
					if(bsa!= null){
						bsa.deviceControl(3,4, bean);
					}
					
				}
			});
			mBtnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
				
					if (dfrag != null) {
						dfrag.deviceControl(1,4, bean);
					}

					if(bsa!= null){
						bsa.deviceControl(1,4, bean);
					}	

				}
			});

			mBtnInHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(2,4, bean);
					}

					if(bsa!= null){
						bsa.deviceControl(2, 4,bean);
					}

				}
			});
		} else if (bean.getDeviceModel().equals("16")) {
			// Model "16" wires message, disarm, arm, settings and playback but not in-home, whose
			// button was hidden in the image chain.
			mIVMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AlarmHostRecordActivity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);
				}
			});

			mBtnUnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(3,4, bean);
					}

					if(bsa!= null){
						bsa.deviceControl(3,4, bean);
					}

				}
			});
			mBtnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(1, 4,bean);
					}

					if(bsa!= null){
						bsa.deviceControl(1, 4,bean);

					}

				}
			});

			// Settings for model "16" open the 858 settings screen.
			mIVSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}

					curIndex = bean;
					Intent intent = new Intent(mContext,
							AlarmHostAllSetting858Activity.class);
					intent.putExtra("device", getCurIndex());
					mContext.startActivity(intent);

				}
			});

			mIVBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}

					Intent intent = new Intent(mContext,
							AlarmHostPlayActivity.class);
					intent.putExtra("device_id", bean.getDeviceId());
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
				}
			});

		} else if (!bean.getDeviceModel().equals("21") && !bean.getDeviceModel().equals("22") && !bean.getDeviceModel().equals("61")) {

			// Covers every model except "21", "22" and "61", which fall to the W1b branch at the
			// end of this chain. Inside, rows are matched in this order: model "25", "27", "18" or
			// "19", then a split on model "1" and device-number length.
			if (bean.getDeviceModel().equals("25")) {
				// Model "25" replaces the preview with the iv_b80 view, which is hidden in the
				// layout until this point. Tapping it opens the zone status screen.
				mIVBg.setVisibility(View.INVISIBLE);
				View mB80 = view.findViewById(R.id.iv_b80);
				mB80.setVisibility(View.VISIBLE);
				mB80.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ZoneStatus801zActivity2.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);

					}
				});

				mIVMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				mIVBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});

				// 设置
				mIVSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						curIndex = bean;
						Intent intent = new Intent(mContext,
								AlarmHostAllSettingZ801Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				mBtnUnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							// Models "25" and "27" use action codes 178 to disarm, 176 to arm and
							// 177 for in-home instead of 3, 1 and 2. The second argument is still
							// 4.
							dfrag.deviceControl(178,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(178,4, bean);
						}

					}

				
				});

				mBtnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(176,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(176,4, bean);
						}

					}

				});
	 
				//内防  
				mBtnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(177,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(177, 4,bean);
						}

					}

				});

			} else if(bean.getDeviceModel().equals("27")){
				// Model "27" mirrors the model "25" handlers. It differs only in its settings
				// screen and has no zone-status view.
				mIVMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				mIVBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});

				// 设置
				mIVSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						curIndex = bean;
						Intent intent = new Intent(mContext,
								AlarmHostAllSetting801bActivity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				mBtnUnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(178,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(178,4, bean);
						}

					}

				
				});

				mBtnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(176,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(176,4, bean);
						}

					}

				});
	 
				//内防  
				mBtnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(177,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(177, 4,bean);
						}

					}

				});
			}else if(bean.getDeviceModel().equals("18") || bean.getDeviceModel().equals("19")){
				// Models "18" and "19" use the plain codes 3, 1 and 2 and open the 1189G4 settings
				// screen.
				mIVMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				mIVBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						mContext.startActivity(intent);
					}
				});

				// 设置
				mIVSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						curIndex = bean;
	
						Intent intent = new Intent(mContext,
								AlarmHostAllSetting1189G4Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				mBtnUnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(3,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(3,4, bean);
						}

					}

				});
				mBtnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(1,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(1,4, bean);
						}

					}

				});

				mBtnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl(2,4, bean);
						}

						if(bsa!= null){
							bsa.deviceControl(2, 4,bean);
						}

					}

				});
				
			}else if (!bean.getDeviceModel().equals("1") && !(bean.getDeviceNo().length() == 6)) {
				// Reached only for models other than "1" whose device number does not have exactly
				// six characters. A model "1" row, or one with a six-character number, takes the
				// else branch below with the 1189 settings screen.
				if (bean.getDeviceModel().equals("30") || bean.getDeviceModel().equals("29")) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						}
					}
				});
				
				// Settings for models "29" and "30" do not open a screen here; they ask the host
				// through putDataMF1 (model "29") or putData (model "30") with "0", "0", 102 and a
				// final 1. The button commands below pass 0 as the final argument.
				mIVSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						curIndex = bean;
						if(bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "0", "0", 102, 1);
							}
							
							if(bsa!= null){
								bsa.putDataMF1(bean, "0", "0", 102, 1);
							}
							
						}else{
							
							if (dfrag != null) {
								dfrag.putData(bean, "0", "0", 102,1);
							}
							
							if(bsa!= null){
								bsa.putData(bean, "0", "0", 102, 1);
							}
							
						}
					 
					}
				});

				// The button commands use consecutive codes per model. Model "29" sends "227" for
				// in-home, "228" to arm and "229" to disarm; model "30" sends "4133", "4134" and
				// "4135". Pressing arm on a model "30" row calls putData(bean, "4134", "1", 102,
				// 0).
				mBtnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if(bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "227", "1", 102, 0);
							}
							
							if(bsa!= null){
								bsa.putDataMF1(bean, "227", "1", 102, 0);
							}
						}else{
							if (dfrag != null) {
								dfrag.putData(bean, "4133", "1", 102,0);
							}
							
							if(bsa!= null){
								bsa.putData(bean, "4133", "1", 102, 0);
							
						 }
					}
					}
				});

				mBtnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if(bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "228", "1", 102, 0);
							}
							
							if(bsa!= null){
								bsa.putDataMF1(bean, "228", "1", 102, 0);
							}
							
						}else{
							if (dfrag != null) {
								dfrag.putData(bean, "4134", "1", 102, 0);
							}
							
							if(bsa!= null){
								bsa.putData(bean, "4134", "1",  102,0);

								}
							
						}
					
					}
				});

				mBtnUnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if(bean.getDeviceModel().equals("29")){
							if (dfrag != null) {
								dfrag.putDataMF1(bean, "229", "1", 102, 0);
							}
							
							if(bsa!= null){
								bsa.putDataMF1(bean, "229", "1",  102,0);
							}
							
						}else{
							if (dfrag != null) {
								dfrag.putData(bean, "4135", "1",  102,0);
							}
							
							if(bsa!= null){
								bsa.putData(bean, "4135", "1",  102,0);

								}
							
						}
					
					}
				});

				mIVMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				// Playback from this branch adds the extra "type" = 2 next to the device id and
				// bean.
				mIVBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});
				}else{
					// Models "23" and "24" get only message, playback and settings handlers,
					// because their arm buttons were hidden in the image chain.
					if (bean.getDeviceModel().equals("23") || bean.getDeviceModel().equals("24")) {
			 
						mIVMsg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										AlarmHostRecordActivity.class);
								intent.putExtra("data", bean);
								mContext.startActivity(intent);
							}
						});

						mIVBack.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}

								Intent intent = new Intent(mContext,
										AlarmHostPlayActivity.class);
								intent.putExtra("device_id", bean.getDeviceId());
								intent.putExtra("device", bean);
								intent.putExtra("type", 2);
								mContext.startActivity(intent);
							}
						});

						// 设置
						mIVSetting.setOnClickListener(new OnClickListener() {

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
								Intent intent = new Intent(mContext,
										AlarmHostAllSetting600GActivity.class);
								// The 600G settings screen receives the bean under "data", while
								// most other settings screens use "device".
								intent.putExtra("data", getCurIndex());
								mContext.startActivity(intent);

							}
						});
						
					}else{
						
						// Every remaining model in this branch sends named actions through
						// deviceControl1289 instead of numeric codes and opens the 1189 settings
						// screen.
						mIVMsg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										AlarmHostRecordActivity.class);
								intent.putExtra("data", bean);
								mContext.startActivity(intent);
							}
						});

						mIVBack.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}

								Intent intent = new Intent(mContext,
										AlarmHostPlayActivity.class);
								intent.putExtra("device_id", bean.getDeviceId());
								intent.putExtra("device", bean);
								intent.putExtra("type", 2);
								mContext.startActivity(intent);
							}
						});

						// 设置
						mIVSetting.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}

								curIndex = bean;
								Intent intent = new Intent(mContext,
										AlarmHostSetting1189Activity.class);
								intent.putExtra("device", getCurIndex());
								mContext.startActivity(intent);

							}
						});

						mBtnUnDefence.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}
								if (dfrag != null) {
									// The action strings are "quitGuard" to disarm, "doGuard" to
									// arm and "homeGuard" for in-home, each with 4 as the last
									// argument.
									dfrag.deviceControl1289(bean, "quitGuard",4);
								}

								if(bsa!= null){
									bsa.deviceControl1289(bean, "quitGuard",4);
								}

							}

						});

						mBtnDefence.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}
								if (dfrag != null) {
 									dfrag.deviceControl1289(bean, "doGuard",4);
								}

								if(bsa!= null){
 									bsa.deviceControl1289(bean, "doGuard",4);
								}

							}

						});
			 
						//内防  
						mBtnInHome.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (bean.getLineStatus().equals("0")) {
									Toast(getMyText(R.string.dui_fang_bu_zai_xian));
									return;
								}
								if (dfrag != null) {
 									dfrag.deviceControl1289(bean, "homeGuard",4);
								}

								if(bsa!= null){
									bsa.deviceControl1289(bean, "homeGuard",4);
								}

							}

						});
						
					}
					
			}
			} else {
		
				// Model "1" rows and rows with a six-character device number get the same handlers
				// as the branch above: the 1189 settings screen and the deviceControl1289 actions,
				// with "type" 2 on playback.
				mIVBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								AlarmHostPlayActivity.class);
						intent.putExtra("device_id", bean.getDeviceId());
						intent.putExtra("device", bean);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});

				mIVMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AlarmHostRecordActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
					}
				});

				mIVSetting.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						curIndex = bean;
						Intent intent = new Intent(mContext,
								AlarmHostSetting1189Activity.class);
						intent.putExtra("device", getCurIndex());
						mContext.startActivity(intent);

					}
				});

				mBtnUnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "quitGuard", 4);
						}

						if(bsa!= null){
							bsa.deviceControl1289(bean, "quitGuard",4);
						}

					}

				});
				mBtnDefence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "doGuard", 4);
						}

						if(bsa!= null){
							bsa.deviceControl1289(bean, "doGuard",4);
						}

					}

				});

				mBtnInHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
						if (dfrag != null) {
							dfrag.deviceControl1289(bean, "homeGuard", 4);
						}

						if(bsa!= null){
							bsa.deviceControl1289(bean, "homeGuard",4);
						}

					}

				});
			}
		} else {
		
			// Models "21", "22" and "61" open the W1b settings screen and use the numeric codes 3,
			// 1 and 2.
			mIVMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AlarmHostRecordActivity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);
				}
			});

			mIVBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}

					Intent intent = new Intent(mContext,
							AlarmHostPlayActivity.class);
					intent.putExtra("device_id", bean.getDeviceId());
					intent.putExtra("device", bean);
					mContext.startActivity(intent);
				}
			});

			mIVSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}

					curIndex = bean;
					Intent intent = new Intent(mContext,
							AlarmHostAllSettingW1bActivity.class);
					intent.putExtra("device", getCurIndex());
					mContext.startActivity(intent);

				}
			});

			mBtnUnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(3,4, bean);
					}
					
					if(bsa!= null){
						bsa.deviceControl(3,4, bean);
					}

				}

			});

			mBtnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(1,4, bean);
					}

					if(bsa!= null){
						bsa.deviceControl(1,4, bean);
					}

				}

			});
 
			mBtnInHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (bean.getLineStatus().equals("0")) {
						Toast(getMyText(R.string.dui_fang_bu_zai_xian));
						return;
					}
					if (dfrag != null) {
						dfrag.deviceControl(2,4, bean);
					}

					if(bsa!= null){
						bsa.deviceControl(2, 4,bean);
					}

				}

			});
		}

		// Removal is offered only when a fragment host is set, because removeDevice is called on
		// the fragment alone. Returning true consumes the long press so that no row click follows
		// it.
		if (dfrag != null) {
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The positive button removes the device through the fragment before
					// dismissing; the negative button only dismisses.
					mAlertDialog = PopWindowInstance.getAlertDialog(mContext,
							getMyText(R.string.yi_chu_she_bei).toString(),
							getMyText(R.string.ti_shi).toString(),
							new DialogClickListener() {

								@Override
								public void negative(int which) {
									mAlertDialog.dismiss();
								}

								@Override
								public void positive(int which) {
									dfrag.removeDevice(bean);
									mAlertDialog.dismiss();
								}
							}, 0);
					mAlertDialog.show();
					return true;
				}
			});
		}

		// A view holds a single click listener, so the one set here is the row's final click
		// handler.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 if(bean.getDeviceType().equals("1")){
					 // Models "4" and "7" launch another installed app by package name through
					 // each set host, passing 0 or 1 as the second argument.
					 if(bean.getDeviceModel().equals("4")){
							if (dfrag != null) {
								dfrag.doStartApplicationWithPackageName("com.ezviz",0);
							}
							
							if(bsa!= null){
								bsa.doStartApplicationWithPackageName("com.ezviz",0);
							}

					 }else if(bean.getDeviceModel().equals("7")){
							if (dfrag != null) {
								dfrag.doStartApplicationWithPackageName("com.mm.android.easy4ip",1);
							}
							
							if(bsa!= null){
								bsa.doStartApplicationWithPackageName("com.mm.android.easy4ip",1);
							}

					 }else  if(bean.getDeviceModel().equals("13")){
							// Model "13" opens MainActivity with the device number, password,
							// port, account and name as extras, without checking the online state.
							Intent intent = new Intent(mContext,MainActivity.class);
							intent.putExtra("device_id", bean.getDeviceNo());									
							intent.putExtra("pw", bean.getPassword());	
							intent.putExtra("port", bean.getPort());	
							intent.putExtra("account", bean.getAccount());
							intent.putExtra("name", bean.getDeviceName());

							mContext.startActivity(intent);
					 }else{
			 		 
						// Any other type "1" model opens the detail screen only when online.
						if (bean.getLineStatus().equals("0")) {
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}

						Intent intent = new Intent(mContext,
								DeviceDetailActivity.class);
						intent.putExtra("data", bean);
						mContext.startActivity(intent);
										
					}
				 }else{
					
					// For rows of another type, only models "30" and "29" react to a row tap:
					// model "29" opens the MF1 status screen with the bean and device id, and
					// model "30" opens the F01 status screen. Taps on other models do nothing.
					if(bean.getDeviceModel().equals("30") || bean.getDeviceModel().equals("29")){
						
						if(bean.getLineStatus().equals("0")){
							Toast(getMyText(R.string.dui_fang_bu_zai_xian));
							return;
						}
		
						if(bean.getDeviceModel().equals("29")){
							Intent intent = new Intent(mContext,
									DevcieStatuesMF1Activity.class);
							intent.putExtra("data", bean);
							intent.putExtra("device_id", bean.getDeviceId()); 

							mContext.startActivity(intent);
							
						}else{
				
							Intent intent = new Intent(mContext,
									DevcieStatuesF01Activity.class);
							intent.putExtra("data", bean);
							mContext.startActivity(intent);
						}
					}

				}

			}
		});

		// Model "10026" runs after both chains, so these listeners replace any set above. Its
		// commands are text codes read from string resources and passed to sendMsg, with no online
		// check. A registered activity host must be a SearchHomeActivity, or the cast in these
		// handlers throws ClassCastException.
		if (bean.getDeviceModel().equals("10026")) {
			mIVBg.setImageResource(R.color.item_nor);

			mIVBack.setVisibility(View.GONE);

			mIVSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							AlarmHostAllSetting899Activity.class);
					intent.putExtra("data", bean);
					mContext.startActivity(intent);

				}
			});
			mIVMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dfrag != null) {
						dfrag.sendMsg(bean, "");
					}
					
					if(bsa!= null){
						((SearchHomeActivity) bsa).sendMsg(bean, "");
					}

				}
			});
			// The message button is hidden after its listener is attached, so model "10026" rows
			// show settings and the three arm buttons but not message or playback.
			mIVMsg.setVisibility(View.GONE);

			mBtnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = KlxSmartApplication.app.getResources()
							.getString(R.string.away_arm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean, msg);
					}
					
					if(bsa!= null){
						((SearchHomeActivity) bsa).sendMsg(bean, msg);
					}
				}
			});

			mBtnUnDefence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = KlxSmartApplication.app.getResources()
							.getString(R.string.disarm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean, msg);
					}
					
					if(bsa!= null){
						((SearchHomeActivity) bsa).sendMsg(bean, msg);
					}

				}
			});

			mBtnInHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = KlxSmartApplication.app.getResources()
							.getString(R.string.home_arm_host_code);
					if (dfrag != null) {
						dfrag.sendMsg(bean, msg);
					}
					
					if(bsa!= null){
						((SearchHomeActivity) bsa).sendMsg(bean, msg);
					}

				}
			});

			// An empty or null name falls back to a label built from the device number; device
			// number 123456 shows as "KS-899 123456".
			if (TextUtils.isEmpty(bean.getDeviceName())) {
				mTVName.setText("KS-899 " + bean.getDeviceNo());
			} else {
				mTVName.setText(bean.getDeviceName());
			}

		}
		
		TextUtils.isEmpty(bean.getShareStatus());
			
			// Models "4" and "7" hide every button, leaving only the name and tint; their row tap
			// launches another app instead.
			if (bean.getDeviceModel().equals("4")) {				
				mIVSetting.setVisibility(View.GONE);
				mIVBack.setVisibility(View.GONE);
				mBtnInHome.setVisibility(View.GONE);
				mBtnDefence.setVisibility(View.GONE);
				mBtnUnDefence.setVisibility(View.GONE);
			    mIVBg.setImageResource(R.color.item_nor);
			    mIVMsg.setVisibility(View.GONE);
			}else if(bean.getDeviceModel().equals("7")){
				mIVBg.setImageResource(R.color.item_nor);
				mIVSetting.setVisibility(View.GONE);
				mIVMsg.setVisibility(View.GONE);
				mIVBack.setVisibility(View.GONE);
				mBtnInHome.setVisibility(View.GONE);
				mBtnDefence.setVisibility(View.GONE);
				mBtnUnDefence.setVisibility(View.GONE);		
				
			} 
 		    
 		    // A model "25" row of type "0" whose line status is anything but "0" recomputes its
 		    // images from the per-zone modes, replacing the three-state images set at the start.
 		    if(bean.getDeviceModel().equals("25") && bean.getDeviceType().equals("0") && !bean.getLineStatus().equals("0")){
 				
 		    	SystemLog.out("--------------801z设备");
 			    	List<Defence801> defs = bean.getDefs();
 		         
 			    	// At least two zones are needed for a comparison; with a null list, or with
 			    	// zero or one zone, the earlier images stay.
 			    	if(defs!= null && defs.size()>1){
 			    		boolean InhomeChanged = false;
						boolean outhomeChanged = false;
						boolean undenChanged = false;
 			    		Defence801 firstZone =  defs.get(0);
 		    	
 			    	// Each flag records whether any zone differs from the first zone, and "||
 			    	// flag" keeps it true once set. For in-home values [1, 1, 0, 1], the flag is
 			    	// false at i = 1, true at i = 2, and still true at i = 3.
 			    	for(int i=1;i<defs.size();i++){
 			    	Defence801 zone = 	defs.get(i);
 			    	SystemLog.out("--------------o="+firstZone.toString()+"-------------t="+zone.toString()+"  no="+bean.getDeviceNo());
 			    	 if(firstZone.getInHome() != zone.getInHome()   || InhomeChanged){
 			   			
						 InhomeChanged = true;
 			    	 }else{
						InhomeChanged = false;
 					 }
 			    	 
 			    	 	if(firstZone.getUnDen() != zone.getUnDen()   || undenChanged){
							 undenChanged = true;
 			    		 }else{
							 undenChanged = false;
 						 }
 			    	 	if(firstZone.getOutHome() != zone.getOutHome()   || outhomeChanged){
							 outhomeChanged = true;
 			    		 }else{
							 outhomeChanged = false;
 						 }
 					}
 			    	
				 	  // All three images are reset to unselected first, so a line status other
				 	  // than "0" or "1" ends with every button unselected.
				 	  mBtnDefence.setImageResource(R.drawable.ic_list_defence);//外出
					  mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);//撤防
					  mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);//在家 
					  
				 	 if (bean.getLineStatus().equals("1")) {
					  // A mixed disarm mode shows the _801z variant. Otherwise the first zone
					  // decides: 1 selects disarm, 0 unselects it, and any other value keeps the
					  // reset image.
					  if(undenChanged){
						  mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel_801z);//撤防
 	 					  
					  }else {
							
							if(firstZone.getUnDen() ==1){
								  mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);//撤防
  							}else if(firstZone.getUnDen() == 0){
  								  mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);//撤防
 							}
					  }
					  
					  if(InhomeChanged){
	 					  mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel_801z);//在家
					  }else {
							if(firstZone.getInHome() ==1){
 								  mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);//在家 
							}else if(firstZone.getUnDen() ==0){
		 						  mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);//在家

							}

					  }
					  
					  // Arm follows the same rule, using the out-home mode of the zones.
					  if(outhomeChanged){
						  
						  mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel_801z);//外出
					  }else {
							if(firstZone.getOutHome() ==1){
 								  mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);//外出 
							}else if(firstZone.getOutHome() ==0){
		 						  mBtnDefence.setImageResource(R.drawable.ic_list_defence);

							}

					  }
					  
					 	 // When no mode is mixed, the bean's protect status decides instead, using
					 	 // the 0, 2 and 3 mapping and overriding the first-zone images.
					 	 if(!outhomeChanged && !undenChanged && !InhomeChanged){
					 	  if (bean.getProtectStatus().equals("0")) {
								mBtnDefence.setImageResource(R.drawable.ic_list_defence);
								mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence_sel);
								mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);		
								
							} else if(bean.getProtectStatus().equals("2")){
								mBtnDefence.setImageResource(R.drawable.ic_list_defence_sel);					
								mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
								mBtnInHome.setImageResource(R.drawable.ico_in_home_defence);
							}else if(bean.getProtectStatus().equals("3")){
								mBtnDefence.setImageResource(R.drawable.ic_list_defence);					
								mBtnUnDefence.setImageResource(R.drawable.ic_list_undefence);
								mBtnInHome.setImageResource(R.drawable.ico_in_home_defence_sel);
							}
			 			}
				 	 }
 				 }
 				}else	if(bean.getDeviceModel().equals("64") && bean.getDeviceType().equals("0")){//门磁设备
						
						// Model "64" rows of type "0" show playback and settings, and a door
						// picture in place of the tint. In-home is hidden and the arm buttons stay
						// visible.
						mBtnInHome.setVisibility(View.GONE);
						mIVSetting.setVisibility(View.VISIBLE);
						mIVBack.setVisibility(View.VISIBLE);
						mBtnDefence.setVisibility(View.VISIBLE);
						mBtnUnDefence.setVisibility(View.VISIBLE);   
						// The white background and the door image replace the background and tint
						// set earlier.
						mIVBg.setBackgroundResource(R.color.white);
						// The alarm status must be a decimal integer string, or Integer.valueOf
						// throws NumberFormatException. The mask keeps only bit 8: "260" (0x104)
						// gives 0x100 and the open picture, while "4" gives 0 and the closed one.
						int doorBit = Integer.valueOf(bean.getAlarmStatus()) & 0x0100;
						SystemLog.out("----------------------------a="+doorBit);
				  if(doorBit != 0){//1是开
 					 mIVBg.setImageResource(R.drawable.door_open);
				  }else{
					  mIVBg.setImageResource(R.drawable.door_close);
				  }
				  
				  // Settings open DoorActivity with the bean under "data", without an online
				  // check.
				  mIVSetting.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 
							Intent intent = new Intent(mContext,
									DoorActivity.class);
							intent.putExtra("data", bean);
							mContext.startActivity(intent);

						}
					});
				  mIVBack.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (bean.getLineStatus().equals("0")) {
								Toast(getMyText(R.string.dui_fang_bu_zai_xian));
								return;
							}

							Intent intent = new Intent(mContext,
									AlarmHostPlayActivity.class);
							intent.putExtra("device_id", bean.getDeviceId());
							intent.putExtra("device", bean);
							mContext.startActivity(intent);
						}
					});
				  
				  // Dark name text keeps the name readable on the white background.
				  mTVName.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.black_font_color));
					
				}else	if(
						(bean.getDeviceModel().equals("75") && bean.getDeviceType().equals("0")) ||
						(bean.getDeviceModel().equals("85") && bean.getDeviceType().equals("0")) ||
						(bean.getDeviceModel().equals("80") && bean.getDeviceType().equals("0")) ||
						(bean.getDeviceModel().equals("90") && bean.getDeviceType().equals("0")))
						{
						
						// Models "75", "85", "80" and "90" of type "0" use the same door layout
						// but read the door state from the status text instead of a bit mask.
						mBtnInHome.setVisibility(View.GONE);
						mIVSetting.setVisibility(View.VISIBLE);
						mIVBack.setVisibility(View.VISIBLE);
						mBtnDefence.setVisibility(View.VISIBLE);
						mBtnUnDefence.setVisibility(View.VISIBLE);   
						mIVBg.setBackgroundResource(R.color.white);
						String status = bean.getStatusInfo();
						// The pipe is escaped because split takes a regex, and a bare "|" would
						// split between every character. Status info must be non-null and have at
						// least three fields. "x|y|开" shows the open picture, while "x|y|" splits
						// into two elements, because trailing empty fields are dropped, and index
						// 2 then throws ArrayIndexOutOfBoundsException.
						String split[] = status.split("\\|");
						SystemLog.out("-------------------split="+split.length);
				  if( split[2].contains("开")){//1是开
 					 mIVBg.setImageResource(R.drawable.door_open);
				  }else{
					  mIVBg.setImageResource(R.drawable.door_close);
				  }
				  
				  mIVSetting.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							 
							Intent intent = new Intent(mContext,
									DoorActivity.class);
							intent.putExtra("data", bean);
							mContext.startActivity(intent);

						}
					});
				  mIVBack.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (bean.getLineStatus().equals("0")) {
								Toast(getMyText(R.string.dui_fang_bu_zai_xian));
								return;
							}

							Intent intent = new Intent(mContext,
									AlarmHostPlayActivity.class);
							intent.putExtra("device_id", bean.getDeviceId());
							intent.putExtra("device", bean);
							mContext.startActivity(intent);
						}
					});
				  // Only disarm and arm are wired here, using codes 3 and 1; in-home is hidden.
				  mBtnUnDefence.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (bean.getLineStatus().equals("0")) {
								Toast(getMyText(R.string.dui_fang_bu_zai_xian));
								return;
							}
							if (dfrag != null) {
								dfrag.deviceControl(3,4, bean);
							}

							if(bsa!= null){
								bsa.deviceControl(3,4, bean);
							}

						}

					});
					mBtnDefence.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (bean.getLineStatus().equals("0")) {
								Toast(getMyText(R.string.dui_fang_bu_zai_xian));
								return;
							}
							if (dfrag != null) {
								dfrag.deviceControl(1,4, bean);
							}

							if(bsa!= null){
								bsa.deviceControl(1,4, bean);
							}

						}

					});
				  
				  mTVName.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.black_font_color));
					
				}
 				else 				
			 	  if(bean.getDeviceModel().equals("82") || bean.getDeviceModel().equals("72")){
					// Models "82" and "72" show a fixed picture and hide settings, in-home and
					// arm. This leaves disarm, plus the message and playback handlers from the
					// chains above.
					mIVBg.setImageResource(R.drawable.ico_yangan);
					mIVSetting.setVisibility(View.GONE);
					
					mBtnInHome.setVisibility(View.GONE);
					mBtnDefence.setVisibility(View.GONE);
					// Disarm on these models sends code 3 only after the user confirms a warning
					// dialog; cancelling sends nothing.
					mBtnUnDefence.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (bean.getLineStatus().equals("0")) {
								Toast(getMyText(R.string.dui_fang_bu_zai_xian));
								return;
							}
					 	 
							mAlertDialog = PopWindowInstance
									.getAlertDialog(
											mContext,
											getMyText(R.string.ci_cao_zuo_you_ke_neng)
													.toString(), getMyText(
													R.string.ti_shi).toString(),
											new DialogClickListener() {

												@Override
												public void negative(int which) {
													mAlertDialog.dismiss();
												}

												@Override
												public void positive(int which) {
													if (dfrag != null) {
														dfrag.deviceControl(3, 4,bean);
													}

													if(bsa!= null){
														bsa.deviceControl(3,4, bean);

													}
													mAlertDialog.dismiss();
												}
 											}, 0);

							mAlertDialog.show();
						}

					});

			  }
			
			// Model "13" type "1" rows hide every control; the in-home button was already hidden
			// for type "1" rows. Only the name remains, and the row tap opens MainActivity.
			if (bean.getDeviceModel().equals("13") && bean.getDeviceType().equals("1")) {
				
				mIVBg.setImageResource(R.color.item_nor);
				mBtnDefence.setVisibility(View.GONE);
				mBtnUnDefence.setVisibility(View.GONE);
				mIVBack.setVisibility(View.GONE);
				mIVMsg.setVisibility(View.GONE);
				mIVSetting.setVisibility(View.GONE);
				
			}

		return view;
	}

	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	/**
	 * The long-click check runs inside getView, so rows built before this call get no removal
	 * option until they are rebuilt.
	 */
	public void setFragment(DeviceFragment fragment) {
		this.dfrag = fragment;

	}

	/**
	 * The model "10026" handlers cast this activity to SearchHomeActivity before calling sendMsg.
	 */
	public void setBaseSearchActivity(BaseSearchActivity bsa) {
		this.bsa = bsa;
	}

	/**
	 * Sets a per-user preview picture as the view's background, or the default contact picture
	 * when the file is missing.
	 */
	public void updateImage2(DeviceBean bean,ImageView mIvMonitor) {
		if(mIvMonitor == null) return;
		Bitmap mBitmap = null;
		
		// The caller has already checked that login data exists. A null user ID returns without
		// setting anything, so the view keeps the layout's background.
		if(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID() == null) return;
		
		       // For user ID 42 and device number ABC, the path is
		       // /sdcard/screenshot/tempHead/42/ABC.jpg.
		       File   tempFile = new File("/sdcard/screenshot/tempHead/" + SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()+"/"+ bean.getDeviceNo() +".jpg" );
				if (tempFile.exists()) {
					// The file is decoded through ImageUtils with 200 and 200 passed as the size.
					mBitmap =ImageUtils.getBitmap(tempFile , 200, 200);
 				} 				
		
		// setBackground exists only from API 16. On older versions a decoded picture is not
		// applied and the default is not set either.
		if (mIvMonitor != null && mBitmap != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mIvMonitor.setBackground(new BitmapDrawable(mBitmap));
		} else {
			mIvMonitor.setBackgroundResource(R.drawable.contact_list_defaultpic);
		}
	}
	
	/**
	 * Same as updateImage2 but reads /sdcard/klx/device/<device number>.jpg, with no user folder
	 * and no login check.
	 */
	public void updateImage(DeviceBean bean,ImageView mIvMonitor) {
		if(mIvMonitor == null) return;
		Bitmap mBitmap = null;
				File	tempFile = new File("/sdcard/klx/device/" + bean.getDeviceNo() + ".jpg");
				if (tempFile.exists()) {
					mBitmap = ImageUtils.getBitmap(tempFile , 200, 200);
				} 
		
		// Uses the same API 16 gate and default-picture fallback as updateImage2.
		if (mIvMonitor != null && mBitmap != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mIvMonitor.setBackground(new BitmapDrawable(mBitmap));
		} else {
			mIvMonitor.setBackgroundResource(R.drawable.contact_list_defaultpic);
		}
	}
}
