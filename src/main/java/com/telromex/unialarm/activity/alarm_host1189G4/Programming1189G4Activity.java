/*
 * Serves as the programming menu for one alarm host. It reads the device from the "data" extra and
 * routes every settings button to one shared click listener. Each click starts a settings screen
 * carrying the device, its id, or both. The extra keys differ from one target to another, so each
 * branch must match what its screen reads. A device-version request can be posted to the devices
 * endpoint with request code 0, and netSuccess turns a reply into a Result, its message text and a
 * numeric code.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.GPRSActivity;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_host1189.event.EventSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.net.SetnetActivity;
import com.telromex.unialarm.activity.alarm_host1189.para_set.Param1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.password.PassWordManage1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.phone.PhoneRevice1189Activity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.AcrossZoneSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.AlarmHostDefence1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.ControlSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.PatrolSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.TimeSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.TimerDenfenceSetting1189g4Activity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.utils.MyCodeUitls;

public class Programming1189G4Activity extends BaseActivity {

   /**
    * Every button field is matched by reference in onClickListener, so each must be bound in
    * onCreate before any click can arrive.
    */
   private View btnAPN;
    private View btnNet;
    private DeviceBean device;
    private View btnParam;
    private View btnTimer;
    private View btnCross;
    private View btnTime;
    private View btnEvent;
    private View btnPw;
    private View btnRevice;
    private View btnCode;
    private View btnZone;
    private View btnMessage;
    private View btnPatrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programming_1189g4);
        // The device arrives under "data". A missing extra leaves it null, and then the model
        // check below and every click branch that reads the device would throw.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        // tvTitle and btnBack are base-class fields. They are bound here from this screen's layout
        // so the title shows and the listener's back comparison has a view to match.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.sys));
        btnAPN= findViewById(R.id.btn_gsm);
        btnAPN.setOnClickListener(onClickListener);
        btnBack =findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnNet=findViewById(R.id.btn_net_param);
        btnNet.setOnClickListener(onClickListener);
        btnTimer=findViewById(R.id.btn_timer_denfence);
        btnTimer.setOnClickListener(onClickListener);
        btnCross=findViewById(R.id.btn_across);
        btnCross.setOnClickListener(onClickListener);
        btnTime=findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnEvent=findViewById(R.id.btn_event);
        btnEvent.setOnClickListener(onClickListener);
        btnPw=findViewById(R.id.btn_pass_word);
        btnPw.setOnClickListener(onClickListener);
        btnRevice=findViewById(R.id.btn_receiver);
        btnRevice.setOnClickListener(onClickListener);
        btnZone=findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        btnCode=findViewById(R.id.btn_code);
        btnCode.setOnClickListener(onClickListener);
        btnMessage=findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);
        btnParam=findViewById(R.id.btn_param);
        btnParam.setOnClickListener(onClickListener);
        btnPatrol=findViewById(R.id.btn_patrol);
        btnPatrol.setOnClickListener(onClickListener);
        // A device whose model code is "18" gets no phone-receiver entry. equals is called on the
        // model value, so a null model throws here.
        if (device.getDeviceModel().equals("18")){btnRevice.setVisibility(View.GONE);}

    }

    /**
     * Wraps the device id in a DeviceName as the params of a "deviceVersion" call and posts it to
     * HOST_NAME followed by "devices?". Request code 0 is the value netSuccess receives for this
     * reply.
     */
    private void getDeviceVersion() {
        JSONstr nstr=new JSONstr();
        nstr.setMethod("deviceVersion");
        DeviceName name=new DeviceName();
        name.setDeviceId(device.getDeviceId());
        nstr.setParams(name);
        getNetDate(ConstantUrl.HOST_NAME+"devices?",nstr,POST,0);
    }

    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes only this menu. Settings screens started from here are separate
            // activities and do not return results to it.
            if (v==btnBack){
                finish();
            }else if (v==btnAPN){
                Intent intent=new Intent(Programming1189G4Activity.this,GPRSActivity.class);
                intent.putExtra("data",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnNet){
                Intent intent=new Intent(Programming1189G4Activity.this,SetnetActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnTimer){
                Intent intent=new Intent(Programming1189G4Activity.this,TimerDenfenceSetting1189g4Activity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnCross){
                Intent intent=new Intent(Programming1189G4Activity.this,AcrossZoneSetting1189gActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnTime){
                Intent intent=new Intent(Programming1189G4Activity.this,TimeSetting1189gActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnEvent){
                Intent intent=new Intent(Programming1189G4Activity.this,EventSetting1189Activity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnPw){
                Intent intent=new Intent(Programming1189G4Activity.this,PassWordManage1189Activity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnRevice){
                Intent intent=new Intent(Programming1189G4Activity.this,PhoneRevice1189Activity.class);
                intent.putExtra("device",device);
                startActivity(intent);
            }else if (v==btnZone){
                Intent intent=new Intent(Programming1189G4Activity.this,AlarmHostDefence1189gActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnCode){
                Intent intent=new Intent(Programming1189G4Activity.this,ControlSetting1189gActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnMessage){
                Intent intent=new Intent(Programming1189G4Activity.this,MessageWarnSettingActivity.class);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }else if (v==btnParam){
                Intent intent=new Intent(Programming1189G4Activity.this,Param1189Activity.class);
                intent.putExtra("device",device);
                startActivity(intent);
            }else if (v==btnPatrol){
                Intent intent=new Intent(Programming1189G4Activity.this,PatrolSetting1189gActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("device_id",device.getDeviceId());
                startActivity(intent);
            }



        }
    };

    @Override
    public void netSuccess(String str, int requestCode) {
        super.netSuccess(str, requestCode);
        // Expects the reply body to be a JSON object whose "result" member is itself an object
        // that maps onto Result.
        JSONObject jsonObject = JSON.parseObject(str);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // Turns the result code into user-facing text through the shared utility, using this
        // activity as the context.
        String content = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Integer.valueOf throws NumberFormatException when the code string is not a plain decimal
        // integer, for example when it is empty or null.
        int code = Integer.valueOf(result.getCode());

    }
}
