/*
 * Shows live video from one camera tied to an alarm host through the P2P library, and drives
 * snapshot, recording, arming, resolution and sound from on-screen buttons. onCreate binds the
 * views, registers the broadcast receiver and starts an orientation listener; onResume initializes
 * the P2P view and play() places the call, whose returned channelId later library calls reuse.
 * Results come back as broadcasts: P2PPlayBroadcastReceiver starts audio on accept, hides the
 * progress bar on ready, retries once on reject and updates the defence icons. Rotation swaps the
 * portrait and landscape control sets, and onDestroy unregisters the receiver, stops any recording
 * and ends the call.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.bean.BindVideoBean;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.ConstantDisMet;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.MusicPlayUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.cydara.entity.LoginGResult;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.io.File;
import java.util.Calendar;

/**
 * Relies on fields and methods it does not declare (channelId, curIndexBean, curIndex, bvs, pView,
 * btnBack, isFullScreen, setMute, captureScreen), so they must be inherited from
 * BaseHostPlayActivity or above.
 */
public class AlarmHostPlayActivity extends BaseHostPlayActivity
{
	/**
	 * Set only by onConfigurationChanged; changeControl returns at once while it is false, so taps
	 * in portrait never toggle the landscape bars.
	 */
	private boolean isLand;
	private View head;
	/**
	 * Most buttons come in pairs (the second named with a 2 or 1 suffix and bound to an id ending
	 * in _1); the handlers treat both copies alike, so portrait and landscape stay in step.
	 */
	private View btnMuto, btnMuto2, btnTakeImage, btnTackeImage2;
	private ImageView btnRecord, btnRecord2, btnDefence, btnDefence1, btnSreen, btnVoice, btnVoice2;
	private View btnBackFull;
	private View btnPlay;
	private View btnPos;
	private ProgressBar pb;
	private TextView btnMode, btnMode2;
	private ImageView ivStartBg, ivVoiceState;
	private TextView tvNum, tvNum2;
	private RelativeLayout.LayoutParams layoutParams, layoutParams2;
	private TextView video_mode_hd,video_mode_sd,video_mode_ld;
	private LoginGResult loginResult;
	public KlxSmartApplication app;
	private PopupWindow mMenuWindow;
	private OrientationEventListener mOrientationEventListener;
	private View top, buttom;
	/**
	 * Tracks whether the landscape top and bottom bars are shown; only changeControl flips it,
	 * except that onConfigurationChanged clears it before calling changeControl.
	 */
	private boolean isControlShow;
	private View verticalButtons;
	/**
	 * Returned by getActivityInfo_2.
	 */
	public final int DEVICEDETAILACTIVITY_INFO = 22136;
	/**
	 * Counts play attempts for the reject handler: it starts at 1, so one reject triggers one more
	 * play() and raises it to 2, and a second reject shows the play button instead.
	 */
	private int count = 1;
	/**
	 * Orientation last requested by the sensor listener, kept apart from isLand so each crossing
	 * into a band requests a change only once.
	 */
	private boolean mIsLand = false;
	private P2PPlayBroadcastReceiver mReceiver = new P2PPlayBroadcastReceiver();
	/**
	 * Message 0 mutes again after a hold button is released; message 5 hides the landscape bars
	 * when they are showing.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				// Runs one second after ACTION_UP on either hold button, so releasing the button
				// keeps the sound on for one more second.
				setMute(channelId, true);
				ivVoiceState.setVisibility(View.GONE);
			}else if(msg.what == 5){
				if(isControlShow)
					changeControl();
			}
		};
	};
	/**
	 * Never assigned in this class, so it keeps its default of false; the post-layout steps then
	 * call halfScreen, and onDestroy ends the call.
	 */
	private boolean isFull;
	/**
	 * Toggled by pause() and passed straight to SetSupperDrop.
	 */
	private boolean isPause;
	/**
	 * True only while the library reports an active recording; it decides whether the record
	 * button stops or starts, and whether onDestroy and the resolution items stop a recording
	 * first.
	 */
	private boolean isRecording = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(0x00480000);
		window.addFlags(0x00200080);
		regFilter();
		app = (KlxSmartApplication) getApplication();
		
		btnPos = findViewById(R.id.btn_pos2);
		btnPos.setVisibility(View.GONE);
		loginResult = app.loginResult;
		
