/*
 * Sends a Wi-Fi network's name and password to a device by smart connection and, in the same tap,
 * asks the cloud to bind that device to the account. onCreate prefills the network with the
 * phone's current one and any password stored for that name. The next button stores the pair with
 * WifiDbUtils and restarts the ElianNative sender with an auth-mode code picked from the last
 * scan. It then shows the loading popup and posts the bind request, and netSuccess decides from
 * the reply code alone whether the screen closes.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.db.WifiDbUtils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AddDevice;
import com.telromex.unialarm.entry.db.WifiDb;
import com.telromex.unialarm.entry.post.DeviceAdd;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.mediatek.elian.ElianNative;

import java.util.List;

/**
 * Wi-Fi setup of a Wi-Fi alarm host (device numbers starting with "111C"), opened by
 * AddDeviceActivity with the typed or scanned number and password in the "device" extra.
 * The network name and password are sent to the device by smart connection, and the device is
 * bound to the account as AddDeviceActivity binds an alarm host. A bound reply closes the add
 * screens with the "com.telromex.unialarm.add_finish" broadcast.
 */
public class WifiAddActivity extends BaseActivity {
    /**
     * Read from the intent at once in onCreate, so the "device" extra must be present; its number
     * is shown and bound, and its password goes into the bind request.
     */
    private AddDevice device;
    private EditText etSsid;
    private EditText etPw;
    private View btnNext;
    /**
     * Made on the first tap and kept, so later taps reuse the same sender; still null if the user
     * never tapped next.
     */
    private ElianNative elian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w1b_activity_wifi_add);
        rootView = findViewById(R.id.root_view);
        device = (AddDevice) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.tv_device_no)).setText(device.getU());
        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPw = (EditText) findViewById(R.id.et_wifi_pwd);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(onClickListener);

        // The phone's own network is offered first; the platform gives its name in quotes.
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // With Wi-Fi off, or no manager, both fields start empty and the user types the network.
        if (manager != null && manager.isWifiEnabled()) {
            String ssid = manager.getConnectionInfo().getSSID();
            // The length check keeps a lone quote from passing both ends; for example "\"Home\""
            // becomes Home, while a name the platform gives without quotes is not prefilled at
            // all.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                etSsid.setText(ssid.substring(1, ssid.length() - 1));
                // The lookup uses the exact text just set, so only a password stored under that
                // same name is filled in.
                WifiDb savedWifi = WifiDbUtils.findPw(this, etSsid.getText().toString());
                if (savedWifi != null) etPw.setText(savedWifi.getPw());
            }
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.w1b_wifi_add_title));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnNext) {
                String ssid = etSsid.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    Toast(getMyText(R.string.w1b_qing_shu_ru_wifi));
                    return;
                }
                String pwd = etPw.getText().toString();
                // The pair is stored before anything is sent, even if the bind later fails.
                WifiDbUtils.update(WifiAddActivity.this, ssid, pwd);
                // Sending goes on until the screen closes, while the device joins the network.
                if (elian == null) {
                    elian = new ElianNative();
                    elian.InitSmartConnection(null, 1, 1);
                }
                // Stopping first means a repeated tap restarts sending with whatever name and
                // password are typed now.
                elian.StopSmartConnection();
                // The name is trimmed but the password is sent as typed; the third argument is
                // always empty here.
                elian.StartSmartConnection(ssid, pwd, "", authMode(ssid));
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // The bind is posted straight away, not after the device is known to have joined
                // the network.
                bindDevice();
            }
        }
    };

    /**
     * The network's auth-mode code for the smart connection, from the last scan: the same codes
     * and order as RadarAddActivity (PSK before EAP); 0 (open) when the network is not listed.
     */
    private byte authMode(String ssid) {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        List<ScanResult> results = manager.getScanResults();
        // No scan list at all is treated like an unlisted network: code 0.
        if (results == null) return 0;
        for (ScanResult sr : results) {
            if (!ssid.equals(sr.SSID)) continue;
            // capabilities is the scan's flag text; for example "[WPA2-PSK-CCMP][ESS]" sets only
            // wpa2Psk and gives 7, and "WPA2-PSK" does not contain "WPA-PSK", so both flags are
            // set only when both appear.
            boolean wpaPsk = sr.capabilities.contains("WPA-PSK");
            boolean wpa2Psk = sr.capabilities.contains("WPA2-PSK");
            boolean wpaEap = sr.capabilities.contains("WPA-EAP");
            boolean wpa2Eap = sr.capabilities.contains("WPA2-EAP");
            if (wpaPsk && wpa2Psk) return 9;
            if (wpa2Psk) return 7;
            if (wpaPsk) return 4;
            if (wpaEap && wpa2Eap) return 8;
            if (wpa2Eap) return 6;
            if (wpaEap) return 3;
            // Only the first scan entry with this name decides; a listed network with none of
            // these flags gets 0.
            return 0;
        }
        return 0;
    }

    /**
     * Binds the device as AddDeviceActivity binds an alarm host (type "0", first model).
     */
    private void bindDevice() {
        JSONstr jsONstr = new JSONstr();
        jsONstr.setMethod("bindDevice");
        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(device.getU());
        // A null or empty device password is sent as an empty string.
        deviceAdd.setPassword(TextUtils.isEmpty(device.getP()) ? "" : device.getP());
        deviceAdd.setDeviceType("0");
        deviceAdd.setDeviceModel("0");
        jsONstr.setParams(deviceAdd);
        // Tagged 1, though netSuccess here never reads the tag.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsONstr, POST, 1);
    }

    @Override
    public void netSuccess(String info, int type) {
        super.netSuccess(info, type);
        JSONObject jsonObject = JSON.parseObject(info);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // The code's message is shown for every reply, success or not, before the popup closes.
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
        loadPop.dismiss();
        // Any non-zero code leaves the screen open, so the user can tap next again, which restarts
        // sending and posts the bind once more.
        if (Integer.valueOf(result.getCode()) == 0) {
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.add_finish");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before next was ever tapped.
        if (elian != null) {
            elian.StopSmartConnection();
        }
    }
}
