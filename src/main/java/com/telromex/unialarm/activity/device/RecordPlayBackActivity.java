/*
 * Plays device records over the P2P library. play opens a channel for the current record and keeps
 * its id in channelId. The broadcast receiver then carries the session forward as the library
 * reports accept, ready, reject or seek progress. The audio start, drawing, hang-up and control
 * commands all act on that one shared channelId, so moving to another record must close the old
 * channel before opening the new one.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.BroadConstant;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceRecord;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.util.List;

/**
 * Plays one record file stored on a device. DeviceRecordActivity passes the device, the tapped
 * record, its position and the whole loaded list, so the previous and next buttons can move to
 * the neighbouring records. The stream is shown in pView, and the device reports its progress
 * with PLAYBACK_CHANGE_SEEK. The connection is ended on back, on the next play and in onDestroy.
 */
public class RecordPlayBackActivity extends BaseMonitorActivity {
    /**
     * The channel that playbackConnect returned for the record now playing; each play replaces it,
     * and hangUp, the audio start, the view calls and native_p2p_control all act on it.
     */
    protected int channelId;
    private DeviceBean device;
    private DeviceRecord record;
    private List<DeviceRecord> records;
    private int position;
    private View btnBack, btnPlay, btnLast, btnNext;
    private TextView tvTitle, tvTime;
    private ProgressBar pb, pbSeek;

    /**
     * Previous and next stop at the ends of the list (position 0 and size - 1). They do nothing
     * when no list was passed, so a single record still plays, just without navigation.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnPlay) {
                play();
            } else if (v == btnLast) {
                // Records arrive newest first, so the previous record is the one at the lower
                // index.
                if (records != null && position > 0) {
                    position--;
                    record = records.get(position);
                    // hangUp must come before play: play overwrites channelId, so the old id would
                    // be lost while its connection is still open.
                    hangUp();
                    play();
                }
            } else if (v == btnNext) {
                // With 5 records and position 4 the test 4 < 4 fails, so next does nothing on the
                // last record.
                if (records != null && position < records.size() - 1) {
                    position++;
                    record = records.get(position);
                    hangUp();
                    play();
                }
            }
        }
    };

    /**
     * Follows the session in order. Accept takes the view type and scale from the two-entry type
     * array and starts audio on channelId. Ready starts drawing and hides the spinner. Seek
     * updates the progress bar and its text.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadConstant.P2P_ACCEPT)) {
                int[] type = intent.getIntArrayExtra("type");
                pView.setType(type[0]);
                pView.setScale(type[1]);
                P2PHandler.getInstance().openAudioAndStartPlaying(channelId, 1);
            } else if (action.equals(BroadConstant.P2P_READY)) {
                pView.sendStartBrod(channelId);
                pb.setVisibility(View.GONE);
                pView.halfScreen(channelId);
            } else if (action.equals(BroadConstant.P2P_REJECT)) {
                // The device refused or dropped the playback; the play button offers a retry.
                pb.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            } else if (action.equals(BroadConstant.PLAYBACK_CHANGE_SEEK)) {
                int max = intent.getIntExtra("max", 0);
                int current = intent.getIntExtra("current", 0);
                pbSeek.setMax(max);
                pbSeek.setProgress(current);
                // Shown as current/max: current 30 and max 120 give "30/120". A missing extra
                // reads as 0.
                tvTime.setText(current + "/" + max);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extras are read first because play, at the end of onCreate, needs device and record.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        record = (DeviceRecord) getIntent().getSerializableExtra("record");
        position = getIntent().getIntExtra("position", 0);
        records = (List<DeviceRecord>) getIntent().getSerializableExtra("records");
        setContentView(R.layout.activity_record_play_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        pView = (P2PView) findViewById(R.id.p_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        pbSeek = (ProgressBar) findViewById(R.id.pb_seek);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(onClickListener);
        btnLast = findViewById(R.id.btn_last);
        btnLast.setOnClickListener(onClickListener);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(onClickListener);
        // Registered before the first play, so the answers to it reach the receiver.
        regFilter();
        play();
    }

    /**
     * Asks the device to play the current record; the answer arrives as P2P_ACCEPT and P2P_READY,
     * or P2P_REJECT.
     */
    private void play() {
        btnPlay.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        // Progress and time are cleared so a new record does not show the previous one's position
        // until its first seek broadcast.
        pbSeek.setProgress(0);
        tvTime.setText("");
        // When the device name is empty, the title falls back to the device number.
        String name = !TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : device.getDeviceNo();
        tvTitle.setText(name + " " + record.getDate() + " " + record.getTime());
        // The stored password goes through EntryPassword before it is passed to playbackConnect.
        String password = P2PHandler.getInstance().EntryPassword(device.getPassword());
        SystemLog.out("----------------playback " + record.getRecordName());
        channelId = P2PHandler.getInstance().playbackConnect(device.getDeviceNo(), password, record.getRecordName());
    }

    private void hangUp() {
        P2PHandler.getInstance().reject(channelId);
        P2PHandler.getInstance().finish(channelId);
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadConstant.P2P_ACCEPT);
        filter.addAction(BroadConstant.P2P_READY);
        filter.addAction(BroadConstant.P2P_REJECT);
        filter.addAction(BroadConstant.PLAYBACK_CHANGE_SEEK);
        // From Android 13 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initP2PView(7, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // The channel is also closed here, so leaving through finish ends the connection too, not
        // only the back path in onGoBack.
        hangUp();
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onGoBack() {
        hangUp();
    }

    @Override
    protected void onP2PViewSingleTap() {

    }

    @Override
    protected void onCaptureScreenResult(boolean mG726, int videoCaptureScreenSize, boolean bySDcard) {

    }

    @Override
    protected void native_p2p_control(int control) {
        // Control commands go to the channel of the record now playing.
        MediaPlayer.getInstance().native_p2p_control(channelId, control);
    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void turnCamera() {

    }

    @Override
    protected void onVideoPTS(long timestamp) {

    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }
}
