/*
 * Lists open device hotspots and lets the user pick one. The phone joins that hotspot and, after
 * ten seconds, sends the home Wi-Fi credentials to the device over UDP port 8899 through
 * UDPApHander. When UDPApHander reports result 100 for the chosen id, the phone returns to the
 * home network and a UDPHelper listens on port 57521. A MESSAGE_DEVICE from the same id then
 * triggers a bindDevice POST, and netSuccess with code 0 broadcasts add_finish and closes the
 * screen. myhandler receives every step, and apDeciceid, set on item click, is the id each reply
 * is matched against.
 */
package com.telromex.unialarm.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.ApAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.ApDevice;
import com.telromex.unialarm.entry.post.DeviceAdd;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.UDPApHander;
import com.telromex.unialarm.utils.UDPHelper;
import com.telromex.unialarm.utils.WifiAdmin;
import com.telromex.unialarm.widget.GoodListView;
import com.p2p.core.utils.MyUtils;

import java.util.List;

/**
 * 这是ap设备连接界面
 */
public class ApActivity extends BaseActivity {


    private GoodListView lv;
    /**
     * Shown only while the list has entries; btnRefresh takes its place when the list is empty.
     */
    private View vOne;//第一个条目

    /**
     * The adapter is given this list object; updateDateWifi clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    private List<ApDevice> aps;
    private ApAdapter mAdapter;
    private List<ScanResult> datas;
    private String ssid;//当前配网的wifi的名字
    /**
     * Scan result of the home network; its capabilities decide the cipher type sent to the device
     * and used to rebuild the network.
     */
    private ScanResult sr;
    private int checkIndex = 0;
    private byte type;//wifi加密方式
    private UDPHelper udpHelper;
    private ImageView btnRefresh;
    private Animation animation;
    private WifiManager mWifiManager;
    private WifiAdmin wifiAdmin;
    private String wifiPwd;
    /**
     * Device password, sent in the UDP payload and in the bindDevice request.
     */
    private String pw;
    /**
     * Id of the chosen hotspot's device; every reply below is compared against it.
     */
    private String apDeciceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap);
        vOne = findViewById(R.id.view_one);
        lv = (GoodListView) findViewById(R.id.lv);
        aps = (List<ApDevice>) getIntent().getSerializableExtra("aps");
        checkIndex = getIntent().getIntExtra("checkIndex", 0);
        ssid = getIntent().getStringExtra("ssidname");
        sr = (ScanResult) getIntent().getParcelableExtra("sr");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        type = getIntent().getByteExtra("type", (byte) 0);
        pw = getIntent().getStringExtra("pw");

        //刷新图标
        btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.btn_refresh);

        btnRefresh.setOnClickListener(onClickListener);


        mAdapter = new ApAdapter(this, aps);
        lv.setAdapter(mAdapter);
        upDataView();
        lv.setOnItemClickListener(onItemClickListener);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        rootView = findViewById(R.id.root_view);
        //加载弹窗
        loadPop = PopWindowInstance.createLoadingWindow2(ApActivity.this);
        loadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        wifiAdmin = new WifiAdmin(this);
        // Refreshes WifiAdmin's scan and configuration lists so later IsConfiguration lookups see
        // current networks.
        wifiAdmin.startScan();
        wifiAdmin.getConfiguration();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateDateWifi();
                // updateDateWifi runs synchronously, so the pull-to-refresh ends as soon as it
                // returns.
                lv.onRefreshComplete();
            }
        });
        lv.removeFoot();
    }

    /**
     * udp发送wifi信息
     */
    private void sendWifiInfo(String deviceNo) {
        //根据扫描结果确定加密类型
        int wificipher = 0;
        // Uses indexOf > 0, not >= 0. A typical "[WPA2-PSK-CCMP][ESS]" has "WPA" at index 1 and
        // gives 2, "[WEP][ESS]" gives 1, and "[ESS]" gives 0. WPA is checked before WEP.
        if (sr.capabilities.indexOf("WPA") > 0) {
            wificipher = 2;
        } else if (sr.capabilities.indexOf("WEP") > 0) {
            wificipher = 1;
        }

        // The payload combines the device id, the home SSID, the Wi-Fi password, the cipher and
        // the device password.
        byte mCmdData[] = MyUtils.getApSendWifi(ApActivity.this, deviceNo, ssid, wifiPwd, wificipher, pw);

        try {
            // Listening starts and the handler is set before send, so an early reply reaches
            // myhandler.
            UDPApHander.getInstance(ApActivity.this).startListner(8899);
            UDPApHander.getInstance(ApActivity.this).setHandler(myhandler);
            UDPApHander.getInstance(ApActivity.this).send(mCmdData, 8899, deviceNo);

        } catch (Exception e) {
            // Failures are only printed; the loading popup stays until MESSAGE_END or another
            // result arrives.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages such as the 136 retry so none runs after the screen is
        // gone.
        myhandler.removeCallbacksAndMessages(null);
        UDPApHander.getInstance(this).stopSend();
        UDPApHander.getInstance(this).StopListen();
        if (udpHelper != null) {
            udpHelper.StopListen();
        }

    }

    /**
     * 我的Handler
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == UDPHelper.MESSAGE_DEVICE) {
                Bundle bundle = msg.getData();
                String contactId = bundle.getString("contactId", "");
                String frag = bundle.getString("frag", "");
                String ipFlag = bundle.getString("ipFlag", "");
                String ip = bundle.getString("ip", "");
                int type = bundle.getInt("type");
                int rflag = bundle.getInt("rflag");
                int subType = bundle.getInt("subType");
                // Replies from other devices are ignored; only the chosen id leads to binding.
                if (contactId.equals(apDeciceid)) {
                    addDevice(apDeciceid);
                }
                return;
            }
            // End of the UDP send: hides the loading popup and stops the sender.
            if (msg.what == UDPApHander.MESSAGE_END) {
                loadPop.dismiss();
                UDPApHander.getInstance(ApActivity.this).stopSend();
                return;
            }

            // Retries every five seconds until a network is available. After this branch,
            // execution falls through to the result checks, where the message's empty Bundle reads
            // result 0 and a null deviceId returns.
            if (msg.what == 136) {//mCmdData发送
                if (isNetworkAvailable(ApActivity.this)) {
                    //发送UDP数据
                    sendWifiInfo(apDeciceid);
                } else {
                    myhandler.sendEmptyMessageDelayed(136, 5 * 1000);
                }
            }

            Bundle data = msg.getData();
            int result = data.getInt("result");
            // The result codes come from UDPApHander's message data; 0 and 0xFF only reach these
            // checks.
            if (result == 0) {//绑定成功
                String deviceId = data.getString("deviceId");
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(apDeciceid)) {
                    return;
                }
                if (deviceId.equals(apDeciceid)) {
                }
            } else if (result == 0xFF) {//错误

            } else if (result == 100) {//连接成功
                String deviceId = data.getString("deviceId");
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(apDeciceid)) {
                    return;
                }
                // The device has the credentials, so UDPApHander is stopped and the phone is sent
                // back to the home network.
                if (deviceId.equals(apDeciceid)) {
                    myhandler.sendEmptyMessageDelayed(102, 15 * 1000);
                    UDPApHander.getInstance(ApActivity.this).stopSend();
                    UDPApHander.getInstance(ApActivity.this).StopListen();

                    //原用户所用WiFi
                    int netId = wifiAdmin.IsConfiguration("\"" + ssid + "\"");
                    // WifiConfiguration stores SSIDs in double quotes, so the lookup wraps ssid
                    // the same way; -1 means no saved entry.
                    if (netId != -1) {
                        wifiAdmin.ConnectWifi(netId);
                    } else {
                        // Rebuilds the home network from the password in "wifiPwd"; sr is the home
                        // ScanResult from the intent and is assumed non-null.
                        String weptype = sr.capabilities;
                        int wificipher = 0;
                        if (weptype.indexOf("WPA") > 0) {
                            wificipher = 2;
                        } else if (weptype.indexOf("WEP") > 0) {
                            wificipher = 1;
                        }
                        // Disconnects from the device hotspot, adds the rebuilt home network, then
                        // reconnects.
                        mWifiManager.disconnect();

                        wifiAdmin.addNetwork(wifiAdmin.createWifiInfo(ssid, wifiPwd, wificipher));
                        mWifiManager.reconnect();
                    }

                    // A fresh listener on port 57521 feeds MESSAGE_DEVICE replies into the first
                    // branch of this handler.
                    udpHelper = new UDPHelper(ApActivity.this, 57521);
                    udpHelper.StartListen();
                    udpHelper.setCallBack(myhandler);
                }
            }

        }
    };

    /**
     * 新添设备
     *
     * @param deviceNo
     */
    private void addDevice(String deviceNo) {
        JSONstr jStr = new JSONstr();
        jStr.setMethod("bindDevice");
        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(deviceNo);
        deviceAdd.setPassword(pw);
        deviceAdd.setDeviceType("1");
        // The model is the checkIndex passed in through the intent, as a string.
        deviceAdd.setDeviceModel(checkIndex + "");
        jStr.setParams(deviceAdd);
        // A POST with request id 1; the response arrives in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jStr, POST, 1);
    }

    @Override
    public void netSuccess(String obj, int requestId) {
        super.netSuccess(obj, requestId);
        loadPop.dismiss();
        // The response holds a "result" string that is parsed again into Result. A toast shows the
        // message for the code whatever it is.
        Result result = JSON.parseObject(JSON.parseObject(obj).getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
        loadPop.dismiss();
        // Only code 0 closes the screen; other codes leave it open for another try.
        if (Integer.valueOf(result.getCode()) == 0) {
            Intent intent1 = new Intent();
            intent1.setAction("com.telromex.unialarm.add_finish");
            sendBroadcast(intent1);
            ApActivity.this.finish();
        }
    }

    private void upDataView() {
        if (aps.size() > 0) {
            vOne.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.GONE);
        } else {
            vOne.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.re_dian_lian_jie));
        btnBack.setOnClickListener(onClickListener);

    }

    private void updateDateWifi() {
        // getScanResults returns the latest results available, which may date from before this
        // startScan.
        mWifiManager.startScan();
        datas = mWifiManager.getScanResults();
        wifiAdmin.startScan();
        wifiAdmin.getConfiguration();
        // Cleared in place because mAdapter holds this same list.
        aps.clear();
        for (int i = 0; i < datas.size(); i++) {
            ScanResult sr = datas.get(i);
            boolean isWPA = sr.capabilities.contains("WPA-PSK");
            boolean isWPA2 = sr.capabilities.contains("WPA2-PSK");
            boolean isWPAEAP = sr.capabilities.contains("WPA-EAP");
            boolean isWPA2EAP = sr.capabilities.contains("WPA2-EAP");
            boolean isESS = sr.capabilities.contains("ESS");
            // Keeps only ESS networks without WPA-PSK, WPA2-PSK, WPA-EAP or WPA2-EAP, so open and
            // WEP hotspots remain.
            if (!isESS) {
                continue;
            }
            if (isWPA || isWPA2 || isWPAEAP || isWPA2EAP) {
                continue;
            }
            try {
                ApDevice apDevice = new ApDevice();
                apDevice.setSsid(sr.SSID);
                // The device id is the third "_"-separated part, e.g. "X_Y_12345" gives "12345".
                // SSIDs with fewer parts throw and are skipped by the catch.
                apDevice.setDeviceId(sr.SSID.split("_")[2]);
                aps.add(apDevice);
            } catch (Exception e) {
                //有些热点的名字不规范，skip掉
            }
        }
        upDataView();
        mAdapter.notifyDataSetChanged();

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                ApActivity.this.finish();
            } else if (view == btnRefresh) {
                //刷新
                btnRefresh.startAnimation(animation);
                // Rebuilds the list right away; the animation is only visual.
                updateDateWifi();
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        //position-1的原因是头部的标题也占了一个位置
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shows the loading popup and dims the background until a result dismisses it.
            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.7f);
            ApDevice apDevice = aps.get(position - 1);
            // Fixes the id that the later UDP replies and addDevice use.
            apDeciceid = apDevice.getDeviceId();
            //先看本地是否存这个wifi路由器
            int netId = wifiAdmin.IsConfiguration("\"" + apDevice.getSsid() + "\"");
            if (netId != -1) {
                boolean connected = wifiAdmin.ConnectWifi(netId);
                if (!connected) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadPop.dismiss();
                    return;
                }
            } else {
                //新建连接，这里无密码
                WifiConfiguration config = wifiAdmin.createWifiInfo(apDevice.getSsid(), "", 0);
                // After adding the network, the lists are refreshed and the netId looked up again.
                // If it is still -1 nothing connects, but the delayed 136 is still scheduled.
                wifiAdmin.addNetwork(config);
                wifiAdmin.startScan();
                wifiAdmin.getConfiguration();
                netId = wifiAdmin.IsConfiguration("\"" + apDevice.getSsid() + "\"");
                if (netId != -1) {
                    boolean connected = wifiAdmin.ConnectWifi(netId);
                    if (!connected) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        loadPop.dismiss();
                        return;
                    }
                }
            }
            //十秒后发送UDP消息
            myhandler.sendEmptyMessageDelayed(136, 10 * 1000);
        }
    };


}
