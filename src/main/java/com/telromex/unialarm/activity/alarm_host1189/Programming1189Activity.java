/*
 * Presents a programming menu for one alarm host, where each button opens a separate settings
 * screen for the device received in the launching intent. A single click listener dispatches by
 * comparing the clicked view with the button fields, so onCreate must look up and register every
 * button before clicks arrive. Most target screens receive the whole device bean under the key
 * "device", while the message-warning screen receives only the device id. For model "51" the
 * receiver entry is hidden.
 */
package com.telromex.unialarm.activity.alarm_host1189;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_host1189.code.StudyCode1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.cross.AcrossZoneSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.event.EventSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.net.SetnetActivity;
import com.telromex.unialarm.activity.alarm_host1189.para_set.Param1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.password.PassWordManage1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.phone.PhoneRevice1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.time.TimeSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.timerDefence.TimerDenfenceSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.zone.DefenceZoneList1189Activity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.utils.MyCodeUitls;

public class Programming1189Activity extends BaseActivity {
    /**
     * Each field holds one menu entry and is compared by reference in the listener, so it must
     * hold the exact view that was registered with that listener.
     */
    private View btnNet, btnTimer, btnCross,btnTime,btnEvent,btnZone,btnCode,btnRevice,btnPw,btnMessage,btnParam;
    private DeviceBean device;
    /**
     * The if-else chain stops at the first match, and a registered view with no matching branch is
     * ignored. The device field is read at click time, so every target receives the bean that
     * onCreate stored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnBack){
                finish();
            }else if (v==btnNet){
                Intent act = new Intent(Programming1189Activity.this, SetnetActivity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnTimer){
                Intent act = new Intent(Programming1189Activity.this, TimerDenfenceSetting1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnCross){
                Intent act = new Intent(Programming1189Activity.this, AcrossZoneSetting1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnTime){
                Intent act = new Intent(Programming1189Activity.this, TimeSetting1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnEvent){
                Intent act = new Intent(Programming1189Activity.this, EventSetting1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnPw){
                Intent act = new Intent(Programming1189Activity.this, PassWordManage1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnRevice){
                Intent act = new Intent(Programming1189Activity.this, PhoneRevice1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnZone){
                Intent act = new Intent(Programming1189Activity.this, DefenceZoneList1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnCode){
                Intent act = new Intent(Programming1189Activity.this, StudyCode1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }else if (v==btnMessage){
                // Unlike the other branches, this target gets only the device id under the key
                // "device_id" rather than the serialized bean, so it depends on getDeviceId alone.
                Intent act = new Intent(Programming1189Activity.this, MessageWarnSettingActivity.class);
                act.putExtra("device_id",device.getDeviceId());
                startActivity(act);
            }else if (v==btnParam){
                Intent act = new Intent(Programming1189Activity.this, Param1189Activity.class);
                act.putExtra("device",device);
                startActivity(act);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programming_1189);
        // This extra is required: the model check below and every forwarding branch of the
        // listener dereference device, so a launch without it fails at that check.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.sys));

        // btnBack is inherited from BaseActivity; it must be assigned before clicks arrive so that
        // the first branch of the listener can recognise it.
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);

        // Each id must exist in activity_programming_1189; if one is missing, findViewById returns
        // null and the following setOnClickListener throws.
        btnNet = (View) findViewById(R.id.btn_net_param);
        btnNet.setOnClickListener(onClickListener);
        btnTimer = (View) findViewById(R.id.btn_timer_denfence);
        btnTimer.setOnClickListener(onClickListener);
        btnCross = (View) findViewById(R.id.btn_across);
        btnCross.setOnClickListener(onClickListener);
        btnTime = (View) findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnEvent = (View) findViewById(R.id.btn_event);
        btnEvent.setOnClickListener(onClickListener);
        btnPw = (View) findViewById(R.id.btn_pass_word);
        btnPw.setOnClickListener(onClickListener);
        btnRevice = (View) findViewById(R.id.btn_receiver);
        btnRevice.setOnClickListener(onClickListener);
        btnZone = (View) findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        btnCode = (View) findViewById(R.id.btn_code);
        btnCode.setOnClickListener(onClickListener);
        btnMessage = (View) findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);
        btnParam = (View) findViewById(R.id.btn_param);
        btnParam.setOnClickListener(onClickListener);

        // Only the receiver entry is hidden for model "51". Its listener stays registered, but a
        // view marked GONE is not shown and takes no clicks, so that branch cannot fire.
        if (device.getDeviceModel().equals("51")){
            btnRevice.setVisibility(View.GONE);
        }
    }
    private void getDeviceVersion() {
        JSONstr str=new JSONstr();
        str.setMethod("deviceVersion");
        DeviceName params=new DeviceName();
        params.setDeviceId(device.getDeviceId());
        str.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME+"devices?",str,POST,0);
    }
    @Override
    public void netSuccess(String date, int url_id) {
        super.netSuccess(date, url_id);

        JSONObject result = JSON.parseObject(date);
        Result r= JSON.parseObject(result.getString("result"), Result.class);
        String msg=(String) MyCodeUitls.getToastStr(Programming1189Activity.this,r.getCode());
        int code=Integer.valueOf(r.getCode());
    }
}
