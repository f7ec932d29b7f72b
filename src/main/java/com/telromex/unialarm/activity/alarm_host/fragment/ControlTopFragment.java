/*
 * Drives the top panel of an alarm-host control screen: it shows the host's name, number, arming
 * state, protect time and alarm and fault icons, and sends arm, disarm and siren commands. Status
 * comes first from the local DataManager cache, then from a "deviceStatus" request posted 300 ms
 * after creation, and again whenever a registered broadcast arrives. Every request goes through
 * the inherited getNetDate with an integer id, and netSuccess branches on that id: 0 and 1 decode
 * a fresh status, and 2 to 9 follow a command by re-reading status. initReloveData decodes the
 * shared deviceStatus object, and message 1 on the handler draws it.
 */
package com.telromex.unialarm.activity.alarm_host.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.AlarmHostAlarmStatusActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostControlActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostDefenceSideSwitchActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPlayActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPowerStatusActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostRecordActivity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostAlarmStatus858Activity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostDefenceSideSwitch858Activity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostPowerStatus858Activity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.ratingView.RatingBar;
import com.telromex.unialarm.widget.ratingView.RatingView;

/**
 * Expects a Serializable DeviceBean under the argument key "device"; onCreateView reads it before
 * anything else and every later step depends on it.
 */
public class ControlTopFragment extends BaseFragment {
    private TextView tvName;
    private TextView tvNo;
    private RelativeLayout rl;
    private ImageView btnBack;
    private TextView tvLine;
    private TextView tvTime;
    private ImageView ivMode;
    private TextView btnInHome;
    private TextView btnOutHome;
    private TextView btnUndefence;
    private View btnMessage;
    private View btnVoice;
    private View btnZone;
    private View btnSounds;
    private View btnStatues;
    private View btnPower;

    /**
     * The host being controlled. Its model string picks the command path: "9" and "17" skip the
     * stored-password check, and "16" sends each command with a password and hides the in-home
     * button.
     */
    private DeviceBean device;

    /**
     * Last known status of the host. It stays null until a cache row or a successful status reply
     * exists, and taps that depend on it return early while it is null. Each successful reply
     * replaces the object instead of updating it.
     */
    private AlarmDeviceStatus deviceStatus;
    /**
     * Rating view that is redrawn with four full bars on each arming tap.
     */
    private RatingView ra;

    private RatingBar bar1;
    private RatingBar bar2;
    private RatingBar bar3;
    private RatingBar bar4;
    /**
     * Set through setFinishListener. Back closes the host through it, and it is told to refresh
     * after each id 1 status reply; both uses check it for null.
     */
    private AlarmHostControlActivity.ViewPageFinishActivity vpf;
    private ImageView ivAlarm;
    private ImageView ivDevice;
    /**
     * Host activity captured in onCreateView. It is used for database and password lookups, for
     * starting screens, and for registering and unregistering the receiver, so both of those calls
     * go through the same Context.
     */
    private Context a;

