/*
 * Shows a live P2P video stream from the device at curIndex in the inherited bvs list, with
 * controls for pause, picture quality, sound, hold-to-talk muting, snapshots, arming and
 * disarming, remote recording and a hand-off to full screen. onCreate sets lock-screen window
 * flags, binds the views, sets up audio and the P2PView, then registers a broadcast receiver.
 * play() places the call and stores channelId; the receiver then moves the session on: accept sets
 * the view type and opens audio, ready starts rendering, and reject either re-shows the play
 * button or launches PreparePlayActivity. channelId, current_video_mode, radioSwitch and the
 * isGofull/isFull flags are shared between the click handlers, the receiver and onDestroy.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.PreparePlayActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.cydara.entity.LoginGResult;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.util.List;

public class AlarmHostVideoActivity extends BaseHostPlayActivity {

    private View btnPlay;
    private ImageView btnPause;
    private TextView btnMode;
    private ImageView btnVoice;
    private View btnFull;
    private View btnTakeImage;
    private View btnMuto;
    private View btnDefence;
    private View btnUnDefence;
    private View btnRecord;

    private View mProgress;
    private PopupWindow mMenuWindow;
    private TextView video_mode_hd, video_mode_sd, video_mode_ld;
    /**
     * Returned by P2PHandler.call in play() and used for muting, quality changes, audio start and
     * hang-up; it keeps its old value when no login result is present.
     */
    protected int channelId;
    private boolean mIsCloseVoice = false;
    /**
     * Starts at 5, which updateVideoModeText shows as SD; 7 is HD and 6 is LD, and the same value
     * is passed to call() and setVideoMode.
     */
    private int current_video_mode = 5;
    private AudioManager mAudioManager;
    private boolean isPause = false;
    /**
     * isGofull makes the next P2P_REJECT broadcast open the full-screen player; isFull stops
     * onDestroy from rejecting a call the full-screen button already rejected.
     */
    private boolean isGofull = false;
    /**
     * Read once in initP2P and restored when sound is switched back on, so a volume the user
     * changes elsewhere meanwhile is not picked up.
     */
    private int mCurrentVolume;
    private int mMaxVolume;
    private P2PPlayBroadcastReceiver mReceiver = new P2PPlayBroadcastReceiver();
    private String pathName;
    private boolean isFull = false;
    /**
     * Set from the "type" extra of vRetGetRemoteRecordResult (default 0); the record button sends
     * 1 when it is 0 and 0 when it is 1, and does nothing for any other value.
     */
    private int radioSwitch;
    /**
     * Message 0 is posted one second after the hold-to-talk button is released; it calls setMute
     * with true and clears the pressed look set on ACTION_DOWN.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setMute(channelId, true);
                btnMuto.setPressed(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen appear over the lock screen, dismiss the keyguard, wake the
        // display and keep it on while video plays.
        Window window = getWindow();
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        int flags2 = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.addFlags(flags);
        window.addFlags(flags2);
        // findView runs before regFilter because the receiver touches mProgress, btnPlay and pView
        // as soon as broadcasts arrive.
        findView();
        initP2P();
        regFilter();
    }


    private void findView() {
        mProgress = findViewById(R.id.pb);
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(onClickListener);
        btnPlay = findViewById(R.id.btn_play);
        btnPause = (ImageView) findViewById(R.id.btn_pause);
        btnMode = (TextView) findViewById(R.id.btn_mode);
        btnVoice = (ImageView) findViewById(R.id.btn_voice);
        btnFull = findViewById(R.id.btn_full);
        btnPlay.setOnClickListener(onClickListener);
        btnPause.setOnClickListener(onClickListener);
        btnMode.setOnClickListener(onClickListener);
        btnVoice.setOnClickListener(onClickListener);
        btnFull.setOnClickListener(onClickListener);
        // The three quality options live in this popup's content view, so they are looked up
        // through it rather than the activity layout.
        mMenuWindow = PopWindowInstance.createPopdefinition(this);

        video_mode_hd = (TextView) mMenuWindow.getContentView().findViewById(
                R.id.video_mode_hd);
        video_mode_sd = (TextView) mMenuWindow.getContentView().findViewById(
                R.id.video_mode_sd);
        video_mode_ld = (TextView) mMenuWindow.getContentView().findViewById(
                R.id.video_mode_ld);
        video_mode_hd.setOnClickListener(onClickListener);
        video_mode_ld.setOnClickListener(onClickListener);
        video_mode_sd.setOnClickListener(onClickListener);

        btnTakeImage = findViewById(R.id.btn_token_photo);
        btnTakeImage.setOnClickListener(onClickListener);

        btnMuto = findViewById(R.id.btn_muto);
        // Press-and-hold handling: ACTION_DOWN calls setMute with false at once, ACTION_UP defers
        // the reverse through mHandler; returning true consumes both, while any other action
        // returns false.
        btnMuto.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        setMute(channelId, false);
                        btnMuto.setPressed(true);
                        return true;
                }
                return false;
            }
        });

        btnDefence = findViewById(R.id.btn_defence);
        btnDefence.setOnClickListener(onClickListener);
        btnUnDefence = findViewById(R.id.btn_undefence);
        btnUnDefence.setOnClickListener(onClickListener);

        // With the initial mode 5 this highlights SD and labels btnMode accordingly.
        updateVideoModeText(current_video_mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so that destroying the screen later hangs up the call again.
        isFull = false;
    }

    private void initP2P() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        // Both volumes come from the music stream, which openOrcloseVocie also sets.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        pView = (P2PView) findViewById(R.id.pView);
        initP2PView(7, 1);
    }

    /**
     * Toggles sound by setting the music stream volume, not by muting the P2P channel; when
     * turning it on, a stored volume of 0 is bumped to 1 so the restore is audible.
     */
    private void openOrcloseVocie() {
        if (mIsCloseVoice) {
            mIsCloseVoice = false;
            btnVoice.setImageResource(R.drawable.sound_on_n);
            if (mCurrentVolume == 0) {
                mCurrentVolume = 1;
            }
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mCurrentVolume, 0);
            }
        } else {
            mIsCloseVoice = true;
            btnVoice.setImageResource(R.drawable.sound_off_n);
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    private void pause() {
        isPause = !isPause;
        // The new pause state is handed to SetSupperDrop; while paused the button shows the play
        // icon.
        P2PHandler.getInstance().SetSupperDrop(isPause);
        if (isPause) {
            btnPause.setImageResource(R.drawable.play_full_play_sel);
        } else {
            btnPause.setImageResource(R.drawable.qiyi_sdk_play_ads_pause_normal);
        }
    }

    @Override
    public void play() {
        super.play();
        if (bvs == null) {
            return;
        }
        if (bvs.size() < 1) {
            return;
        }
        if (bvs.size() <= curIndex) {
            curIndex = 0;
            SharePreferenceData.savePlayIndex(this, curIndex);
        }
        mProgress.setVisibility(View.VISIBLE);
        LoginGResult loginResult = KlxSmartApplication.app.loginResult;
        String deviceId = bvs.get(curIndex).getVideoNo();
        // The stored password goes through EntryPassword once for psd (used for getNpcSettings)
        // and a second time, applied to psd, for callPsd (used for call).
        String psd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
        String callPsd = P2PHandler.getInstance().EntryPassword(psd);

        // Without a login result no call is placed, yet the progress bar is still shown and the
        // play button hidden below.
        if (null != loginResult)
            channelId = P2PHandler.getInstance().call(loginResult.getUserID(), callPsd, true,
                    1,
                    deviceId, "", "", current_video_mode, deviceId, 0);
        // Only a P2P_REJECT broadcast makes the play button visible again.
        btnPlay.setVisibility(View.GONE);
        //获取设备参数
        P2PHandler.getInstance().getNpcSettings(bvs.get(curIndex).getVideoNo(), psd, 0);
    }






    /**
     * Each action listed here is dispatched in P2PPlayBroadcastReceiver; on API 33 and later the
     * receiver is registered as not exported, so other apps cannot deliver to it. onDestroy
     * unregisters it.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.P2P_ACCEPT");
        filter.addAction("com.yoosee.P2P_READY");
        filter.addAction("com.yoosee.P2P_REJECT");
        filter.addAction("com.telromex.unialarm.vRetSetRemoteDefenceResult");
        filter.addAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.VRET_GET_REMOTE_DEFENCE");
        filter.addAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.vRetGetRemoteRecordResult");
        filter.addAction("com.telromex.unialarm.vRetSetRemoteRecordResult");
        filter.addAction("com.telromex.unialarm.alarm");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }


    // 更新清晰度
    public void updateVideoModeText(int mode) {
        // Skips everything while the popup views are not bound; 7, 5 and 6 each highlight one
        // option in blue and relabel btnMode, and any other value leaves the display unchanged.
        if (video_mode_hd != null) {
            if (mode == 7) {
                video_mode_hd
                        .setTextColor(getResources().getColor(R.color.text_color_blue));
                video_mode_sd
                        .setTextColor(getResources().getColor(R.color.white));
                video_mode_ld
                        .setTextColor(getResources().getColor(R.color.white));
                btnMode.setText(getMyText(R.string.video_mode_hd));
            }  else if (mode == 5) {
                video_mode_hd
                        .setTextColor(getResources().getColor(R.color.white));
                video_mode_sd
                        .setTextColor(getResources().getColor(R.color.text_color_blue));
                video_mode_ld
                        .setTextColor(getResources().getColor(R.color.white));
                btnMode.setText(getMyText(R.string.video_mode_sd));
            } else if (mode == 6) {
                video_mode_hd
                        .setTextColor(getResources().getColor(R.color.white));
                video_mode_sd
                        .setTextColor(getResources().getColor(R.color.white));
                video_mode_ld
                        .setTextColor(getResources().getColor(R.color.text_color_blue));
                btnMode.setText(getMyText(R.string.video_mode_ld));
            }
        }
    }

    @Override
    public void changeVideo() {
        // After the inherited switch, play() starts a new call for whatever curIndex then points
        // to.
        super.changeVideo();
        play();
    }


    @Override
    protected void onVideoPTS(long timestamp) {

    }

    @Override
    protected void onP2PViewSingleTap() {

    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int paramInt,
                                         boolean paramBoolean) {
        // On success a record of type "2" is stored with the path built from pathName, which the
        // snapshot button set; the success toast appears only if that insert returns true.
        if (isSuccess) {
            if (DataManager.intert(this, bvs.get(curIndex).getVideoNo(), "/sdcard/klx/device/" + pathName, "2")) {
                Toast(getMyText(R.string.capture_success));
            }
        } else {
            Toast(getMyText(R.string.capture_failed));
        }
    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the hang-up is skipped when the
        // full-screen button already rejected the call.
        unregisterReceiver(mReceiver);
        if (!isFull) {
            P2PHandler.getInstance().reject(channelId);
            P2PHandler.getInstance().finish(channelId);
        }
    }

    public class P2PPlayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yoosee.P2P_ACCEPT")) {
                // At least two values are needed: index 0 sets the view type and index 1 its
                // scale, after which audio is opened and playback started on channelId.
                int[] types = intent.getIntArrayExtra("type");
                if (types == null || types.length < 2) {
                    return;
                }
                pView.setType(types[0]);
                pView.setScale(types[1]);
                P2PHandler.getInstance().openAudioAndStartPlaying(channelId, 1);
            } else if (intent.getAction().equals("com.yoosee.P2P_READY")) {
                // Rendering starts only now, and the progress bar shown by play() is hidden.
                pView.sendStartBrod(channelId);
                mProgress.setVisibility(View.GONE);
            } else if (intent.getAction().equals("com.yoosee.P2P_REJECT")) {
                mProgress.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                // When the reject came from the full-screen button, the current device's number
                // and password are passed to PreparePlayActivity with state 3 and the alarm host
                // id, and this screen closes.
                if (isGofull) {
                    Intent intentmain = new Intent(AlarmHostVideoActivity.this, PreparePlayActivity.class);
                    DeviceBean dbean = new DeviceBean();
                    dbean.setDeviceNo(bvs.get(curIndex).getVideoNo());
                    dbean.setPassword(bvs.get(curIndex).getPassword());
                    intentmain.putExtra("data", dbean);
                    intentmain.putExtra("state", 3);
                    intentmain.putExtra("alarm_host", device_id);
                    startActivity(intentmain);
                    isGofull = false;
                    finish();
                }
            } else if (intent.getAction().equals("com.telromex.unialarmP2P_RESOLUTION_CHANGE")) {
                int mode = intent.getIntExtra("mode", -1);
                if (mode != -1) {
                    current_video_mode = mode;
                    updateVideoModeText(current_video_mode);
                }
            } else if (intent
                    .getAction()
                    .equals("com.telromex.unialarmRET_SET_PRESET_POSITION")
                    || intent
                    .getAction()
                    .equals("com.telromex.unialarmRET_DELETE_PRESET_POSITION")) {

            } else if (intent.getAction().equals(
                    "com.telromex.unialarm.vRetSetRemoteDefenceResult")) {
                // 0 means success; any other value, including a missing extra (default 1), shows
                // the failure toast.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            } else if (intent.getAction().equals(
                    "com.telromex.unialarm.vRetBindSetAlarmIdResult")) {
                int result = intent.getIntExtra("result", 1);
                int srcID = intent.getIntExtra("srcID", 1);
                // Only success is reported; a failed alarm-id bind shows nothing.
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                }
            } else if (intent.getAction().equals(
                    "com.telromex.unialarm.alarm")) {
                // An alarm broadcast closes this screen.
                finish();
            }else if (intent.getAction().equals(
                    "com.telromex.unialarm.vRetGetRemoteRecordResult")) {
                // Stored so the record button knows which way to toggle.
                radioSwitch = intent.getIntExtra("type", 0);
                if (radioSwitch == 0) {

                } else if (radioSwitch == 1
                        || radioSwitch == 1) {

                }
            } else if (intent.getAction().equals(
                    "com.telromex.unialarm.vRetSetRemoteRecordResult")) {
                // After reporting the result, the device settings are requested again, as play()
                // does.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
                String psd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
                P2PHandler.getInstance().getNpcSettings(bvs.get(curIndex).getVideoNo(), psd, 0);
            }

        }
    }

    @Override
    protected void onExit() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnPlay) {
                play();
            } else if (v == btnPause) {
                pause();
            } else if (v == btnMode) {
                // 选择视频分辨率
                mMenuWindow.showAsDropDown(v, -(int) (getResources().getDimension(R.dimen.p2p_control_top_item_width) - btnMode.getWidth()) / 2, 0);
            } else if (v == btnVoice) {
                openOrcloseVocie();
            } else if (v == btnFull) {
                // Rejecting the call here raises P2P_REJECT, and the receiver then opens the
                // full-screen player because isGofull is set.
                isGofull = true;
                isFull = true;
                P2PHandler.getInstance().reject(channelId);
            } else if (v == video_mode_hd) {
                // The device is only asked to change quality when the choice differs; the popup is
                // dismissed either way.
                if (current_video_mode != 7) {
                    current_video_mode = 7;
                    P2PHandler.getInstance().setVideoMode(7, channelId);
                    updateVideoModeText(current_video_mode);
                }
                mMenuWindow.dismiss();
            } else if (v == video_mode_sd) {
                if (current_video_mode != 5) {
                    current_video_mode = 5;
                    P2PHandler.getInstance().setVideoMode(5, channelId);
                    updateVideoModeText(current_video_mode);
                }
                mMenuWindow.dismiss();
            } else if (v == video_mode_ld) {
                if (current_video_mode != 6) {
                    current_video_mode = 6;
                    P2PHandler.getInstance().setVideoMode(6, channelId);
                    updateVideoModeText(current_video_mode);
                }
                mMenuWindow.dismiss();
            } else if (v == btnTakeImage) { // 截屏
                // The file name counts stored images for this device: none gives "<videoNo>.jpg",
                // two give "<videoNo>-2.jpg"; onCaptureScreenResult later reads pathName to record
                // the file.
                List bitmaps = DataManager.findTokenImage(bvs.get(curIndex).getVideoNo(), AlarmHostVideoActivity.this);

                if (bitmaps.size() == 0) {
                    pathName = bvs.get(curIndex).getVideoNo() + ".jpg";
                } else {
                    pathName = bvs.get(curIndex).getVideoNo() + "-" + bitmaps.size() + ".jpg";
                }
                int result = P2PHandler.getInstance().setScreenShotpath("/sdcard/klx/device", pathName);
                captureScreen(result);

            } else if (v == btnDefence) {
                // Arms with 0 and the button below disarms with 1; the result returns as
                // vRetSetRemoteDefenceResult.
                String psd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
                P2PHandler.getInstance().setRemoteDefence(bvs.get(curIndex).getVideoNo(), psd, 0, 0);
            } else if (v == btnUnDefence) {
                String psd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
                P2PHandler.getInstance().setRemoteDefence(bvs.get(curIndex).getVideoNo(), psd, 1, 0);
            } else if (v == btnRecord) {
                String psd = P2PHandler.getInstance().EntryPassword(bvs.get(curIndex).getPassword());
                // Sends the opposite of the last reported record state.
                if (radioSwitch == 0) {
                    P2PHandler.getInstance().setRemoteRecord(bvs.get(curIndex).getVideoNo(), psd, 1, 0);
                } else if (radioSwitch == 1) {
                    P2PHandler.getInstance().setRemoteRecord(bvs.get(curIndex).getVideoNo(), psd, 0, 0);
                }
            }
        }
    };

    @Override
    public int getActivityInfo_2() {
        // Always returns 0 for this screen.
        return 0;
    }
}
