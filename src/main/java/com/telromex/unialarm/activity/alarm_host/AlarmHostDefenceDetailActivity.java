/*
 * Loads, shows and saves the settings of one alarm-host zone. onCreate reads the zone Para, the
 * device id and the DeviceBean from the intent, wires the views and calls getNetData, which posts
 * queryMultiPara with request code 0. netSuccess rebuilds maps (paraID to MultiGet) and datas (the
 * list sent back on save), then calls drawView to set spinners, switches, the text field and the
 * status label. Switch clicks and spinner selections write straight into the MultiGet objects in
 * maps, which datas shares. The settings button posts setMultiPara with request code 1, and its
 * result is only shown as a toast.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 防区设置的具体页面
 */
public class AlarmHostDefenceDetailActivity extends BaseActivity {

    //根视图
    private View rootView;

    //返回时间
    private View returnTimeView;
    //防区类型
    private View zoonView;
    //触发类型
    private View eventView;
    //paraID=12 的开关
    private ImageView btnPSwitch;

    //防区状态
    private TextView tvStatus;
    //报警号码组
    private Spinner spAlarmNo;
    //防区类型
    private Spinner spZone;
    //返回时间
    private Spinner spReturnTime;
    //触发类型
    private Spinner spEvent;


    //允许旁路
    private ImageView btnZoneOut;
    //键盘音鸣输出
    private ImageView btnKeySoundOut;
    //外置警号输出
    private ImageView btnKeyAlarmout;
    //继电器输出
    private ImageView btnReloyOut;
    //在家布防控制
    private ImageView btnControl;
    //学遥控
    private View btnCode;

    //布防界面设置
    private View btnSetting;

    //键盘音bao的 view
    private View btnSoundInput;
    //设备的id
    private String deviceId;
    //参数的数据
    private Para para;

    /**
     * Read from the intent in onCreate; its model decides whether the sound-input row is shown,
     * and a share right of "1" blocks saving.
     */
    private DeviceBean device;

    //paraID=8 的参数输入
    private EditText et;


    /**
     * Keyed by paraID string; when the response repeats a paraID, the first entry wins. It is
     * cleared and refilled only on a successful query, and stays empty until then.
     */
    private HashMap<String, MultiGet> maps = new HashMap<>();

    /**
     * The list that save sends: the entry for "12" first, then the rest in response order. It
     * holds the same objects as maps, so edits made through maps show up here.
     */
    private List<MultiGet> datas = new ArrayList<>();