    /**
     * One listener serves all buttons and tells them apart by reference. Each arming button sends
     * a fixed pair of remote command and request id: in-home (2, 4), out-home (1, 2), disarm (3,
     * 3) and sounds (8, 7). Every one of those ids makes netSuccess re-read status afterwards.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                if(vpf!=null){
                    vpf.finish();
                }
            }else if(v==btnInHome){
                if(deviceStatus==null){
                    return;
                }
                // For models other than "9" and "17", an empty stored password sends the command
                // at once without the animation; for model "16" that call then opens the password
                // popup.
                String pw= DevicePass858Utils.findPw(a,device);
                if(!device.getDeviceModel().equals("9")&&!device.getDeviceModel().equals("17"))
                    if(TextUtils.isEmpty(pw)){
                        deviceControl(2,4);
                        return;
                    }

                // Resets the rating view to four bars at rate 8 before the transition plays.
                ra.clear();
                bar1.setRate(8);
                bar2.setRate(8);
                bar3.setRate(8);
                bar4.setRate(8);
                ra.show();
                // The transition drawable is picked from the current defence status, 2 or 1 here;
                // with status 0 the command is sent without any animation.
                if(deviceStatus.getDenfenceStatus()==2){
                    rl.setBackgroundResource(R.drawable.gradient);
                }else if(deviceStatus.getDenfenceStatus()==1){
                    rl.setBackgroundResource(R.drawable.gradient1);
                }else{
                    deviceControl(2,4);
                    return;
                }
                // The gradient resources must inflate to an AnimationDrawable, or this cast throws
                // ClassCastException. start() has no effect on an AnimationDrawable that is
                // already running, so a running one is stopped first.
                AnimationDrawable ad = (AnimationDrawable) rl.getBackground();

                if (ad.isRunning()) {

                    ad.stop();

                }
                // With no enter fade, a 3000 ms exit fade and one-shot mode, the transition plays
                // once. Message 1, posted 5000 ms later, swaps the background back to the static
                // gradient for whatever status is stored then.
                ad.setEnterFadeDuration(0);

                ad.setExitFadeDuration(3000);

                ad.setOneShot(true);

                ad.start();
                mHandler.sendEmptyMessageDelayed(1,5000);
                deviceControl(2,4);
            }else if(v==btnOutHome){
                if(deviceStatus==null){
                    return;
                }
                String pw= DevicePass858Utils.findPw(a,device);
                if(!device.getDeviceModel().equals("9")&&!device.getDeviceModel().equals("17"))
                    if(TextUtils.isEmpty(pw)){
                        deviceControl(1,2);
                        return;
                    }
                ra.clear();
                bar1.setRate(8);
                bar2.setRate(8);
                bar3.setRate(8);
                bar4.setRate(8);
                ra.show();
                // Out-home animates from status 2 or 0; with status 1 it only sends the command.
                if(deviceStatus.getDenfenceStatus()==2){
                    rl.setBackgroundResource(R.drawable.gradient2);
                }else if(deviceStatus.getDenfenceStatus()==0){
                    rl.setBackgroundResource(R.drawable.gradient3);
                }else{
                    deviceControl(1,2);
                    return;
                }
                AnimationDrawable ad = (AnimationDrawable) rl.getBackground();

                if (ad.isRunning()) {

                    ad.stop();

                }
                ad.setEnterFadeDuration(0);

                ad.setExitFadeDuration(3000);

                ad.setOneShot(true);

                ad.start();
                mHandler.sendEmptyMessageDelayed(1,5000);
                deviceControl(1,2);
            }else if(v==btnUndefence){
                if(deviceStatus==null){
                    return;
                }
                String pw= DevicePass858Utils.findPw(a,device);
                if(!device.getDeviceModel().equals("9")&&!device.getDeviceModel().equals("17"))
                if(TextUtils.isEmpty(pw)){
                    deviceControl(3,3);
                    return;
                }
                ra.clear();
                bar1.setRate(8);
                bar2.setRate(8);
                bar3.setRate(8);
                bar4.setRate(8);
                ra.show();
                // Disarm animates from status 1 or 0; with status 2 it only sends the command.
                if(deviceStatus.getDenfenceStatus()==1){
                    rl.setBackgroundResource(R.drawable.gradient4);
                }else if(deviceStatus.getDenfenceStatus()==0){
                    rl.setBackgroundResource(R.drawable.gradient5);
                }else{
                    deviceControl(3,3);
                    return;
                }
                AnimationDrawable ad = (AnimationDrawable) rl.getBackground();

                if (ad.isRunning()) {

                    ad.stop();

                }
                ad.setEnterFadeDuration(0);

                ad.setExitFadeDuration(3000);

                ad.setOneShot(true);

                ad.start();
                mHandler.sendEmptyMessageDelayed(1,5000);
                deviceControl(3,3);
            }else if(v==btnMessage){
                Intent intent = new Intent(getActivity(), AlarmHostRecordActivity.class);
                // The record screen receives the whole DeviceBean under "data"; the play screen
                // gets both the id and the bean.
                intent.putExtra("data",device);
                startActivity(intent);
            }else if(v==btnVoice){
                Intent intent = new Intent(getActivity(), AlarmHostPlayActivity.class);
                intent.putExtra("device_id",device.getDeviceId());
                intent.putExtra("device",device);
                startActivity(intent);
            }else if(v==btnZone){
                Intent intent;
                // Models "9" and "17" open one zone-switch screen, and every other model opens the
                // 858 variant.
                if(device.getDeviceModel().equals("9")||device.getDeviceModel().equals("17"))
                    intent= new Intent(getActivity(), AlarmHostDefenceSideSwitchActivity.class);
                else
                    intent= new Intent(getActivity(), AlarmHostDefenceSideSwitch858Activity.class);
                intent.putExtra("data",device);
                startActivity(intent);
            }else if(v==btnSounds){
                // Siren command 8 is sent with request id 7 and with no animation or status check,
                // so it also works before any status is known.
                deviceControl(8,7);
            }else if(v==btnStatues){
                if(deviceStatus==null){
                    return;
                }
                Intent intent;
                // The status screen receives the AlarmDeviceStatus, not the device, so it shows
                // the last decoded values.
                if(device.getDeviceModel().equals("9")||device.getDeviceModel().equals("17")) {
                    intent = new Intent(a, AlarmHostAlarmStatusActivity.class);
                }else{
                    intent = new Intent(a, AlarmHostAlarmStatus858Activity.class);
                }
                intent.putExtra("data",deviceStatus);
                startActivity(intent);
            }else if(v==btnPower){
                if(deviceStatus==null){
                    return;
                }
                Intent intent=null;
                // intent stays null for any model other than "9", "17" or "16", and
                // the tap is then ignored.
                if(device.getDeviceModel().equals("9")||device.getDeviceModel().equals("17")) {
                    intent = new Intent(a, AlarmHostPowerStatusActivity.class);
                }else if(device.getDeviceModel().equals("16")){
                    intent = new Intent(a, AlarmHostPowerStatus858Activity.class);
                }
                if(intent==null){
                    return;
                }
                intent.putExtra("data",deviceStatus);
                startActivity(intent);
            }
        }
    };
    /**
     * Bound to the thread that created the fragment. Message 5 starts the first network status
     * read (id 0). Message 1 redraws the mode icon, button colours and background from
     * deviceStatus and assumes deviceStatus is not null.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==5){
                getNetData2();
            }else if(msg.what==1){
                //显示状态
                int status=Integer.valueOf(deviceStatus.getSysStatus());
                // Only bits 0x01 and 0x02 of sysStatus are read here. Both ifs run, so when both
                // bits are set the later one wins: sysStatus "3" gives 1, then 0, which leaves
                // status 0 with colour 3 and the red background.
                int onWar = status & 0x01;
                int offWar = status & 0x02;
                if(onWar!=0){
                    deviceStatus.setDenfenceStatus(1);
                    ivMode.setImageResource(R.drawable.umbrella_open_0321);
                    btnInHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_2));
                    btnOutHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_2));
                    btnUndefence.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_2));
                }
                if(offWar!=0){
                    deviceStatus.setDenfenceStatus(0);
                    ivMode.setImageResource(R.drawable.umbrella_open_0321);
                    btnInHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_3));
                    btnOutHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_3));
                    btnUndefence.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_3));

                }
                // With neither bit set, the status is 2, with the closed umbrella icon and colour
                // 1.
                if(onWar==0&&offWar==0){
                    deviceStatus.setDenfenceStatus(2);
                    ivMode.setImageResource(R.drawable.umbrella_close_0321);
                    btnInHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_1));
                    btnOutHome.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_1));
                    btnUndefence.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_control_1));
                }
                // The background follows the status set above, which replaces any finished
                // one-shot transition from an arming tap.
                if(deviceStatus.getDenfenceStatus()==0){
                    rl.setBackgroundResource(R.drawable.gradient_red);
                }else if(deviceStatus.getDenfenceStatus()==1){
                    rl.setBackgroundResource(R.drawable.gradient_purple);
                }else{
                    rl.setBackgroundResource(R.drawable.gradient_blue);
                }

            }
        }
    };

    /**
     * Password popup for model "16", built once on first need and then reused; etPass, btnSure,
     * btnCannecl and btnSee are its child views.
     */
    protected PopupWindow popPass858;
    protected EditText etPass;
    protected View btnSure;
    protected View btnCannecl;
    /**
     * curIndex and cmd are written by deviceControl858 with the last device and command sent.
     */
    protected DeviceBean curIndex;
    protected String cmdStr;
    protected int cmd;
    protected ImageView btnSee;
    /**
     * Whether the popup shows the password as plain text. It starts false, so the first tap on
     * btnSee reveals the text.
     */
    private boolean isOpen;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's XML layout params are ignored;
        // rootView is the inherited field that the password popup is later anchored to.
        super.onCreateView(inflater, container, savedInstanceState);
        a = getActivity();
        rootView = inflater.inflate(R.layout.fragment_control_top,null);

