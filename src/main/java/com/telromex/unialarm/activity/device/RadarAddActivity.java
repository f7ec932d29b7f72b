/*
 * Collects the Wi-Fi network and password that a new device should join, then hands them to the
 * next setup screen. That screen is HearPromptActivity in sound mode or ApActivity in hotspot
 * mode, chosen by the connect extra. onCreate takes the phone's current connection as the default
 * network and asks for location and Wi-Fi permissions. getWifiData then scans to fill the
 * selection popup and to collect open networks that look like device hotspots. The chosen scan
 * entry's capability string is mapped to one of the AuthMode byte codes in mAuthMode, which
 * travels on as the type extra, and an add_finish broadcast received while registered closes this
 * screen.
 */
package com.telromex.unialarm.activity.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.SelectWifiAdapter;
import com.telromex.unialarm.db.WifiDbUtils;
import com.telromex.unialarm.entry.bean.ApDevice;
import com.telromex.unialarm.entry.db.WifiDb;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class RadarAddActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private Spinner sp;
    /**
     * Scan results last read in getWifiData; the popup adapter lists these.
     */
    private List<ScanResult> datas;
    private SelectWifiAdapter mAdapter;
    private PopupWindow selectWifi;
    private ListView wifiLv;
    private String ssid;
    /**
     * Address of the current connection as the int from WifiInfo.getIpAddress; it is forwarded
     * only in sound mode.
     */
    private int mLocalIp;
    private WifiManager manager;
    private View btnNext;
    private TextView tvSSid;
    private View btnSSid;
    private EditText et;
    private EditText etNewPw;
    private View viewOne;
    /**
     * Either AP_CONNECT or SOUND_CONNECT, read from the launching intent. It picks the title,
     * whether the device password row shows, and which screen comes next.
     */
    public  int connect=1;
    public static final int AP_CONNECT=1;
    public static final int SOUND_CONNECT=2;
    private String ssidStr="";
    /**
     * Auth mode codes sent as the type extra. mAuthMode holds one of them and is 0, the open code,
     * until something sets it.
     */
    private  byte AuthModeAutoSwitch=2;
    private  byte AuthModeOpen=0;
    private  byte AuthModeShared=1;
    private  byte AuthModeWPA=3;
    private  byte AuthModeWPA1PSKWPA2PSK=9;
    private  byte AuthModeWPA1WPA2=8;
    private  byte AuthModeWPA2=6;
    private  byte AuthModeWPA2PSK=7;
    private  byte AuthModeWPANone=5;
    private  byte AuthModeWPAPSK=4;
    private byte mAuthMode;
    /**
     * Spinner position for the device type, seeded from the intent and forwarded to the next
     * screen.
     */
    private int checkIndex=0;
    /**
     * Scan entry of the chosen or connected network, passed to ApActivity as the sr extra; it
     * stays null if no scan entry matched and none was picked.
     */
    private ScanResult sr;
    /**
     * Flags written by both getWifiData and the popup click, each time for the scan entry they
     * last examined.
     */
    private boolean hasWpaPsk;
    private boolean hasWpa2Psk;
    private boolean hasWpaEap;
    private boolean hasWpa2Eap;
    /**
     * Open networks whose SSID carries a device id; this list is rebuilt on each scan and passed
     * to ApActivity.
     */
    private  List<ApDevice> aps;
    /**
     * All three must be granted in a single callback before scanning starts.
     */
    private  String[] PERS={Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE};
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Picking a network refills the password from the saved store, or clears it when none
            // is saved, and recomputes the auth mode from that entry.
            ScanResult item = mAdapter.getItem(i);
            sr=item;
            ssidStr=item.SSID;
            tvSSid.setText(ssidStr);
            selectWifi.dismiss();
            WifiDb pw = WifiDbUtils.findPw(RadarAddActivity.this, ssidStr);
            if(pw!=null)et.setText(pw.getPw());
            else et.setText("");
            mAdapter.setCurIndex(ssidStr);
            // These are substring checks. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" sets
            // both PSK flags, which selects code 9, AuthModeWPA1PSKWPA2PSK.
            hasWpaPsk=item.capabilities.contains("WPA-PSK");
            hasWpa2Psk=item.capabilities.contains("WPA2-PSK");
            hasWpaEap=item.capabilities.contains("WPA-EAP");
            hasWpa2Eap=item.capabilities.contains("WPA2-EAP");
            // The open code is set first. Any WPA flag below overrides it, and PSK flags are
            // checked before EAP flags.
            mAuthMode=AuthModeOpen;
            // WEP networks get the same code as open ones.
            if(item.capabilities.contains("WEP")){
                mAuthMode=AuthModeOpen;
            }
            if(hasWpaPsk&&hasWpa2Psk){
                mAuthMode=AuthModeWPA1PSKWPA2PSK;
            }else if(hasWpa2Psk){
                mAuthMode=AuthModeWPA2PSK;
            }else if(hasWpaPsk){
                mAuthMode=AuthModeWPAPSK;
            }
            else if(hasWpaEap&&hasWpa2Eap){
                mAuthMode=AuthModeWPA1WPA2;
            }else if(hasWpa2Eap){
                mAuthMode=AuthModeWPA2;
            }else if(hasWpaEap){
                mAuthMode=AuthModeWPA;
            }else return;
        }
    };
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Registered in onCreate through regist and unregistered in onDestroy, so it only acts while
     * this screen exists.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.telromex.unialarm.add_finish")){
                RadarAddActivity.this.finish();
            }
        }
    };
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btnBack)finish();
            else if(view==btnNext){
                hideInput(et);
                // Sound mode needs only a network; the Wi-Fi password may be empty.
                if(connect==SOUND_CONNECT){
                    if(TextUtils.isEmpty(ssidStr)){
                        Toast("请选择wifi");
                    }else{
                        Intent intent = new Intent(RadarAddActivity.this, HearPromptActivity.class);
                        intent.putExtra("ssidname",ssidStr);
                        // The password is trimmed for the next screen but stored untrimmed against
                        // the SSID.
                        intent.putExtra("wifiPwd",et.getText().toString().trim());
                        intent.putExtra("type",mAuthMode);
                        intent.putExtra("LocalIp",mLocalIp);
                        intent.putExtra("connect",connect);
                        intent.putExtra("checkIndex",checkIndex);
                        WifiDbUtils.update(RadarAddActivity.this,ssidStr,et.getText().toString());
                        startActivity(intent);
                    }
                }else{
                    if(TextUtils.isEmpty(ssidStr)){
                        Toast("请选择wifi");
                    }else if(TextUtils.isEmpty(etNewPw.getText().toString())){
                        Toast(getMyText(R.string.please_put_new_pass_word));
                    }else{
                        // Hotspot mode also needs a device password of 6 to 30 characters, counted
                        // before trimming, so a 5-character entry is rejected.
                        if(etNewPw.getText().toString().length()<6||etNewPw.getText().toString().length()>30){
                            Toast(getMyText(R.string.chuang_jian_yi_ge_she_bei_mi_ma));
                        }else{
                            Intent intent = new Intent(RadarAddActivity.this, ApActivity.class);
                            intent.putExtra("ssidname",ssidStr);
                            intent.putExtra("wifiPwd",et.getText().toString().trim());
                            intent.putExtra("type",mAuthMode);
                            intent.putExtra("sr",sr);
                            intent.putExtra("pw",etNewPw.getText().toString().trim());
                            // aps is an ArrayList, so the cast lets it travel as a Serializable
                            // extra.
                            intent.putExtra("aps", (Serializable) aps);
                            intent.putExtra("checkIndex",checkIndex);
                            WifiDbUtils.update(RadarAddActivity.this,ssidStr,et.getText().toString());
                            startActivity(intent);
                        }
                    }
                }
            }
            else if(view==btnSSid){
                // Opens the network list centered and dims the window until the popup's dismiss
                // listener restores it.
                selectWifi.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.7f);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add);
        regist();
        // Both extras have defaults: device type 0 and hotspot mode.
        checkIndex=getIntent().getIntExtra("checkIndex",0);
        rootView = findViewById(R.id.root_view);
        btnSSid = findViewById(R.id.layout_ssid);
        btnSSid.setOnClickListener(onClickListener);
        selectWifi = PopWindowInstance.createSelectWifi(this);
        selectWifi.setOnDismissListener(onDismissListener);
        wifiLv = (ListView) selectWifi.getContentView().findViewById(R.id.lv);
        wifiLv.setOnItemClickListener(onItemClickListener);
        // aps must exist before getWifiData runs, since that method clears and refills it.
        aps=new ArrayList<>();

        connect = getIntent().getIntExtra("connect", AP_CONNECT);
        tvSSid = (TextView)findViewById(R.id.tv_ssid);
        et = (EditText)findViewById(R.id.edit_pwd);
        btnNext = findViewById(R.id.next);
        btnNext.setOnClickListener(onClickListener);
        viewOne = findViewById(R.id.view_one);
        etNewPw = (EditText)findViewById(R.id.edit_device_pw);

        if (connect==AP_CONNECT)viewOne.setVisibility(View.VISIBLE);
        else viewOne.setVisibility(View.GONE);

        sp = (Spinner)findViewById(R.id.sp);
        String[] arr = getResources().getStringArray(R.array.device_type3);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_sp,arr);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        sp.setAdapter(adapter);
        sp.setSelection(checkIndex);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                checkIndex=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        manager = (WifiManager) getSystemService(WIFI_SERVICE);
        // With Wi-Fi off, the method stops here. No default network is set, no permissions are
        // requested and no scan runs, so the popup list gets no adapter.
        if (!manager.isWifiEnabled()) {
            return;
        }
        WifiInfo connectionInfo = manager.getConnectionInfo();
        ssid =connectionInfo.getSSID();
        // WifiInfo.getSSID wraps names that decode as UTF-8 in double quotes. The first and last
        // characters are cut, so "Home" in quotes becomes Home, and unquoted names are kept as
        // they are.
        if (ssid.charAt(0) == '"') {
            ssidStr = connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1);
        } else {
            ssidStr = ssid;
        }
        mLocalIp=connectionInfo.getIpAddress();
        tvSSid.setText(ssidStr);
        tvSSid.setOnClickListener(onClickListener);
        // A password saved earlier for this SSID is prefilled.
        WifiDb pw = WifiDbUtils.findPw(this, ssidStr);
        if(pw!=null) et.setText(pw.getPw());

        // When any of PERS is missing, scanning waits for the permission result; the request uses
        // code 0.
        if (!EasyPermissions.hasPermissions(this,PERS)) {
            EasyPermissions.requestPermissions(this, getMyText(R.string.quan_xian_bu_zu).toString(),0,PERS);
        } else {
            getWifiData();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SystemLog.out("-------------------获取成功的权限"+perms.size());
        // A partial grant sends the user to the app settings instead of scanning.
        if(perms.size()==PERS.length){
            getWifiData();
            SystemLog.out("---------------------允许权限");
        }else{
           openSettingActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SystemLog.out("-------------------获取失败的权限"+perms.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * startScan only starts a scan. getScanResults returns what the system already holds, so the
     * list can reflect an earlier scan.
     */
    private void getWifiData() {
        aps.clear();
        manager.startScan();
        datas = manager.getScanResults();

        for (int i=0;i<datas.size();i++){
            ScanResult sResult=datas.get(i);
            hasWpaPsk=sResult.capabilities.contains("WPA-PSK");
            hasWpa2Psk=sResult.capabilities.contains("WPA2-PSK");
            hasWpaEap=sResult.capabilities.contains("WPA-EAP");
            hasWpa2Eap=sResult.capabilities.contains("WPA2-EAP");
            // A device hotspot is taken to be an ESS entry with no WPA flag. Its SSID must split
            // on '_' into at least three parts, so AB_CD_42 gives device id 42; any other name
            // throws and is skipped.
            if(sResult.capabilities.contains("ESS")){
                if(!hasWpaPsk&&!hasWpa2Psk&&!hasWpaEap&&!hasWpa2Eap){
                    try {
                        ApDevice apDevice = new ApDevice();
                        apDevice.setSsid(sResult.SSID);
                        apDevice.setDeviceId(sResult.SSID.split("_")[2]);
                        aps.add(apDevice);
                    } catch (Exception e) {
                    }
                }
            }
            if(!sResult.SSID.equals(ssidStr)){
                // Other networks are only checked for device hotspots above.
            }else{
                // sr is the scan entry of the connected network.
                sr=sResult;
                if(sResult.capabilities.contains("WEP")){
                    mAuthMode=AuthModeOpen;
                }
                // This uses the same PSK-before-EAP order as the popup click. If none of the four
                // flags is set, the loop breaks, so entries after the connected network are not
                // checked for hotspots and mAuthMode keeps its earlier value.
                if(hasWpaPsk&&hasWpa2Psk){
                    mAuthMode=AuthModeWPA1PSKWPA2PSK;
                }else if(hasWpa2Psk){
                    mAuthMode=AuthModeWPA2PSK;
                }else if(hasWpaPsk){
                    mAuthMode=AuthModeWPAPSK;
                }
                else if(hasWpaEap&&hasWpa2Eap){
                    mAuthMode=AuthModeWPA1WPA2;
                }else if(hasWpa2Eap){
                    mAuthMode=AuthModeWPA2;
                }else if(hasWpaEap){
                    mAuthMode=AuthModeWPA;
                }else break;
            }
        }


        // The adapter gets the connected SSID and the hotspot list along with all scan results,
        // and it is rebuilt on each scan.
        mAdapter = new SelectWifiAdapter(this, datas,ssidStr,aps);
        wifiLv.setAdapter(mAdapter);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        if(connect==SOUND_CONNECT){
            tvTitle.setText(getResources().getString(R.string.zhi_neng_lian_ji));
        }else{
            tvTitle.setText(getResources().getString(R.string.re_dian_lian_jie));
        }
    }

    /**
     * Registers the receiver for the add_finish action. onDestroy unregisters it, which relies on
     * this having run in onCreate.
     */
    private void regist(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.telromex.unialarm.add_finish");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
