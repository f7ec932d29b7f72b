/*
 * Shows a five-dot waiting animation while it sends the Wi-Fi SSID and password to a nearby device
 * over two channels at once: the native ElianNative smart connection and SoundWaveSender sound
 * waves. At the same time a UDPHelper on port 9988 waits for the device's reply. Whichever reply
 * arrives first, a MESSAGE_DEVICE on mHandler or onNext in the sound-wave callback, builds a
 * SearchDevice and opens ContactAddActivity with it. It then broadcasts the add_finish action and
 * closes this screen. onCreate must fill ssid, pwd and type before sendWifi and the first
 * sendSoundWave, and isOpen, cleared in onDestroy, ends the repeating sound-wave rounds.
 */
package com.telromex.unialarm.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.hdl.udpsenderlib.UDPResult;
import com.landalia.soundwave.ResultCallback;
import com.landalia.soundwave.SoundWaveSender;
import com.landalia.soundwave.bean.NearbyDevice;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.utils.UDPHelper;
import com.telromex.unialarm.utils.Util;
import com.mediatek.elian.ElianNative;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 波设备等待连接界面
 */
public class AddWaitActivity extends BaseActivity {


    /**
     * Kept only to fill views; the animation uses the array, whose order sets the order in which
     * the dots light up.
     */
    private ImageView image_origin1, image_origin2, image_origin3, image_origin4, image_origin5;
    private ImageView[] views;
    /**
     * Read from the intent and passed on unchanged to ContactAddActivity in both success paths.
     */
    private int checkIndex = 0;
    private String ssid;//wifi的名字
    private String pwd;//wifi的密码
    /**
     * Handed to StartSmartConnection; it is -1 when the intent has no "type" extra.
     */
    private byte type;//wifi加密方式
    private int mLocalIp;//WIFI的ip地址
    public UDPHelper mHelper;
    private ElianNative elain;
    /**
     * Set to false after a successful reply so onStopSend stops starting new rounds.
     */
    private boolean isNeedSendWave = true; //是否需要继续发送音波
    private boolean isFristSend = true;//第一次发送时需要准备Looper
    /**
     * True from onCreate until stopSendWifi; sendSoundWave does nothing while it is false.
     */
    private boolean isOpen = false;
    /**
     * Index of the highlighted dot, advanced once per animation tick.
     */
    private int pos = 0;

    /**
     * Created on the main thread, so UDP replies, animation ticks and message 10 are all handled
     * there, one at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // pos runs 0 to 5 while there are five dots, so on the tick where pos is 5 no
                // index matches and every dot shows image_origin_gay.
                if (pos > 5) {
                    pos = 0;
                }
                for (int i = 0; i < views.length; i++) {
                    if (i == pos) {
                        views[i].setImageResource(R.drawable.image_origin_greey);
                    } else {
                        views[i].setImageResource(R.drawable.image_origin_gay);
                    }
                }
                pos++;
                // Reschedules itself every second; the loop ends only when onDestroy removes all
                // pending messages.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (msg.what == 1) {

            } else if (msg.what == UDPHelper.MESSAGE_DEVICE) {
                //收到Udp返回值
                Bundle bundle = msg.getData();
                String contactId = bundle.getString("contactId");
                SystemLog.out("-------------contactid=" + contactId);
                // "frag", "ip" and "contactId" are read without defaults, so this path expects
                // UDPHelper to fill all three keys.
                String frag = bundle.getString("frag");
                String ip = bundle.getString("ip");
                int type = bundle.getInt("type", 0);
                int subType = bundle.getInt("subType", 0);

                InetAddress address = null;
                try {
                    address = InetAddress.getByName(ip);
                    SystemLog.out("--------------------------ipip=" + Util.ipToIntValue(address));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(AddWaitActivity.this, ContactAddActivity.class);
                // A frag of "0" means the device has no password yet, so ContactAddActivity is
                // asked to create one. Integer.parseInt throws on a non-numeric value.
                if (Integer.parseInt(frag) == 0) {
                    intent.putExtra("isCreatePassword", true);
                } else {
                    intent.putExtra("isCreatePassword", false);
                }
                SearchDevice device = new SearchDevice();
                device.setDeviceType("1");
                device.setDeviceName("" + contactId);
                device.setDeviceNo("" + contactId);

                device.setIp(Util.ipToIntValue(address));
                intent.putExtra("data", device);
                intent.putExtra("checkIndex", checkIndex);
                intent.putExtra("ipFlag", ip.substring(ip.lastIndexOf(".") + 1));
                startActivity(intent);
                Intent intent1 = new Intent();
                // Sends the add_finish action to any receiver registered for it before this screen
                // closes.
                intent1.setAction("com.telromex.unialarm.add_finish");
                sendBroadcast(intent1);
                AddWaitActivity.this.finish();

            } else if (msg.what == 10) {
                // Starts another sound-wave round on the main thread, where a Looper already
                // exists.
                sendSoundWave();
            }
        }
    };


    static {
        // Loads the native library behind ElianNative once, when the class loads, before onCreate
        // creates any instance.
        System.loadLibrary("elianjni");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wait2);
        image_origin1 = (ImageView) findViewById(R.id.image_origin1);
        image_origin2 = (ImageView) findViewById(R.id.image_origin2);
        image_origin3 = (ImageView) findViewById(R.id.image_origin3);
        image_origin4 = (ImageView) findViewById(R.id.image_origin4);
        image_origin5 = (ImageView) findViewById(R.id.image_origin5);
        views = new ImageView[]{image_origin1, image_origin2, image_origin3, image_origin4, image_origin5};
        mHandler.sendEmptyMessage(0);

        checkIndex = getIntent().getIntExtra("checkIndex", 0);
        ssid = getIntent().getStringExtra("ssidname");
        pwd = getIntent().getStringExtra("wifiPwd");
        // A missing extra gives -1 here, and mLocalIp likewise gets -1.
        type = getIntent().getByteExtra("type", (byte) -1);
        mLocalIp = getIntent().getIntExtra("LocalIp", -1);

        // Must be set before any sending starts, or the first sendSoundWave returns at once.
        isOpen = true;
        //开启恩联一键
        mHelper = new UDPHelper(this, 9988);
        // Registers mHandler before StartListen so the first reply is not lost.
        listen();
        mHelper.StartListen();
        // Runs on the main thread; StartSmartConnection starts its own transmit thread.
        sendWifi();
        // The first send runs on a background thread, which prepares its Looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendSoundWave();
            }
        }).start();

    }


    /**
     * 开始发恩联一键
     */
    private void sendWifi() {
        // Created once and reused, so stopSendWifi can stop the same instance.
        if (elain == null) {
            elain = new ElianNative();
        }
        //检查传输参数
        if (ssid == null || "".equals(ssid)) {
            // With no SSID the smart connection is skipped, but UDP listening and the sound wave
            // still go ahead.
            return;
        }
        // Initialised on every call, just before StartSmartConnection.
        elain.InitSmartConnection(null, 1, 1);
        elain.StartSmartConnection(ssid, pwd, "", type);//发射线程开启

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation loop and drops any queued UDP reply, so nothing opens
        // ContactAddActivity after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        SoundWaveSender.getInstance().stopSend();
        stopSendWifi();

    }

