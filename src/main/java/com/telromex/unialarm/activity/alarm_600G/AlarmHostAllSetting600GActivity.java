/*
 * Shows and drives the settings screen for one alarm host, which arrives as a serialized
 * DeviceBean under the "data" extra. onCreate wires the views, three confirmation dialogs and a
 * rename popup to one shared click listener, and shows cached status from DataManager first.
 * Clicks and dialog confirms send remote-control or rename requests through getNetDate, each
 * tagged with a request code `from`. netSuccess branches on that code: 0 is a status fetch that
 * stores the status, updates deviceStatus and redraws; 5, 6, 8 and 9 trigger a fresh status fetch;
 * 10, 11 and 12 show a toast. Status is fetched again on every onResume and on pull-to-refresh.
 */
package com.telromex.unialarm.activity.alarm_600G;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.net.URLEncoder;

public class AlarmHostAllSetting600GActivity extends BaseActivity {
    private View btnSys;
    private DeviceBean device;
    private Dialog resetDialog;

    private Dialog closeDialog;
    private ImageView ivSwitchAlarmSounds;  //声音
    private ImageView ivSwitchLinkage;     //联动
    private Dialog resetSettingDialog;
    private View btnReset;
    private View btnRestore;

    private View btnEdit;
    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName, btnSoundClose;
    private View btnCancelUpdateName;
    private TextView tvName;
    private View btnShare;
    private CircleRefreshLayout mainView;
    private TextView tvCSQ;
    private AlarmDeviceStatus deviceStatus;


    /**
     * Undoes the 0.7 background dimming applied when the rename popup opens, however the popup is
     * closed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    /**
     * One listener serves every clickable view and tells them apart by reference against the
     * fields, so each field must be assigned in onCreate before the user can click; btnBack is an
     * inherited field.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The raw text is passed on; updateName URL-encodes it before sending.
            if (view==btnSureUpdateName){
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            }else if (view==btnCancelUpdateName){
                editPopWindow.dismiss();
            }else if (view== btnReset){
                resetDialog.show();
            }else if (view==btnRestore){
                // Only a device with shareStatus "0" may be factory reset; any other value only
                // shows a lack-of-permission toast.
                if (device.getShareStatus().equals("0")){
                    resetSettingDialog.show();
                }else{
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                }

            }else if (view== btnEdit){
                // Pre-fills the current name, or an empty string when there is none, and places
                // the cursor after the last character.
                etName.setText(TextUtils.isEmpty(device.getDeviceName())?"":device.getDeviceName());
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.7f);
            }else if(view== ivSwitchAlarmSounds){  //声音开关
                // The toggles depend on the last known status, from cache or network; with none
                // yet, the click does nothing.
                if (deviceStatus == null) {
                    return;
                }
                // A nonzero alarmNoStatus sends parameter 5 tagged 6, otherwise parameter 4 tagged
                // 5; both tags lead netSuccess to refetch status so the icon follows the device.
                if (deviceStatus.getAlarmNoStatus() != 0) {
                    deviceControl(5, 6);
                } else {
                    deviceControl(4, 5);
                }
                // The loading popup stays up until netSuccess or netFail dismisses it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(view==ivSwitchLinkage){   //联动
                if (deviceStatus == null) {
                    return;
                }
                // Same pattern for the relay: nonzero sends parameter 7 tagged 9, zero sends
                // parameter 6 tagged 8; no loading popup is shown here.
                if (deviceStatus.getRelayStatus() != 0) {
                    deviceControl(7, 9);
                } else {
                    deviceControl(6, 8);
                }
            }else if(view== btnSys){  //设置参数
                // The parameter screen receives the same DeviceBean.
                Intent intent=new Intent(AlarmHostAllSetting600GActivity.this,AlarmHostSetting600GActivity.class);
                intent.putExtra("data",device);
                startActivity(intent);
            }else if (view== btnShare){
                Intent intent=new Intent(AlarmHostAllSetting600GActivity.this,ShareOptionActivity.class);
                intent.putExtra("data",device);
                intent.putExtra("type",1);
                startActivity(intent);
            }else if (view==btnBack){
                finish();
            }else if (view==btnSoundClose){
                closeDialog.show();
            }
        }



    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_600g);
        rootView = findViewById(R.id.root_view);
        tvCSQ=findViewById(R.id.tv_csq);
        btnSoundClose=findViewById(R.id.btn_delete);
        btnSoundClose.setOnClickListener(onClickListener);
        // Everything below dereferences device, so the starting intent has to carry it.
        device= (DeviceBean) getIntent().getSerializableExtra("data");


        // Confirming a restart sends parameter 10 tagged 10, which ends in a toast.
        resetDialog= PopWindowInstance.getAlertDialog(this,(String)getMyText(R.string.shi_fou_chong_qi_she_bei), (String)getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int buttonNumber) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int buttonNumber) {
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        },0);

        // Confirming alarm clearing sends parameter 8 but shares tag 10 with restart, so both
        // produce the same toast handling.
        closeDialog= PopWindowInstance.getAlertDialog(this,(String)getMyText(R.string.xiao_chu_bao_jing)+"?", (String)getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int buttonNumber) {
                closeDialog.dismiss();
            }

            @Override
            public void positive(int buttonNumber) {
                deviceControl(8, 10);
                closeDialog.dismiss();
            }
        },0);
        // Confirming a factory reset sends parameter 9 tagged 11; unlike the other two dialogs,
        // positive does not dismiss this one.
        resetSettingDialog= PopWindowInstance.getAlertDialog(this,(String)getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String)getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int buttonNumber) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int buttonNumber) {
                deviceControl(9, 11);
            }
        },0);
        // The name field and its buttons are looked up in the popup's own content view, not in the
        // activity layout.
        editPopWindow= PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName= (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName=editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName= editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);


        btnEdit=findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        btnReset=findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        btnRestore=findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);
        btnShare=findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);
        // shareStatus "0" shows both the share and restore buttons; any other value hides both.
        if (device.getShareStatus().equals("0")){
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
        }else{
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
        }

        ivSwitchAlarmSounds=findViewById(R.id.iv_alarm_sound_switch);
        ivSwitchAlarmSounds.setOnClickListener(onClickListener);
        btnSys=findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);

        // shareRight "1" hides the system-parameter entry; any other value shows it.
        if (device.getShareRight().equals("1")){
            btnSys.setVisibility(View.GONE);
        }else{
            btnSys.setVisibility(View.VISIBLE);
        }


        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvName= (TextView) findViewById(R.id.tv_name);
        // The title field shows the device number, not its name.
        tvName.setText(device.getDeviceNo());
        mainView=findViewById(R.id.main_view);
        // A pull starts a status fetch; the spinner is stopped later by mHandler after a reply, or
        // at once by netFail.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {

            }

            @Override
            public void refreshing() {
                getNetData();
            }
        });
        // Cached status lets the screen show values before the network reply arrives.
        deviceStatus= DataManager.findAlarmHost(device.getDeviceId(),this);
        if (deviceStatus!=null){
            try{
                if (!TextUtils.isEmpty(""+deviceStatus.getCsq())){
                    tvCSQ.setText("CSQ:"+deviceStatus.getCsq());
                }
            }catch (Exception e){
                // The sound icon is set from cache only when the CSQ step throws; otherwise it is
                // drawn once the status reply arrives.
                if (deviceStatus.getAlarmNoStatus() != 0) {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                }
            }
        }

    }
    private void record(){

        JSONstr str=new JSONstr();
        str.setMethod("remoteControl");
        RemoteControl control=new RemoteControl();
        control.setDeviceId(device.getDeviceId());
    }

    /**
     * Refetching on every resume also refreshes the screen after returning from the parameter or
     * share screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }
    @Override
    public void getNetData() {
        // Status request: method "deviceStatus" with only the device id, tagged 0 so netSuccess
        // parses and caches the reply.
        JSONstr jsonStr=new JSONstr();
        jsonStr.setMethod("deviceStatus");
        DeviceStatus post=new DeviceStatus();
        post.setDeviceId(device.getDeviceId());
        jsonStr.setParams(post);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsonStr,POST,0);
    }



    /**
     *  远程控制设备
     * @param paraId 参数ID
     * @param from 动作ID
     */