    /**
     * One listener serves the back button, every switch, the save button and the learn-remote
     * button; it is told apart by comparing the clicked view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back is checked before the empty-map test so the page can be left before any data
            // has arrived.
            if (v == btnBack) {
                finish();
                return;
            }

            // Before the first successful query there are no values to flip or send, so these
            // clicks do nothing.
            if (maps.size() == 0)
                return;

            if (v == btnZoneOut) {//允许旁路
                // Each switch uses the same rule: value "0" becomes "1" with the on icon, and any
                // other value, for example "1" or "2", becomes "0" with the off icon.
                MultiGet get = maps.get("3");
                if (get.getParaValue().equals("0")) {
                    btnZoneOut.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnZoneOut.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnKeySoundOut) {//键盘蜂鸣输出
                MultiGet get = maps.get("4");
                if (get.getParaValue().equals("0")) {
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnKeyAlarmout) {//外置警号
                MultiGet get = maps.get("5");
                if (get.getParaValue().equals("0")) {
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnReloyOut) {//继电器输出
                MultiGet get = maps.get("6");
                if (get.getParaValue().equals("0")) {
                    btnReloyOut.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnReloyOut.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnControl) {//在家布防
                MultiGet get = maps.get("7");
                if (get.getParaValue().equals("0")) {
                    btnControl.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnControl.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnSetting) {//点击设置
                // A share right of "1" stops the save with a no-permission toast; when device is
                // null this check is skipped.
                if(device!=null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                JSONstr jsonStr = new JSONstr();
                jsonStr.setMethod("setMultiPara");

                MultiParam2 multiParam = new MultiParam2();
                multiParam.setDeviceId(deviceId);
                multiParam.setParaType("1");//参数类型：分布布防设置
                // The text of field "8" is URL-encoded as UTF-8 before sending, so "a b" goes out
                // as "a+b". An empty field leaves the loaded value unchanged, and drawView puts
                // the received value into the field without decoding it.
                MultiGet get = maps.get("8");
                try {
                    if(!TextUtils.isEmpty(et.getText().toString()))
                        get.setParaValue(URLEncoder.encode(et.getText().toString(), "UTF-8"));

                } catch (Exception e) {
                    // When encoding throws, the trace is printed and the save carries on with the
                    // previous value of "8".
                    e.printStackTrace();
                }

                //布防状态暂不设置进去
                datas.remove(maps.get("9"));

                // datas is the list as it was loaded, minus the entry removed just above, and
                // with every toggle and spinner edit already applied. Those edits happened in
                // place on the shared MultiGet objects that maps also points to. The removal of 9
                // acts on datas itself, so it stays absent from later saves until a new
                // query reloads the list.
                multiParam.setParaList(datas);
                jsonStr.setParams(multiParam);
                JSON.toJSONString(jsonStr);

                // The loading popup is shown only if it is not already up, and the background is
                // dimmed to 0.6. netSuccess dismisses it.
                if (!loadPop.isShowing()) {
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                }

                // Request code 1 marks this as a save, so netSuccess only toasts the result and
                // does not rebuild the page.
                getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 1);

            } else if (v == btnCode) {//点击学遥控
                // The learn-remote page gets the device id, the zone order as an Integer under
                // "zoon", and the whole Para.
                Intent intent = new Intent(AlarmHostDefenceDetailActivity.this, AlarmHostStudyActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("zoon", Integer.valueOf(para.getParaOrder()));
                intent.putExtra("para",para);
                startActivity(intent);
            } else if(v == btnPSwitch){
                // Field "12" uses the same toggle rule as the other switches; it is the entry kept
                // first in datas.
                MultiGet get = maps.get("12");
                if (get.getParaValue().equals("0")) {
                    btnPSwitch.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnPSwitch.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail);

        // The extras "data", "deviceId" and "device" must all be supplied by the caller, because
        // para and device are used below without null checks.
        para = (Para) getIntent().getSerializableExtra("data");
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        rootView = findViewById(R.id.root_view);
        //返回时间
        returnTimeView = findViewById(R.id.view_return_time);
        //防区类型
        zoonView = findViewById(R.id.view_zoon);
        //触发类型
        eventView = findViewById(R.id.view_event);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        btnPSwitch = (ImageView) findViewById(R.id.btn_panglu_switch);


        // The spinners are set up before any data exists. Their listeners check maps.containsKey,
        // so selection events that fire before loading write nothing.
        initSpAlarmNo();
        initSpZone();
        initSpReturnTime();
        initSpEvent();

        btnZoneOut = (ImageView) findViewById(R.id.btn_yun_xu_pang_lu);
        btnKeySoundOut = (ImageView) findViewById(R.id.btn_jian_pan_feng_ming_shu_chu);
        btnKeyAlarmout = (ImageView) findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
        btnReloyOut = (ImageView) findViewById(R.id.btn_ji_dian_qi_shu_chu);
        btnControl = (ImageView) findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
        btnCode = findViewById(R.id.btn_code);

        et = (EditText) findViewById(R.id.et);

        btnCode.setOnClickListener(onClickListener);
        btnPSwitch.setOnClickListener(onClickListener);
        //从第 9 防区开始是遥控器的
        if (Integer.valueOf(para.getParaOrder()) < 9) {
            // Zone order is parsed from a string, so a non-numeric order throws here. Orders 1 to
            // 8 hide learn-remote; orders 9 and up show it instead.
            btnCode.setVisibility(View.GONE);//学遥控不显示

            //非遥控防区显示返回时间和触发类型
            eventView.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.VISIBLE);
        } else {
            btnCode.setVisibility(View.VISIBLE);

            //遥控防区不显示返回时间和触发类型
            eventView.setVisibility(View.GONE);
            returnTimeView.setVisibility(View.GONE);
        }

        // The row for the keyboard buzzer input is hidden for device model "17", following the
        // existing rule below.
        btnSoundInput = findViewById(R.id.btn_sound_input);
        //17 设备没有键盘蜂鸣输出
        if (device.getDeviceModel().equals("17"))
            btnSoundInput.setVisibility(View.GONE);

        btnZoneOut.setOnClickListener(onClickListener);
        btnKeySoundOut.setOnClickListener(onClickListener);
        btnKeyAlarmout.setOnClickListener(onClickListener);
        btnReloyOut.setOnClickListener(onClickListener);
        btnControl.setOnClickListener(onClickListener);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // The first query is sent at once; the page stays unfilled until netSuccess receives code
        // 0 for request 0.
        getNetData();
    }

    @Override
    public void getNetData() {
        // The query asks only for this zone: a single Para carrying the zone's paraID and order,
        // with paraType "1".
        super.getNetData();
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("queryMultiPara");
        MultiParam params = new MultiParam();
        params.setDeviceId(deviceId);
        params.setParaType("1");//参数类型：分布布防设置
        List<Para> paraList = new ArrayList<>();
        Para param = new Para();
        param.setParaID(para.getParaID());
        param.setParaOrder(para.getParaOrder());
        paraList.add(param);
        params.setParaList(paraList);

        jsonStr.setParams(params);
        JSON.toJSONString(jsonStr);
        // Request code 0 tells netSuccess to rebuild maps, datas and the views from the reply.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 0);
    }

    @Override
    public void netSuccess(String data, int requestCode) {
        super.netSuccess(data, requestCode);
        // The reply's "result" object is parsed into Result. The toast text is looked up for every
        // reply but shown only for saves.
        JSONObject object = JSON.parseObject(data);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());

        // The state is rebuilt only when the code is 0 and this was the query. A failed query
        // leaves maps and datas as they were.
        if (Integer.valueOf(result.getCode()) == 0 && requestCode == 0) {//请求成功
            //deviceId,paraValue,paraID,

            JSONObject jsonObject = JSON.parseObject(result.getData());

            // Both collections are emptied first so a repeated query cannot leave stale entries or
            // duplicates.
            maps.clear();
            datas.clear();

            // Entries are indexed by paraID before anything is removed, so maps still holds "10",
            // "11" and "12" even when they are taken out of the list.
            List<MultiGet> list = JSON.parseArray(jsonObject.getString("paraList"), MultiGet.class);

            for (MultiGet multiGet : list) {
                if (!maps.containsKey(multiGet.getParaID())) {
                    maps.put(multiGet.getParaID(), multiGet);
                }
            }

            //先把开关的paraID=12 的移除了,
            list.remove(maps.get("12"));
            // For remote zones, that is order 9 and up, "10" and "11" are also dropped from the
            // list, so they are never sent back. They stay in maps, and drawView does not read
            // them for these zones.
            if (Integer.valueOf(para.getParaOrder()) >= 9) {
                //移除防区不存在的, 返回时间和类型
                list.remove(maps.get("10"));
                list.remove(maps.get("11"));
            }

            //设置到第一个元素
            datas.add(maps.get("12"));
            // Example: a reply holding "1" to "12" for zone order 3 gives datas = [12, 1, …, 11].
            // For zone order 10 it gives [12, 1, …, 9]. A later save also drops "9".
            datas.addAll(list);

            // Drawing happens after maps is filled, because drawView reads every entry from it.
            drawView();
        }

        // A save reports through the toast whatever its code; on success the page keeps the values
        // already shown.
        if (requestCode == 1) {
            Toast(msg);
        }

        // The popup is dismissed after every reply that reaches this method, whether it was a
        // query or a save.
        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    @Override
    public void netFail(String error, int requestCode) {
        // Failures get no handling beyond the base class, so the popup shown by a save is not
        // dismissed here.
        super.netFail(error, requestCode);
    }

    /**
     * Expects maps to hold "1" to "9" and "12", plus "10" and "11" for zones below order 9; each
     * value must parse as an integer where Integer.valueOf is used.
     */
    private void drawView() {

        if (mEmptyView != null)
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);