        device = (DeviceBean) getArguments().getSerializable("device");
        // The receiver is registered on the activity Context here and removed in onDestroy.
        regist();

        initRatingView();

        tvNo = rootView.findViewById(R.id.tv_no);
        ivAlarm = rootView.findViewById(R.id.iv_alarm);
        ivDevice = rootView.findViewById(R.id.iv_alarm2);
        tvName = rootView.findViewById(R.id.tv_name);
        rl = rootView.findViewById(R.id.bg_gradient);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvLine = rootView.findViewById(R.id.tv_line_states);
        tvTime = rootView.findViewById(R.id.tv_time);
        ivMode = rootView.findViewById(R.id.iv_mode);
        btnInHome = rootView.findViewById(R.id.btn_in_home);
        btnOutHome = rootView.findViewById(R.id.btn_out_home);
        btnUndefence = rootView.findViewById(R.id.btn_undefence);
        btnMessage = rootView.findViewById(R.id.btn_message);
        btnVoice = rootView.findViewById(R.id.btn_voice);
        btnZone = rootView.findViewById(R.id.btn_zone);
        btnSounds = rootView.findViewById(R.id.btn_sounds);
        btnSounds.setOnClickListener(onClickListener);
        btnZone.setOnClickListener(onClickListener);
        btnVoice.setOnClickListener(onClickListener);
        btnMessage.setOnClickListener(onClickListener);
        btnInHome.setOnClickListener(onClickListener);
        btnOutHome.setOnClickListener(onClickListener);
        btnUndefence.setOnClickListener(onClickListener);
        // Model "16" has a single arm button: in-home is hidden and out-home is relabelled, and
        // out-home still sends command 1.
        if(device.getDeviceModel().equals("16")){
            btnInHome.setVisibility(View.GONE);
            btnOutHome.setText(getMyText(R.string.bu_fang));

        }
        btnStatues = rootView.findViewById(R.id.btn_alarm_statues);
        btnPower = rootView.findViewById(R.id.btn_device_state);