    /**
     * 停止发恩联一键
     */
    private void stopSendWifi() {
        if (elain != null) {
            elain.StopSmartConnection();
        }
        if (mHelper != null) {
            mHelper.StopListen();
        }
        // Any onStopSend that arrives later now finds isOpen false and stops the loop.
        isOpen = false;
    }

    /**
     * 开启监听
     */
    void listen() {
        // UDPHelper posts MESSAGE_DEVICE replies to mHandler.
        mHelper.setCallBack(mHandler);
    }


    /**
     * 发送高频音波
     */
    private void sendSoundWave() {
        if (!isOpen) {
            return;
        }
        //第一次发送音波时需要准备Looper
        if (isFristSend && Looper.myLooper() == null) {
            Looper.prepare();
            isFristSend = false;
        }
        //发送数据
        SoundWaveSender.getInstance()
                .with(AddWaitActivity.this)
                .setWifiSet(ssid, pwd)
                .send(new ResultCallback() {

                    @Override
                    public void onNext(UDPResult udpResult) {
                        SystemLog.out("------------成功");

                        //跳到ContactAddActivity里设置名字、设置密码
                        NearbyDevice device = NearbyDevice.getDeviceInfoByByteArray(udpResult.getResultData());
                        device.setIp(udpResult.getIp());

                        SystemLog.out("------------成功" + device.toString());
                        Intent intent = new Intent(AddWaitActivity.this, ContactAddActivity.class);
                        // Same rule as the UDP path: pwdFlag 0 means no password is set yet.
                        if (device.getPwdFlag() == 0) {
                            intent.putExtra("isCreatePassword", true);
                        } else {
                            intent.putExtra("isCreatePassword", false);
                        }
                        SearchDevice searchDevice = new SearchDevice();
                        searchDevice.setDeviceType("1");
                        searchDevice.setDeviceName("" + device.getDeviceId());
                        searchDevice.setDeviceNo("" + device.getDeviceId());
                        intent.putExtra("data", searchDevice);
                        String ip = device.getIp();
                        try {
                            InetAddress addressIp = InetAddress.getByName(ip);
                            searchDevice.setIp(Util.ipToIntValue(addressIp));
                            SystemLog.out("--------------------------ipip=" + Util.ipToIntValue(addressIp));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        // Last octet of the sender address, as in the UDP path.
                        intent.putExtra("ipFlag", ip.substring(ip.lastIndexOf(".") + 1));
                        intent.putExtra("checkIndex", checkIndex);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction("com.telromex.unialarm.add_finish");
                        sendBroadcast(intent1);
                        AddWaitActivity.this.finish();
                        // Stops sending and clears isNeedSendWave so the onStopSend that follows
                        // does not start a new round.
                        SoundWaveSender.getInstance().stopSend();
                        isNeedSendWave = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SystemLog.out("------------onError失败");
                        // Any sending error ends the flow: a failure toast, then the screen
                        // closes.
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SoundWaveSender.getInstance().stopSend();
                        AddWaitActivity.this.finish();
                    }

                    @Override
                    public void onStopSend() {
                        // Each finished round starts the next one until success clears
                        // isNeedSendWave or onDestroy clears isOpen.
                        if (isNeedSendWave) {
                            //继续发送了
                            sendSoundWave();
                        } else {
                            SoundWaveSender.getInstance().stopSend();
                        }

                    }
                });

    }

    /**
     * 停止发送
     */
    public void onStopSoundWave(View view) {
        // Stops only the sound wave; the smart connection and UDP listening run on until
        // onDestroy.
        SoundWaveSender.getInstance().with(this).stopSend();
    }

    @Override
    protected void onStop() {
        SoundWaveSender.getInstance().with(this).stopSend();

        // The screen finishes whenever it is no longer visible, including after the success paths
        // start ContactAddActivity.
        AddWaitActivity.this.finish();
        super.onStop();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getResources().getString(R.string.wait_connect));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finishing leads to onStop and onDestroy, which stop all sending.
            if (view == btnBack) {
                AddWaitActivity.this.finish();
            }
        }
    };
}
