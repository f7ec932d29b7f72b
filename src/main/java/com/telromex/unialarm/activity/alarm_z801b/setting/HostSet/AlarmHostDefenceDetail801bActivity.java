/*
 * Shows and edits the settings of one alarm-host defence zone. onCreate reads the zone's Para, the
 * device id and the DeviceBean from the intent, binds views and spinners, then getNetData sends a
 * queryMultiPara request tagged 0. netSuccess turns the returned paraList into datas and into maps
 * keyed by paraID, adds a locally built entry "8" for the zone name, and drawView paints every
 * switch and spinner from maps. Clicks and spinner picks then edit the MultiGet objects in maps
 * (or the three output flags), and the setting button posts setMultiPara with datas, tagged 1.
 * Until a query succeeds, maps is empty and the click handler ignores everything but back.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.AlarmHostStudyActivity;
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

public class AlarmHostDefenceDetail801bActivity extends BaseActivity
{

    /**
     * Zone entry passed in as "data": its paraID and paraOrder pick the zone to query, its zone
     * name seeds entry "8", and its desc fills the title and the edit text.
     */
    private Para para;
    private String deviceId;
    private DeviceBean device;

    private View rootView;
    private View btnSetting;
    private View btnCode;
    private View btnSoundInput;
    private View returnTimeView;//反应时间



    /**
     * Output switches kept outside maps; drawView fills them with masked bits of entry "19", so
     * pgm1Flag can hold 2 and pgm2Flag 4, not just 1.
     */
    private int pgm1Flag;
    private int pgm2Flag;
    private int relayOutFlag;

    /**
     * Holds the same MultiGet objects as datas, so edits made through maps reach the list sent on
     * save.
     */
    private HashMap<String, MultiGet> maps = new HashMap<>();
    /**
     * Replaced by the parsed paraList on each successful query and sent whole as the paraList of
     * setMultiPara.
     */
    private List<MultiGet> datas = new ArrayList<>();
    private ImageView btnZJBFFQ;
    private ImageView btnLJBFFQ;
    private ImageView btnPGM2;
    private ImageView btnReloyOut;
    private ImageView btnPGM1;
    private Spinner spZone;
    private Spinner spReturnTime;
    private ImageView btnWXGN;
    private ImageView btnYXGN;
    private ImageView btnPSwitch;
    private EditText et;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
                return;
            }
            // The branches below read maps entries without null checks, so nothing but back is
            // handled before the query has filled maps.
            if (maps.size() == 0) {
                return;
            }


            // Each of these toggles flips the stored string; only "0" counts as off, and any other
            // value turns into "0".
            if (v == btnZJBFFQ) {
                MultiGet m7 = maps.get("7");
                if (m7.getParaValue().equals("0")) {
                    btnZJBFFQ.setImageResource(R.drawable.setting_status_on);
                    m7.setParaValue("1");
                } else {
                    btnZJBFFQ.setImageResource(R.drawable.setting_status_off);
                    m7.setParaValue("0");
                }
            } else if (v == btnWXGN) {
                MultiGet m20 = maps.get("20");
                if (m20.getParaValue().equals("0")) {
                    btnWXGN.setImageResource(R.drawable.setting_status_on);
                    m20.setParaValue("1");
                } else {
                    btnWXGN.setImageResource(R.drawable.setting_status_off);
                    m20.setParaValue("0");
                }
            } else if (v == btnYXGN) {
                MultiGet m21 = maps.get("21");
                if (m21.getParaValue().equals("0")) {
                    btnYXGN.setImageResource(R.drawable.setting_status_on);
                    m21.setParaValue("1");
                } else {
                    btnYXGN.setImageResource(R.drawable.setting_status_off);
                    m21.setParaValue("0");
                }
            } else if (v == btnLJBFFQ) {
                MultiGet m18 = maps.get("18");
                if (m18.getParaValue().equals("0")) {
                    btnLJBFFQ.setImageResource(R.drawable.setting_status_on);
                    m18.setParaValue("1");
                } else {
                    btnLJBFFQ.setImageResource(R.drawable.setting_status_off);
                    m18.setParaValue("0");
                }
            } else if (v == btnPGM2) {
                // PGM and relay toggles only change the flags; they are folded into entry "19"
                // when saving.
                if (pgm2Flag == 0) {
                    btnPGM2.setImageResource(R.drawable.setting_status_on);
                    pgm2Flag = 1;
                } else {
                    btnPGM2.setImageResource(R.drawable.setting_status_off);
                    pgm2Flag = 0;
                }
            } else if (v == btnReloyOut) {
                if (relayOutFlag == 0) {
                    btnReloyOut.setImageResource(R.drawable.setting_status_on);
                    relayOutFlag = 1;
                } else {
                    btnReloyOut.setImageResource(R.drawable.setting_status_off);
                    relayOutFlag = 0;
                }
            } else if (v == btnPGM1) {
                if (pgm1Flag == 0) {
                    btnPGM1.setImageResource(R.drawable.setting_status_on);
                    pgm1Flag = 1;
                } else {
                    btnPGM1.setImageResource(R.drawable.setting_status_off);
                    pgm1Flag = 0;
                }
            } else if (v == btnSetting) {
                //设置
                if (device != null && device.getShareRight().equals("1")) {//共享设备权限不足
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // Saves parameter type "1" for this device; the reply comes back to netSuccess
                // under tag 1.
                JSONstr nstr = new JSONstr();
                nstr.setMethod("setMultiPara");
                MultiParam2 param = new MultiParam2();
                param.setDeviceId(deviceId);
                param.setParaType("1");

                // Takes out entry "8" appended by an earlier save so the list carries it once, at
                // its end.
                if (datas.contains(maps.get("8"))) {//去除掉防区备注
                    datas.remove(maps.get("8"));
                }

                MultiGet m8 = maps.get("8");
                datas.add(m8);
                try {
                    // A non-empty name is URL-encoded as UTF-8; with an empty field entry "8"
                    // keeps its current value, the zone name from the query or the encoded text of
                    // an earlier save.
                    if (!TextUtils.isEmpty(et.getText().toString())) {
                        SystemLog.out("------------------et=" + et.getText().toString());
                        m8.setParaValue(URLEncoder.encode(et.getText().toString(), "UTF-8"));
                        SystemLog.out("----------------m8=" + m8.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                MultiGet m19 = maps.get("19");
                // Normalises flags that drawView may have set to 2 or 4, so each becomes one
                // binary digit.
                if (pgm2Flag != 0) {
                    pgm2Flag = 1;
                }
                if (relayOutFlag != 0) {
                    relayOutFlag = 1;
                }
                if (pgm1Flag != 0) {
                    pgm1Flag = 1;
                }
                // Digits run pgm2, pgm1, relay, matching the 0x04, 0x02 and 0x01 masks in
                // drawView; PGM2 on, PGM1 off, relay on gives "101", which parses to 5 and is
                // stored in "19" as "5".
                String outputBits = pgm2Flag + "" + pgm1Flag + "" + relayOutFlag;
                SystemLog.out("------------------0x13="+outputBits+"  转换后="+(Integer.parseInt(outputBits, 2)));
                m19.setParaValue((Integer.parseInt(outputBits, 2)) + "");

                param.setParaList(datas);
                nstr.setParams(param);
                JSON.toJSONString(nstr);
                // Shows the loading popup only once; netSuccess dismisses it for any reply.
                if (!loadPop.isShowing()) {
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                }
                getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);
            } else if (v == btnCode) {
                //学习码
                Intent intent = new Intent(AlarmHostDefenceDetail801bActivity.this, AlarmHostStudyActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Zone number is sent as the integer parsed from paraOrder; a non-numeric order
                // would throw here.
                intent.putExtra("zoon", Integer.valueOf(para.getParaOrder()));
                intent.putExtra("para", para);
                startActivity(intent);
            }  else if (v == btnPSwitch) {
                MultiGet m12 = maps.get("12");
                if (m12.getParaValue().equals("0")) {
                    btnPSwitch.setImageResource(R.drawable.setting_status_on);
                    m12.setParaValue("1");
                } else {
                    btnPSwitch.setImageResource(R.drawable.setting_status_off);
                    m12.setParaValue("0");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail_801b);

        // para and device are later read without null checks, so callers must supply the "data"
        // and "device" extras.
        para = (Para) getIntent().getSerializableExtra("data");
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        returnTimeView = findViewById(R.id.view_return_time);
        btnPSwitch = findViewById(R.id.btn_panglu_switch);


        btnYXGN = findViewById(R.id.btn_yxgn);
        btnYXGN.setOnClickListener(onClickListener);

        // The spinners exist before any data; their listeners check containsKey, so selection
        // events fired before the query returns write nothing.
        initSpZone();

        initSpReturnTime();
        btnZJBFFQ = findViewById(R.id.btn_yun_xu_pang_lu);

        btnLJBFFQ = findViewById(R.id.btn_jian_pan_feng_ming_shu_chu);
        btnPGM2 = findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
        btnReloyOut = findViewById(R.id.btn_ji_dian_qi_shu_chu);
        btnPGM1 = findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
        btnCode = findViewById(R.id.btn_code);
        btnWXGN = findViewById(R.id.btn_wxgn);
        btnWXGN.setOnClickListener(onClickListener);
        et = findViewById(R.id.et);
        btnCode.setOnClickListener(onClickListener);
        btnPSwitch.setOnClickListener(onClickListener);

        // Zones ordered below 9 show the return-time row; the code button is visible in both
        // branches.
        if(Integer.valueOf(para.getParaOrder())<9){
            btnCode.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.VISIBLE);
        }else{
            btnCode.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.GONE);
        }

        btnSoundInput = findViewById(R.id.btn_sound_input);
        // Model "17" hides the sound input row.
        if(device.getDeviceModel().equals("17")){
            //该型号不显示声音输入
            btnSoundInput.setVisibility(View.GONE);
        }

        btnZJBFFQ.setOnClickListener(onClickListener);
        btnLJBFFQ.setOnClickListener(onClickListener);
        btnPGM2.setOnClickListener(onClickListener);
        btnReloyOut.setOnClickListener(onClickListener);
        btnPGM1.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // Prefills the name field with desc and puts the cursor after the text.
        if(!TextUtils.isEmpty(para.getDesc())){
            et.setText(para.getDesc());
            et.setSelection(et.getText().toString().length());
        }

        // Starts the query; all edits depend on its reply.
        getNetData();
    }

    @Override
    public void getNetData() {
        // Only paraID and paraOrder are copied into a fresh Para, so the request names the zone
        // without sending its other fields; the local para shadows the field, hence this.para.
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(deviceId);
        param.setParaType("1");
        List<Para> para2List = new ArrayList<>();
        Para para = new Para();
        para.setParaID(this.para.getParaID());
        para.setParaOrder(this.para.getParaOrder());
        para2List.add(para);
        param.setParaList(para2List);

        nstr.setParams(param);
        JSON.toJSONString(nstr);
        // Tag 0 marks this as the query that netSuccess uses to rebuild maps.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST,0);
    }

    @Override
    public void netSuccess(String json, int method) {
        super.netSuccess(json, method);
        // The reply holds a "result" object with a code and a data string; toastStr is looked up
        // for every reply but shown only for saves.
        JSONObject job = JSON.parseObject(json);
        Result result = JSON.parseObject(job.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Only a successful query refreshes the data; a save reply never reloads it.
        if (Integer.valueOf(result.getCode()) == 0  && method == 0) {
            JSONObject resultObject = JSON.parseObject(result.getData());
            maps.clear();
            datas.clear();
            datas = JSON.parseArray(resultObject.getString("paraList"),MultiGet.class);

            // When a paraID repeats, the first occurrence stays in maps.
            for(MultiGet t:datas){
                if(!maps.containsKey(t.getParaID())){
                    maps.put(t.getParaID(),t);
                }
            }
            // Entry "8" is built locally from the zone name and order, replacing any "8" in the
            // reply; it takes its type from the first list element and lives only in maps until a
            // save appends it to datas.
            MultiGet m8 = new MultiGet();
            maps.put("8",m8);
            maps.get("8").setParaID("8");
            maps.get("8").setParaValue(para.getZoneName());
            maps.get("8").setParaOrder(para.getParaOrder());
            maps.get("8").setParaType(datas.get(0).getParaType());

            drawView();
        }
        // Every save reply shows its toast, whatever the code.
        if (method == 1) {
            Toast(toastStr);
        }

        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    @Override
    public void netFail(String error, int method) {
        super.netFail(error, method);
    }

    private void drawView() {
        // Reads entries "2", "7", "10", "18", "19", "20", "21" and "12" from the last query; each
        // must be present and numeric.
        if (mEmptyView != null) mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);

        MultiGet m2 = maps.get("2");
        // The zone-type value is used directly as the spinner index; the selection fires the
        // listener, which writes the same index back.
        spZone.setSelection(Integer.valueOf(m2.getParaValue()),true);

        MultiGet m7 = maps.get("7");
        // Any non-zero value shows the switch as on, matching the click toggle that treats only
        // "0" as off.
        int zhenDongTongXin = Integer.valueOf(m7.getParaValue());
        if (zhenDongTongXin == 0) {
            btnZJBFFQ.setImageResource(R.drawable.setting_status_off);
        } else {
            btnZJBFFQ.setImageResource(R.drawable.setting_status_on);
        }

        MultiGet m10 = maps.get("10");
        // Return time is stored 1-based and the spinner is 0-based: a value of 3 selects position
        // 2, and the listener adds 1 back.
        spReturnTime.setSelection(Integer.valueOf(m10.getParaValue())-1,true);

        MultiGet m18 = maps.get("18");
        int ljb = Integer.valueOf(m18.getParaValue());
        if(ljb == 0){
            btnLJBFFQ.setImageResource(R.drawable.setting_status_off);
        }else{
            btnLJBFFQ.setImageResource(R.drawable.setting_status_on);
        }

        // Splits the output mask into bits: "6" gives relay 0, pgm1 2 and pgm2 4, so the relay
        // shows off and both PGM switches on.
        int outputMask = Integer.valueOf(maps.get("19").getParaValue());
        relayOutFlag = outputMask&0x01;//换成二进制 最后一位

        pgm1Flag = outputMask&0x02;//pgm1
        pgm2Flag = outputMask&0x04;//pgm2

        if(relayOutFlag == 0){
            btnReloyOut.setImageResource(R.drawable.setting_status_off);
        }else{
            btnReloyOut.setImageResource(R.drawable.setting_status_on);
        }
        if(pgm1Flag == 0){
            btnPGM1.setImageResource(R.drawable.setting_status_off);
        }else{
            btnPGM1.setImageResource(R.drawable.setting_status_on);
        }
        if(pgm2Flag == 0){
            btnPGM2.setImageResource(R.drawable.setting_status_off);
        }else{
            btnPGM2.setImageResource(R.drawable.setting_status_on);
        }

        MultiGet m20 = maps.get("20");
        if(Integer.valueOf(m20.getParaValue())==0){
            btnWXGN.setImageResource(R.drawable.setting_status_off);
        }else{
            btnWXGN.setImageResource(R.drawable.setting_status_on);
        }


        MultiGet m21 = maps.get("21");
        if(Integer.valueOf(m21.getParaValue())==0){
            btnYXGN.setImageResource(R.drawable.setting_status_off);
        }else{
            btnYXGN.setImageResource(R.drawable.setting_status_on);
        }

        MultiGet m12 = maps.get("12");
        if(Integer.valueOf(m12.getParaValue())==0){
            btnPSwitch.setImageResource(R.drawable.setting_status_off);
        }else{
            btnPSwitch.setImageResource(R.drawable.setting_status_on);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Back is wired here through the shared listener, and the title shows the zone
        // description.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(para.getDesc());
    }


    //反应时间
    private void initSpReturnTime() {
        // Positions map to stored values one higher, the inverse of drawView's minus one.
        spReturnTime = findViewById(R.id.sp_fan_ying_shi_jian);
        final String[] array = getResources().getStringArray(R.array.array_fan_ying_shi_jian);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        spReturnTime.setAdapter(adapter);
        spReturnTime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(maps.containsKey("10")) {
                    maps.get("10").setParaValue((position + 1) + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    //防区类型
    private void initSpZone() {

        spZone = findViewById(R.id.spinner_fang_qu_lei_xing);
        final String[] typeArr = getResources().getStringArray(R.array.array_fang_qu_lei_xing);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp, typeArr);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        spZone.setAdapter(adapter);
        spZone.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(maps.containsKey("2")) {
                    // The stored zone type is the spinner position itself.
                    maps.get("2").setParaValue(position + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
