/*
 * Shows a full-screen alarm alert over the lock screen, either for a device alarm (an "alarming"
 * extra resolved to a DeviceBean through StateDatas) or for an alarm host event (an "alarmHost"
 * extra). onCreate fills the labels, asks the device for its defence state or asks the server for
 * the host's bound videos, and starts vibration and/or a looping tone according to the saved sound
 * and shock settings. netSuccess picks the video device that the view button opens and applies
 * server replies to defence-switch requests. The broadcast receiver and netSuccess keep isDefence
 * and its icon in step. isFinish, set on dismiss and in onDestroy, stops the looping playback.
 */
package com.telromex.unialarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPlayActivity;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmHost;
import com.telromex.unialarm.entry.bean.Alarming;
import com.telromex.unialarm.entry.bean.BindVideoBean;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.Song;
import com.telromex.unialarm.entry.post.Device1189;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.utils.Utils;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends BaseActivity {

	private View btnUnReceiver, btnReceiver, btnDefense;
	/**
	 * Set from the "alarming" extra. When it is null, the screen follows the alarm host path
	 * driven by mhost.
	 */
	private Alarming alarming;// 报警信息类
	private TextView tvTime, tvArea, tvType;
	private ImageView iv;
	private MediaPlayer player;
	private Vibrator vibrator;
	/**
	 * Filled only on the device alarm path, and looked up again by the btnCanncelSounds click. The
	 * receiver reads its protect status.
	 */
	private DeviceBean device;
	/**
	 * Starts true. Decides which command of each defence pair is sent, and which icon is shown.
	 */
	private boolean isDefence = true;
	private TextView tvDeviceName;// 系统消息
	private ImageView ivDefence;// 设防状态
	/**
	 * Once true, the delayed handler starts no playback, and the completion listeners release the
	 * player instead of restarting it.
	 */
	private boolean isFinish = false;
	/**
	 * Receives the single message that onCreate posts 1000 ms after start when sounds are enabled,
	 * and starts the alarm tone.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinish)
				return;
			Song songs = SharePreferenceData.getSongs(AlarmActivity.this);

			// The saved song is used only when one exists and its file name differs from the
			// default-tone label string.
			boolean custom = songs != null && !songs.getFileName().equals(getMyText(R.string.mo_ren));
			if (custom) {
				player = new MediaPlayer();
				try {
					player.setDataSource(songs.getFileUrl());
					// The player is prepared synchronously from the stored file path before it
					// starts.
					player.prepare();
					player.start();

					// Restarting on each completion makes the tone loop until the screen is
					// finished.
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							if (isFinish) {
								player.stop();
								player.release();
							} else {
								mediaPlayer.start();
							}
						}
					});

				} catch (IOException e) {
					// If the custom file cannot be read, the exception is logged and the bundled
					// tone is played instead.
					e.printStackTrace();
					// The failed player is released before the field is replaced. Clearing custom
					// lets the fallback block below run.
					player.release();
					custom = false;
				}
			}
			if (!custom) {
				// create() returns an already prepared player, so it can start at once.
				player = MediaPlayer.create(AlarmActivity.this, R.raw.message);
				player.start();

				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						if (isFinish) {
							player.stop();
							player.release();
						} else {
							mediaPlayer.start();
						}
					}
				});
			}
		}
	};
	/**
	 * Set from the "alarmHost" extra. The host path, the network requests and netSuccess read it.
	 */
	private AlarmHost mhost;// 报警主机
	/**
	 * Holds the "videos" list from the getBindVideo reply. It is cleared and refilled on each
	 * successful reply.
	 */
	private List<BindVideoBean> bvs = new ArrayList<BindVideoBean>();
	/**
	 * The video device chosen in netSuccess. While it is null on the host path, the view button
	 * only shows a toast.
	 */
	private DeviceBean deviceHost;// 报警主机的视频
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismiss stops and releases the player and cancels vibration, and ignores any
			// exception. Setting isFinish before finish() keeps a still-pending handler message
			// from starting playback.
			if (v == btnUnReceiver) {
				try {
					if (player != null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
						player = null;
					}
					if (vibrator != null) {
						vibrator.cancel();
					}
				} catch (Exception o) {
				}

				isFinish = true;
				finish();
			} else if (v == btnReceiver) {
				Intent i = null;
				// A device alarm opens DeviceDetailActivity for the StateDatas entry keyed by the
				// alarm's source id. A host alarm opens AlarmHostPlayActivity with deviceHost
				// under both the "deviceHost" and "device" keys.
				if (alarming != null) {
					i = new Intent(AlarmActivity.this, DeviceDetailActivity.class);
					i.putExtra("data", (Serializable) StateDatas.getDevices().get(alarming.getSrcId()));
				} else {
					if (deviceHost == null) {
						Toast(getMyText(R.string.mei_you_shi_pin_she_bei));
						return;
					} else {
						i = new Intent(AlarmActivity.this, AlarmHostPlayActivity.class);
						i.putExtra("device_id", mhost.getDeviceId());
						i.putExtra("deviceHost", deviceHost);
						i.putExtra("device", deviceHost);
						i.putExtra("host", mhost);
					}
				}
				// The player is only stopped here. onDestroy releases it after finish().
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				if (vibrator != null) {
					vibrator.cancel();
				}
				// Both target screens receive state 2.
				i.putExtra("state", 2);
				startActivity(i);
				finish();
			} else if (v == btnDefense) {
				// Device path: model "3" goes through AV29ControlProtocol with the raw password
				// and a boolean. Other models go through P2PHandler with the EntryPassword result
				// and 0 or 1. isDefence flips as soon as the request is sent, without waiting for
				// a reply.
				if (device != null) {
					String pw = P2PHandler.getInstance().EntryPassword(device.getPassword());
					if (isDefence) {
						if (device.getDeviceModel().equals("3")) {
							AV29ControlProtocol.getInstance().setDefenceSwitch(device.getDeviceNo(), device.getPassword(), false, "com.telromex.unialarmSET_REMOTE_DEFENCE");
						} else {
							P2PHandler.getInstance().setRemoteDefence(device.getDeviceNo(), pw, 0, 0);
						}
					} else {
						if (device.getDeviceModel().equals("3")) {
							AV29ControlProtocol.getInstance().setDefenceSwitch(device.getDeviceNo(), device.getPassword(), true, "com.telromex.unialarmSET_REMOTE_DEFENCE");
						} else {
							P2PHandler.getInstance().setRemoteDefence(device.getDeviceNo(), pw, 1, 0);
						}
					}
					isDefence = !isDefence;
				} else {
					// Host path, taken only for device type "0". Each branch sends the first
					// command of its pair when isDefence is true and the second otherwise. The
					// flip happens later, in netSuccess, under request code 1.
					if (mhost.getDeviceType().equals("0")) {
						if (mhost.getDeviceModel().equals("1")
								|| mhost.getDeviceModel().equals("2")
								|| mhost.getDeviceModel().equals("3")
								|| mhost.getDeviceModel().equals("4")
								|| mhost.getDeviceModel().equals("5")
								|| mhost.getDeviceModel().equals("7")
								|| mhost.getDeviceModel().equals("8")
								|| mhost.getDeviceModel().equals("13")
								|| mhost.getDeviceModel().equals("14")
								|| mhost.getDeviceModel().equals("50")
								|| mhost.getDeviceModel().equals("51")) {

							//1289的布防撤防
							if (isDefence) {
								// The listed models use deviceControl1289, which shows the loading
								// popup itself.
								deviceControl1289(mhost.getDeviceId(), "quitGuard", 1);
							} else {
								deviceControl1289(mhost.getDeviceId(), "doGuard", 1);
							}
						} else if (mhost.getDeviceModel().equals("16")) {
							DeviceBean device3402 = new DeviceBean();
							device3402.setDeviceNo(mhost.getDeviceId());
							String pw = DevicePass858Utils.findPwById(AlarmActivity.this, mhost.getDeviceId());
							if (isDefence) {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl858(0x03, 1, pw);
							} else {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl858(0x01, 1, pw);
							}
						} else if (mhost.getDeviceModel().equals("25") || mhost.getDeviceModel().equals("27")) {
							DeviceBean device3402 = new DeviceBean();
							device3402.setDeviceNo(mhost.getDeviceId());
							String pw = DevicePass858Utils.findPwById(AlarmActivity.this, mhost.getDeviceId());
							if (isDefence) {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl858(0xb2, 1, pw);
							} else {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl858(0xb0, 1, pw);
							}
						} else if (mhost.getDeviceModel().equals("23") || mhost.getDeviceModel().equals("24")) {
							// Models "23" and "24" send nothing and only hide the button.
							btnDefense.setVisibility(View.GONE);

						} else {
							// Every other type-"0" model goes through deviceControl with 0x03 or
							// 0x01.
							if (isDefence) {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl(0x03, 1);
							} else {
								loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								deviceControl(0x01, 1);
							}
						}
					}
				}


			} else if (v == btnCanncelSounds) {

				// Device alarm: the cmd bytes go out three ways (raw through vSendDataToURAT,
				// through setFishEye with 99999 and numeric id and password, and as a hex string
				// through sendCustomCmd). Host alarm: paraId 0x08 goes out under request code 7,
				// so a failed reply shows a toast instead of closing the screen.
				if (alarming != null) {

					device = (DeviceBean) StateDatas.getDevices().get(alarming.getSrcId());

					if (device != null) {
						String pw = P2PHandler.getInstance().EntryPassword(device.getPassword());
						P2PHandler.getInstance().vSendDataToURAT(device.getDeviceNo(), pw, cmd, cmd.length, true, 0);
						P2PHandler.getInstance().setFishEye(Integer.valueOf(device.getDeviceNo()), Integer.valueOf(device.getPassword()), 99999, cmd, 0);

						String str = ByteUitls.bytes2hex01(cmd);
						P2PHandler.getInstance().sendCustomCmd(device.getDeviceNo(), pw, str, 0);
						SystemLog.out("---------------------发送命令");
					}

				} else {
					deviceControl(0x08, 7);
				}

			}

		}
	};
	/**
	 * Found and hidden in onCreate. It is handled by the shared click listener.
	 */
	private View btnCanncelSounds;


	@Override
	protected void onStart() {
		super.onStart();


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmcj);
		Window window = getWindow();
		rootView = findViewById(R.id.root_view);
		// These flags let the alert appear over the lock screen, dismiss the keyguard, wake the
		// screen and keep it on.
		int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		window.addFlags(flags);
		flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		window.addFlags(flags);
		// Registered under "AlarmActivity". onDestroy removes the same key.
		app.setActivity("AlarmActivity", this);
		// The receiver is registered once here and unregistered in onDestroy.
		regFiter();
		mhost = (AlarmHost) getIntent().getSerializableExtra("alarmHost");

		btnCanncelSounds = findViewById(R.id.btn_canncel_sounds);
		btnCanncelSounds.setOnClickListener(onClickListener);
		btnCanncelSounds.setVisibility(View.GONE);
		tvDeviceName = (TextView) findViewById(R.id.alarm_device_text);
		ivDefence = (ImageView) findViewById(R.id.ivDefence);
		if (mhost != null) {
			// For device type "0" with models 64, 75, 85, 80 or 90, the defence icon is hidden. A
			// background thread waits 2 seconds and then sends the door_notifcation broadcast
			// through the application object.
			if ((mhost.getDeviceType().equals("0") && mhost.getDeviceModel().equals("64"))
					|| (mhost.getDeviceModel().equals("75") && mhost.getDeviceType().equals("0"))
					|| (mhost.getDeviceModel().equals("85") && mhost.getDeviceType().equals("0"))
					|| (mhost.getDeviceModel().equals("80") && mhost.getDeviceType().equals("0"))
					|| (mhost.getDeviceModel().equals("90") && mhost.getDeviceType().equals("0"))) {
				ivDefence.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							Intent i = new Intent();
							i.setAction("com.telromex.unialarm.door_notifcation");
							KlxSmartApplication.app.sendBroadcast(i);

							SystemLog.out("------------------发送门磁刷新弹屏");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

		tvTime = (TextView) findViewById(R.id.alarm_time_text);
		tvArea = (TextView) findViewById(R.id.alarm_area_text);
		tvType = (TextView) findViewById(R.id.alarm_type_text);
		iv = (ImageView) findViewById(R.id.alarm_img);
		btnDefense = findViewById(R.id.defense);
		btnDefense.setOnClickListener(onClickListener);
		btnReceiver = findViewById(R.id.alarm_check_btn2);
		btnReceiver.setOnClickListener(onClickListener);
		btnDefense.setOnClickListener(onClickListener);
		btnUnReceiver = findViewById(R.id.alarm_ignore_btn);
		btnUnReceiver.setOnClickListener(onClickListener);
		// A non-null alarming selects the device path. Otherwise the host path below needs mhost.
		alarming = (Alarming) getIntent().getSerializableExtra("alarming");
		if (alarming != null) {
			//接收设备的报警，然后弹窗显示报警信息
			device = (DeviceBean) StateDatas.getDevices().get(alarming.getSrcId());
			if (device != null) {
				String pw = P2PHandler.getInstance().EntryPassword(device.getPassword());
				// The defence-state query result comes back as a broadcast handled by the
				// receiver. The alarm type that hides the area label differs by route: 13 for
				// model "3", 3 for the others.
				if (device.getDeviceModel().equals("3")) {
					AV29ControlProtocol.getInstance().getDeviceStatus(device.getDeviceNo(), device.getPassword());
					if (alarming.getType() == 13) {
						tvArea.setVisibility(View.GONE);
					}

				} else {
					P2PHandler.getInstance().getDefenceStates(device.getDeviceNo(), pw, 0);
					if (alarming.getType() == 3) {
						tvArea.setVisibility(View.GONE);
					}
				}

				tvDeviceName.setText(device.getDeviceName());
				//加个的时间显示
				if (mhost != null) {
					tvTime.setText(mhost.getTime());
				} else {
					tvTime.setText(TimeUtils.getCurrentTime());
				}

				// Group 0 hides the area label. Its text is still set on the next line.
				switch (alarming.getiGroup()) {
					case 0:
						tvArea.setVisibility(View.GONE);
						break;
				}
				tvArea.setText(Utils.getDefenceAreaByGroup(AlarmActivity.this, alarming.getiGroup()));
				tvType.setText(alarming.getTypeDes());
				tvType.setVisibility(View.VISIBLE);
				//加个的时间显示
				if (mhost != null) {
					tvTime.setText(mhost.getTime());
				} else {
					tvTime.setText(TimeUtils.getCurrentTime());
				}

				// The same StateDatas key is read again. The thumbnail uses the device number.
				device = (DeviceBean) StateDatas.getDevices().get(alarming.getSrcId());
				updateImage(device.getDeviceNo(), iv);

			}
		} else {
			// Host path: models "23" and "24" hide the defence button, then the bound-video
			// request starts.
			if (mhost.getDeviceModel().equals("23") || mhost.getDeviceModel().equals("24")) {
				btnDefense.setVisibility(View.GONE);

			}
			getNetData();
		}

		// Sound and shock each take 0 or 1. Both 0 does nothing. Shock 1 vibrates, and sound 1
		// posts the tone message for 1000 ms later. Values outside these four pairs do nothing.
		if (SharePreferenceData.getSounds(this) == 0 && SharePreferenceData.getShock(this) == 0) {
		} else if (SharePreferenceData.getSounds(this) == 0 && SharePreferenceData.getShock(this) == 1) {

			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The repeating pattern call right after takes over. It waits 1 s and vibrates 1 s,
			// twice, then repeats from index 0 until cancelled.
			vibrator.vibrate(3000 * 2);
			long[] pattern = {1000, 1000, 1000, 1000};
			vibrator.vibrate(pattern, 0);
		} else if (SharePreferenceData.getSounds(this) == 1 && SharePreferenceData.getShock(this) == 0) {
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (SharePreferenceData.getSounds(this) == 1 && SharePreferenceData.getShock(this) == 1) {

			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(3000 * 2);
			long[] pattern = {1000, 1000, 1000, 1000};
			vibrator.vibrate(pattern, 0);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	public void updateImage(String id, ImageView imageView) {
		if (imageView == null)
			return;
		String date = SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID();
		Bitmap bitmap = null;
		// The thumbnail is cached per user id and device id. It is decoded at 200x200 only if
		// the file exists. Otherwise the layout's default image stays.
		String fileName = "/sdcard/screenshot/tempHead/" + date + "/" + id + ".jpg";
		File file = new File(fileName);
		if (file.exists())
			bitmap = ImageUtils.getBitmap(file, 200, 200);

		if (imageView != null && bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	/**
	 * Home key down closes the screen, stops and releases the player and cancels vibration, then
	 * consumes the event. Nulling the player keeps onDestroy from releasing it again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			if (vibrator != null) {
				vibrator.cancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception from the request is swallowed. The reply arrives in netSuccess with request
	 * code 0.
	 */
	@Override
	public void getNetData() {
		super.getNetData();
		try {
			getNetData(0);//后台获取是否存在视频设备信息
		} catch (Exception e) {

		}
	}

	/**
	 * Posts getBindVideo for the host's device id to the devices endpoint, tagged with the given
	 * request code.
	 */
	public void getNetData(int request) {
		JSONstr jsonStr = new JSONstr();
		jsonStr.setMethod("getBindVideo");
		DeviceName name = new DeviceName();
		name.setDeviceId(mhost.getDeviceId());
		jsonStr.setParams(name);
		getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, request);

	}

	/**
	 * Reads the "result" object into Result. Code 0 counts as success.
	 */
	@Override
	public void netSuccess(String json, int requestcode) {
		super.netSuccess(json, requestcode);

		JSONObject jo = JSON.parseObject(json);
		String result = jo.getString("result");
		Result result1 = JSON.parseObject(result, Result.class);
		String toastMsg = (String) MyCodeUitls.getToastStr(this, result1.getCode());
		if (Integer.valueOf(result1.getCode()) == 0) {
			// Request 0 stores the bound videos, then fills the name, time, zone and content
			// labels from mhost.
			if (requestcode == 0) {
				JSONObject resultData = JSON.parseObject(result1.getData());
				String videos = resultData.getString("videos");
				List<BindVideoBean> list = JSON.parseArray(videos, BindVideoBean.class);
				bvs.clear();
				bvs.addAll(list);
				SystemLog.out("-------------g=" + mhost.getZone().trim());
				//填充内容
				tvDeviceName.setText(mhost.getDeviceName());
				if (mhost != null) {
					tvTime.setText(mhost.getTime());
				} else {
					tvTime.setText(TimeUtils.getCurrentTime());
				}
				// Builds the zone as name, then " " plus zone number, then "-" plus part number
				// unless it is "00". For example, "Door", "03" and "01" give "Door 03-01", and
				// part "00" gives "Door 03".
				String zone = "";
				//加个区域显示,加个防区判断
				if (!TextUtils.isEmpty(mhost.getZoneName())) {
					zone += mhost.getZoneName();
				}
				if (!TextUtils.isEmpty(mhost.getZoneNo())) {
					zone += " " + mhost.getZoneNo();
				}
				if (!TextUtils.isEmpty(mhost.getPartNo()) && !mhost.getPartNo().equals("00")) {
					zone += "-" + mhost.getPartNo();
				}
				tvArea.setText(zone);
				//加个内容显示
				tvType.setText(mhost.getContent());
				// With no zone number, the first bound video is used: the StateDatas entry if one
				// exists, otherwise a bean built from the list entry.
				if (TextUtils.isEmpty(mhost.getZoneNo())) {
					//全区域时,选中第一个
					if (bvs.size() > 0) {
						deviceHost = (DeviceBean) StateDatas.getDevices().get(bvs.get(0).getVideoNo());
						if (deviceHost == null) {
							deviceHost = new DeviceBean();
							deviceHost.setDeviceNo(bvs.get(0).getVideoNo());
							deviceHost.setPassword(bvs.get(0).getPassword());
							deviceHost.setDeviceName(bvs.get(0).getVideoName());
							deviceHost.setDeviceModel(bvs.get(0).getDeviceModel());
							deviceHost.setDeviceType(bvs.get(0).getDeviceType());
						}
					}
				} else {

					// For these event codes, type-"0" hosts of the listed models always get a
					// fresh bean built from the first bound video. Other models keep deviceHost
					// null. Zone matching is skipped in both cases.
					if (mhost.getEventCode().equals("04")
							|| mhost.getEventCode().equals("1126")
							|| mhost.getEventCode().equals("0D")
							|| mhost.getEventCode().equals("0A")
							|| mhost.getEventCode().equals("1103")
							|| mhost.getEventCode().equals("1105")) {//如果有设备，就默认给第一个

						if (mhost.getDeviceType().equals("0")
								&& (mhost.getDeviceModel().equals("1")
								|| mhost.getDeviceModel().equals("2")
								|| mhost.getDeviceModel().equals("3")
								|| mhost.getDeviceModel().equals("4")
								|| mhost.getDeviceModel().equals("5")
								|| mhost.getDeviceModel().equals("7")
								|| mhost.getDeviceModel().equals("8")
								|| mhost.getDeviceModel().equals("13")
								|| mhost.getDeviceModel().equals("14")
								|| mhost.getDeviceModel().equals("50")
								|| mhost.getDeviceModel().equals("51")
								|| mhost.getDeviceModel().equals("16")
								|| mhost.getDeviceModel().equals("27")
								|| mhost.getDeviceModel().equals("25"))) {

							if (bvs.size() > 0) {
								deviceHost = new DeviceBean();
								deviceHost.setDeviceNo(bvs.get(0).getVideoNo());
								deviceHost.setPassword(bvs.get(0).getPassword());
								deviceHost.setDeviceName(bvs.get(0).getVideoName());
								deviceHost.setDeviceType(bvs.get(0).getDeviceType());
								deviceHost.setDeviceModel(bvs.get(0).getDeviceModel());
							}

						}
						return;
					}


					//循环匹配防区对应的视频设备,未匹配时选择第一个设备
					for (int i = 0; i < bvs.size(); i++) {
						SystemLog.out("-------------g bvs.get(i).getZoneNo()=" + bvs.get(i).getZoneNo() + " g=" + mhost.getZoneNo() + "   改变后= 0" + bvs.get(i).getZoneNo());

						if (bvs.get(i).getZoneNo().equals(mhost.getZoneNo()) || ("0" + bvs.get(i).getZoneNo()).equals(mhost.getZoneNo().trim())) {
							if (mhost != null) {
								tvTime.setText(mhost.getTime());
							} else {
								tvTime.setText(TimeUtils.getCurrentTime());
							}

							deviceHost = (DeviceBean) StateDatas.getDevices().get(bvs.get(i).getVideoNo());
							if (deviceHost == null) {
								deviceHost = new DeviceBean();
								deviceHost.setDeviceNo(bvs.get(i).getVideoNo());
								deviceHost.setPassword(bvs.get(i).getPassword());
								deviceHost.setDeviceName(bvs.get(i).getVideoName());
								deviceHost.setDeviceModel(bvs.get(i).getDeviceModel());
								deviceHost.setDeviceType(bvs.get(i).getDeviceType());
							}
							SystemLog.out("---------------------创建视频");
							break;
						} else {
							if (deviceHost == null) {
								if (bvs.size() > 0) {
									deviceHost = new DeviceBean();
									deviceHost.setDeviceNo(bvs.get(0).getVideoNo());
									deviceHost.setPassword(bvs.get(0).getPassword());
									deviceHost.setDeviceName(bvs.get(0).getVideoName());
									deviceHost.setDeviceModel(bvs.get(0).getDeviceModel());
									deviceHost.setDeviceType(bvs.get(0).getDeviceType());
								}

							}
						}

					}
				}

			} else if (requestcode == 1) {//请求完后台才进行UI改变
				if (!mhost.getDeviceModel().equals("19")) {
					isDefence = !isDefence;
				}
				loadPop.dismiss();
				if (isDefence) {
					ivDefence.setImageResource(R.drawable.alarm_defence_on);
				} else {
					ivDefence.setImageResource(R.drawable.alarm_defence_off);
				}
			}
		} else {
			// On a failed reply, request 7 shows the message. Every other request code closes the
			// screen.
			if (requestcode == 7) {
				Toast(toastMsg);
			} else {
				finish();
			}

		}

	}

	/**
	 * Sent as-is by the btnCanncelSounds click on the device path.
	 */
	private byte[] cmd = new byte[]{
			(byte) 0x95, 0x34, 0x00, 0x01
	};


	private byte[] cmd2 = new byte[]{
			0x01, 0x00, 0x34, (byte) 0x95
	};

	/**
	 * Updates only take effect while device is non-null. A protect status other than "0" or "1"
	 * leaves the icon and isDefence unchanged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.telromex.unialarmRET_GET_REMOTE_DEFENCE")) {

				if (device != null) {
					if (device.getProtectStatus().equals("0")) {
						ivDefence.setImageResource(R.drawable.alarm_defence_off);
						isDefence = false;
					} else if (device.getProtectStatus().equals("1")) {
						ivDefence.setImageResource(R.drawable.alarm_defence_on);
						isDefence = true;
					}
				}

			} else if (intent.getAction().equals("com.telromex.unialarm.ALARM_COME2")) {
				SystemLog.out("---------s收到广播关闭");
				finish();
			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus")) {
				//更新已布防或者撤防状态
				if (device != null) {
					if (device.getProtectStatus().equals("0")) {
						ivDefence.setImageResource(R.drawable.alarm_defence_off);
						isDefence = false;
					} else if (device.getProtectStatus().equals("1")) {
						ivDefence.setImageResource(R.drawable.alarm_defence_on);
						isDefence = true;
					}
				}

			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus1")) {
				if (device == null) return;
				// These two actions set the icon and isDefence for the shown device.
				if (intent.getStringExtra("id").equals(device.getDeviceNo())) {
					ivDefence.setImageResource(R.drawable.alarm_defence_on);
					isDefence = true;
				}
			} else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus2")) {
				if (device == null) return;
				if (intent.getStringExtra("id").equals(device.getDeviceNo())) {
					ivDefence.setImageResource(R.drawable.alarm_defence_off);
					isDefence = false;
				}
			} else if (intent.getAction().equals("com.telromex.unialarm.CALL_STATE_RINGING")) {
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
					}
				}
				finish();

			} else if (intent.getAction().equals("com.telromex.unialarm.CALL_STATE_IDLE")) {
				if (player != null) {
					if (!player.isPlaying()) {
						player.start();
					}
				}
			}

		}
	};

	/**
	 * Registers the seven actions that the receiver handles.
	 */
	private void regFiter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
		filter.addAction("com.telromex.unialarm.ALARM_COME2");
		filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
		filter.addAction("com.telromex.unialarm.CALL_STATE_IDLE");
		filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus2");
		filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus1");
		filter.addAction("com.telromex.unialarm.CALL_STATE_RINGING");
		registerReceiver(receiver, filter);
	}

	/**
	 * Posts "remoteControl" with paraID as a decimal string (0x03 becomes "3"). The reply reaches
	 * netSuccess under the given request code.
	 */
	public void deviceControl(int paraId, int requestcode) {
		JSONstr jsonStr = new JSONstr();
		jsonStr.setMethod("remoteControl");
		RemoteControl remoteControl = new RemoteControl();
		SystemLog.out("----------------------tostring" + mhost.toString());

		remoteControl.setDeviceId(mhost.getDeviceId());
		remoteControl.setParaID(paraId + "");
		// Model "18" arms all interfaces (value 65535) only for paraId 3. Model "19" always sends
		// 65535 and flips the UI immediately, before the reply arrives, and netSuccess keeps that
		// state on success.
		if (mhost.getDeviceModel().equals("18")) {
			if (paraId == 3) {
				remoteControl.setParaValue("65535");//所有接口布防
			}

		}
		if (mhost.getDeviceModel().equals("19")) {
			remoteControl.setParaValue("65535");//所有接口布防
			isDefence = !isDefence;
			loadPop.dismiss();
			if (isDefence) {
				ivDefence.setImageResource(R.drawable.alarm_defence_on);
			} else {
				ivDefence.setImageResource(R.drawable.alarm_defence_off);
			}
		}
		// The request goes to the command endpoint for every model, including model "19".
		jsonStr.setParams(remoteControl);
		getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestcode);
	}

	/**
	 * The same command with the stored password as paraValue. For example, 0xb2 is sent as paraID
	 * "178".
	 */
	public void deviceControl858(int paraId, int requestcode, String password) {
		JSONstr jsonStr = new JSONstr();
		jsonStr.setMethod("remoteControl");
		RemoteControl remoteControl = new RemoteControl();
		remoteControl.setDeviceId(mhost.getDeviceId());
		remoteControl.setParaID(paraId + "");
		remoteControl.setParaValue(password);
		jsonStr.setParams(remoteControl);
		getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestcode);
	}

	/**
	 * Shows the loading popup, then posts a "1189G" guardControlRequest with operator 0xa6, guard
	 * zone 65535 and the given request type.
	 */
	public void deviceControl1289(String id, String operate, int requestcode) {
		loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		JSONstr jsonStr = new JSONstr();
		jsonStr.setMethod("1189G");
		Device1189 remoteControl = new Device1189();
		remoteControl.setDeviceId(id);
		remoteControl.setOperator(0xa6);
		remoteControl.setRequestType(operate);
		remoteControl.setMsgType("guardControlRequest");
		remoteControl.setGuardZone(65535);
		jsonStr.setParams(remoteControl);
		getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestcode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Setting isFinish makes a completion callback release the player instead of restarting it.
	 * The player was nulled already if the screen was dismissed or closed with Home. Exceptions
	 * during cleanup are ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
		unregisterReceiver(receiver);


		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			}
			app.removeActivity("AlarmActivity");
			if (vibrator != null) {
				vibrator.cancel();
			}
		} catch (Exception o) {
		}
	}

}