    public void deviceControl(int paraId ,int from   ){
        // paraId goes into the body as a string; from is not part of the body and only serves as
        // the tag netSuccess and netFail receive.
        JSONstr jsonStr=new JSONstr();
        jsonStr.setMethod("remoteControl");
        RemoteControl post=new RemoteControl();
        post.setDeviceId(device.getDeviceId());
        post.setParaID(""+paraId);
        jsonStr.setParams(post);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsonStr,POST,from);
    }


    /**
     * 设置设备名字
     */

    private void updateName(String newName) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("modifyDeviceName");
        DeviceName name = new DeviceName();
        try {
            // Encodes the name as UTF-8 URL text, e.g. "Front door" becomes "Front+door"; if
            // device were null the request would still be sent without id or name.
            String encodedName = URLEncoder.encode(newName, "utf-8");
            if (device != null) {
                name.setDeviceId(device.getDeviceId());
                name.setDeviceName(encodedName);
            }
            jsonStr.setParams(name);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void netFail(String result, int from) {
        super.netFail(result, from);
        // On failure both the refresh spinner and the loading popup stop immediately, with no
        // delay.
        mainView.finishRefreshing();
        loadPop.dismiss();
    }

    @Override
    public void netSuccess(String result, int from) {
        super.netSuccess(result, from);
        loadPop.dismiss();
        // The reply nests its payload: the outer JSON's "result" string is parsed again into
        // Result, whose code also selects the toast text.
        Result result2= JSON.parseObject(JSON.parseObject(result).getString("result"),Result.class);
        String toastStr= (String) MyCodeUitls.getToastStr(this,result2.getCode());

        if (from==0){
            // The refresh animation is ended one second later through mHandler rather than
            // directly.
            mHandler.sendEmptyMessageDelayed(0,1000);
            SystemLog.out("--------------刷新完成");
            // Code is parsed as an integer; only 0 lets the data be read as an AlarmDeviceStatus.
            if (Integer.valueOf(result2.getCode())==0){
                deviceStatus= JSON.parseObject(result2.getData(), AlarmDeviceStatus.class);
                if (deviceStatus!=null){
                    try{
                        // Storing the status lets the next onCreate show it from cache; any
                        // exception while storing or drawing is swallowed so the screen keeps its
                        // previous values.
                        DataManager.intert(this,deviceStatus,device.getDeviceId());
                        tvCSQ.setText("CSQ:"+deviceStatus.getCsq());
                        if (deviceStatus.getAlarmNoStatus() != 0) {
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                        } else {
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                        }
                    }catch (Exception e){}
                    SystemLog.out("---------------解析完成");
                }
            }

        }else if (from==5){
            // Tags 5, 6, 8 and 9 come from the sound and relay toggles; refetching status redraws
            // them in their new state.
            getNetData();
        }else if (from==6){
           getNetData();
        }else if (from==8){
            getNetData();
        }else if (from==9){
            getNetData();
        }else if (from==10){        //重新启动 / 消除报警
            // Tag 10 covers both restart and alarm clearing.
            Toast(toastStr);
        }else if (from==11){        //恢复出厂设置
            Toast(toastStr);
        }else if (from==12) {        //更改名字
            Toast(toastStr);
        }
    }
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread, where touching mainView is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };
}