        MultiGet get = maps.get("1");
        // The stored value is the spinner index. Selecting it fires onItemSelected, which writes
        // the same position back, so loading leaves the value unchanged.
        spAlarmNo.setSelection(Integer.valueOf(get.getParaValue()), true);

        get = maps.get("2");
        spZone.setSelection(Integer.valueOf(get.getParaValue()), true);

        if (Integer.valueOf(para.getParaOrder()) < 9) {

            get = maps.get("10");
            // Return time is stored one higher than its index. For value "3", position 2 is
            // selected and the listener writes 2+1, giving "3" again.
            spReturnTime.setSelection(Integer.valueOf(get.getParaValue()) - 1, true);

            get = maps.get("11");
            spEvent.setSelection(Integer.valueOf(get.getParaValue()), true);

        }

        get = maps.get("3");
        // The switch icons follow the same rule as the click handler: 0 shows off and anything
        // else shows on.
        if (Integer.valueOf(get.getParaValue()) == 0) {
            btnZoneOut.setImageResource(R.drawable.setting_status_off);
        } else {
            btnZoneOut.setImageResource(R.drawable.setting_status_on);
        }

        get = maps.get("4");
        if (Integer.valueOf(get.getParaValue()) == 0) {
            btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
        } else {
            btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
        }

