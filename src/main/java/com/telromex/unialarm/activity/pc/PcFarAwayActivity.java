/*
 * Shows the settings screen for one alarm host and drives it through byte-frame requests made with
 * getByte and putDataControl. onCreate binds the views and the confirm dialogs, then calls
 * getNetData. getNetData sends a status query and starts a three-second fallback timer, and
 * pull-to-refresh repeats that call. Replies arrive in handleData, which either parses the status
 * parameter list and passes each entry to viewSet, or, for control replies, closes the loading
 * popup and shows a toast. The alarm and linkage flags are shared: the click handler flips them
 * before sending, and viewSet overwrites them from the device.
 */
package com.telromex.unialarm.activity.pc;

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

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

public class PcFarAwayActivity extends PcBaseActivity{
    private View btnInhome,btnOutHome,btnUndefence,btnAlarm,btnDeviceState,btnEdit,btnReset,btnRestore,btnShare,btnSys,btnPang;
    private ImageView ivSwitchAlarmSounds,ivbtnAlarmState,ivbtnDeviceState,ivSwitchLinkage;
    private PopupWindow editPopWindow;
    private EditText etName;
    private Dialog resetDialog,resetSettingDialog;
    private View btnSureUpdateName,btnCancelUpdateName;
    private CircleRefreshLayout mainView;
    private TextView tvName,tvCSQ;
    /**
     * Mirror the device's alarm-sound and linkage states. Each click sends the opposite command to
     * the current value, so these flags must match the device, and viewSet resets them after every
     * status reply.
     */
    private boolean alarm=false,linkage=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pc_alarm_host_all_setting);
        rootView = findViewById(R.id.root_view);