        btnStatues.setOnClickListener(onClickListener);
        btnPower.setOnClickListener(onClickListener);

        tvName.setText(device.getDeviceName());
        tvNo.setText(device.getDeviceNo());

        // Cached status from the local database, null when no row is stored for this host. With a
        // cached row the panel is drawn at once, and the queued message 1 repeats the mode drawing
        // after this method returns.
        deviceStatus =DataManager.findAlarmHost(device.getDeviceId(),a);

        if(deviceStatus!=null){
            initReloveData();
            mHandler.sendEmptyMessage(1);
            if(deviceStatus.getDenfenceStatus()==0){
                rl.setBackgroundResource(R.drawable.gradient_red);
            }else if(deviceStatus.getDenfenceStatus()==1){
                rl.setBackgroundResource(R.drawable.gradient_purple);
            }else{
                rl.setBackgroundResource(R.drawable.gradient_blue);
            }
        }

        // The live status read is delayed 300 ms through message 5, so it starts after the view
        // has been returned.
        mHandler.sendEmptyMessageDelayed(5,300);
        return rootView;
    }

    /**
     * 设备控制
     */
    public void deviceControl(int commend,int pos){
        // For model "16", the command goes through deviceControl858 with the stored password;
        // without one, the popup asks for it and nothing is sent until Sure is pressed. Other
        // models send only the command number, as paraID, with the tap's request id as the network
        // id.
        if(device.getDeviceModel().equals("16")){
            String str=DevicePass858Utils.findPw(a,device);
            if(TextUtils.isEmpty(str)){
                // The popup and its eye toggle are built only once; later calls reuse the same
                // views and the same isOpen state.
                if(popPass858==null){
                    popPass858= PopWindowInstance.createInputPw858(a);
                    etPass=((EditText) popPass858.getContentView().findViewById(R.id.input1));
                    btnSure=popPass858.getContentView().findViewById(R.id.button1_text);
                    btnCannecl=popPass858.getContentView().findViewById(R.id.button2_text);
                    btnSee= (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
                    btnSee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the text is shown, a tap masks it again and shows switch_on;
                            // otherwise the tap reveals it and shows switch_off.
                            if(isOpen){
                                etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_on);
                            }else{
                                etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_off);
                            }
                            // Changing the transformation method moves the cursor, so the cursor
                            // is set back to the end of the text.
                            etPass.setSelection(etPass.getText().length());
                            isOpen=!isOpen;
                        }
                    });
                }
                // The Sure listener is replaced on each call so that it captures this call's
                // command and request id. It saves the typed password for the device before
                // sending, so a non-empty entry lets later commands skip the popup.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemLog.out("----------no="+device.getDeviceNo());
                        DevicePass858Utils.update(a,device,etPass.getText().toString());
                        deviceControl858(commend,pos,device, etPass.getText().toString());
                        popPass858.dismiss();
                    }
                });
                btnCannecl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popPass858.dismiss();
                    }
                });
                if(!TextUtils.isEmpty(str)){
                    etPass.setText(str);
                    etPass.setSelection(etPass.getText().length());
                    SystemLog.out("----------------pass="+str);
                }else{
                    etPass.setText("");
                }
                // Shown centred over the fragment's root view.
                popPass858.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else{
                deviceControl858(commend,pos, device,str);
            }
           return;
        }
        // Request body: method "remoteControl" with the device id and the command as a decimal
        // string, posted to HOST_NAME plus "command?".
        JSONstr json=new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl params=new RemoteControl();
        params.setDeviceId(device.getDeviceId());
        params.setParaID(""+commend);
        json.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME+"command?",json, POST,pos, a);
    }
    /**
     * Sends the same request as the plain path, with the password added as paraValue. pos becomes
     * the network id, so netSuccess re-reads status for ids 2 to 9.
     */
    public void deviceControl858(int commend,int pos,DeviceBean curIndex,String pass){
        this.curIndex=curIndex;
        this.cmd=commend;

        JSONstr json=new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl params=new RemoteControl();
        params.setDeviceId(curIndex.getDeviceId());
        params.setParaID(""+commend);
        params.setParaValue(pass);
        json.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME+"command?",json, POST,pos, a);

    }
    /**
     * Status read with network id 0, the first read after creation. Its reply also writes the
     * status to the cache, and a non-zero code marks the panel offline.
     */
    public void getNetData2(){
        JSONstr json=new JSONstr();
        json.setMethod("deviceStatus");
        DeviceStatus params=new DeviceStatus();
        params.setDeviceId(device.getDeviceId());
        json.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME+"command?",json, POST,0, a);
    }

    /**
     * Adds four bars of rate 8, each with a blank label. The listener callbacks are empty, and
     * show() draws the bars once at creation.
     */
    private void initRatingView() {
        ra = (RatingView)rootView. findViewById(R.id.rating_view);
        bar1 = new RatingBar(8, " ");
        bar2 = new RatingBar(8, " ");
        bar3 = new RatingBar(8, " ");
        bar4 = new RatingBar(8, " ");

        ra.setAnimatorListener(new RatingView.AnimatorListener() {

            @Override
            public void onRotateStart() {

            }

            @Override
            public void onRotateEnd() {

            }

            @Override
            public void onRatingStart() {

            }

            @Override
            public void onRatingEnd() {

            }
        });
        ra.addRatingBar(bar1);
        ra.addRatingBar(bar2);
        ra.addRatingBar(bar3);
        ra.addRatingBar(bar4);

        ra.show();
    }

    /**
     * Called by the host activity. Until it is called, back does nothing and no refresh is
     * reported.
     */
    public void setFinishListener(AlarmHostControlActivity.ViewPageFinishActivity vpf) {
        this.vpf=vpf;
    }
    /**
     * The receiver below matches these three actions by exact string. Registration uses the
     * activity Context and lasts for the fragment's whole life, not just while it is visible.
     */
    private void regist(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.ALARM_COME");
        filter.addAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
        filter.addAction("com.telromex.unialarm.update_name");
        a.registerReceiver(receiver,filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same Context that regist() used.
        a.unregisterReceiver(receiver);
    }

    /**
     * Alarm broadcasts and state-update broadcasts both re-read status with network id 1; a rename
     * only changes the bean and the title, with no request. This fragment itself sends
     * "AlarmHostControlActivity.DEVICE_STATE_CHANGE", a different action, so its own broadcasts do
     * not come back here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("com.telromex.unialarm.ALARM_COME")) {
                updata();
            } else if (s.equals("AlarmHostControlActivity.DEVICE_STATE_UPDATE")) {
                updata();
            } else if (s.equals("com.telromex.unialarm.update_name")) {
                String name = intent.getStringExtra("name");
                device.setDeviceName(name);
                tvName.setText(name);
            }
        }
    };

    /**
     * Same deviceStatus request as getNetData2, but with network id 1, whose reply shows an error
     * toast on failure and tells vpf to refresh.
     */
    private void updata() {
        JSONstr json=new JSONstr();
        json.setMethod("deviceStatus");
        DeviceStatus params=new DeviceStatus();
        params.setDeviceId(device.getDeviceId());
        json.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME+"command?",json, POST,1, a);
    }
    /**
     * Recomputed from scratch at each decode; these flags choose between the highlighted and the
     * normal alarm and fault icons.
     */
    private boolean isAlarm=false;
    private boolean isDevice=false;
    /**
     * Decodes the string fields of deviceStatus into its per-flag fields and draws the time text
     * and icons. sysStatus and alarmStatus must parse as decimal integers, otherwise
     * Integer.valueOf throws NumberFormatException; the calls in netSuccess wrap this method in
     * try/catch.
     */
    private void initReloveData(){

        int status=Integer.valueOf(deviceStatus.getSysStatus());
        // Each flag keeps the masked value, not 0 or 1. For example, sysStatus "6" (0x02 | 0x04)
        // gives statustwo 2 and statusthree 4, so powerStatus becomes 4, the defence status 0, and
        // every other flag 0.
        int  statusone= status & 0x01;
        int statustwo = status & 0x02;
        int statusthree = status & 0x04;
        int statusfour = status & 0x08;
        int statusfive = status & 0x10;
        int statussix = status & 0x20;
        int statusseven = status & 0x40;
        int statuseight = status & 0x80;
        int statusnine = status & 0x100;
        int statustend = status & 0x200;
        String str=null;
        // Same defence rule as message 1: bit 0x01 gives 1, bit 0x02 gives 0 and wins if both are
        // set, and neither gives 2. str holds the matching label.
        if (statusone!=0) {
            deviceStatus.setDenfenceStatus(1);
            if (isAdded()) {
                str = KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
            } else {
                str = KlxSmartApplication.app
                        .getResources().getString(R.string.li_jia_bu_fang);
            }
        }
        if (statustwo!=0) {
            deviceStatus.setDenfenceStatus(0);
            if (isAdded()) {
                str = KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);;
            } else {
                str = KlxSmartApplication.app
                        .getResources().getString(R.string.zai_jia_bu_fang);
            }
        }
        if (statusone==0&&statustwo==0) {
            deviceStatus.setDenfenceStatus(2);
            if (isAdded()) {
                str = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
            } else {
                str = KlxSmartApplication.app
                        .getResources().getString(R.string.ce_fang);
            }
        }

        // Flags from bits 0x04 to 0x200 are stored for the status screens and the fault icon; bit
        // 0x40 goes to phoneStatus and bit 0x10 to alarmNoStatus.
        deviceStatus.setAlarmNoStatus(statusfive);
        deviceStatus.setPhoneStatus(statusseven);
        deviceStatus.setPowerStatus(statusthree);
        deviceStatus.setCurrentStatus(statusfour);
        deviceStatus.setRelayStatus(statussix);
        deviceStatus.setZoonWoring(statuseight);
        deviceStatus.setZoonPang(statusnine);
        deviceStatus.setGsmStatus(statustend);

        // alarmStatus is decoded the same way, with bits 0x01 to 0x40 going into the seven alarm
        // flags.
        status=Integer.valueOf(deviceStatus.getAlarmStatus());
        int  alarmStatusone= status & 0x01;
        int alarmStatustwo = status & 0x02;
        int alarmStatusthree = status & 0x04;
        int alarmStatusfour = status & 0x08;
        int alarmStatusfive = status & 0x10;
        int alarmStatussix = status & 0x20;
        int alarmStatusseven = status & 0x40;
        deviceStatus.setZoonAlarm(alarmStatusone);
        deviceStatus.setKeyHurrpAlarm(alarmStatustwo);
        deviceStatus.setKeyFireAlarm(alarmStatusthree);
        deviceStatus.setKeyHelpAlarm(alarmStatusfour);
        deviceStatus.setControlHurrpAlarm(alarmStatusfive);
        deviceStatus.setDeviceBrokenAlarm(alarmStatussix);
        deviceStatus.setHurrpAlarm(alarmStatusseven);
        // Model "16" recomputes the same defence status but labels both armed states with the
        // single bu_fang text, matching its one arm button.
        if(device.getDeviceModel().equals("16")) {
            if ((statusone) != 0) {
                deviceStatus.setDenfenceStatus(1);
                if (isAdded()) {
                    str = KlxSmartApplication.app.getResources().getString(R.string.bu_fang);
                } else {
                    str = KlxSmartApplication.app
                            .getResources().getString(R.string.bu_fang);
                }
            }
            if ((statustwo) != 0) {
                deviceStatus.setDenfenceStatus(0);
                if (isAdded()) {
                    str = KlxSmartApplication.app.getResources().getString(R.string.bu_fang);;
                } else {
                    str = KlxSmartApplication.app
                            .getResources().getString(R.string.bu_fang);
                }
            }
            if (statusone==0&&statustwo==0) {
            deviceStatus.setDenfenceStatus(2);
                if (isAdded()) {
                    str = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
                } else {
                    str = KlxSmartApplication.app
                            .getResources().getString(R.string.ce_fang);
                }
            }
            // The time line is the label, a colon and then protectTime.
            tvTime.setText(str+":"+deviceStatus.getProtectTime());

        }else{
            tvTime.setText(str+":"+deviceStatus.getProtectTime());
        }

        // Any non-zero alarm flag highlights the alarm icon; for example, alarmStatus "4" sets
        // keyFireAlarm to 4 and isAlarm to true.
        isAlarm=false;
        if(deviceStatus.getZoonAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getKeyHurrpAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getKeyFireAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getKeyHelpAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getControlHurrpAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getDeviceBrokenAlarm()!=0){
            isAlarm=true;
        }
        if(deviceStatus.getHurrpAlarm()!=0){
            isAlarm=true;
        }
        // Any of the eight fault flags from sysStatus highlights the fault icon; the defence bits
        // 0x01 and 0x02 never count.
        isDevice=false;
        if(deviceStatus.getPowerStatus()!=0){
            isDevice=true;
        }
        if(deviceStatus.getCurrentStatus()!=0){
            isDevice=true;
        }
        if(deviceStatus.getAlarmNoStatus()!=0){
            isDevice=true;
        }
        if(deviceStatus.getRelayStatus()!=0){
            isDevice=true;
        }
        if(deviceStatus.getPhoneStatus()!=0){
            isDevice=true;
        }
        if(deviceStatus.getZoonWoring()!=0){
            isDevice=true;
        }
        if(deviceStatus.getZoonPang()!=0){
            isDevice=true;
        }
        if(deviceStatus.getGsmStatus()!=0){
            isDevice=true;
        }
        SystemLog.out("-------------isAlarm="+isAlarm+"  isDevice="+isDevice);

        if(isAlarm)
            ivAlarm.setImageResource(R.drawable.alarm_yellow_sel);
        else
            ivAlarm.setImageResource(R.drawable.alarm_yellow_nor);
        if(isDevice)
            ivDevice.setImageResource(R.drawable.ico_warning_sel);
        else
            ivDevice.setImageResource(R.drawable.ico_warning_nor);
    }
    /**
     * The reply JSON must hold a "result" object whose code is a numeric string. The toast text
     * for that code is looked up first and shown at the end by every branch that does not return
     * early, including unknown ids.
     */
    @Override
    public void netSuccess(String s, int id) {
        super.netSuccess(s, id);

        JSONObject json = JSON.parseObject(s);
        Result message = JSON.parseObject(json.getString("result"), Result.class);
        String s1 = (String) MyCodeUitls.getToastStr(a,message.getCode());
        if(id == 0){
            // On success for id 0, the new status replaces deviceStatus and is written to the
            // cache. A failure to write is ignored, so the panel is still redrawn.
            if(Integer.valueOf(message.getCode())==0) {

                deviceStatus = JSON.parseObject(message.getData(), AlarmDeviceStatus.class);
                try {
                    DataManager.intert(a, deviceStatus, device.getDeviceId());
                }catch (Exception e){

                }

                try {
                    initReloveData();
                }catch (Exception e){

                }
                mHandler.sendEmptyMessage(1);
                // Other screens are told that the status changed through
                // "AlarmHostControlActivity.DEVICE_STATE_CHANGE".
                Intent intent = new Intent();
                intent.setAction("AlarmHostControlActivity.DEVICE_STATE_CHANGE");
                a.sendBroadcast(intent);
                // The status is decoded again, and the background is set here at once, ahead of
                // the queued message 1.
                if(deviceStatus!=null){
                    try {
                        initReloveData();
                    }catch (Exception e){

                    }
                    mHandler.sendEmptyMessage(1);
                    if(deviceStatus.getDenfenceStatus()==0){
                        rl.setBackgroundResource(R.drawable.gradient_red);
                    }else if(deviceStatus.getDenfenceStatus()==1){
                        rl.setBackgroundResource(R.drawable.gradient_purple);
                    }else{
                        rl.setBackgroundResource(R.drawable.gradient_blue);
                    }
                }
                return;
            }else{
                // A non-zero code on the first read shows the offline text, then falls through to
                // the toast at the end.
                tvLine.setText(getMyText(R.string.li_xian));
            }

        }else if(id == 1){
            if(Integer.valueOf(message.getCode())==0){
                deviceStatus = JSON.parseObject(message.getData(), AlarmDeviceStatus.class);
       // Here the cache write is not wrapped, so an exception from it skips the decode, the
       // broadcast and the vpf refresh.
       DataManager.intert(a,deviceStatus,device.getDeviceId());
                try {
                    initReloveData();
                }catch (Exception e){

                }
                Intent intent = new Intent();
                intent.setAction("AlarmHostControlActivity.DEVICE_STATE_CHANGE");
                a.sendBroadcast(intent);

                if(deviceStatus!=null){
                  try {
                      initReloveData();
                  }catch (Exception e){

                  }
                }
            }else{
                Toast(s1);
            }
            // vpf is told to refresh after every id 1 reply, on success and on failure.
            if(vpf!=null){
                vpf.updateDate();
            }
            return;
        }else if(id == 2){
            // Ids 2 to 9 are command replies. Each one triggers a status re-read with id 1 and
            // then the toast for the command's code.
            updata();
        }else if(id == 3){
            updata();
        }else if(id == 4){
            updata();
        }else if(id == 5){
            updata();
        }else if(id == 6){
            updata();
        }else if(id == 7){
            updata();
        }else if(id==8){
            updata();
        }else if(id==9){
            updata();
        }else if(id==10){

        }else if(id==11){
            // Id 11 removes this host's cached status row before the toast.
            DataManager.deleteAlarmHost(device.getDeviceId(),a);

        }else if(id==12){

        }else if(id==100){
            // Id 100 redraws from the current deviceStatus without parsing the reply data;
            // deviceStatus must not be null here.
            mHandler.sendEmptyMessage(1);
            try {
                initReloveData();
            }catch (Exception e){

            }
            if(deviceStatus.getDenfenceStatus()==0){
                rl.setBackgroundResource(R.drawable.gradient_red);
            }else if(deviceStatus.getDenfenceStatus()==1){
                rl.setBackgroundResource(R.drawable.gradient_purple);
            }else{
                rl.setBackgroundResource(R.drawable.gradient_blue);
            }
            return;
        }
        Toast(s1);

    }

    @Override
    public void netFail(String s, int id) {
        // Failures only reach the base class, and the panel keeps its last drawn state.
        super.netFail(s, id);
    }
}
