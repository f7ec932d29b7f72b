/*
 * Shows and edits the settings of one alarm zone of a device. onCreate reads the zone Para, device
 * id and DeviceBean from the Intent, builds the spinners and toggles, then queries this zone's
 * parameters with queryMultiPara. netSuccess stores the reply in maps, keyed by parameter ID, and
 * in datas; both hold the same MultiGet objects, and drawView then shows their values. Spinner
 * listeners and toggle buttons write back into those shared objects, and the set button sends
 * datas plus the name entry with setMultiPara.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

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
 * desc: 防区设置
 */
public class ZoneSetDetail801zActivity extends BaseActivity {


    /**
     * Zone name input; on save its text, URL-encoded, becomes the value of parameter 8.
     */
    private EditText et;
    private Spinner spEvent;
    private Spinner spReturnTime;
    private Spinner spZone;
    private Spinner spZoneNo;
    private Spinner spAlarmNo;
    private ImageView btnZoneOut;
    private ImageView btnControl;
    private View btnSet;
    /**
     * Zone passed in as the "data" extra. Its order decides which rows are shown, and its ID and
     * order are copied into the query and the save.
     */
    private Para para;
    /**
     * May be null; only its share right is read, to block saving.
     */
    private DeviceBean device;
    private String deviceId;
    int order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail_801z);
        // Read before the rest of setup because the title, row visibility and the query all
        // dereference it.
        para = (Para) getIntent().getSerializableExtra("data");
        btnCode = findViewById(R.id.btn_code);
        btnCode.setOnClickListener(onClickListener);
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        btnZoneOut = (ImageView) findViewById(R.id.btn_yun_xu_pang_lu);
        btnControl = (ImageView) findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
        btnZoneOut.setOnClickListener(onClickListener);
        btnControl.setOnClickListener(onClickListener);
        btnBack = (View) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSet = findViewById(R.id.btn_setting);
        btnSet.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The spinners must exist before getNetData runs, since drawView sets their selections
        // when the reply arrives.
        initSpEvent();
        initSpReturnTime();
        initSpZone();
        initSpAlarmNo();
        initZoneNo();
        returnTimeView = findViewById(R.id.view_return_time);
        eventView = findViewById(R.id.view_event);
        et = (EditText) findViewById(R.id.et);
        // The title shows the zone name when it is non-empty, otherwise the description; the name
        // also fills the input with the cursor at its end.
        if (!TextUtils.isEmpty(para.getZoneName())) {
            et.setText(para.getZoneName());
            et.setSelection(et.getText().length());
            tvTitle.setText(para.getZoneName());
        } else {
            tvTitle.setText(para.getDesc());
        }

        // Orders below 9 show the event and response time rows, e.g. order 5 shows them and order
        // 9 hides them; netSuccess and drawView apply the same bound to the data.
        if (Integer.valueOf(para.getParaOrder()) < 9) {//普通防区模式
            eventView.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.VISIBLE);
        } else {
            eventView.setVisibility(View.GONE);
            returnTimeView.setVisibility(View.GONE);
        }

        // The learn button appears only for orders of 129 and above, matching the group and bit
        // arithmetic in its click handler.
        if (Integer.valueOf(para.getParaOrder()) >= 129)
            btnCode.setVisibility(View.VISIBLE);
        getNetData();
    }


    /**
     * Learn button; it opens StudySetting801zActivity for this zone.
     */
    private View btnCode;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSet) {
                // A share right of "1" blocks saving with an insufficient-permission toast, while
                // a null device lets the save go ahead.
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                } else {
                    JSONstr jSONstr = new JSONstr();//标题部分
                    jSONstr.setMethod("setMultiPara");//方法：设置参数
                    MultiParam2 multiParam2 = new MultiParam2();//参数部分
                    multiParam2.setDeviceId(deviceId);//设备id
                    multiParam2.setParaType("1");//设置参数类型
                    // Entry "8" is only created by a successful query reply, so a press before
                    // that reply does nothing.
                    MultiGet multiGet = maps.get("8");
                    if (multiGet == null)
                        return;
                    multiGet.setParaOrder(para.getParaOrder());
                    multiGet.setParaType("1");
                    try {
                        // Empty text leaves the value as it was: the zone name set in netSuccess,
                        // or the value encoded on an earlier press. URLEncoder turns a space into
                        // "+", so "Door 1" is sent as "Door+1".
                        if (!TextUtils.isEmpty(et.getText().toString()))
                            multiGet.setParaValue(URLEncoder.encode(et.getText().toString(), "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list sent is the queried list plus the name entry; the spinners and
                    // toggles have already edited those same objects in place.
                    datas.add(multiGet);
                    multiParam2.setParaList(datas);
                    jSONstr.setParams(multiParam2);
                    JSON.toJSONString(jSONstr);
                    // The loading popup is shown only if not already up, with the background
                    // dimmed; netSuccess dismisses it when the reply comes.
                    if (!loadPop.isShowing()) {
                        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        backgroundAlpha(0.6f);
                    }
                    // Flag 1 makes netSuccess only show the result toast, with no redraw.
                    getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 1);
                    // Removing the appended name entry leaves datas holding only the queried
                    // parameters, so repeated presses don't stack extra "8" entries.
                    datas.remove(datas.size() - 1);
                }
            } else if (v == btnZoneOut) {
                // The toggle changes only the in-memory value, which goes to the device on the
                // next save: "0" becomes "1", and any other value becomes "0".
                MultiGet multiGet = maps.get("3");
                if (multiGet == null)
                    return;
                if (multiGet.getParaValue().equals("0")) {
                    btnZoneOut.setImageResource(R.drawable.setting_status_on);
                    multiGet.setParaValue("1");
                } else {
                    btnZoneOut.setImageResource(R.drawable.setting_status_off);
                    multiGet.setParaValue("0");
                }
            } else if (v == btnControl) {
                // Same flip as the bypass toggle, applied to parameter 7.
                MultiGet multiGet = maps.get("7");
                if (multiGet == null)
                    return;
                if (multiGet.getParaValue().equals("0")) {
                    btnControl.setImageResource(R.drawable.setting_status_on);
                    multiGet.setParaValue("1");
                } else {
                    btnControl.setImageResource(R.drawable.setting_status_off);
                    multiGet.setParaValue("0");
                }

            }else if (v==btnCode){
                Intent intent = new Intent(ZoneSetDetail801zActivity.this, StudySetting801zActivity.class);
                intent.putExtra("deviceId",deviceId);
                // The learn screen gets a group index and a bit index (1 to 8) from the zone order,
                // counted from 129. For example, order 141 gives (141-129)/8 = 1 and (141-129)%8+1 = 5,
                // order 136 gives 0 and 8. This button is only shown for orders of 129 and above.
                intent.putExtra("zoon",(Integer.valueOf(para.getParaOrder())-Integer.valueOf("129"))/8);
                intent.putExtra("para",para);
                intent.putExtra("bit",(Integer.valueOf(para.getParaOrder())-Integer.valueOf("129"))%8+1);
                startActivity(intent);
            }

        }
    };
    /**
     * Queried parameters to send on save: the reply list without ID 8 and, for orders of 9 and
     * above, without the entries for 10 and 11.
     */
    private List<MultiGet> datas = new ArrayList<MultiGet>();
    private View returnTimeView;
    private View eventView;
    /**
     * Parameter ID to MultiGet. Values are the same objects as in datas, plus a local entry for
     * "8" that is not in datas.
     */
    private HashMap<String, MultiGet> maps = new HashMap();


    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jSONstr = new JSONstr();//标题部分
        jSONstr.setMethod("queryMultiPara");//方法：查询参数
        MultiParam multiParam = new MultiParam();//参数部分
        multiParam.setDeviceId(deviceId);//设备id
        multiParam.setParaType("1");//设置参数类型
        List<Para> list = new ArrayList<>();
        Para para1 = new Para();
        para1.setParaID(para.getParaID());
        para1.setParaOrder(para.getParaOrder());
        list.add(para1);
        multiParam.setParaList(list);
        jSONstr.setParams(multiParam);
        JSON.toJSONString(jSONstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 0);
    }

    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);
        JSONObject jsonObject = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0 && flag == 0) {
            JSONObject jsonObject1 = JSON.parseObject(result.getData());
            // Cleared before refilling so that entries from an earlier reply don't survive.
            maps.clear();
            MultiGet multiGet=new MultiGet();
            // The local "8" is put in first, and the loop below skips keys already present, so any
            // "8" returned by the server is never stored in maps, and it is also dropped from the
            // list. For other IDs, the first occurrence wins.
            maps.put("8",multiGet);
            maps.get("8").setParaID("8");
            maps.get("8").setParaValue(para.getZoneName());
            datas.clear();
            List<MultiGet> multiGets = JSON.parseArray(jsonObject1.getString("paraList"), MultiGet.class);
            for (MultiGet multiGet1 : multiGets) {
                if (!maps.containsKey(multiGet1.getParaID()))
                    maps.put(multiGet1.getParaID(), multiGet1);
            }
            // Walks backwards so that removing an element doesn't shift elements not yet visited.
            for (int k = multiGets.size() - 1; k >= 0; k--) {
                if ("8".equals(multiGets.get(k).getParaID()))
                    multiGets.remove(k);
            }
            if (Integer.valueOf(para.getParaOrder())>=9) { //如果不是普通防区模式，则舍弃无用数据
                // List.remove(Object) drops the first element equal to the stored entry, which is
                // the same first occurrence that maps kept.
                multiGets.remove(maps.get("10"));
                multiGets.remove(maps.get("11"));
            }
            datas.addAll(multiGets);
            drawView();
        }
        if (flag == 1)
            Toast(toastStr);
        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    /**
     * Expects maps to hold integer values for keys 2, 3, 7, 16 and 17, plus 10 and 11 for orders
     * below 9. Each spinner value is a position in that spinner's list.
     */
    private void drawView() {
        // The empty view is looked up once, then hidden so the form shows.
        if (mEmptyView != null) {
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        } else {
            mEmptyView = (MyEmptyView) this.findViewById(R.id.empty_view);
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }
        MultiGet zoneType = maps.get("2");
        spZone.setSelection(Integer.valueOf(zoneType.getParaValue()), true);
        // A value of 0 shows the off image and any other value shows on, which matches what the
        // toggle writes.
        if (Integer.valueOf(maps.get("3").getParaValue()) == 0) {//允许旁路
            btnZoneOut.setImageResource(R.drawable.setting_status_off);
        } else {
            btnZoneOut.setImageResource(R.drawable.setting_status_on);
        }
        if (Integer.valueOf(maps.get("7").getParaValue()) == 0) {//在家不布防
            btnControl.setImageResource(R.drawable.setting_status_off);
        } else {
            btnControl.setImageResource(R.drawable.setting_status_on);
        }
        // Parameters 10 and 11 are read only for orders below 9, the same case in which netSuccess
        // keeps them in the list to send.
        if (Integer.valueOf(para.getParaOrder()) < 9) {
            MultiGet multiGet = maps.get("10");
            spReturnTime.setSelection(Integer.valueOf(multiGet.getParaValue()), true);
            multiGet = maps.get("11");
            spEvent.setSelection(Integer.valueOf(multiGet.getParaValue()), true);
        }
        MultiGet multiGet = maps.get("16");
        // A value of "2" selects the third entry, whose label ends in "3".
        spZoneNo.setSelection(Integer.valueOf(multiGet.getParaValue()), true);
        multiGet = maps.get("17");
        spAlarmNo.setSelection(Integer.valueOf(multiGet.getParaValue()), true);
    }

    @Override
    public void netFail(String s, int flag) {
        super.netFail(s, flag);
    }

    /**
     * Each listener stores the chosen position as a decimal string in its parameter, e.g. position
     * 2 becomes "2". The containsKey guard makes any selection callback before the reply arrives
     * change nothing.
     */
    private void initSpEvent() {
        spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);
        String[] array = getResources().getStringArray(R.array.array_cu_fa_lei_xing);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spEvent.setAdapter(arrayAdapter);
        spEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("11"))
                    maps.get("11").setParaValue("" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpReturnTime() {
        spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);
        // Ten fixed steps. The stored value is the index, not milliseconds: "300ms" is position 3
        // and is stored as "3".
        String[] array = {"10ms", "100ms", "200ms", "300ms", "400ms", "500ms", "600ms", "700ms", "800ms", "900ms"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spReturnTime.setAdapter(arrayAdapter);
        spReturnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("10"))
                    maps.get("10").setParaValue("" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpZone() {
        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);
        // Zone type labels come from a resource array, and the selected index is stored in
        // parameter 2.
        String[] array = getResources().getStringArray(R.array.zone_detail_801z);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spZone.setAdapter(arrayAdapter);
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("2"))
                    maps.get("2").setParaValue("" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initZoneNo() {
        spZoneNo = (Spinner) findViewById(R.id.spinner_suo_shu_fen_qu);
        // Labels are numbered 1 to 8, but the stored value is 0 to 7, e.g. the label ending in "1"
        // stores "0".
        String[] array = {getResources().getString(R.string.shu_yu_fen_qu) + "1", getResources().getString(R.string.shu_yu_fen_qu) + "2",
                getResources().getString(R.string.shu_yu_fen_qu) + "3", getResources().getString(R.string.shu_yu_fen_qu) + "4",
                getResources().getString(R.string.shu_yu_fen_qu) + "5", getResources().getString(R.string.shu_yu_fen_qu) + "6",
                getResources().getString(R.string.shu_yu_fen_qu) + "7", getResources().getString(R.string.shu_yu_fen_qu) + "8"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spZoneNo.setAdapter(arrayAdapter);
        spZoneNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("16"))
                    maps.get("16").setParaValue("" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpAlarmNo() {
        spAlarmNo = (Spinner) findViewById(R.id.spinner_bao_jing_hao_ma_zu);
        // Two choices, stored in parameter 17 as "0" or "1".
        String[] array = {getResources().getString(R.string.ci_fang_qu_suo_jie_fang_qu_mo_kuai), getResources().getString(R.string.ci_fang_qu_suo_jie_fang_qu_mo_kuai_ks_z851a)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_sp, array);
        arrayAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spAlarmNo.setAdapter(arrayAdapter);
        spAlarmNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("17"))
                    maps.get("17").setParaValue("" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


}