//防区状态查询 0x8010    设备控制 8020
        tvCSQ=(TextView) findViewById(R.id.tv_csq);
        btnInhome=findViewById(R.id.btn_defence);
        btnOutHome=findViewById(R.id.btn_out_defence);
        btnUndefence=findViewById(R.id.btn_undefence);
        btnInhome.setOnClickListener(onClickListener);
        btnOutHome.setOnClickListener(onClickListener);
        btnUndefence.setOnClickListener(onClickListener);

        ivbtnAlarmState=(ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState=(ImageView) findViewById(R.id.iv101);
        btnAlarm=findViewById(R.id.btn_alarm_state);
        btnDeviceState=findViewById(R.id.btn_device_state);
        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);

        // Confirming sends the control request with (byte)20, which equals 0x14. Its reply is
        // therefore matched by the control branch of handleData, and that branch dismisses the
        // loading popup shown here.
        resetDialog= PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int position) {
                        resetDialog.dismiss();
                    }

                    @Override
                    public void positive(int position) {
                        resetDialog.dismiss();
                        putDataControl("8020",(byte)20,(byte)10,device);
                        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                    }
                }
                ,0
        );
        // Same control code as the reset dialog, with 9 instead of 10 as the last byte, so its
        // reply is also closed and toasted by handleData.
        resetSettingDialog= PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int position) {
                        resetSettingDialog.dismiss();
                    }

                    @Override
                    public void positive(int position) {
                        resetSettingDialog.dismiss();
                        putDataControl("8020",(byte)20,(byte)9,device);
                        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                    }
                }
                ,0
        );
        // The name field and both buttons are looked up in the popup's own content view, not the
        // activity layout. The dismiss listener restores full alpha after the edit button dims the
        // screen.
        editPopWindow= PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName=(EditText)editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName=editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName=editPopWindow.getContentView().findViewById(R.id.btn_cannel);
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
        ivSwitchAlarmSounds=(ImageView)findViewById(R.id.iv_alarm_sound_switch);
        ivSwitchAlarmSounds.setOnClickListener(onClickListener);
        ivSwitchLinkage=(ImageView)findViewById(R.id.iv_alarm_linkage_switch);
        ivSwitchLinkage.setOnClickListener(onClickListener);
        btnSys=findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnPang=findViewById(R.id.btn_pang);
        btnPang.setOnClickListener(onClickListener);

        tvName=(TextView)findViewById(R.id.tv_name);
        tvName.setText(device.getDeviceNo());

        mainView=(CircleRefreshLayout)findViewById(R.id.main_view);
        // refreshing() re-runs getNetData. The spinner is stopped either by handleData on any
        // reply or by mHandler after the delay.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {
            }
            @Override
            public void refreshing() {
                getNetData();
            }
        });
        getNetData();

    }
    @Override
    public void getNetData() {
        super.getNetData();
        // Queues message 0 for three seconds later, so mHandler stops the refresh spinner even
        // when no reply arrives.
        mHandler.sendEmptyMessageDelayed(0, 3000);
        // The 23 passed here is the value handleData expects at frame[14] to recognise the status
        // reply.
        getByte(device, 23, "8010", (byte) 2,(byte) 1);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnSureUpdateName)
            {
                // Both popup buttons only close the popup; closing it triggers onDismissListener,
                // which undoes the dimming.
                editPopWindow.dismiss();
            }else if(v==btnCancelUpdateName)
            {
                editPopWindow.dismiss();
            }else if(v==btnReset)
            {
                resetDialog.show();
            }else if(v==btnRestore)
            {
                resetSettingDialog.show();
            }else if(v==btnEdit)
            {
                // Prefills the stored name, or an empty string when there is none, and puts the
                // cursor after it.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName())?device.getDeviceName():"");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView,Gravity.CENTER,0,0);
                // Dims the screen behind the popup; the dismiss listener puts the alpha back.
                backgroundAlpha(0.7f);

            }else if(v==ivSwitchAlarmSounds)
            {
                // The icon and flag change before the request is sent, and no loading popup is
                // shown. A failure reply therefore only shows the failure toast while the icon
                // keeps the new state, until the next status reply sets it from the device.
                if(!alarm)
                {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                    alarm=true;
                    putDataControl("8020",(byte)0x15,(byte)4,device);
                }else
                {
                    putDataControl("8020",(byte)0x16,(byte)5,device);
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                    alarm=false;
                }
            }else if(v==ivSwitchLinkage)
            {
                if(!linkage)
                {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                    linkage=true;
                    putDataControl("8020",(byte)0x15,(byte)6,device);
                }else
                {
                    putDataControl("8020",(byte)0x16,(byte)7,device);
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                    linkage=false;
                }
            }else if(v==btnSys)
            {
                // Hands the same device object to PcActivity under the "data" extra.
                Intent intent=new Intent(PcFarAwayActivity.this,PcActivity.class);
                intent.putExtra("data",device);
                startActivity(intent);

            }else if(v==btnShare)
            {

            }else if(v==btnBack)
            {
                finish();
            }else if(v==btnPang)
            {

            }else if(v==btnAlarm||v==btnDeviceState)
            {

            }else if(v==btnInhome)
            {
                // Each arm or disarm button sends its own code (0x12, 0x13, 0x14), which the
                // control branch of handleData looks for in frame[14]. The loading popup stays up
                // until that reply arrives.
                putDataControl("8020",(byte)0x12,(byte)2,device);
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(v==btnOutHome)
            {
                putDataControl("8020",(byte)0x13,(byte)1,device);
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(v==btnUndefence)
            {
                putDataControl("8020",(byte)0x14,(byte)3,device);
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    @Override
    public void handleData(byte[] frame) {
        // Any reply, even a malformed one, stops the refresh spinner.
        super.handleData(frame);
        if(mainView!=null)
        {
            mainView.finishRefreshing();
        }
        // Frames shorter than 17 bytes end before the count at frame[16], so they are dropped
        // before any index is read.
        if (frame==null||frame.length<17)
        {
            return;
        }
        // Status reply: bytes 0x8e, 0x00, 0x10 and command code 23 from getNetData. After the
        // result code and count, parameters follow as id, length, value triples starting at index
        // 17.
        if (frame[0]==(byte)0x8e&&frame[1]==(byte)0x00&&frame[2]==(byte)0x10&&frame[14]==(byte)23)
        {
//序号【2】【2】    主命令【1】  子命令【1】 长度【2】  命令码【1】 结果码【1】 个数【1】    参数标识【1】  长度【1】  参数值【不定字节】
            byte[] data=subBytes(frame,0+5,0+3+1+2);
            byte commandCode=frame[14];
            byte resultCode=frame[15];
            byte count=frame[16];
            if(resultCode==(byte)0x00)
            {
                int start=17;
                byte paramId;
                byte paramLen;
                // Example: count 2, with entries (id 1, length 2) and (id 5, length 1). The first
                // value is frame[19..20] and start moves to 21. The second value is frame[23] and
                // start ends at 24. The loop stops early if an entry header or value would run
                // past the frame.
                for(int i=0;i<count;i++)
                {
                    if(start+2>frame.length)
                    {
                        break;
                    }
                    paramId=frame[start];                             //参数标识
                    paramLen=frame[start+1];                          //参数长度
                    // paramLen is a signed byte, so a length above 127 reads as negative and ends
                    // parsing rather than producing a bad copy.
                    if(paramLen<0||start+2+paramLen>frame.length)
                    {
                        break;
                    }
                    byte[] value=subBytes(frame,start+2,paramLen);  //参数值
                    // A failure on one parameter is only printed. start is advanced after the
                    // catch, so parsing continues with the next entry.
                    try
                    {
                        SystemLog.out("----------------paramId="+paramId+"   paramLen="+paramLen);
                        viewSet(paramId,paramLen,value);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    start=start+2+paramLen;
                }
            }
        }else if (frame[0]==(byte)0x8e&&frame[2]==(byte)0x20&&frame[1]==(byte)0x00&&(frame[14]==(byte)0x12||frame[14]==(byte)0x13||frame[14]==(byte)0x14||frame[14]==(byte)0x15||frame[14]==(byte)0x16))
        {
            // Control reply with third byte 0x20 and a code from 0x12 to 0x16: close the loading
            // popup and toast success when the result code is 0, failure otherwise.
            byte[] data = subBytes(frame, 0 + 5, 3 + 1 + 2);
            byte commandCode = frame[14];
            byte resultCode = frame[15];
            byte count = frame[16];
            loadPop.dismiss();
            if (resultCode == (byte) 0x00) {
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
            } else {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        }
    }


    /**
     * Only parameter 0x01 is handled. Its second value byte is a bit field: 0x10 drives the
     * alarm-sound switch and 0x20 the linkage switch, while bits 0x01 and 0x02 are only logged.
     * For value[1] = 0x30 both switches turn on; for 0x10 only the sound switch does. A value
     * shorter than two bytes throws, and handleData catches it.
     */
    private void viewSet(byte paramId,byte paramLen, byte[] value)
    {

        if(paramId==0x01)
        {
            int inout=value[1]&0x01;
            int inhome=value[1]&0x02;
            int alarmNoStatus=value[1]&0x10;
            int relayStatus=value[1]&0x20;
            SystemLog.out("--------------------------alarmNoStatus="+alarmNoStatus+"   relayStatus="+relayStatus+"  inHome="+inhome+"  inOut="+inout);
            if(alarmNoStatus!=0)
            {
                alarm=true;
                ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
            }else
            {
                alarm=false;
                ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
            }
            if(relayStatus!=0)
            {
                linkage=true;
                ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
            }else
            {
                linkage=false;
                ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
            }

        }
    }
    /**
     * Fallback for the delayed message from getNetData: it only stops the refresh spinner, so a
     * missing reply cannot leave it spinning.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemLog.out("-------------------Handler");
            if(mainView!=null)
            {
                mainView.finishRefreshing();
            }

        }
    };

}