		// Field initializers run before onCreate, so mAudioManager is still null here; the volume
		// read now is what openOrcloseVocie restores when unmuting.
		if (mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		setIsLand(false);
		// Must run before btnVoice gets its listener below, because it is the step that looks up
		// btnVoice, pView, btnPlay and pb.
		iniViewPager(savedInstanceState);

		btnVoice2 = (ImageView) findViewById(R.id.btn_voice_1);
		btnVoice2.setOnClickListener(onClickListener);
		
		btnVoice.setOnClickListener(onClickListener);

		tvNum = (TextView) findViewById(R.id.tv_count);
		tvNum2 = (TextView) findViewById(R.id.tv_count_1);
		
		btnDefence = (ImageView) findViewById(R.id.btn_defence);
		btnDefence.setOnClickListener(onClickListener);
		
		btnDefence1 = (ImageView) findViewById(R.id.btn_defence_1);
		btnDefence1.setOnClickListener(onClickListener);

		btnMuto = findViewById(R.id.btn_muto);
		btnMuto.setOnClickListener(onClickListener);
		
		btnRecord = (ImageView) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(onClickListener);
		btnRecord2 = (ImageView) findViewById(R.id.btn_record_1);
		btnRecord2.setOnClickListener(onClickListener);

		// Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
		// listener; holding unmutes and shows the animated voice icon, releasing schedules message
		// 0.
		btnMuto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setMute(channelId, false);
						ivVoiceState.setVisibility(View.VISIBLE);
						return true;
					case MotionEvent.ACTION_UP:
						// Delays the mute by 1000 ms through mHandler instead of muting at once.
						mHandler.sendEmptyMessageDelayed(0,1000);
						return true;
				}
				return false;
			}
		});
		
		// Same hold-to-unmute behaviour for the landscape copy of the button.
		btnMuto2 = findViewById(R.id.btn_muto_1);
		btnMuto2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setMute(channelId, false);
					ivVoiceState.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(0,1000);
					return true;
				}
				return false;
			}
		});

		btnTakeImage = findViewById(R.id.btn_take_img);
		btnTakeImage.setOnClickListener(onClickListener);

		btnTackeImage2 = findViewById(R.id.btn_take_img_1);
		btnTackeImage2.setOnClickListener(onClickListener);

		ivStartBg = (ImageView) findViewById(R.id.iv_start_bg);

		btnMode = (TextView) findViewById(R.id.btn_mode);
		btnMode.setOnClickListener(onClickListener);

		btnMode2 = (TextView) findViewById(R.id.btn_mode2);
		btnMode2.setOnClickListener(onClickListener);
		
		// Popup holding the three resolution items; its items are looked up through the popup's
		// content view because they are not in the activity layout.
		mMenuWindow = PopWindowInstance.createPopdefinition(AlarmHostPlayActivity.this);

		video_mode_hd = (TextView) mMenuWindow.getContentView().findViewById(R.id.video_mode_hd);
		video_mode_sd = (TextView) mMenuWindow.getContentView().findViewById(R.id.video_mode_sd);
		video_mode_ld = (TextView) mMenuWindow.getContentView().findViewById(R.id.video_mode_ld);

		video_mode_hd.setOnClickListener(onClickListener);
		
		video_mode_ld.setOnClickListener(onClickListener);

		video_mode_sd.setOnClickListener(onClickListener);
		
		top = findViewById(R.id.top);
		buttom = findViewById(R.id.buttom_land);
		
		ivVoiceState = (ImageView) findViewById(R.id.voice_state);
		
		head = findViewById(R.id.head);
		
		((AnimationDrawable)ivVoiceState.getDrawable()).start();
		
		// Must follow the lookups of the menu items and of both mode buttons, since
		// updateVideoModeText guards only on video_mode_hd; the starting value 5 highlights the SD
		// item.
		updateVideoModeText(current_video_mode);

		verticalButtons = findViewById(R.id.vertical_buttons);
		
		btnBackFull = findViewById(R.id.btn_back_1);
		btnBackFull.setOnClickListener(onClickListener);
		
		ConstantDisMet.init(AlarmHostPlayActivity.this);
		
		// When the caller passes a "deviceHost" DeviceBean, its number, password, type and model
		// are copied into curIndexBean, so play() takes the branch that skips the list in bvs.
		DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("deviceHost");
		if(deviceBean != null) {
			curIndexBean = new BindVideoBean();
			curIndexBean.setVideoNo(deviceBean.getDeviceNo());
			curIndexBean.setPassword(deviceBean.getPassword());
			curIndexBean.setDeviceType(deviceBean.getDeviceType());
			curIndexBean.setDeviceModel(deviceBean.getDeviceModel());
		}
		initData();

		// Posting defers sizing until pView has been laid out and has a real width and height;
		// with isFull false this always takes the halfScreen branch.
		pView.post(()->{
			SystemLog.out("----------------pView width:"+pView.getWidth()+"; pView Height:"+pView.getHeight());

			if (isFull)
				screenScale();
			else
				pView.halfScreen(channelId);

			pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
		});
		pView.setShakeHeadPermission(true);
	}

	/**
	 * Turns raw sensor angles into orientation requests: 0 to 30 or 330 and above count as
	 * portrait, 230 to 310 as landscape, and angles between the bands change nothing. For example
	 * 270 requests landscape, 320 keeps it, and 340 returns to portrait. An unknown angle of -1
	 * falls in no band.
	 */
	private void initData() {
		mOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				if(((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {// portrait
					if(mIsLand){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = false;
						setHalfScreen(true);
					}

				} else if(((rotation >= 230) && (rotation <= 310))) {// landscape
					// The mIsLand check means only the first reading inside the landscape band
					// requests a change; later readings there are ignored.
					if (!mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
						setHalfScreen(false);
					}
				}
			}
		};
		// Stays active until onDestroy disables it.
		mOrientationEventListener.enable();

	}

	/**
	 * Shows a cached thumbnail for videoNo from a per-user folder named after the saved login's
	 * user id, decoded through ImageUtils with 200 by 200 as the size arguments. It returns
	 * quietly, leaving the image unchanged, when there is no saved login, no file, or no decoded
	 * bitmap.
	 */
	public void updateImage(String videoNo,ImageView image){
		if (image == null)
			return;

		LoginGResult loginResult =  SharePreferenceData.getJWLoginDate(KlxSmartApplication.app);
		if(loginResult == null)
			return;

		Bitmap bmp = null;
		File f = new File("/sdcard/screenshot/tempHead/"
				+ loginResult.getUserID() + "/" + videoNo + ".jpg");
		if (f.exists()) {
			bmp = ImageUtils.getBitmap(f, 200, 200);
		}
		if (image == null || bmp == null)
			return;
		image.setImageBitmap(bmp);

	}

	/**
	 * Called on rotation (requested by the sensor listener or the full-screen buttons): portrait
	 * shows the head and vertical buttons and hides the landscape bars, while landscape does the
	 * reverse; the post at the end resizes the video once the new layout is measured.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Hands orientation back to the sensor after returning to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			head.setVisibility(View.VISIBLE);
			verticalButtons.setVisibility(View.VISIBLE);
			pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
			isLand = false;
			btnMode.setVisibility(View.VISIBLE);
			btnSreen.setVisibility(View.VISIBLE);
			top.setVisibility(View.GONE);
			tvNum.setVisibility(View.VISIBLE);
			buttom.setVisibility(View.GONE);
			setHalfScreen(true);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			head.setVisibility(View.GONE);
			verticalButtons.setVisibility(View.GONE);
			// isLand must already be true and isControlShow false before changeControl runs, so
			// the call below always animates the landscape bars into view.
			isControlShow = false;
			
			isLand = true;

			changeControl();

			pView.setOritation(channelId, Configuration.ORIENTATION_LANDSCAPE);
			btnSreen.setVisibility(View.GONE);
			btnMode.setVisibility(View.GONE);
			top.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.GONE);
			buttom.setVisibility(View.VISIBLE);
			setHalfScreen(false);
		}

		// newConfig is final so the lambda can use it after layout; landscape goes through
		// screenScale and portrait through halfScreen.
		pView.post(()->{
			SystemLog.out("----------------pView width:"+pView.getWidth()+"; pView Height:"+pView.getHeight());
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenScale();
			}else {
				pView.halfScreen(channelId);
			}
			pView.setOritation(channelId, newConfig.orientation);
		});
	}

	/**
	 * Chooses the video fit from the type and scale that P2P_ACCEPT stored in pView. Type 1 with
	 * scale 0 stays half screen; type 1 with any other scale, or any other type, goes full screen.
	 * For example the array [1, 0] gives half screen and [2, 0] gives full screen.
	 */
	private void screenScale() {
		if(pView.getType() == 1) {
			if(pView.getScale() == 0) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen(channelId);
				
			}else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen(channelId);
			}
		}else {
			setIsLand(false);
			isFullScreen = true;
			pView.fullScreen(channelId);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Repeated on every resume, so the view is set up again after the activity returns to the
		// foreground.
		initP2PView(7, 1);
	}

	/**
	 * Creates a LocalActivityManager and dispatches create to it, then binds the play button,
	 * progress bar, P2PView, voice button and full-screen button.
	 */
	private void iniViewPager(Bundle savedInstanceState)
	{
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		btnPlay = findViewById(R.id.btn_play);
		pb = (ProgressBar) findViewById(R.id.pb);
		btnPlay.setOnClickListener(onClickListener);
		pView = (P2PView) findViewById(R.id.p_view);
		
		btnVoice = (ImageView) findViewById(R.id.btn_voice);
		
		btnSreen = (ImageView) findViewById(R.id.btn_full);
		btnSreen.setOnClickListener(onClickListener);
	}

	private boolean isCloseVoice = false;

	/**
	 * Toggles system music volume between zero and the level read in onCreate, and swaps both
	 * voice icons. A stored level of 0 is raised to 1 so that unmuting can be heard. The level is
	 * not re-read when muting, so any volume change made in between is lost.
	 */
	private void openOrcloseVocie()
	{
		if (isCloseVoice)
		{
			isCloseVoice = false;
			btnVoice.setImageResource(R.drawable.btn_voice_open_bg);
			btnVoice2.setImageResource(R.drawable.btn_sounds_land_bg);
			if(mCurrentVolume == 0)
				mCurrentVolume = 1;
			if(mAudioManager != null)
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
		}
		else
		{
			isCloseVoice = true;
			btnVoice.setImageResource(R.drawable.btn_voice_close_bg);
			btnVoice2.setImageResource(R.drawable.btn_sounds_close_land_bg);
			if(mAudioManager != null)
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

	/**
	 * Flips isPause and hands the new value to the library's SetSupperDrop.
	 */
	private void pause()
	{
		isPause = !isPause;
		P2PHandler.getInstance().SetSupperDrop(isPause);
	}

	private AudioManager mAudioManager = null;
	private int mCurrentVolume;
	private int mMaxVolume;
	/**
	 * updateVideoModeText maps 7 to the HD item, 5 to SD and 6 to LD; the value starts at 5.
	 */
	private int current_video_mode = 5;
	@Override
	public void play()
	{
		
		// A device whose model is "13" is not played at all, and the play button and progress bar
		// are left as they were.
		if (curIndexBean!=null&&!TextUtils.isEmpty(curIndexBean.getDeviceModel())&&(curIndexBean.getDeviceModel().equals("13")))
			return;
		
		btnPlay.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		
		String callId = "";
		String pwd = null;

		// With no preselected device, the device at curIndex in bvs is used; an empty list shows
		// the no-video header and stops.
		if (curIndexBean == null)
		{
			if (bvs == null || bvs.size() < 1)
			{
				ivStartBg.setImageResource(R.drawable.no_video_header);
				btnPlay.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				return;
			}
			// An out-of-range saved index is reset and saved; for example, with 2 entries and
			// curIndex 3 the index becomes 0.
			if (bvs.size()<= curIndex)
			{
				curIndex = 0;
				SharePreferenceData.savePlayIndex(AlarmHostPlayActivity.this, curIndex);
			}
			// From here curIndexBean is set, so later play() calls (for example the reject retry)
			// take the else branch.
			curIndexBean = bvs.get(curIndex);
			
			if (curIndexBean!=null&&curIndexBean.getDeviceModel().equals("13")) {
				ivStartBg.setImageResource(R.drawable.no_video_header);
				btnPlay.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				return;
			}
			// The cached thumbnail stays visible behind the progress bar until P2P_READY hides it.
			updateImage(bvs.get(curIndex).getVideoNo(), ivStartBg);
			callId = bvs.get(curIndex).getVideoNo();
			
			if (!TextUtils.isEmpty(bvs.get(curIndex).getPassword()))
					pwd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
		}
		else
		{
			// The call id and password both come from curIndexBean. When it has no password,
			// pwd stays null and no call is placed.
			if (!TextUtils.isEmpty(curIndexBean.getPassword()))
			{
				callId = curIndexBean.getVideoNo();
				pwd = P2PHandler.getInstance().EntryPassword(curIndexBean.getPassword());
			}
			else
				callId = curIndexBean.getVideoNo();
		}

		// Reads the login from the application again here, not from the field cached in onCreate.
		LoginGResult loginResult = app.loginResult;
		SystemLog.out("--------------callid=" + callId);
		// A call is placed only with a login and a non-empty password, and only then is channelId
		// updated; otherwise the previous channelId stays.
		if (loginResult != null)
			if (!TextUtils.isEmpty(pwd))
				channelId = P2PHandler.getInstance().call(loginResult.getUserID(), pwd, true, 1, callId, "", "", 2, callId, 0);

		btnPlay.setVisibility(View.GONE);
		// Sent for callId even when no call was placed above, in which case pwd is null.
		P2PHandler.getInstance().getNpcSettings(callId, pwd,0);
	}

	/**
	 * Listens for library call events, device result broadcasts, and the system close-dialogs and
	 * screen-off events; the receiver stays registered until onDestroy.
	 */
	private void regFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yoosee.P2P_ACCEPT");
		filter.addAction("com.yoosee.P2P_READY");
		filter.addAction("com.yoosee.P2P_REJECT");
		filter.addAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
		filter.addAction("com.telromex.unialarmP2P_MONITOR_NUMBER_CHANGE");
		filter.addAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
		filter.addAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
		filter.addAction("com.telromex.unialarm.vRetSetRemoteDefenceResult");
		filter.addAction("com.telromex.unialarm.VRET_GET_REMOTE_DEFENCE");
		filter.addAction("com.telromex.unialarm.vRetGetRemoteRecordResult");
		filter.addAction("com.telromex.unialarm.vRetSetRemoteRecordResult");
		filter.addAction("com.telromex.unialarm.CALL_STATE_IDLE");
		filter.addAction("com.telromex.unialarm.CALL_STATE_RINGING");
		filter.addAction("com.telromex.unialarm.ALARM_COME2");
		
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
		filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
		filter.addAction("com.telromex.unialarm.alarm");
		filter.addAction("com.telromex.unialarm.ack");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Android 13 and later get the not-exported flag, so other apps cannot send to the
		// receiver while system broadcasts such as screen off still arrive; older releases use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mReceiver, filter);
	}

	// Context.RECEIVER_NOT_EXPORTED
	private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

	/**
	 * The base class switches the selected device; play() then calls it.
	 */
	@Override
	public void changeVideo()
	{
		super.changeVideo();
		
		play();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (mOrientationEventListener != null)
			mOrientationEventListener.disable();
		// A recording still running is stopped and, if the library returns non-zero, logged in
		// DataManager with the tag "1", the tag recordings use.
		if (isRecording)
		{
			int stop = P2PHandler.getInstance().stopRecoding(channelId);
			if (stop != 0)
			{
				isRecording = false;
				DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), recordName, "1");
			}
		}
		// isFull is never set here, so the call is always rejected and finished on destroy.
		if(!isFull){
			P2PHandler.getInstance().reject(channelId);
			P2PHandler.getInstance().finish(channelId);
		}
	}

	/**
	 * Ends the call on the current channel when the base class reports going back.
	 */
	@Override
	protected void onGoBack()
	{
		
		P2PHandler.getInstance().reject(channelId);
		P2PHandler.getInstance().finish(channelId);
	}

	@Override
	protected void onExit()
	{
		
	}

	@Override
	protected void onGoFront()
	{
		
	}

	/**
	 * In portrait, changeControl returns at once, so a single tap only matters in landscape.
	 */
	@Override
	protected void onP2PViewSingleTap()
	{
		changeControl();
	}

	/**
	 * Path of the recording in progress; set when recording starts and logged when it stops.
	 */
	private String recordName;
	
	/**
	 * Single listener for all buttons and popup items, which dispatches by comparing the clicked
	 * view with each field.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == btnPlay)
			{
				play();
			}
			else if (v == btnSreen)
			{//全屏
				// Only requests landscape; onConfigurationChanged then rearranges the controls and
				// the video.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if ((v == btnVoice)||(v == btnVoice2))
			{
				openOrcloseVocie();
			}
			else if(v == btnDefence || v == btnDefence1)
			{	//撤/布防
				// Sends the opposite of the stored protect state ("0" sends 1, anything else sends
				// 0); the stored state and icons change only when vRetSetRemoteDefenceResult
				// reports success.
				if(bvs == null || bvs.size() < 1)
					return;
				if (curIndexBean == null)
					return;
				String pwd = P2PHandler.getInstance().EntryPassword(curIndexBean.getPassword());
				if(curIndexBean.getProtectState().equals("0"))
				{
					P2PHandler.getInstance().setRemoteDefence(curIndexBean.getVideoNo(), pwd, 1, 0);
				}
				else
				{
					P2PHandler.getInstance().setRemoteDefence(curIndexBean.getVideoNo(), pwd, 0, 0);
				}
			}
			else if(v == btnTakeImage || v == btnTackeImage2)
			{	//截屏
				// Builds a name "<videoNo>-<millis>.jpg" and hands the library's return code to
				// captureScreen; onCaptureScreenResult later reads pathName to log and scan the
				// file.
				if(curIndexBean == null)
					return;
				Calendar now = Calendar.getInstance();
				pathName = curIndexBean.getVideoNo()+"-"+now.getTimeInMillis()+".jpg";
				SystemLog.out("-----------------device_no="+pathName);
				int screenShot = P2PHandler.getInstance().setScreenShotpath("/sdcard/klx/device/", pathName);
				captureScreen(screenShot);
			}
			else if(v == btnBack)
			{
				P2PHandler.getInstance().reject(channelId);
				P2PHandler.getInstance().finish(channelId);
	        	finish();
			}
			else if (v == btnRecord || v == btnRecord2)
			{	//录像
				// Stopping logs the file only when stopRecoding returns non-zero; zero takes the
				// other branch, which resets the flag and icons and shows a different toast
				// without logging. Starting names the file by the current time in milliseconds,
				// and isRecording takes the library's answer.
				if(bvs==null||bvs.size()<1)
					return;
				if (isRecording)
				{
					int stop = P2PHandler.getInstance().stopRecoding(channelId);
					if (stop != 0)
					{
						isRecording = false;
						btnRecord.setImageResource(R.drawable.btn_monitor_bg);
						btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
						DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), recordName, "1");
						Toast(getMyText(R.string.ting_zhi_lu_xiang) + recordName);
					}
					else
					{
						isRecording = false;
						Toast(getMyText(R.string.lu_xiang_shi_jian_guo_duan));
						btnRecord.setImageResource(R.drawable.btn_monitor_bg);
						btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
					}

				}
				else
				{
					Calendar now = Calendar.getInstance();
					recordName = "/sdcard/klx/locate/" + now.getTimeInMillis() + ".mp4";
					isRecording = P2PHandler.getInstance().starRecoding(channelId, recordName);
					if (isRecording)
					{
						Toast(getMyText(R.string.kai_shi_lu_xiang));
						btnRecord.setImageResource(R.drawable.btn_monitor_on_bg);
						btnRecord2.setImageResource(R.drawable.btn_record_open_bg);
					}
				}
			}
			else if (v == btnMode || v == btnMode2)
			{
				
				if(bvs==null||bvs.size()<1)
					return;
				// The x offset centers the wider popup under the button; for example an item width
				// of 120 px and a button 80 px wide give -(120 - 80) / 2 = -20. The width used is
				// always btnMode's, even when btnMode2 was tapped.
				mMenuWindow.showAsDropDown(v, -((int) getResources().getDimension(R.dimen.p2p_control_top_item_width) - btnMode.getWidth()) / 2, 0);
			}
			else if (v == video_mode_hd || v == video_mode_ld || v == video_mode_sd)
			{
				// Each item sends the mode only when it differs from the current one, but stops
				// any running recording even when the mode stays the same, then closes the popup.
				if (v == video_mode_hd)
				{
					if (current_video_mode != 7)
					{
						current_video_mode = 7;
						P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
						updateVideoModeText(current_video_mode);
					}

					if (isRecording)
					{
						int stop = P2PHandler.getInstance().stopRecoding(channelId);
						if (stop != 0)
						{
							isRecording = false;
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
							DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), recordName, "1");
							Toast(getMyText(R.string.ting_zhi_lu_xiang) + recordName);
						}
						else
						{
							isRecording = false;
							Toast(getMyText(R.string.lu_xiang_shi_jian_guo_duan));
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
						}
					}
					mMenuWindow.dismiss();

				}
				else if (v == video_mode_sd)
				{
					if (current_video_mode != 5)
					{
						current_video_mode = 5;
						P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
						updateVideoModeText(current_video_mode);
					}

					if (isRecording)
					{
						int stop = P2PHandler.getInstance().stopRecoding(channelId);
						if (stop != 0)
						{
							isRecording = false;
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
							DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), recordName, "1");
							Toast(getMyText(R.string.ting_zhi_lu_xiang) + recordName);
						}
						else
						{
							isRecording = false;
							Toast(getMyText(R.string.lu_xiang_shi_jian_guo_duan));
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
						}
					}
					mMenuWindow.dismiss();

				}
				else if (v == video_mode_ld)
				{
					if (current_video_mode != 6)
					{
						current_video_mode = 6;
						P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
						updateVideoModeText(current_video_mode);
					}

					if (isRecording)
					{
						int stop = P2PHandler.getInstance().stopRecoding(channelId);
						if (stop != 0)
						{
							isRecording = false;
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
							DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), recordName, "1");
							Toast(getMyText(R.string.ting_zhi_lu_xiang) + recordName);
						}
						else
						{
							isRecording = false;
							Toast(getMyText(R.string.lu_xiang_shi_jian_guo_duan));
							btnRecord.setImageResource(R.drawable.btn_monitor_bg);
							btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
						}
					}
					mMenuWindow.dismiss();
				}

			}
			else if(v == btnBackFull)
			{
				// Returns to portrait; onConfigurationChanged restores the portrait controls.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	};
	
	/**
	 * Name of the last snapshot file, shared between the click handler and onCaptureScreenResult.
	 */
	private String pathName;

	@Override
	protected void onVideoPTS(long v)
	{
		
	}

	@Override
	protected void onP2PViewFilling()
	{
		
	}

	/**
	 * Reports snapshot outcomes. With bvs null or empty nothing happens, not even the failure
	 * toast, even when the device came from the intent extra.
	 */
	@Override
	protected void onCaptureScreenResult(boolean isSuccess, int result, boolean isComplete)
	{
		if(bvs == null )
			return;
		if(bvs.size() < 1)
			return;
		if (isSuccess)
		{
			// Snapshots are logged with the tag "2", recordings with "1"; the success toast
			// depends on the insert result, while the shutter sound plays regardless.
			boolean saved = DataManager.intert(AlarmHostPlayActivity.this, curIndexBean.getVideoNo(), "/sdcard/klx/device/" + pathName, "2");
			MusicPlayUitls.getInstance(this).createMediaDoReset(this, R.raw.photoshutter);
			if (saved)
			{
				Toast(getMyText(R.string.capture_success));
			}
			
			// Asks the media scanner to index the new file so other apps can find it.
			File file = new File("/sdcard/klx/device/" + pathName);
			if(file.exists()){
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(uri);
				sendBroadcast(intent);
			}
		}
		else
		{
			Toast(getMyText(R.string.capture_failed));
		}
	}
	
	/**
	 * Hands the base class this activity's fixed id.
	 */
	@Override
	public int getActivityInfo_2() {
		return DEVICEDETAILACTIVITY_INFO;
	}

	/**
	 * Routes each broadcast to its action's branch by comparing action strings.
	 */
	public class P2PPlayBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The type extra needs at least two entries: the first becomes pView's type and the
			// second its scale, which screenScale reads later; audio is then opened on the
			// channel.
			if (intent.getAction().equals("com.yoosee.P2P_ACCEPT"))
			{
				int[] type = intent.getIntArrayExtra("type");
				if (type == null || type.length < 2)
					return;
				pView.setType(type[0]);
				pView.setScale(type[1]);

				P2PHandler.getInstance().openAudioAndStartPlaying(channelId, 1);
			}
			else if (intent.getAction().equals("com.yoosee.P2P_READY"))
			{
				// Video is flowing: the progress bar and placeholder image are hidden and the view
				// is resized after layout.
				pView.sendStartBrod(channelId);
				pb.setVisibility(View.GONE);
				ivStartBg.setVisibility(View.GONE);

				pView.post(()->{
					SystemLog.out("----------------pView width:"+pView.getWidth()+"; pView Height:"+pView.getHeight());

					if (isFull)
						screenScale();
					else
						pView.halfScreen(channelId);

					pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
				});

			}
			else if (intent.getAction().equals("com.yoosee.P2P_REJECT"))
			{
				// Retries the call once; after that the placeholder and play button are shown so
				// the user can try again.
				if (count < 2)
				{
					play();
					count++;
				}
				else
				{
					pb.setVisibility(View.GONE);
					ivStartBg.setVisibility(View.VISIBLE);
					btnPlay.setVisibility(View.VISIBLE);
				}
			}
			else if (intent.getAction().equals("com.telromex.unialarmP2P_RESOLUTION_CHANGE"))
			{
				// -1 is the default when the extra is missing, so a missing mode changes nothing.
				int mode = intent.getIntExtra("mode", -1);
				if (mode != -1)
				{
					current_video_mode = mode;
					updateVideoModeText(current_video_mode);
				}
			}
			else if (intent.getAction().equals("com.telromex.unialarmRET_SET_PRESET_POSITION") || intent.getAction().equals("com.telromex.unialarmRET_DELETE_PRESET_POSITION"))
			{
			}
			else if (intent.getAction().equals("com.telromex.unialarm.vRetSetRemoteDefenceResult"))
			{
				// A missing result defaults to 1 and is treated as failure; on 0 the stored state
				// flips between "0" and "1" and both defence icons follow.
				int result = intent.getIntExtra("result", 1);
				if (result == 0)
				{
					if(curIndexBean.getProtectState().equals("0"))
					{
						curIndexBean.setProtectState("1");
						
					btnDefence.setImageResource(R.drawable.btn_undefence_bg);
					btnDefence1.setImageResource(R.drawable.i_defence_land);
					}else{
						curIndexBean.setProtectState("0");
						btnDefence.setImageResource(R.drawable.btn_defence_bg);
						btnDefence1.setImageResource(R.drawable.i_undefence_land);
					}

			        Toast(getMyText(R.string.cao_zuo_cheng_gong));
				}
				else
				{
					Toast(getMyText(R.string.cao_zuo_shi_bai));
				}
				// Whatever the outcome, the device state is queried again for device type "1":
				// model "3" through AV29ControlProtocol with the plain password, other models
				// through getDefenceStates with the encrypted one.
				String pwd = P2PHandler.getInstance().EntryPassword(curIndexBean.getPassword());
				
				if (curIndexBean.getDeviceType().equals("1"))
				{
					if (curIndexBean.getDeviceModel().equals("3"))
					{
						AV29ControlProtocol.getInstance().getDeviceStatus(curIndexBean.getVideoNo(), curIndexBean.getPassword());
					}
					else {
						P2PHandler.getInstance().getDefenceStates(curIndexBean.getVideoNo(), pwd,0);
					}
				}
			}
			else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus29"))
			{

				// Status arriving for any device other than curIndexBean is ignored; for the
				// current device the number is stored as a string, and 0 selects the same icon
				// pair the result handler uses for state "0".
				int defenceStatus = intent.getIntExtra("defenceStatus", 0);
				String callId = intent.getStringExtra("id");

				if (bvs == null || bvs.size() < 1)
					return;
				if (curIndexBean == null)
					return;
				
	        	if(!curIndexBean.getVideoNo().equals(callId)) {
	        		return ;
	        	}else if(callId.equals(curIndexBean.getVideoNo())){
					curIndexBean.setProtectState(defenceStatus+"");
				
					SystemLog.out("------------------布VRET_VRET_GET_INDEX_FRIEND_STATUS--switch_off=");
					if(defenceStatus == 0)
					{
						btnDefence.setImageResource(R.drawable.btn_defence_bg);
						btnDefence1.setImageResource(R.drawable.i_undefence_land);
					}
					else
					{
						btnDefence.setImageResource(R.drawable.btn_undefence_bg);
						btnDefence1.setImageResource(R.drawable.i_defence_land);
					}
					
					
				}
			}
			else if (intent.getAction().equals("com.telromex.unialarm.vRetBindSetAlarmIdResult"))
			{
				// Only success shows a toast; failure and srcID are not acted on.
				int result = intent.getIntExtra("result", 1);
				int srcID = intent.getIntExtra("srcID", 1);
				if (result == 0)
				{
					Toast(getMyText(R.string.cao_zuo_cheng_gong));
				}
			}
			
			
			else if(intent.getAction().equals("com.telromex.unialarm.alarm"))
			{
				// Ends the call and closes the screen.
				P2PHandler.getInstance().reject(channelId);
				P2PHandler.getInstance().finish(channelId);

				finish();
			}
			else if(intent.getAction().equals("com.telromex.unialarm.CALL_STATE_IDLE"))
			{
				// The call-state actions only switch SetSupperDrop: true on idle, false on
				// ringing.
				P2PHandler.getInstance().SetSupperDrop(true);
			}
			else if(intent.getAction().equals("com.telromex.unialarm.CALL_STATE_RINGING"))
			{
				P2PHandler.getInstance().SetSupperDrop(false);
			}
			else if(intent.getAction().equals("com.telromex.unialarm.ALARM_COME2"))
			{
				// Same handling as the alarm action: end the call and close.
				P2PHandler.getInstance().reject(channelId);
				P2PHandler.getInstance().finish(channelId);

				finish();
			}
			else if(intent.getAction().equals("com.telromex.unialarm.ack"))
			{
				// Only the codes 9998 and 9999 show a message; any other result is only logged.
				int result = intent.getIntExtra("result", 0);
				SystemLog.out("-------------收到result="+result);
				if (result == 9998)
				{
					Toast(getMyText(R.string.net_error_operator_fault));
				}
				else if (result == 9999)
				{
					Toast(getMyText(R.string.mi_ma_cuo_wu));
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				// Only the "homekey" reason closes the activity; "recentapps" and other reasons
				// are ignored.
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY))
				{
					//表示按了home键,程序到了后台
					finish();
				}
				else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG))
				{
					//表示长按home键,显示最近使用的程序列表
				}
				
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				//锁屏
				P2PHandler.getInstance().reject(channelId);
				// Screen off ends the call but leaves the activity open, so play must be started
				// again.
				P2PHandler.getInstance().finish(channelId);
				SystemLog.out("--------------锁屏");
			}
		}

		/**
		 * Extra key and reason values compared against the close-system-dialogs broadcast.
		 */
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";
	}
	
	/**
	 * Colors the chosen item blue and the other two white, and puts its label on both mode
	 * buttons; a value other than 5, 6 or 7 leaves everything as it was.
	 */
	public void updateVideoModeText(int current_video_mode)
	{
		if (video_mode_hd != null)
		{
			if (current_video_mode == 7)
			{
				video_mode_hd.setTextColor(getResources().getColor(R.color.text_color_blue));
				video_mode_sd.setTextColor(getResources().getColor(R.color.white));
				video_mode_ld.setTextColor(getResources().getColor(R.color.white));
				
				btnMode.setText(getMyText(R.string.video_mode_hd));
				btnMode2.setText(getMyText(R.string.video_mode_hd));
			}
			else if (current_video_mode == 5)
			{
				video_mode_hd.setTextColor(getResources().getColor(R.color.white));
				video_mode_sd.setTextColor(getResources().getColor(R.color.text_color_blue));
				video_mode_ld.setTextColor(getResources().getColor(R.color.white));
				
				btnMode.setText(getMyText(R.string.video_mode_sd));
				btnMode2.setText(getMyText(R.string.video_mode_sd));
			}
			else if (current_video_mode == 6)
			{
				video_mode_hd.setTextColor(getResources().getColor(R.color.white));
				video_mode_sd.setTextColor(getResources().getColor(R.color.white));
				video_mode_ld.setTextColor(getResources().getColor(R.color.text_color_blue));
				
				btnMode.setText(getMyText(R.string.video_mode_ld));
				btnMode2.setText(getMyText(R.string.video_mode_ld));
			}
		}
	}
	
	/**
	 * Slides the landscape top and bottom bars in or out over 200 ms each, and does nothing in
	 * portrait.
	 */
	private void changeControl()
	{
		if(!isLand)
			return;
		// When hiding, each animation starts before its view is set to GONE; when showing, the
		// bottom bar is made visible before its animation starts.
		if (isControlShow)
		{
			isControlShow = false;
			Animation animation = AnimationUtils.loadAnimation(AlarmHostPlayActivity.this, R.anim.device_play_down);
			animation.setDuration(200);
			buttom.startAnimation(animation);
			buttom.setVisibility(View.GONE);
			Animation top_animation = AnimationUtils.loadAnimation(AlarmHostPlayActivity.this, R.anim.device_top_play_up);
			top_animation.setDuration(200);
			top.startAnimation(top_animation);
			top.setVisibility(View.GONE);
		}
		else
		{
			isControlShow = true;
			buttom.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(AlarmHostPlayActivity.this, R.anim.device_play_up);
			animation.setDuration(200);
			buttom.startAnimation(animation);
			Animation top_animation = AnimationUtils.loadAnimation(AlarmHostPlayActivity.this, R.anim.device_top_play_down);
			top_animation.setDuration(200);
			top.startAnimation(top_animation);
			top.setVisibility(View.VISIBLE);
		}
	}
}
