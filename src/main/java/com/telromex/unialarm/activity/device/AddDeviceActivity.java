/*
 * Lets the user bind a device, chosen by number, password and a model picked from a spinner, with
 * the device type and an optional number taken from the launching intent. The add button picks one
 * of four paths. Type 1 with model index 4 posts a bind request with account and port. Other type
 * 1 models first check the password over P2P and bind when the receiver gets a matching broadcast.
 * Other types either open WiFi setup for "111C" numbers, post a bind request at index 0, or store
 * the number locally. A barcode scan can fill the fields, and each successful path broadcasts
 * add_finish and closes the screen.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_w1b.WifiAddActivity;
import com.telromex.unialarm.db.HelperKS_899;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AddDevice;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceAdd;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.zxing.CaptureActivity;
import com.p2p.core.P2PHandler;

import java.util.regex.Pattern;

/**
 * 添加设备界面
 */
public class AddDeviceActivity extends BaseActivity {

    /**
     * Raw "device_type" intent extra, parsed with Integer.valueOf at each use; 1 selects the
     * device_type3 list, the P2P password check and the account/port fields, and any other number
     * selects device_type4.
     */
    private String deviceType;
    private EditText etDe,etPw,etAccount,etPort;
    private View btnAdd;
    private String deviceId;
    private ImageView btnSee;
    private Spinner sp;
    /**
     * Spinner position, 0 until onItemSelected first fires; it picks the add path and is sent as
     * the device model in addDevice.
     */
    private int checkIndex=0;
    /**
     * True while the password is shown as plain text; flipped after each tap on btnSee.
     */
    private boolean isOpen;
    /**
     * Containers whose visibility follows the spinner selection in onItemSelected.
     */
    private View pwView,vAccount,vPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        deviceType = getIntent().getStringExtra("device_type");
        // Optional prefilled device number, copied into etDe by iniTitle when not empty.
        deviceId = getIntent().getStringExtra("device_id");
        rootView = findViewById(R.id.root_view);
        btnSee = (ImageView) findViewById(R.id.btn_see);
        btnSee.setOnClickListener(onClickListener);
        pwView = findViewById(R.id.view_pw);
        etAccount  = (EditText) findViewById(R.id.et_account);
        etPort =  (EditText) findViewById(R.id.et_port);
        vAccount = findViewById(R.id.v_account);
        vPort = findViewById(R.id.v_port);
    }

    /**
     * Registers the receiver for the password-check result and the add_finish signal; on Tiramisu
     * and later the not-exported flag stops other apps from delivering to it. The matching
     * unregister is in onDestroy.
     */
    private void filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.ACK_vRetCheckDevicePassword");
        filter.addAction("com.telromex.unialarm.add_finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.barcode_frame);
        btnRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        btnRight.setOnClickListener(onClickListener);
        // Looked up here rather than in onCreate; the click handler, addDevice and addDeviceAL all
        // read these fields.
        etDe = (EditText) findViewById(R.id.et_device);
        etPw = (EditText) findViewById(R.id.et_psd);
        if(!TextUtils.isEmpty(deviceId)){
            etDe.setText(deviceId);
        }
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.bind));
        sp = (Spinner) findViewById(R.id.sp);
        //根据不同设备进行spinner绑定
        String[] strings = null;
        // For example an extra of "1" loads device_type3, while "2" loads device_type4.
        if(Integer.valueOf(deviceType) == 1){
            strings = getResources().getStringArray(R.array.device_type3);
        }else {
            strings = getResources().getStringArray(R.array.device_type4);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.item_sp,strings);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 always shows the password and shows account and port only at index 4.
                // Other types hide the password only at index 1 and never show account or port.
                checkIndex = position;
                if(Integer.valueOf(deviceType) == 1){
                    pwView.setVisibility(View.VISIBLE);
                }else {
                    if(checkIndex == 1){
                        pwView.setVisibility(View.GONE);
                    }else {
                        pwView.setVisibility(View.VISIBLE);
                    }
                }
                if(Integer.valueOf(deviceType) == 1){
                    if(checkIndex == 4){
                        vPort.setVisibility(View.VISIBLE);
                        vAccount.setVisibility(View.VISIBLE);
                    }else {
                        vPort.setVisibility(View.GONE);
                        vAccount.setVisibility(View.GONE);
                    }
                }else {
                    vPort.setVisibility(View.GONE);
                    vAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //监听
        filter();
    }

    //网络请求失败的回调
    @Override
    public void netFail(String info, int type) {
        super.netFail(info, type);
        // Closes the loading popup opened before the bind request.
        loadPop.dismiss();
    }
    //网络请求成功的回调
    @Override
    public void netSuccess(String info, int type) {
        super.netSuccess(info, type);
        // The response holds a "result" object; its code chooses the toast text, and a code of 0
        // counts as success.
        JSONObject jsonObject = JSON.parseObject(info);
        Result result = JSON.parseObject(jsonObject.getString("result"),Result.class);
        Toast((String) MyCodeUitls.getToastStr(this,result.getCode()));
        loadPop.dismiss();
        if(Integer.valueOf(result.getCode()) == 0){
            //关闭添加设备界面
            Intent intent = new Intent();
            // Every receiver registered for add_finish gets this, including this activity's own,
            // which also finishes it.
            intent.setAction("com.telromex.unialarm.add_finish");
            sendBroadcast(intent);
            finish();
        }
    }

    public boolean isMobile(String mobiles) {
        // Accepts 11 digits starting with 1, with the second digit from the listed set:
        // "13812345678" matches, "12812345678" does not.
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 验证手机号
        return p.matcher(mobiles).matches();
    }
    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads both fields, with empty text becoming "", then validates by device type before
            // choosing a path.
            if(v == btnAdd){
                String deviceNo,pw;
                if(!TextUtils.isEmpty(etDe.getText().toString())){
                    deviceNo = etDe.getText().toString();
                }else {
                    deviceNo = "";
                }
                if(!TextUtils.isEmpty(etPw.getText().toString())){
                    pw = etPw.getText().toString();
                }else {
                    pw = "";
                }
                if(Integer.valueOf(deviceType) == 1){
                    if(TextUtils.isEmpty(deviceNo)){
                        Toast(getMyText(R.string.qing_shu_ru_she_bei_hao));
                        return;
                    }
                    if(TextUtils.isEmpty(pw)){
                        Toast(getMyText(R.string.qing_shu_ru_she_mima));
                        return;
                    }
                    // Index 4 binds directly with account and port, skipping the P2P password
                    // check.
                    if(checkIndex == 4){
                        //账号和端口不能为空
                        String account = etAccount.getText().toString();
                        String port = etPort.getText().toString();
                        if(TextUtils.isEmpty(account)){
                            Toast(getMyText(R.string.put_user));
                            return;
                        }
                        if(TextUtils.isEmpty(port)){
                            Toast(getMyText(R.string.qing_shu_ru_kuan_kou_hao));
                            return;
                        }
                        addDeviceAL();
                    }else {//先通过P2P校验设备密码，结果由广播返回
                        try {
                            // The password is encoded by EntryPassword before checkPassword; the
                            // answer comes later as an ACK_vRetCheckDevicePassword broadcast, and
                            // the receiver calls addDevice when it reports success.
                            String inputPWStr = P2PHandler.getInstance().EntryPassword(pw);
                            SystemLog.out("---------------到这里了");
                            P2PHandler.getInstance().checkPassword(deviceNo,inputPWStr,0);
                            SystemLog.out("---------------到这里了deNo="+deviceNo);
                        } catch (Exception e) {
                            Toast(getMyText(R.string.cao_zuo_shi_bai));
                            loadPop.dismiss();
                        }
                    }
                    }else {
                    if(checkIndex == 0){
                        // Numbers starting with "111C" go to WiFi setup with the typed number and
                        // password instead of a bind request, and this screen stays open.
                        if(deviceNo.startsWith("111C")){
                            AddDevice device = new AddDevice();
                            device.setU(deviceNo);
                            device.setP(pw);
                            Intent intent = new Intent(AddDeviceActivity.this,WifiAddActivity.class);
                            intent.putExtra("device",device);
                            startActivity(intent);
                        }else {
                            // The popup shown here is closed by netSuccess or netFail.
                            loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
                            addDevice();
                        }
                    }else {
                        // Any index other than 0 stores the number locally with no network
                        // request.
                        addKS_899();
                    }
                }
            }else if(v == btnBack){
                finish();
            }else if(v == btnRight){
                Intent intent = new Intent(AddDeviceActivity.this,CaptureActivity.class);
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(intent,1);
            }else if(v == btnSee){
                // Tapping while plain text is shown masks the password again; otherwise it reveals
                // it.
                if(isOpen){
                    etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnSee.setImageResource(R.drawable.switch_on);
                }else {
                    etPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnSee.setImageResource(R.drawable.switch_off);

                }
                isOpen = !isOpen;
            }
        }
    };

    /**
     * 添加KS_899 设备
     */
    private void addKS_899() {
        // Validates the number as a mobile number, rejects one already stored, then stores it and
        // closes the screen the same way netSuccess does.
        String deviceNo = etDe.getText().toString();
        if(!isMobile(deviceNo)){
            Toast(getMyText(R.string.device_no_2).toString()+getMyText(R.string.yan_zheng_wei_tong_guo));
            loadPop.dismiss();
            return;
        }
        DeviceBean deviceBean = HelperKS_899.findDevice(deviceNo,AddDeviceActivity.this);
        if(deviceBean != null){
            // The toast shows the number as stored, not as typed.
            Toast(getMyText(R.string.added)+deviceBean.getDeviceNo());
            loadPop.dismiss();
            return;
        }
        boolean isAdd = HelperKS_899.addDevice(deviceNo,AddDeviceActivity.this);
        loadPop.dismiss();
        if(isAdd){
            Toast(getMyText(R.string.cao_zuo_cheng_gong));
            //关闭添加设备界面
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.add_finish");
            sendBroadcast(intent);
            finish();
        }else {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    /**
     * 绑定设备
     */
    private void addDevice() {
        // Builds a "bindDevice" request and posts it with request type 1, so the reply reaches
        // netSuccess. It is called from the click handler and from the receiver after a successful
        // password check. The model is the spinner index as text, so index 2 sends "2".
        String deviceNo = etDe.getText().toString();
        String pw = etPw.getText().toString();
        JSONstr jsONstr = new JSONstr();
        jsONstr.setMethod("bindDevice");
        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(deviceNo);
        if(!TextUtils.isEmpty(pw)){
            deviceAdd.setPassword(pw);
        }else {
            deviceAdd.setPassword("");
        }
        deviceAdd.setDeviceType(deviceType);
        deviceAdd.setDeviceModel(""+checkIndex);
        jsONstr.setParams(deviceAdd);
        getNetDate(ConstantUrl.HOST_NAME+ "devices?",jsONstr,POST,1);
    }
    /**
     * 绑定AL设备，需提交账号和端口
     */
    private void addDeviceAL() {
        // Sends fixed model "13" and type "1", the typed account and port as strings, and the
        // device number as the device name.
        String deviceNo = etDe.getText().toString();
        String pw = etPw.getText().toString();
        String account = etAccount.getText().toString();
        String port = etPort.getText().toString();
        JSONstr jsONstr = new JSONstr();
        jsONstr.setMethod("bindDevice");
        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(deviceNo);
        deviceAdd.setPassword(pw);
        deviceAdd.setDeviceModel("13");
        deviceAdd.setDeviceType("1");
        deviceAdd.setAccount(account);
        deviceAdd.setPort(port);
        deviceAdd.setDeviceName(deviceNo);
        jsONstr.setParams(deviceAdd);
        getNetDate(ConstantUrl.HOST_NAME+ "devices?",jsONstr,POST,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan leaves the fields unchanged.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == 1){
            String code = data.getStringExtra("code");
            SystemLog.out("----------------------code="+code);
            // The scanned text is read in one of three forms: a JSON object with u and p,
            // "number;password", or a bare number.
            if(code.startsWith("{")){
                AddDevice ad = JSON.parseObject(code,AddDevice.class);
                SystemLog.out("----------------------code="+code+"   ad="+ad.toString());
                etDe.setText(ad.getU());
                // For numbers starting with "26B" the password is the last six characters of the
                // number: "26B0000123456" gives "123456".
                if(ad.getU().startsWith("26B")){
                    etPw.setText(ad.getU().substring(ad.getU().length() - 6,ad.getU().length()));
                }else {
                    etPw.setText(ad.getP());
                }
                // "111C" numbers open WiFi setup at once after the fields are filled.
                if(ad.getU().startsWith("111C")){
                    Intent intent = new Intent(AddDeviceActivity.this,WifiAddActivity.class);
                    intent.putExtra("device",ad);
                    startActivity(intent);
                }
            }else if(code.contains(";")){
                try{
                    // "ABC;123" fills ABC and 123. "ABC;" splits into one element, so etDe is set
                    // and the exception on index 1 is ignored, leaving the password unchanged.
                    String[] userAndPw = code.split(";");
                    etDe.setText(userAndPw[0]);
                    etPw.setText(userAndPw[1]);
                }catch (Exception e){}
            }else {
                etDe.setText(code);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SystemLog.out("-----------------收到广播action="+action);
            if(action.equals("com.telromex.unialarm.ACK_vRetCheckDevicePassword")){//查询密码
                // A missing extra defaults to 9998, which shows the network error toast. The popup
                // is closed whatever the result, and only 9997 continues to addDevice.
                int result = intent.getIntExtra("result", 9998);
                if (result == 9997) {
                    //正确
                    addDevice();
                } else if (result == 9999) {
                    Toast(getResources().getString(R.string.mi_ma_cuo_wu));
                } else if(result == 9996){//权限不足
                    Toast(getResources().getString(R.string.quan_xian_bu_zu));
                }else if(result == 9998){//网络连接错误
                    Toast(getResources().getString(R.string.net_error));
                }
                if (loadPop != null) {
                    loadPop.dismiss();
                }
            }else if(action.equals("com.telromex.unialarm.add_finish")){
                // Also reached by this activity's own add_finish broadcast after a successful
                // bind.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in filter().
        unregisterReceiver(receiver);
    }
}
