/*
 * A view that plays one device's P2P video stream. init inflates the layout, wires the play button
 * and registers a receiver for the accept, ready and reject broadcasts. Tapping play hides the
 * button, shows the progress bar and places a call, but only when a login result exists. The
 * receiver then sets up the P2PView on accept, starts the stream on ready, and on reject ends the
 * channel and shows the button again. The registered flag keeps attach and detach from registering
 * or unregistering twice.
 */
package com.telromex.unialarm.widget.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.widget.autoLayout.AutoRelativeLayout;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

public class DevicePlayView extends AutoRelativeLayout {
    private Context mContext;
    private P2PView pView;
    protected int channelId;
    private ProgressBar pb;
    private View btnPlay;
    private DeviceBean data;
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so every
     * unregister checks this flag.
     */
    private boolean registered;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPlay) {
                play();
            }
        }
    };

    /**
     * Only this constructor calls init; the other two leave mContext null, so onAttachedToWindow
     * skips registration for them.
     */
    public DevicePlayView(Context context, DeviceBean bean) {
        super(context);
        init(context);
        // data is read only in play, after construction, so setting it after init is enough.
        this.data = bean;
    }

    public DevicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public P2PView getP2PView() {
        return pView;
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent and attached through addView at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_device_play, null);
        pView = (P2PView) view.findViewById(R.id.p_view);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        btnPlay = view.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(onClickListener);
        // Registering here sets registered, so the first onAttachedToWindow does not register
        // again.
        regFilter();
        this.addView(view);
    }

    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yoosee.P2P_ACCEPT");
        intentFilter.addAction("com.yoosee.P2P_READY");
        intentFilter.addAction("com.yoosee.P2P_REJECT");
        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from sending these actions
        // to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, intentFilter);
        }
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContext != null && !registered) {
            regFilter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting the flag lets a later reattach register the receiver again.
        if (registered) {
            mContext.unregisterReceiver(receiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yoosee.P2P_ACCEPT")) {
                // Index 0 goes to setType and index 1 to setScale; an array with fewer than two
                // entries is ignored.
                int[] type = intent.getIntArrayExtra("type");
                if (type == null || type.length < 2) {
                    return;
                }
                pView.setType(type[0]);
                pView.setScale(type[1]);
                P2PHandler.getInstance().openAudioAndStartPlaying(channelId, 1);
            } else if (intent.getAction().equals("com.yoosee.P2P_READY")) {
                // The progress bar hides on READY, or on REJECT where the play button shows again.
                pView.sendStartBrod(channelId);
                pb.setVisibility(GONE);
            } else if (intent.getAction().equals("com.yoosee.P2P_REJECT")) {
                // Both calls act on the same channelId, and the button is shown again so the user
                // can retry.
                P2PHandler.getInstance().reject(channelId);
                P2PHandler.getInstance().finish(channelId);
                pb.setVisibility(GONE);
                btnPlay.setVisibility(VISIBLE);
                Toast.makeText(mContext, getResources().getString(R.string.jian_kong_gua_duan), Toast.LENGTH_SHORT).show();

            }
        }
    };

    private void play() {
        btnPlay.setVisibility(GONE);
        pb.setVisibility(VISIBLE);
        String mPassword = P2PHandler.getInstance().EntryPassword(data.getPassword());
        // With no login result no call is made, and the button stays hidden with the progress bar
        // showing.
        if (KlxSmartApplication.app.loginResult != null) {
            // The user ID comes from stored login data, and the device number is passed twice.
            P2PHandler.getInstance().call(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID(), mPassword, true, 1,
                    data.getDeviceNo(), "",
                    "", 2, data.getDeviceNo(), 0);
        }
    }
}
