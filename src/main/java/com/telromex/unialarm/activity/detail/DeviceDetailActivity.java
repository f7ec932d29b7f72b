/*
 * Plays the live video of one device over a P2P call and surrounds it with controls for arming,
 * push-to-talk, volume, snapshots, local recording, video quality and, for model "3" devices, up
 * to eight preset camera positions. The device comes in as a serialized DeviceBean under the
 * "data" extra. onCreate registers the broadcast receiver, binds nearly every button to one shared
 * click listener and starts the call through play(); call progress and device replies come back as
 * broadcasts, which the receiver turns into state and view changes. Portrait and landscape layouts
 * share the same fields and are switched in onConfigurationChanged, with a sensor listener that
 * requests the orientation. Model "3" devices are driven through AV29ControlProtocol with the
 * stored password, and others through P2PHandler with its EntryPassword form.
 */
package com.telromex.unialarm.activity.detail;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.PreparePlayActivity;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.ConstantDisMet;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.MusicPlayUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView;
import com.cydara.entity.LoginGResult;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends BaseMonitorActivity, which supplies the inherited pView field and the hooks overridden
 * near the end (single tap, capture result, go back and front, control codes). Also implements the
 * EasyPermissions callbacks for the microphone request made in onCreate.
 */
public class DeviceDetailActivity extends BaseMonitorActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Handle returned by P2PHandler.call in play(). Every later stream, mute, record, video-mode
     * and hang-up call passes it, so those calls reach the live call only after play() has run
     * with a login result. It is overwritten on each retry made by the reject handler.
     */
    protected int channelId;
    private View rootView;//根视图
    private View btnBack, btnBackFull;//返回按钮
    private ImageView btnRight, btnDefence, btnDefence1, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnTwo, btnThree, btnOne;//设置按钮
    private TextView tvTitle, btnMode, btnMode2;
    private View btnPlay, btnMuto, btnMuto2, btnTakeImage, btnTackeImage2, btnPos, btnPos2, btnSet, btnDetele, btnCannecl;
    private RelativeLayout rlP2pview;
    private ImageView ivVoiceState, btnRecord, btnRecord2, btnSreen, btnVoice, btnVoice2, ivStartBg;
    /**
     * True while openOrcloseVocie has forced the music stream to volume 0; the next toggle
     * restores mCurrentVolume and clears it.
     */
    private boolean mIsCloseVoice = false;
    private ProgressBar pb;
    private String pathName, recordName;
    private TextView tvNum, video_mode_hd, video_mode_sd, video_mode_ld, tvNum2;
    /**
     * Permissions requested in onCreate. onPermissionsGranted compares the number granted with
     * this array's length, so adding entries changes when the settings prompt appears.
     */
    private static String[] PERMISSIONS_CONTACT = {
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * True only after starRecoding reported success. Each stop path sets it back to false whatever
     * stopRecoding returns, so a failed stop still lets the next tap start a new file.
     */
    private boolean isRecording = false;

    /**
     * Application object, used only to read the login result in onCreate.
     */
    private KlxSmartApplication app;

    private DeviceBean data;

    /**
     * Login result captured in onCreate. play() places a call only when it is non-null and uses
     * its user ID as the caller.
     */
    private LoginGResult resEtity;

    /**
     * Bottom control bar of the landscape overlay; shown and hidden with top by changeControl and
     * onConfigurationChanged.
     */
    private View buttom;

    private OrientationEventListener mOrientationEventListener;

    /**
     * Read only in the reject handler. When it is true after the retry has been used up, the
     * screen opens PreparePlayActivity with state 0 and closes itself.
     */
    private boolean isGofull = false;

    /**
     * Flag toggled by pause() and passed straight to SetSupperDrop.
     */
    private boolean isPause = false;

    /**
     * Orientation that the sensor listener in initData last requested. It is kept apart from
     * isLand so the listener asks for a change only when the tilt enters the other band, not on
     * every reading inside the same band.
     */
    private boolean mIsLand = false;

    /**
     * Set from the real configuration in onConfigurationChanged. changeControl returns at once
     * while it is false, so the overlay bars only toggle in landscape.
     */
    private boolean isLand = false;

    public DeviceBean getData() {
        return data;
    }

    /**
     * Hides the set/delete/cancel strip whenever the preset popup closes, so a reopened popup
     * starts without a selection.
     */
    private PopupWindow.OnDismissListener onDissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            btns.setVisibility(View.GONE);
        }
    };
    /**
     * A long press on a preset button shows the set/delete strip and stores that button's tag (1
     * to 8, assigned in onCreate) in curIndexPos, which both confirm dialogs send to the device.
     * Returning true consumes the event, so Android does not also deliver the normal click that
     * would send getPresetPosition for the same index.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            btns.setVisibility(View.VISIBLE);
            curIndexPos = (int) v.getTag();
            return true;
        }
    };
    /**
     * Settings prompt built by openSettingActivity; a new dialog replaces it on each call.
     */
    public AlertDialog mAlert;
    /**
     * Popup holding the eight preset buttons and the set/delete/cancel strip. It is created once
     * in onCreate and dismissed when the screen turns to landscape.
     */
    private PopupWindow pop29;
    private View top;
    private AlertDialog setDialog;
    private AlertDialog deletDialog;
    /**
     * Both are read once in onCreate. mCurrentVolume is the level that openOrcloseVocie writes
     * back when sound is reopened.
     */
    private int mCurrentVolume, mMaxVolume;
    /**
     * Preset index from the last long press. It stays unchanged until the next long press, so a
     * dialog confirmed later still acts on that preset.
     */
    private int curIndexPos;
    /**
     * Value this screen returns from getActivityInfo_2.
     */
    public final int DEVICEDETAILACTIVITY_INFO = 0x5678;

    /**
     * Created on the main thread when the activity is built, so messages run on the UI thread.
     * Message 0 mutes the talk-back channel again and hides the speaking indicator; btnMuto2 posts
     * it one second after release. Message 5 hides the landscape bars if they are showing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setMute(channelId, true);
                ivVoiceState.setVisibility(View.GONE);
            } else if (msg.what == 5) {
                if (isControlShow) {
                    changeControl();
                }
            }
        }
    };

    /**
     * One listener serves the buttons of both layouts and of both popups. Each branch compares v
     * by identity and returns, and a view with no branch leaves the click without effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every P2PHandler branch needs the transformed password, so it is computed once
            // per click, even for purely local buttons. AV29 calls take the stored one.
            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
            if (v == btnPlay) {
                play();
                return;
            }
            if (v == btnSreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }

            if (v == btnVoice || v == btnVoice2) {
                openOrcloseVocie();
                return;
            }

            // Asks for the opposite of the cached status: "0" (disarmed, per the comment in
            // onCreate) sends an arm request, anything else a disarm. The cached status and icons
            // are flipped only later, when the vRetSetRemoteDefenceResult broadcast reports
            // success. Model "3" uses AV29ControlProtocol with the stored password and a reply
            // action; other models send 1 to arm or 0 to disarm with the transformed password.
            if (v == btnDefence || v == btnDefence1) {
                SystemLog.out("---------布防=" + data.toString());
                if (data.getProtectStatus().equals("0")) {// 如果是off的 打開的
                    if (data.getDeviceModel().equals("3")) {
                        AV29ControlProtocol.getInstance().setDefenceSwitch(data.getDeviceNo(), data.getPassword(), true, "com.telromex.unialarmSET_REMOTE_DEFENCE");
                    } else {
                        P2PHandler.getInstance().setRemoteDefence(data.getDeviceNo(), password, 1, 0);
                    }

                } else {// 如果是on打開的
                    if (data.getDeviceModel().equals("3")) {
                        AV29ControlProtocol.getInstance().setDefenceSwitch(data.getDeviceNo(), data.getPassword(), false, "com.telromex.unialarmSET_REMOTE_DEFENCE");
                    } else {
                        P2PHandler.getInstance().setRemoteDefence(data.getDeviceNo(), password, 0, 0);
                    }
                }
                return;
            }

            // The name is the device number, a dash and the epoch milliseconds, e.g. device 123 at
            // time 5000 gives "123-5000.jpg". pathName must keep that value until
            // onCaptureScreenResult, which rebuilds the full path from it to store and scan the
            // image. The -1 passed to captureScreen is handled by the base class.
            if (v == btnTakeImage || v == btnTackeImage2) {
                Calendar calendar = Calendar.getInstance();
                pathName = data.getDeviceNo() + "-" + calendar.getTimeInMillis() + ".jpg";
                int pathResult = P2PHandler.getInstance().setScreenShotpath("/sdcard/klx/device/", pathName);
                SystemLog.out("--------------d=" + pathResult);
                captureScreen(-1);
                return;
            }
            // Hangs up with reject then finish before closing. onDestroy issues the same pair
            // again while isFull is false.
            if (v == btnBack) {
                P2PHandler.getInstance().reject(channelId);
                P2PHandler.getInstance().finish(channelId);
                finish();
                return;
            }
            // Hands the same DeviceBean to the settings screen with type 1, then hangs up and
            // closes this screen so the stream does not keep running behind it.
            if (v == btnRight) {
                Intent intent = new Intent(DeviceDetailActivity.this, DeviceSettingActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("type", 1);
                startActivity(intent);
                P2PHandler.getInstance().reject(channelId);
                P2PHandler.getInstance().finish(channelId);
                finish();
                return;
            }
            // Starting names the file by epoch milliseconds under a fixed folder and relies only
            // on starRecoding's boolean; on false, isRecording stays false and the icons are
            // unchanged. On stop, a non-zero return means a file exists, and it is stored through
            // DataManager.intert with type "1"; zero is reported as a recording that was too short
            // and nothing is stored.
            if (v == btnRecord || v == btnRecord2) {
                if (!isRecording) {
                    Calendar calendar = Calendar.getInstance();
                    recordName = "/sdcard/klx/locate/" + calendar.getTimeInMillis() + ".mp4";
                    isRecording = P2PHandler.getInstance().starRecoding(channelId, recordName);
                    if (isRecording) {
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.kai_shi_lu_xiang), Toast.LENGTH_SHORT).show();
                        btnRecord.setImageResource(R.drawable.btn_monitor_on_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_open_bg);
                    } else {
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_shi_bai), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (P2PHandler.getInstance().stopRecoding(channelId) != 0) {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                        DataManager.intert(DeviceDetailActivity.this, data.getDeviceNo(), recordName, "1");
                    } else {
                        isRecording = false;
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.lu_xiang_shi_jian_guo_duan), Toast.LENGTH_SHORT).show();
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                    }
                }
                return;
            }
            // Centres the quality menu under the tapped button. The x offset is minus half the gap
            // between the menu item width and btnMode's width, e.g. a 120 px item over an 80 px
            // button gives -(120 - 80) / 2 = -20. btnMode's width is used for both buttons.
            if ((v == btnMode || v == btnMode2)) {
                mMenuWindow.showAsDropDown(v, -((int) getResources().getDimension(R.dimen.p2p_control_top_item_width) - btnMode.getWidth()) / 2, 0);
                return;
            }
            // 7 is the value sent for the HD entry (5 for SD, 6 for LD, the same values
            // updateVideoModeText checks). A new mode is sent only when it differs from the
            // current one, but a running recording is stopped in either case; it is stored only
            // when stopRecoding returns non-zero. The menu is then dismissed.
            if (v == video_mode_hd) {
                if (current_video_mode != 7) {
                    current_video_mode = 7;
                    P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
                    updateVideoModeText(current_video_mode);
                }
                if (isRecording) {
                    //没有设备在录像返回 0，有回返回非0
                    if (P2PHandler.getInstance().stopRecoding(channelId) != 0) {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                        DataManager.intert(DeviceDetailActivity.this, data.getDeviceNo(), recordName, "1");
                    } else {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                    }
                }
                mMenuWindow.dismiss();
                return;
            }
            // SD entry, value 5: same steps as the HD branch, including stopping any recording
            // even when the mode is already selected.
            if (v == video_mode_sd) {
                if (current_video_mode != 5) {
                    current_video_mode = 5;
                    P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
                    updateVideoModeText(current_video_mode);
                }
                if (isRecording) {
                    //没有设备在录像返回 0，有回返回非0
                    if (P2PHandler.getInstance().stopRecoding(channelId) != 0) {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                        DataManager.intert(DeviceDetailActivity.this, data.getDeviceNo(), recordName, "1");
                    } else {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                    }
                }
                mMenuWindow.dismiss();
                return;
            }
            // LD entry, value 6: same steps as the HD branch.
            if (v == video_mode_ld) {
                if (current_video_mode != 6) {
                    current_video_mode = 6;
                    P2PHandler.getInstance().setVideoMode(current_video_mode, channelId);
                    updateVideoModeText(current_video_mode);
                }
                if (isRecording) {
                    //没有设备在录像返回 0，有回返回非0
                    if (P2PHandler.getInstance().stopRecoding(channelId) != 0) {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                        DataManager.intert(DeviceDetailActivity.this, data.getDeviceNo(), recordName, "1");
                    } else {
                        isRecording = false;
                        btnRecord.setImageResource(R.drawable.btn_monitor_bg);
                        btnRecord2.setImageResource(R.drawable.btn_record_close_bg);
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.ting_zhi_lu_xiang), Toast.LENGTH_SHORT).show();
                    }
                }
                mMenuWindow.dismiss();
                return;
            }
            // Forces portrait. The layout swap itself happens in onConfigurationChanged once the
            // system applies the new orientation.
            if (v == btnBackFull) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            // Opens the preset popup along the bottom of the screen. These buttons are visible
            // only for model "3" devices, so only those reach this branch.
            if (v == btnPos || v == btnPos2) {
                pop29.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                return;
            }
            // Each preset button carries its index 1 to 8 as an Integer tag set in onCreate, and a
            // tap sends that index through getPresetPosition. The receiver's branch for the reply
            // action gives no feedback.
            if (v == btnOne || v == btnTwo
                    || v == btnThree
                    || v == btnFour
                    || v == btnFive
                    || v == btnSix
                    || v == btnSeven
                    || v == btnEight) {
                AV29ControlProtocol.getInstance().getPresetPosition(data.getDeviceNo(), data.getPassword(), (int) v.getTag(), "com.telromex.unialarmRET_SET_PRESET_POSITION");
                return;
            }
            // Both confirm dialogs act on curIndexPos, so they assume a long press has already
            // chosen a preset.
            if (v == btnSet) {
                setDialog.show();
                return;
            }
            if (v == btnDetele) {
                deletDialog.show();
                return;
            }

            // Hides the strip without closing the popup, so another preset can be chosen.
            if (v == btnCannecl) {
                btns.setVisibility(View.GONE);
                return;
            }
        }
    };

    /**
     * Quality menu shared by btnMode and btnMode2; its three entries are looked up in its content
     * view in onCreate.
     */
    private PopupWindow mMenuWindow;
    /**
     * Read by the post in onCreate, the ready handler and onDestroy. While false those paths use
     * half-screen and onDestroy hangs up the call.
     */
    private boolean isFull = false;
    /**
     * Switched to its network-error state when an ack arrives with result 9998.
     */
    protected MyEmptyView mEmptyView;
    private AudioManager mAudioManager = null;

    /**
     * Order matters here. The receiver is registered before play() so no accept, ready or reject
     * broadcast is missed. data is read before iniTitle because the title and defence icons depend
     * on it. iniViewPager has to run before btnVoice's listener is set because it is what finds
     * btnVoice and pView. play() comes after every view it touches has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Stores the display size in pixels in screenWidth and screenHeigh.
        getScreenWithHeigh();
        PopWindowInstance.cleanPopupWindow();
        // Keep screen on to avoid whole screen to be dimmed
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // With the flags above, lets this screen appear over the lock screen, wake the display and
        // keep it on while the stream plays.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        regFilter();
        app = (KlxSmartApplication) getApplication();
        resEtity = app.loginResult;
        // The same AudioManager is used later by openOrcloseVocie, which checks it for null again
        // before writing the volume.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Required extra: nearly every method below reads fields of this DeviceBean.
        data = (DeviceBean) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_device_detail);
        iniTitle();
        mEmptyView = (MyEmptyView) findViewById(R.id.empty_view);
        rootView = findViewById(R.id.root_view);
        setIsLand(false);
        iniViewPager(savedInstanceState);
        rlP2pview = (RelativeLayout) findViewById(R.id.rlP2pview);
        btnVoice2 = (ImageView) findViewById(R.id.btn_voice_1);
        btnVoice2.setOnClickListener(onClickListener);
        btnVoice.setOnClickListener(onClickListener);
        tvNum = (TextView) findViewById(R.id.tv_count);
        tvNum2 = (TextView) findViewById(R.id.tv_count_1);
        btnDefence = (ImageView) findViewById(R.id.btn_defence);
        btnDefence.setOnClickListener(onClickListener);
        btnDefence1 = (ImageView) findViewById(R.id.btn_defence_1);
        btnDefence1.setOnClickListener(onClickListener);
        // Sets the initial defence icons from the cached status. The receiver repeats this mapping
        // whenever the status changes.
        if (data.getProtectStatus().equals("0")) {// 等于0的时候是撤防
            btnDefence.setImageResource(R.drawable.btn_defence_bg);
            btnDefence1.setImageResource(R.drawable.i_undefence_land);
        } else {
            btnDefence.setImageResource(R.drawable.btn_undefence_bg);
            btnDefence1.setImageResource(R.drawable.i_defence_land);
        }
        btnMuto = findViewById(R.id.btn_muto);
        btnMuto.setOnClickListener(onClickListener);
        btnRecord = (ImageView) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(onClickListener);
        btnRecord2 = (ImageView) findViewById(R.id.btn_record_1);
        btnRecord2.setOnClickListener(onClickListener);
        // Push-to-talk in portrait: holding the button unmutes the outgoing channel and shows the
        // animated indicator, and lifting the finger mutes it again at once. Returning true for
        // ACTION_DOWN is what lets the matching ACTION_UP reach this listener.
        btnMuto.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setMute(channelId, false);
                        ivVoiceState.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        setMute(channelId, true);
                        ivVoiceState.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }

        });

        btnMuto2 = findViewById(R.id.btn_muto_1);
        // Landscape push-to-talk. Instead of muting on release, it posts message 0, which mutes
        // and hides the indicator one second later through mHandler.
        btnMuto2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setMute(channelId, false);
                        ivVoiceState.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // mute again after a short delay
                        mHandler.sendEmptyMessageDelayed(0, 1000);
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
        // The popup comes from PopWindowInstance, and the three quality entries are looked up in
        // its content view, not in this layout.
        mMenuWindow = PopWindowInstance.createPopdefinition(this);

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
        // The indicator's drawable is an AnimationDrawable that is started once here and keeps
        // running; only the view's visibility is switched later.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivVoiceState.getDrawable();
        animationDrawable.start();
        // current_video_mode starts at 5, so the SD entry is highlighted and both mode buttons
        // read SD until the user picks another.
        updateVideoModeText(current_video_mode);
        // Replaces the placeholder behind the stream with a cached image of the device, if one
        // exists.
        updateImage(data, ivStartBg);
        verticalButtons = findViewById(R.id.vertical_buttons);
        btnBackFull = findViewById(R.id.btn_back_1);
        btnBackFull.setOnClickListener(onClickListener);
        ConstantDisMet.init(this);
        pop29 = PopWindowInstance.createPosAv29(this);
        btnPos = findViewById(R.id.btn_pos);
        btnPos.setOnClickListener(onClickListener);
        btnPos2 = findViewById(R.id.btn_pos2);
        btnPos2.setOnClickListener(onClickListener);
        // Preset controls exist only for model "3"; for other models both buttons stay hidden
        // here, and onConfigurationChanged touches them only for model "3".
        if (!data.getDeviceModel().equals("3")) {
            btnPos.setVisibility(View.GONE);
            btnPos2.setVisibility(View.GONE);
        }
        // Each preset button gets the same click and long-click listeners and its index as tag;
        // the click listener casts the tag back to int, so the tag must stay an Integer.
        btnOne = (ImageView) pop29.getContentView().findViewById(R.id.one);
        btnOne.setOnClickListener(onClickListener);
        btnOne.setOnLongClickListener(onLongClickListener);
        btnOne.setTag(1);
        btnTwo = (ImageView) pop29.getContentView().findViewById(R.id.two);
        btnTwo.setOnClickListener(onClickListener);
        btnTwo.setOnLongClickListener(onLongClickListener);
        btnTwo.setTag(2);
        btnThree = (ImageView) pop29.getContentView().findViewById(R.id.three);
        btnThree.setOnClickListener(onClickListener);
        btnThree.setOnLongClickListener(onLongClickListener);
        btnThree.setTag(3);
        btnFour = (ImageView) pop29.getContentView().findViewById(R.id.four);
        btnFour.setOnClickListener(onClickListener);
        btnFour.setOnLongClickListener(onLongClickListener);
        btnFour.setTag(4);
        btnFive = (ImageView) pop29.getContentView().findViewById(R.id.five);
        btnFive.setOnClickListener(onClickListener);
        btnFive.setOnLongClickListener(onLongClickListener);
        btnFive.setTag(5);
        btnSix = (ImageView) pop29.getContentView().findViewById(R.id.six);
        btnSix.setOnClickListener(onClickListener);
        btnSix.setOnLongClickListener(onLongClickListener);
        btnSix.setTag(6);
        btnSeven = (ImageView) pop29.getContentView().findViewById(R.id.seven);
        btnSeven.setOnClickListener(onClickListener);
        btnSeven.setOnLongClickListener(onLongClickListener);
        btnSeven.setTag(7);
        btnEight = (ImageView) pop29.getContentView().findViewById(R.id.eight);
        btnEight.setOnClickListener(onClickListener);
        btnEight.setOnLongClickListener(onLongClickListener);
        btnEight.setTag(8);
        // Set/delete/cancel strip inside the preset popup. It is shown by a long press and hidden
        // by the dismiss listener, the cancel button and both dialogs.
        btns = pop29.getContentView().findViewById(R.id.btns);
        pop29.setOnDismissListener(onDissmissListener);
        // On confirm, sends curIndexPos with true through setOrDeletePresetPosition using the
        // stored password, and hides the strip in both cases. The reply comes back as
        // RET_SET_PRESET_POSITION2 and is shown as a toast by the receiver.
        setDialog = PopWindowInstance.getAlertDialog(this, KlxSmartApplication.app.getResources().getString(R.string.she_zhi).toString(), KlxSmartApplication.app.getResources().getString(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int pos) {
                setDialog.dismiss();
                btns.setVisibility(View.GONE);
            }

            @Override
            public void positive(int pos) {
                String password = data.getPassword();
                setDialog.dismiss();
                btns.setVisibility(View.GONE);
                AV29ControlProtocol.getInstance().setOrDeletePresetPosition(data.getDeviceNo(), password, true, curIndexPos, "com.telromex.unialarmRET_SET_PRESET_POSITION2");
            }
        }, 0);

        // Same as the set dialog but passes false for the chosen index; its reply uses the same
        // action and toast.
        deletDialog = PopWindowInstance.getAlertDialog(this, KlxSmartApplication.app.getResources().getString(R.string.shan_chu).toString(), KlxSmartApplication.app.getResources().getString(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int pos) {
                deletDialog.dismiss();
                btns.setVisibility(View.GONE);
            }

            @Override
            public void positive(int pos) {
                deletDialog.dismiss();
                String password = data.getPassword();
                btns.setVisibility(View.GONE);
                AV29ControlProtocol.getInstance().setOrDeletePresetPosition(data.getDeviceNo(), password, false, curIndexPos, "com.telromex.unialarmRET_SET_PRESET_POSITION2");
            }
        }, 0);
        btnSet = pop29.getContentView().findViewById(R.id.btn_set);
        btnDetele = pop29.getContentView().findViewById(R.id.btn_delete);
        btnCannecl = pop29.getContentView().findViewById(R.id.btn_canncel);

        btnSet.setOnClickListener(onClickListener);
        btnDetele.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
        // Starts the sensor listener that forces the orientation; onDestroy disables it.
        initData();
        // Asks for the microphone through EasyPermissions only when it is missing, using request
        // code 0. The outcome arrives in onPermissionsGranted or onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS_CONTACT)) {
            EasyPermissions.requestPermissions(this, KlxSmartApplication.app.getResources().getString(R.string.quan_xian_bu_zu).toString(), 0, PERMISSIONS_CONTACT);
        }
        // Places the first call; a reject may place one more from the receiver.
        play();
        // Posted so it runs after layout, when pView has a measured size; with isFull false it
        // takes the half-screen path and marks the view as portrait.
        pView.post(() -> {
            SystemLog.out("----------------pView width:" + pView.getWidth() + "; pView Height:" + pView.getHeight());
            if (isFull) {
                screenScale();
            } else {
                pView.halfScreen(channelId);
            }
            pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
        });

        //设置摇头权限
        pView.setShakeHeadPermission(true);
    }

    /**
     * Reads the default display's pixel width and height into the fields declared near the end of
     * the class.
     */
    public void getScreenWithHeigh() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeigh = metric.heightPixels;
        SystemLog.out("--------------------screenWidth=" + screenWidth + "           screenHeigh=" + screenHeigh);
    }

    /**
     * Readings of 0 to 30 and 330 and above count as upright and force portrait, and 230 to 310
     * forces landscape. Readings outside both bands, e.g. 40, 90 or 200, change nothing, which
     * keeps small wobbles near a boundary from flipping the layout. The -1 the listener reports
     * when the device lies flat also falls outside both bands.
     */
    private void initData() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    if (mIsLand) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        setHalfScreen(true);
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    if (!mIsLand) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        setHalfScreen(false);
                    }
                }
            }
        };
        // Stays enabled until onDestroy.
        mOrientationEventListener.enable();
    }

    /**
     * 更新头像
     */
    public void updateImage(DeviceBean data, ImageView view) {
        if (view == null || KlxSmartApplication.app.loginResult == null) {
            return;
        }
        String path = "/sdcard/screenshot/tempHead/" + KlxSmartApplication.app.loginResult.getUserID() + "/" + data.getDeviceNo() + ".jpg";
        File f = new File(path);
        Bitmap bit = null;
        if (f.exists()) {
            bit = ImageUtils.getBitmap(f, 400, 800);
        }
        if (view != null && bit != null) {
            view.setImageBitmap(bit);
        }

    }

    /**
     * Swaps between the portrait layout (head, vertical buttons, quality and full-screen buttons,
     * viewer count) and the landscape overlay (top and bottom bars, landscape preset button). In
     * landscape the preset popup is dismissed for model "3" so it does not stay over the
     * full-screen video. isLand is updated here, and changeControl depends on it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (data.getDeviceModel().equals("3")) {
                btnPos.setVisibility(View.VISIBLE);
                btnPos2.setVisibility(View.GONE);
            }
            head.setVisibility(View.VISIBLE);
            verticalButtons.setVisibility(View.VISIBLE);
            pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
            btnMode.setVisibility(View.VISIBLE);
            btnSreen.setVisibility(View.VISIBLE);
            top.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
            buttom.setVisibility(View.GONE);

            isLand = false;
            setHalfScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (data.getDeviceModel().equals("3")) {
                pop29.dismiss();
                btnPos.setVisibility(View.GONE);
                btnPos2.setVisibility(View.VISIBLE);
            }
            pView.setOritation(channelId, Configuration.ORIENTATION_LANDSCAPE);
            head.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.GONE);
            changeControl();
            btnSreen.setVisibility(View.GONE);
            btnMode.setVisibility(View.GONE);
            top.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
            buttom.setVisibility(View.VISIBLE);
            isLand = true;
            setHalfScreen(false);
        }
        // Posted so scaling uses pView's size after the new layout: landscape goes through
        // screenScale, portrait back to half-screen. The view is then told the new orientation.
        pView.post(() -> {
            SystemLog.out("----------------pView width:" + pView.getWidth() + "; pView Height:" + pView.getHeight());
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenScale();
            } else {
                pView.halfScreen(channelId);
            }
            pView.setOritation(channelId, newConfig.orientation);
        });
    }

    // 控制全、半屏
    private void screenScale() {
        if (pView.getType() == 1) {
            if (pView.getScale() == 0) {
                setIsLand(true);
                isFullScreen = false;
                pView.halfScreen(channelId);
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.fullScreen(channelId);
            }
        } else {
            setIsLand(false);
            isFullScreen = true;
            pView.fullScreen(channelId);
        }

    }

    /**
     * Initializes the base class's P2P view with 7 and 1 on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initP2PView(7, 1);
    }

    private RelativeLayout.LayoutParams p, p2;
    private View btns;
    private View head;
    private View verticalButtons;

    /**
     * Finds the play button, progress bar, pView, voice and full-screen buttons. It must run
     * before anything that uses pView or btnVoice. The LocalActivityManager built here is given
     * the saved state but not kept.
     */
    private void iniViewPager(Bundle savedInstanceState) {
        LocalActivityManager manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        btnPlay = findViewById(R.id.btn_play);
        pb = (ProgressBar) findViewById(R.id.pb);
        btnPlay.setOnClickListener(onClickListener);
        pView = (P2PView) findViewById(R.id.p_view);
        btnVoice = (ImageView) findViewById(R.id.btn_voice);
        btnSreen = (ImageView) findViewById(R.id.btn_full);
        btnSreen.setOnClickListener(onClickListener);
    }

    /**
     * Changes the whole device's music stream, not a volume inside the stream. Closing sets it to
     * 0. Opening writes back mCurrentVolume, raised to 1 if it was 0, e.g. a screen opened at
     * volume 0 gets volume 1 on reopen. Both layout icons are updated together so they stay in
     * step.
     */
    private void openOrcloseVocie() {
        if (mIsCloseVoice) {
            mIsCloseVoice = false;
            btnVoice.setImageResource(R.drawable.btn_voice_open_bg);
            btnVoice2.setImageResource(R.drawable.btn_sounds_land_bg);
            if (mCurrentVolume == 0) {
                mCurrentVolume = 1;
            }
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mCurrentVolume, 0);
            }
        } else {
            mIsCloseVoice = true;
            btnVoice.setImageResource(R.drawable.btn_voice_close_bg);
            btnVoice2.setImageResource(R.drawable.btn_sounds_close_land_bg);
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    /**
     * Flips isPause and sends the new value to SetSupperDrop, the same call the call-state
     * broadcasts make with fixed values.
     */
    private void pause() {
        isPause = !isPause;
        P2PHandler.getInstance().SetSupperDrop(isPause);
    }

    /**
     * Hides the play button and shows progress, then checks the password and places the call,
     * keeping the returned handle in channelId. Without a login result no call is placed and the
     * progress bar stays visible. The outcome arrives as accept, ready or reject broadcasts.
     */
    private void play() {
        btnPlay.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
        if (resEtity != null) {
            P2PHandler.getInstance().checkPassword(data.getDeviceNo(), password, 0);
            channelId = P2PHandler.getInstance().call(resEtity.getUserID(), password, true, 1, data.getDeviceNo(), "", "", 2, data.getDeviceNo(), 0);
        }
    }

    /**
     * True while the landscape top and bottom bars are shown; flipped only by changeControl.
     */
    private boolean isControlShow = false;

    /**
     * Shows the device name, or the device number when the name is empty. An "ishost" extra of 1
     * hides the settings button (the comment below says relatives may not change settings);
     * without the extra it stays visible.
     */
    public void iniTitle() {

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        if (!TextUtils.isEmpty(data.getDeviceName())) {
            tvTitle.setText(data.getDeviceName());
        } else {
            tvTitle.setText(data.getDeviceNo());
        }
        btnBack.setOnClickListener(onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.btn_set_bg);
        btnRight.setOnClickListener(onClickListener);
        int type = getIntent().getIntExtra("ishost", 0);
        if (type == 1) {//亲友不能设置
            btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in onCreate before the call starts and unregistered in onDestroy. From Android 13
     * (TIRAMISU) the receiver is registered as not exported, so it takes system broadcasts and
     * this app's own but not those sent by other apps.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.P2P_ACCEPT");
        filter.addAction("com.yoosee.P2P_READY");
        filter.addAction("com.yoosee.P2P_REJECT");
        filter.addAction("com.telromex.unialarm.vRetSetRemoteDefenceResult");
        filter.addAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
        filter.addAction("com.telromex.unialarmP2P_MONITOR_NUMBER_CHANGE");
        filter.addAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.VRET_GET_REMOTE_DEFENCE");
        filter.addAction("com.telromex.unialarm.VRET_SET_REMOTE_DEFENCE_RESULT2");
        filter.addAction("com.telromex.unialarm.ALARM_COME2");
        filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
        filter.addAction("com.telromex.unialarmRET_SET_PRESET_POSITION");
        filter.addAction("com.telromex.unialarmRET_SET_PRESET_POSITION2");
        filter.addAction("com.telromex.unialarm.CALL_STATE_RINGING");
        filter.addAction("com.telromex.unialarm.ack");
        filter.addAction("com.telromex.unialarm.CALL_STATE_IDLE");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus1");
        filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus2");
        filter.addAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
        filter.addAction(Intent.ACTION_SCREEN_ON);  //开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);  //锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT); //解锁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Counts call attempts for the reject handler. It starts at 1, so the first reject places one
     * more call and raises it to 2; every later reject shows the offline state.
     */
    private int count = 1;
    /**
     * Handles call progress and device replies by comparing the action string branch by branch.
     * Some registered actions have empty branches and are received without effect. The three
     * strings below are the key and values of the "reason" extra on ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "type" extra is read as an array with at least two entries: index 0 is stored as
            // pView's type and index 1 as its scale, both used later by screenScale. Audio is then
            // opened and playback started on the call.
            if (action.equals("com.yoosee.P2P_ACCEPT")) {
                int[] type = intent.getIntArrayExtra("type");
                pView.setType(type[0]);
                pView.setScale(type[1]);
                P2PHandler.getInstance().openAudioAndStartPlaying(channelId, 1);
            } else if (action.equals("com.yoosee.P2P_READY")) {
                //call ready
                pView.sendStartBrod(channelId);
                // The stream is running, so the placeholder image and spinner are hidden, and the
                // scale is applied after layout the same way onCreate does.
                ivStartBg.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                pView.post(() -> {
                    SystemLog.out("----------------pView width:" + pView.getWidth() + "; pView Height:" + pView.getHeight());
                    if (isFull) {
                        screenScale();
                    } else {
                        pView.halfScreen(channelId);
                    }
                    pView.setOritation(channelId, Configuration.ORIENTATION_PORTRAIT);
                });
            } else if (action.equals("com.yoosee.P2P_REJECT")) {//设备离线
                //call reject
                if (count < 2) {
                    // First reject: places the call again and counts the attempt.
                    play();
                    ++count;
                } else {
                    // Retry used up: resets type and scale and shows the play button and
                    // placeholder so the user can try again by hand.
                    pView.setType(0);
                    pView.setScale(0);
                    pb.setVisibility(View.GONE);
                    btnPlay.setVisibility(View.VISIBLE);
                    ivStartBg.setVisibility(View.VISIBLE);
                    // Hands off to PreparePlayActivity with the same device and state 0, clears
                    // the flag, and closes this screen.
                    if (isGofull) {
                        Intent playIntent = new Intent(DeviceDetailActivity.this, PreparePlayActivity.class);
                        playIntent.putExtra("data", data);
                        playIntent.putExtra("state", 0);
                        startActivity(playIntent);
                        isGofull = false;
                        DeviceDetailActivity.this.finish();
                    }
                }
            } else if (action.equals("com.telromex.unialarmP2P_MONITOR_NUMBER_CHANGE")) {
                // -1 is the default when the extra is missing and changes nothing; any other
                // number is appended to the viewer label in both layouts.
                int number = intent.getIntExtra("number", -1);
                if (number == -1) {
                } else {
                    tvNum.setText(getResources().getString(R.string.monitor_number) + number);
                    tvNum2.setText(getResources().getString(R.string.monitor_number) + number);
                }
            } else if (action.equals("com.telromex.unialarm.vRetSetRemoteDefenceResult")) {
                // A missing result defaults to 1 and counts as failure. On 0 the cached status is
                // flipped and the icons swapped, e.g. "0" becomes "1" and shows the disarm icon.
                // Whatever the result, a device of type "1" is then asked for its status again,
                // through AV29ControlProtocol for model "3" and P2PHandler otherwise.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    if (data.getProtectStatus().equals("0")) {
                        data.setProtectStatus("1");
                        btnDefence.setImageResource(R.drawable.btn_undefence_bg);
                        btnDefence1.setImageResource(R.drawable.i_defence_land);
                    } else {
                        data.setProtectStatus("0");
                        btnDefence.setImageResource(R.drawable.btn_defence_bg);
                        btnDefence1.setImageResource(R.drawable.i_undefence_land);
                    }
                    Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_shi_bai), Toast.LENGTH_SHORT).show();
                }
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                if (data.getDeviceType().equals("1")) {
                    if (data.getDeviceModel().equals("3")) {
                        AV29ControlProtocol.getInstance().getDeviceStatus(data.getDeviceNo(), data.getPassword());
                    } else {
                        P2PHandler.getInstance().getDefenceStates(data.getDeviceNo(), password, 0);
                    }//获取新的防区状态
                }
            } else if (action.equals("com.telromex.unialarm.vRetBindSetAlarmIdResult")) {
                // Shows a success toast only for result 0; other results pass silently.
                int result = intent.getIntExtra("result", 1);
                int srcID = intent.getIntExtra("srcID", 1);
                if (result == 0) {
                    Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("com.telromex.unialarm.ALARM_COME2")) {
                // On an incoming alarm the call is hung up and the screen closes.
                SystemLog.out("-------------s报警来了");
                P2PHandler.getInstance().reject(channelId);
                P2PHandler.getInstance().finish(channelId);
                DeviceDetailActivity.this.finish();
            } else if (intent.getAction().equals("com.telromex.unialarm.VRET_SET_REMOTE_DEFENCE_RESULT2")) {
                // After this reply, asks the device for its settings using the transformed
                // password.
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {//锁屏
                // Hangs up when the screen turns off but leaves the activity open.
                P2PHandler.getInstance().reject(channelId);
                P2PHandler.getInstance().finish(channelId);
                SystemLog.out("--------------锁屏");
            } else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus")) {
                // Redraws the defence icons from the cached status only; nothing in this broadcast
                // is read.
                if (data.getProtectStatus().equals("0")) {// 等于0的时候是撤防
                    btnDefence.setImageResource(R.drawable.btn_defence_bg);
                    btnDefence1.setImageResource(R.drawable.i_undefence_land);
                } else {
                    btnDefence.setImageResource(R.drawable.btn_undefence_bg);
                    btnDefence1.setImageResource(R.drawable.i_defence_land);
                }


            } else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus29")) {
                // Applied only when the reply's "id" matches this device. The int status is stored
                // as a string, e.g. 1 becomes "1", so the click listener's equals("0") check keeps
                // working; a missing status defaults to 0, meaning disarmed.
                int defenceStatus = intent.getIntExtra("defenceStatus", 0);
                if (data.getDeviceNo() != null && data.getDeviceNo().equals(intent.getStringExtra("id"))) {
                    data.setProtectStatus(defenceStatus + "");
                    SystemLog.out("------------------布VRET_VRET_GET_INDEX_FRIEND_STATUS--switch_off=");
                    if (defenceStatus == 0) {// 等于0的时候是撤防
                        btnDefence.setImageResource(R.drawable.btn_defence_bg);
                        btnDefence1.setImageResource(R.drawable.i_undefence_land);
                    } else {
                        btnDefence.setImageResource(R.drawable.btn_undefence_bg);
                        btnDefence1.setImageResource(R.drawable.i_defence_land);
                    }
                }
            } else if (action.equals("com.telromex.unialarmRET_SET_PRESET_POSITION")) {
                // The result is read here without further use.
                byte result = intent.getByteExtra("com.telromex.unialarmRET_CONTROL_DEVICE", (byte) 0x00);
            } else if (action.equals("com.telromex.unialarmRET_SET_PRESET_POSITION2")) {
                // 0 shows the success toast and 1 the failure toast; any other value shows
                // nothing.
                byte result = intent.getByteExtra("com.telromex.unialarmRET_CONTROL_DEVICE", (byte) 0x00);
                switch (result) {
                    case 0:
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_shi_bai), Toast.LENGTH_SHORT).show();
                        break;
                }

            } else if (action.equals("com.telromex.unialarm.ack")) {//密码错误key ID不存在
                // Replies naming another device are ignored, but a reply with no contactId is
                // treated as this device's. 9998 sets the network-error view and toast, 9999 the
                // wrong-password toast; other results only reach the log.
                int result = intent.getIntExtra("result", 0);
                SystemLog.out("-------------收到result=" + result);
                String contactId = intent.getStringExtra("contactId");
                if (!TextUtils.isEmpty(contactId) && !contactId.equals(data.getDeviceNo())) {
                    return;
                }
                if (result == 9998) {
                    if (mEmptyView != null) {
                        mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                    }
                    Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.net_error_operator_fault), Toast.LENGTH_SHORT).show();
                } else if (result == 9999) {
                    Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.mi_ma_cuo_wu), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("com.telromex.unialarm.CALL_STATE_IDLE")) {
                // Call-state broadcasts drive SetSupperDrop directly: idle sends true and ringing
                // sends false.
                P2PHandler.getInstance().SetSupperDrop(true);
            } else if (intent.getAction().equals("com.telromex.unialarm.CALL_STATE_RINGING")) {
                P2PHandler.getInstance().SetSupperDrop(false);
            } else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus1")) {
            } else if (intent.getAction().equals("com.telromex.unialarm.vRetGetIndexFriendStatus2")) {
                Toast.makeText(DeviceDetailActivity.this, KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_cheng_gong), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Pressing home closes this screen, and onDestroy then hangs up; the recent-apps
                // reason is received but does nothing.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    DeviceDetailActivity.this.finish();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {  //开屏
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) { //解锁
            }
        }
    };

    /**
     * Unregisters the receiver and stops the sensor. A running recording is stopped and, when
     * stopRecoding reports a file, stored as type "1". The call is then hung up while isFull is
     * false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (isRecording) {
            //没有设备在录像返回 0，有回返回非0
            if (P2PHandler.getInstance().stopRecoding(channelId) != 0) {
                isRecording = false;
                DataManager.intert(DeviceDetailActivity.this, data.getDeviceNo(), recordName, "1");
            }
        }
        SystemLog.out("-----------------s挂断");
        if (!isFull) {

            P2PHandler.getInstance().reject(channelId);
            P2PHandler.getInstance().finish(channelId);
            SystemLog.out("-----------------挂断");
        }
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onGoFront() {

    }

    /**
     * Hangs up when the base class reports the app going to the background, without finishing the
     * activity.
     */
    @Override
    protected void onGoBack() {
        P2PHandler.getInstance().reject(channelId);
        P2PHandler.getInstance().finish(channelId);
    }

    /**
     * A tap on the video toggles the landscape bars; in portrait changeControl returns without
     * effect.
     */
    @Override
    protected void onP2PViewSingleTap() {
        changeControl();
    }


    //拍照的回调
    @Override
    protected void onCaptureScreenResult(boolean mG726, int videoCaptureScreenSize, boolean bySDcard) {
        //保存到SD卡
        if (mG726) {
            // The first flag is taken as capture success. The image is stored with type "2"
            // (recordings use "1"), the shutter sound plays, and the success toast appears only
            // when the DataManager.intert insert also succeeded.
            boolean isSucess = DataManager.intert(this, data.getDeviceNo(), "/sdcard/klx/device/" + pathName, "2");
            MusicPlayUitls.getInstance(this).createMediaDoReset(this, R.raw.photoshutter);
            if (isSucess) {
                Toast.makeText(this, KlxSmartApplication.app.getResources().getString(R.string.capture_success), Toast.LENGTH_SHORT).show();
            }
            /**
             * 刷新相册
             */
            File file = new File("/sdcard/klx/device/" + pathName);
            // Asks the media scanner to index the new image so gallery apps can show it; nothing
            // is sent if the file is missing.
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                localIntent.setData(uri);
                sendBroadcast(localIntent);
            }

        } else {
            // Shown when the capture itself failed; nothing is stored.
            Toast.makeText(this, KlxSmartApplication.app.getResources().getString(R.string.capture_failed), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Forwards the control code from the base class to MediaPlayer together with this screen's
     * channel.
     */
    @Override
    protected void native_p2p_control(int control) {
        SystemLog.out("----------------native_p2p_control var1=" + control);
        MediaPlayer.getInstance().native_p2p_control(channelId, control);
    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void turnCamera() {

    }

    /**
     * Filled by getScreenWithHeigh in onCreate.
     */
    private int screenWidth, screenHeigh;

    /**
     * Colors the active quality entry blue and the others white, and sets both mode buttons'
     * labels to it. It returns early if the menu entries have not been found yet, and a mode other
     * than 5, 6 or 7 leaves the view unchanged.
     */
    public void updateVideoModeText(int mode) {
        if (video_mode_hd == null) return;
        if (mode == 7) {
            video_mode_hd.setTextColor(getResources().getColor(R.color.text_color_blue));
            video_mode_sd.setTextColor(getResources().getColor(R.color.white));
            video_mode_ld.setTextColor(getResources().getColor(R.color.white));
            btnMode.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_hd));
            btnMode2.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_hd));
        } else if (mode == 5) {
            video_mode_hd.setTextColor(getResources().getColor(R.color.white));
            video_mode_sd.setTextColor(getResources().getColor(R.color.text_color_blue));
            video_mode_ld.setTextColor(getResources().getColor(R.color.white));
            btnMode.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_sd));
            btnMode2.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_sd));
        } else if (mode == 6) {
            video_mode_hd.setTextColor(getResources().getColor(R.color.white));
            video_mode_sd.setTextColor(getResources().getColor(R.color.white));
            video_mode_ld.setTextColor(getResources().getColor(R.color.text_color_blue));
            btnMode.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_ld));
            btnMode2.setText(KlxSmartApplication.app.getResources().getString(R.string.video_mode_ld));
        }
    }

    /**
     * Only in landscape: slides the bottom and top bars out when shown, or in when hidden, with
     * each animation set to 200 ms. The check inside the else branch repeats the one at the top.
     */
    private void changeControl() {
        if (!isLand) {
            return;
        }
        if (isControlShow) {
            isControlShow = false;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_play_down);
            animation.setDuration(200);
            buttom.startAnimation(animation);
            buttom.setVisibility(View.GONE);

            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.device_top_play_up);
            animation2.setDuration(200);
            top.startAnimation(animation2);
            top.setVisibility(View.GONE);
        } else {
            if (!isLand) {
                return;
            }
            isControlShow = true;
            buttom.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_play_up);
            animation.setDuration(200);
            buttom.startAnimation(animation);

            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.device_top_play_down);
            animation2.setDuration(200);
            top.startAnimation(animation2);
            top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts at 5, the SD value, and changes only when the user picks another quality entry.
     */
    private int current_video_mode = 5;

    /**
     * Receives the permissions granted in this round. Fewer than requested opens the settings
     * prompt; with the array's single entry, a grant gives 1 == 1 and no prompt.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SystemLog.out("-------------------获取成功的权限" + perms.size());
        if (perms.size() != PERMISSIONS_CONTACT.length) {
            openSettingActivity();
        }
    }

    /**
     * Explains why the permission is needed and, on confirm, opens this app's details page in
     * system settings with request code 0; cancel just closes the dialog.
     */
    private void openSettingActivity() {
        mAlert = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.shou_yu_quan_xian))
                .setPositiveButton(KlxSmartApplication.app.getResources().getText(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(KlxSmartApplication.app.getResources().getText(R.string.cancel), null)
                .create();
        mAlert.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onVideoPTS(long timestamp) {

    }

    /**
     * Overrides the base class hook with this screen's constant 0x5678.
     */
    @Override
    public int getActivityInfo_2() {
        return DEVICEDETAILACTIVITY_INFO;
    }
}
