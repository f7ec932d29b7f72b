/*
 * Shows and changes a device's video format, image reversal and video volume. getNetData asks for
 * the NPC settings, and a broadcast receiver turns the results into the switch images and the seek
 * bar position. Clicks and seek bar releases send the opposite or new value through P2PHandler. A
 * 9997 ack triggers a fresh settings read, and the videoSw and reverse flags make the next
 * matching result show one success toast.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.p2p.core.P2PHandler;

public class VideoControlFrag extends BaseFragment {

    private DeviceSettingActivity settingActivity;
    private ImageView btnVideoSwitch;
    /**
     * The last format the device reported, 0 drawn as ntsc_open and 1 as pal_open; a click sends
     * the opposite value, so a click before any result sends 1.
     */
    private int videoType = 0;
    /**
     * The same scheme for image reversal: 0 shows the off image and 1 the on image, and a click
     * sends the other one.
     */
    private int isReverse = 0;
    private SeekBar volumeBar;
    private ImageView btnReverse;
    /**
     * Volume is sent only when the finger lifts, so one drag makes one request with the final
     * progress.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switchVideoVolume(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };
    private DeviceBean data;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String password = P2PHandler.getInstance().EntryPassword(
                    data.getPassword());
            if (v == btnVideoSwitch) {
                if (videoType == 0) {
                    P2PHandler.getInstance().setVideoFormat(data.getDeviceNo(),
                            password, 1, 0);

                } else if (videoType == 1) {
                    P2PHandler.getInstance().setVideoFormat(data.getDeviceNo(),
                            password, 0, 0);
                }
                // Marks a pending change so that the format result following the refetch shows the
                // success toast once.
                videoSw = true;
            } else if (v == btnReverse) {
                if (isReverse == 0) {
                    P2PHandler.getInstance().setImageReverse(data.getDeviceNo(),
                            password, 1, 0);
                } else if (isReverse == 1) {
                    P2PHandler.getInstance().setImageReverse(data.getDeviceNo(),
                            password, 0, 0);
                }
                // Pending flag for reversal; updateReverse clears it after toasting.
                reverse = true;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (DeviceSettingActivity) activity;
        // Like the time fragment, the cast requires a DeviceSettingActivity host, whose device
        // supplies the number and password for every request.
        data = settingActivity.getDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_video_control, container,
                false);
        btnVideoSwitch = (ImageView) rootView
                .findViewById(R.id.btn_video_swicth);
        btnVideoSwitch.setOnClickListener(onClickListener);
        volumeBar = (SeekBar) rootView.findViewById(R.id.seek_volume);
        // Asks for the current settings; the receiver below sets the switch, bar and reversal
        // image from the results.
        getNetData();
        volumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        btnReverse = (ImageView) rootView.findViewById(R.id.image_reverse_img);
        btnReverse.setOnClickListener(onClickListener);
        regFilter();
        return rootView;
    }

    @Override
    public void getNetData() {
        super.getNetData();
        String passwd = P2PHandler.getInstance().EntryPassword(
                data.getPassword());
        // A single NPC settings request; the receiver listens for separate format, volume and
        // reversal result actions.
        P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), passwd, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingActivity.unregisterReceiver(receiver);
    }

    /**
     * Listens for the three read results and the three set acks; onDestroy unregisters the same
     * receiver.
     */
    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.telromex.unialarm.vRetGetVideoFormatResult");
        intentFilter
                .addAction("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoFormat");
        intentFilter
                .addAction("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoVolume");
        intentFilter
                .addAction("com.telromex.unialarm.vRetGetVideoVolumeResult");
        intentFilter
                .addAction("com.telromex.unialarm.vRetGetImageReverseResult");
        intentFilter
                .addAction("com.telromex.unialarm.ACK_vRetSetImageReverse");
        settingActivity.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetGetVideoFormatResult")) {
                // type defaults to 0 when absent, which is drawn as ntsc_open.
                int type = intent.getIntExtra("type", 0);
                videoType = type;
                if (videoType == 0) {
                    btnVideoSwitch.setImageResource(R.drawable.ntsc_open);
                } else if (videoType == 1) {
                    btnVideoSwitch.setImageResource(R.drawable.pal_open);
                }
                btnVideoSwitch.setVisibility(View.VISIBLE);
                if (videoSw) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    videoSw = false;
                }
            } else if (action
                    .equals("com.telromex.unialarm.vRetGetVideoVolumeResult")) {
                int value = intent.getIntExtra("value", 0);
                // setProgress clamps the value to the bar's range, so an out-of-range volume shows
                // at an end of the bar.
                volumeBar.setProgress(value);
                volumeBar.setVisibility(View.VISIBLE);
            } else if (action
                    .equals("com.telromex.unialarm.vRetGetImageReverseResult")) {
                isReverse = intent.getIntExtra("type", 0);
                updateReverse();
            } else if (action
                    .equals("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoFormat")
                    || action
                    .equals("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoVolume")
                    || action
                    .equals("com.telromex.unialarm.ACK_vRetSetImageReverse")) {
                // -1 when the extra is missing. 9998 drops both pending flags so no late toast
                // appears, 9996 shows the quan_xian_bu_zu text, and 9997 refetches the settings so
                // the controls and the toast follow the device's new state.
                int ret = intent.getIntExtra("result", -1);
                if (ret == 9998) {
                    reverse = false;
                    videoSw = false;
                } else if (ret == 9996) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                } else if (ret == 9997) {
                    String passwd = P2PHandler.getInstance().EntryPassword(
                            data.getPassword());
                    P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(),
                            passwd, 0);
                }
            }
        }
    };
    /**
     * Set by a format click, cleared once a format result has toasted or a 9998 ack arrives.
     */
    private boolean videoSw = false;
    /**
     * Set by a reversal click, cleared by updateReverse or a 9998 ack.
     */
    private boolean reverse = false;

    /**
     * Makes the reversal switch visible with the on or off image for 1 or 0, keeps the old image
     * for any other value, and toasts once if a reversal click is pending.
     */
    public void updateReverse() {
        btnReverse.setVisibility(View.VISIBLE);
        if (isReverse == 0) {
            btnReverse.setImageResource(R.drawable.setting_status_off);
        } else if (isReverse == 1) {
            btnReverse.setImageResource(R.drawable.setting_status_on);
        }
        if (reverse) {
            Toast(getMyText(R.string.cao_zuo_cheng_gong));
            reverse = false;
        }
    }

    /**
     * The bar's progress is the volume sent, so the bar's range from the layout bounds what the
     * device receives.
     */
    private void switchVideoVolume(int volume) {
        String password = P2PHandler.getInstance().EntryPassword(
                data.getPassword());
        P2PHandler.getInstance().setVideoVolume(data.getDeviceNo(), password,
                volume, 0);
    }
}