        get = maps.get("5");
        if (Integer.valueOf(get.getParaValue()) == 0) {
            btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
        } else {
            btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
        }

        get = maps.get("6");
        if (Integer.valueOf(get.getParaValue()) == 0) {
            btnReloyOut.setImageResource(R.drawable.setting_status_off);
        } else {
            btnReloyOut.setImageResource(R.drawable.setting_status_on);
        }

        get = maps.get("7");
        if (Integer.valueOf(get.getParaValue()) == 0) {
            btnControl.setImageResource(R.drawable.setting_status_off);
        } else {
            btnControl.setImageResource(R.drawable.setting_status_on);
        }
        get = maps.get("8");
        // The cursor is put at the end of the loaded text for editing.
        et.setText(get.getParaValue());
        et.setSelection(et.getText().length());

        get = maps.get("9");
        // Status "9" is shown only as text, with one string for each of 0 to 3. Any other value
        // leaves the label as it was, and a save never sends "9".
        if (get.getParaValue().equals("0")) {
            tvStatus.setText(getMyText(R.string.ce_fang));
        } else if (get.getParaValue().equals("1")) {
            tvStatus.setText(getMyText(R.string.bu_fang));
        } else if (get.getParaValue().equals("2")) {
            tvStatus.setText(getMyText(R.string.li_jia_bu_fang));
        } else if (get.getParaValue().equals("3")) {
            tvStatus.setText(getMyText(R.string.zai_jia_bu_fang));
        }

        // Field "12" drives btnPSwitch, using the same icon rule as the other switches.
        get = maps.get("12");
        if(Integer.valueOf(get.getParaValue()) == 0){
            btnPSwitch.setImageResource(R.drawable.setting_status_off);
        }else{
            btnPSwitch.setImageResource(R.drawable.setting_status_on);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The back button is bound here, not in onCreate, and it shares the page listener, so it
        // works before data loads.
        btnBack.setOnClickListener(onClickListener);

        // The title shows the description carried in the zone Para.
        tvTitle.setText(para.getDesc());
    }

    //触发类型
    private void initSpEvent() {
        spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);

        // The list entries come from a string-array resource; the position chosen is what gets
        // stored.
        final String[] array = getResources().getStringArray(R.array.array_cu_fa_lei_xing);
        //数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        spEvent.setAdapter(adapter);
        spEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The trigger type is stored as the plain 0-based position.
                if (maps.containsKey("11"))
                    maps.get("11").setParaValue(position + "");


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //返回时间
    private void initSpReturnTime() {
        spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);

        // The return-time choices come from their own array; positions map to values from 1
        // upward.
        final String[] array = getResources().getStringArray(R.array.array_fan_ying_shi_jian);
        //数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        spReturnTime.setAdapter(adapter);
        spReturnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is the position plus 1, so the first entry saves "1" and never
                // "0".
                if (maps.containsKey("10"))
                    maps.get("10").setParaValue(position + 1 + "");


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //防区类型
    private void initSpZone() {
        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);

        // The zone-type choices come from their own array; the position is saved directly as the
        // value of "2".
        final String[] array = getResources().getStringArray(R.array.array_fang_qu_lei_xing);
        //数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        spZone.setAdapter(adapter);
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The zone type is stored as the plain 0-based position.
                if (maps.containsKey("2"))
                    maps.get("2").setParaValue(position + "");


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //报警号码组
    private void initSpAlarmNo() {
        spAlarmNo = (Spinner) findViewById(R.id.spinner_bao_jing_hao_ma_zu);

        // The alarm-number-group choices come from their own array; the position is saved directly
        // as the value of "1".
        final String[] array = getResources().getStringArray(R.array.array_bao_jing_hao_ma);
        //数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        spAlarmNo.setAdapter(adapter);
        spAlarmNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The alarm number group is stored as the plain 0-based position, which matches
                // how drawView selects it.
                if (maps.containsKey("1"))
                    maps.get("1").setParaValue(position + "");


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
