/*
 * Shows and edits the settings of one alarm-host zone, named by the Para passed in the intent, as
 * a set of numbered parameters of type 35. onCreate wires the views and sends a queryMultiPara
 * request. netSuccess indexes the returned parameters by ID into maps and orders them into datas
 * with parameter 12 first, and drawView then decodes their packed bit fields into toggle images
 * and spinner positions. Toggles and spinners rewrite bits, nibbles or whole values of the same
 * MultiGet objects that datas holds, so nothing changes on the device until the save button posts
 * setMultiPara with datas. The zone order decides the layout: orders below 7 get the response-time
 * and event spinners, and higher orders get the code-learning button instead.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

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

import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmHostDefenceDetail1189gActivity extends BaseActivity {
    private Spinner spAlarmNo;
    private ImageView btnPSwitch;
    private Spinner spZone;
    private Spinner spReturnTime;
    private Spinner spEvent;
    /**
     * Zone descriptor from the intent; its paraOrder picks the layout and which parameters are
     * sent, and its paraID and paraOrder name the zone in the query.
     */
    private Para para;
    private String deviceId;
    /**
     * May be null; when present, a shareRight of "1" blocks saving.
     */
    private DeviceBean device;
    private ImageView btnZoneOut;
    private ImageView btnKeySoundOut;
    private ImageView btnKeyAlarmout;
    private ImageView btnReloyOut;
    private ImageView btnControl;
    private TextView tvStatus;
    private View rootView;
    private View returnTimeView;
    private View zoonView;
    private View eventView;
    private EditText et;
    private View btnCode;
    private View btnSetting;
    /**
     * Parameter ID to the first MultiGet with that ID in the last query answer. Its values are the
     * same objects held in datas, so editing one through maps changes what a save sends. It is
     * empty until a query succeeds, which the click handler checks.
     */
    private HashMap<String, MultiGet> maps = new HashMap<>();
    /**
     * The list posted on save: parameter 12 first, then the other parameters in server order,
     * minus 10 and 11 for zone orders of 9 and above.
     */
    private List<MultiGet> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail_1189g);
        // All three extras are read once here; para must be non-null, since its order is parsed in
        // initSpZone and just below.
        para = (Para) getIntent().getSerializableExtra("data");
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        returnTimeView = findViewById(R.id.view_return_time);
        zoonView = findViewById(R.id.view_zoon);
        eventView = findViewById(R.id.view_event);
        tvStatus = findViewById(R.id.tv_status);
        btnPSwitch = findViewById(R.id.btn_panglu_switch);
        // The spinners are built before maps is filled, so each listener that edits a parameter
        // returns early when that parameter is missing.
        initSpAlarmNo();
        initSpZone();
        initSpReturnTime();
        initSpEvent();
        btnZoneOut = findViewById(R.id.btn_yun_xu_pang_lu);
        btnKeySoundOut = findViewById(R.id.btn_jian_pan_feng_ming_shu_chu);
        btnKeyAlarmout = findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
        btnReloyOut = findViewById(R.id.btn_ji_dian_qi_shu_chu);
        btnControl = findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
        btnCode = findViewById(R.id.btn_code);
        et = (EditText) findViewById(R.id.et);
        btnCode.setOnClickListener(onClickListener);
        btnPSwitch.setOnClickListener(onClickListener);
        // Orders below 7 show the event and response-time rows and hide the code-learning button;
        // 7 and above do the opposite. The same threshold reappears in drawView, initSpZone and
        // the save handler.
        if (Integer.valueOf(para.getParaOrder()) < 7) {//有线防区
            btnCode.setVisibility(View.GONE);
            eventView.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.VISIBLE);
        } else {
            btnCode.setVisibility(View.VISIBLE);
            eventView.setVisibility(View.GONE);
            returnTimeView.setVisibility(View.GONE);
        }
        btnZoneOut.setOnClickListener(onClickListener);
        btnKeySoundOut.setOnClickListener(onClickListener);
        btnKeyAlarmout.setOnClickListener(onClickListener);
        btnReloyOut.setOnClickListener(onClickListener);
        btnControl.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Loading starts only after every listener is attached; the answer arrives in netSuccess
        // with tag 0.
        getNetData();
    }

    /**
     * Asks for the type-35 parameters of this one zone, named by its ID and order; tag 0 marks the
     * response as a query in netSuccess.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str = new JSONstr();
        str.setMethod("queryMultiPara");
        MultiParam params = new MultiParam();
        params.setDeviceId(deviceId);
        params.setParaType("35");
        List<Para> paraList = new ArrayList<>();
        Para pa = new Para();
        pa.setParaID(para.getParaID());
        pa.setParaOrder(para.getParaOrder());
        paraList.add(pa);
        params.setParaList(paraList);
        str.setParams(params);
        JSON.toJSONString(str);
        getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 0);
    }

    /**
     * Tag 0 is the query from getNetData and tag 1 the save from the settings button. A non-zero
     * result code skips redrawing but still closes the popup.
     */
    @Override
    public void netSuccess(String t, int tag) {
        super.netSuccess(t, tag);
        JSONObject jsonObject = JSON.parseObject(t);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String errorString = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0 && tag == 0) {
            JSONObject jsonObjectData = JSON.parseObject(result.getData());
            // Clearing first means each successful query fully replaces the old state, including
            // entries the save handler dropped from datas or added as parameter 8.
            maps.clear();
            datas.clear();
            List<MultiGet> multis = JSON.parseArray(jsonObjectData.getString("paraList"), MultiGet.class);
            for (MultiGet m : multis) {
                // Only the first entry per ID is kept, so a later duplicate ID never replaces it
                // in maps.
                if (!maps.containsKey(m.getParaID())) {
                    maps.put(m.getParaID(), m);
                }
            }
            // Taken out of the list so it can be placed first below; for example a reply with IDs
            // 1, 2, 12, 4 gives datas in the order 12, 1, 2, 4.
            multis.remove(maps.get("12"));
            // For orders 9 and up, parameters 10 and 11 stay in maps but are left out of datas, so
            // a save does not send them.
            if (Integer.valueOf(para.getParaOrder()) >= 9) {//移除多余参数
                multis.remove(maps.get("10"));
                multis.remove(maps.get("11"));
            }
            datas.add(maps.get("12"));
            datas.addAll(multis);
            drawView();
        }
        if (tag == 1) {
            Toast(errorString);
        }
        // Runs for both tags, so the popup shown on save is closed here whether or not the code
        // was 0.
        if (loadPop.isShowing()) loadPop.dismiss();

    }

    @Override
    public void netFail(String fail, int tag) {
        super.netFail(fail, tag);
    }

    /**
     * Turns a decimal string into its binary digits, left-padded with zeros to eight characters;
     * "5" gives "101" and then "00000101". Callers cut fixed positions from the result, which fit
     * only for values 0 to 255, since longer strings are not trimmed.
     */
    private String get8bitString(String value) {
        String bits = Integer.toBinaryString(Integer.valueOf(value));
        if (bits.length() < 8) {
            for (int i = bits.length(); i < 8; i++) {
                bits = "0" + bits;
            }
        }
        SystemLog.out("--------------------g=" + bits);
        return bits;
    }

    /**
     * Parses a string of binary digits back to an int, e.g. "00010011" gives 19; the inverse of
     * get8bitString for values up to 255.
     */
    private int bit2Tobit10(String bit2) {
        return Integer.parseInt(new BigInteger(bit2, 2).toString());
    }


    /**
     * Copies the decoded values of parameters 1, 2 and 4 into the views; needs the query to have
     * returned parameters 1 and 2, and 4 as well for orders below 7.
     */
    private void drawView() {
        if (null != mEmptyView) {
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }
        MultiGet multiGet1 = maps.get("1");//防区类型设置
        // The low four bits pick the zone type; a value of 53 (00110101) selects position 5. The
        // selection callback that follows writes the same nibble back, leaving the value
        // unchanged.
        spZone.setSelection(Integer.valueOf(multiGet1.getParaValue()) & 0x0F, true);

        MultiGet multiGet2 = maps.get("2");//防区输出
        // Bits 0 to 4 drive the five toggles in order and bit 7 the status text; e.g. 147 is
        // 10010011, which turns on the first, second and fifth toggles and shows bu_fang.
        int valus2 = Integer.valueOf(multiGet2.getParaValue());
        String bits = get8bitString(multiGet2.getParaValue());
        if ((valus2 & 1) != 0) {
            btnZoneOut.setImageResource(R.drawable.setting_status_on);
        } else {
            btnZoneOut.setImageResource(R.drawable.setting_status_off);
        }
        if ((valus2 & 2) != 0) {
            btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
        } else {
            btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
        }
        if ((valus2 & 4) != 0) {
            btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
        } else {
            btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
        }
        if ((valus2 & 8) != 0) {
            btnReloyOut.setImageResource(R.drawable.setting_status_on);
        } else {
            btnReloyOut.setImageResource(R.drawable.setting_status_off);
        }
        if ((valus2 & 0x10) != 0) {
            btnControl.setImageResource(R.drawable.setting_status_on);
        } else {
            btnControl.setImageResource(R.drawable.setting_status_off);
        }
        if ((valus2 & 0x80) != 0) {//布防状态
            tvStatus.setText(getMyText(R.string.bu_fang));
        } else {
            tvStatus.setText(getMyText(R.string.ce_fang));
        }
        SystemLog.out("-----------------valus2=" + bits + "  v2=" + valus2);
        // Orders above 6 have no response parameter on screen, so both of its spinners are hidden.
        if (Integer.valueOf(para.getParaOrder()) > 6) {
            spReturnTime.setVisibility(View.GONE);
            spEvent.setVisibility(View.GONE);
            maps.remove(maps.get("4"));
        } else {
            MultiGet multiGet4 = maps.get("4");//防区响应
            // Parameter 4 packs two nibbles: the low one is the response time stored as spinner
            // position plus one, the high one the event type stored as the position. Value 35
            // (00100011) gives low 3 and high 2, so both spinners select position 2.
            String timeBits = get8bitString(multiGet4.getParaValue()).substring(4, 8);
            int valus4 = bit2Tobit10(timeBits);
            SystemLog.out("-----------------valus4=" + timeBits + "  v4=" + valus4);
            spReturnTime.setSelection(valus4 - 1, true);
            valus4 = bit2Tobit10(get8bitString(multiGet4.getParaValue()).substring(0, 4));
            spEvent.setSelection(valus4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back listener is attached on each resume; the title and zone name come from para,
        // and the cursor is moved after the existing name.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(para.getDesc());
        if (!TextUtils.isEmpty(para.getZoneName())) {
            et.setText(para.getZoneName());
            et.setSelection(et.getText().length());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Back works even before data arrives; every other control needs the parameters from a
            // successful query, so each does nothing while maps is empty.
            if (v == btnBack) {
                finish();
                return;
            }
            if (maps.size() == 0) return;
            // Each toggle flips one bit of parameter 2 in memory only; nothing is sent until save.
            // Index 7 of the eight-character string is bit 0, index 6 bit 1, down to index 3 for
            // bit 4, matching the masks in drawView. E.g. value 6 is 00000110; flipping index 7
            // gives 00000111, stored as "7".
            if (v == btnZoneOut) {
                MultiGet multiGet2 = maps.get("2");//防区输出
                String bits = get8bitString(multiGet2.getParaValue());
                SystemLog.out("-------------btnZoneOut=" + bits + "  multi=" + multiGet2.toString());
                int bit = Integer.valueOf(bits.substring(7, 8));
                int value = 1;
                if (bit == 0) {
                    value = 1;
                    btnZoneOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    value = 0;
                    btnZoneOut.setImageResource(R.drawable.setting_status_off);
                }
                bits = bits.substring(0, 7);
                bits = bits + value;
                multiGet2.setParaValue(bit2Tobit10(bits) + "");
                SystemLog.out("-------------btnZoneOut=" + bits);
            } else if (v == btnKeySoundOut) {
                MultiGet multiGet2 = maps.get("2");//防区输出
                String bits = get8bitString(multiGet2.getParaValue());
                SystemLog.out("-------------btnZoneOut=" + bits + "  multi=" + multiGet2.toString());
                int bit = Integer.valueOf(bits.substring(6, 7));
                int value = 1;
                if (bit == 0) {
                    value = 1;
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    value = 0;
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
                }
                String before = bits.substring(0, 6);
                String after = bits.substring(7, 8);
                bits = before + value + after;
                multiGet2.setParaValue(bit2Tobit10(bits) + "");
                SystemLog.out("-------------btnKeySoundOut=" + bits);
            } else if (v == btnKeyAlarmout) {
                MultiGet multiGet2 = maps.get("2");//防区输出
                String bits = get8bitString(multiGet2.getParaValue());
                SystemLog.out("-------------btnKeyAlarmout=" + bits + "  multi=" + multiGet2.toString());
                int bit = Integer.valueOf(bits.substring(5, 6));
                int value = 1;
                if (bit == 0) {
                    value = 1;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
                } else {
                    value = 0;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
                }
                String before = bits.substring(0, 5);
                String after = bits.substring(6, 8);
                bits = before + value + after;
                multiGet2.setParaValue(bit2Tobit10(bits) + "");
                SystemLog.out("-------------btnKeyAlarmout=" + bits);
            } else if (v == btnReloyOut) {
                MultiGet multiGet2 = maps.get("2");//防区输出
                String bits = get8bitString(multiGet2.getParaValue());
                SystemLog.out("-------------btnReloyOut=" + bits + "  multi=" + multiGet2.toString());
                int bit = Integer.valueOf(bits.substring(4, 5));
                int value = 1;
                if (bit == 0) {
                    value = 1;
                    btnReloyOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    value = 0;
                    btnReloyOut.setImageResource(R.drawable.setting_status_off);
                }
                String before = bits.substring(0, 4);
                String after = bits.substring(5, 8);
                bits = before + value + after;
                multiGet2.setParaValue(bit2Tobit10(bits) + "");
                SystemLog.out("-------------btnReloyOut=" + bits);
            } else if (v == btnControl) {
                MultiGet multiGet2 = maps.get("2");//防区输出
                String bits = get8bitString(multiGet2.getParaValue());
                SystemLog.out("-------------btnControl=" + bits + "  multi=" + multiGet2.toString());
                int bit = Integer.valueOf(bits.substring(3, 4));
                int value = 1;
                if (bit == 0) {
                    value = 1;
                    btnControl.setImageResource(R.drawable.setting_status_on);
                } else {
                    value = 0;
                    btnControl.setImageResource(R.drawable.setting_status_off);
                }
                String before = bits.substring(0, 3);
                String after = bits.substring(4, 8);
                bits = before + value + after;
                multiGet2.setParaValue(bit2Tobit10(bits) + "");
                SystemLog.out("-------------btnControl=" + bits);
            } else if (v == btnSetting) {
                // A device whose shareRight is "1" gets a permission toast and nothing is sent.
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                JSONstr str = new JSONstr();
                str.setMethod("setMultiPara");
                MultiParam2 params = new MultiParam2();
                params.setDeviceId(deviceId);
                params.setParaType("35");
                // Parameter 8 carries the zone name, URL-encoded as UTF-8. With an empty field, an
                // existing parameter 8 is sent with its queried value and otherwise no name is
                // sent. A newly built entry goes into both datas and maps, so repeated saves reuse
                // it instead of adding another.
                MultiGet multiGet8 = maps.get("8");
                if (multiGet8 == null) multiGet8 = new MultiGet();
                try {
                    if (!TextUtils.isEmpty(et.getText().toString())) {
                        multiGet8.setParaID("8");
                        multiGet8.setParaType("35");
                        multiGet8.setParaOrder(para.getParaOrder());
                        multiGet8.setParaValue(URLEncoder.encode(et.getText().toString(), "UTF-8"));
                        if (maps.get("8") == null) {
                            datas.add(multiGet8);
                            maps.put("8", multiGet8);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parameters 3 and 9, and parameter 4 for zones above 6, are removed from
                // datas itself. They stay out of every later save until the next query rebuilds
                // the list.
                if (Integer.valueOf(para.getParaOrder()) > 6) {
                    datas.remove(maps.get("4"));
                }
                datas.remove(maps.get("3"));
                datas.remove(maps.get("9"));
                // datas itself is the list sent, so the entries edited through maps since the last
                // query are what the device receives.
                params.setParaList(datas);
                str.setParams(params);
                // The popup is centred on the root view and the background alpha set to 0.6 while
                // the request runs; netSuccess closes it.
                if (!loadPop.isShowing()) {
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                }
                // Tag 1 makes netSuccess show the result-code message instead of redrawing.
                getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 1);
            } else if (v == btnCode) {
                // Opens the code-learning screen for this zone, passing its order as an int under
                // "zoon" along with the device ID and para; the button is visible only for orders
                // 7 and up.
                Intent intent = new Intent(AlarmHostDefenceDetail1189gActivity.this, AlarmHostStudyActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("zoon", Integer.valueOf(para.getParaOrder()));
                intent.putExtra("para", para);
                startActivity(intent);
            } else if (v == btnPSwitch) {
                // Parameter 12 is a plain switch: "0" becomes "1" and any other value becomes "0";
                // like the toggles, the change is only sent on save.
                MultiGet multi = maps.get("12");
                if (multi.getParaValue().equals("0")) {
                    btnPSwitch.setImageResource(R.drawable.setting_status_on);
                    multi.setParaValue("1");
                } else {
                    btnPSwitch.setImageResource(R.drawable.setting_status_off);
                    multi.setParaValue("0");
                }
            }
        }
    };

    /**
     * Builds the event-type spinner; a selection writes its position into the high nibble of
     * parameter 4 and keeps the low response-time nibble. E.g. value 35 (00100011) with position 5
     * becomes 01010011, stored as 83. Only the low four bits of the position are kept.
     */
    private void initSpEvent() {
        spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);
        String[] stringFang = getResources().getStringArray(R.array.array_cu_fa_lei_xing);
        ArrayAdapter<String> versionTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, stringFang);
        versionTypeAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spEvent.setAdapter(versionTypeAdapter);
        spEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Null until a query has returned parameter 4, which also covers any selection
                // callback that arrives before the data.
                MultiGet multiGet = maps.get("4");//防区响应
                if (multiGet == null) return;
                String timeBits = get8bitString(multiGet.getParaValue()).substring(4, 8);
                String eventBits = get8bitString(position + "").substring(4, 8);
                SystemLog.out("-----------------start=" + eventBits + "  end=" + timeBits);
                multiGet.setParaValue(bit2Tobit10(eventBits + timeBits) + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the response-time spinner; a selection stores position plus one in the low nibble of
     * parameter 4 and keeps the high event nibble, the offset that drawView subtracts again. E.g.
     * value 35 with position 0 becomes 00100001, stored as 33.
     */
    private void initSpReturnTime() {
        spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);
        String[] stringFang = getResources().getStringArray(R.array.array_fan_ying_shi_jian);
        ArrayAdapter<String> versionTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, stringFang);
        versionTypeAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spReturnTime.setAdapter(versionTypeAdapter);
        spReturnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MultiGet multiGet = maps.get("4");//防区响应
                if (multiGet == null) return;
                String eventBits = get8bitString(multiGet.getParaValue()).substring(0, 4);
                String timeBits = get8bitString((position + 1) + "").substring(4, 8);
                SystemLog.out("-----------------start=" + eventBits + "  end=" + timeBits);
                multiGet.setParaValue(bit2Tobit10(eventBits + timeBits) + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the zone-type spinner from a wired list for orders below 7 and a wireless list
     * otherwise; a selection stores the position in the low nibble of parameter 1 and keeps the
     * high nibble. E.g. value 53 (00110101) with position 2 becomes 00110010, stored as 50.
     */
    private void initSpZone() {
        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);
        String[] stringFang1;
        if (Integer.valueOf(para.getParaOrder()) < 7) {//有线设置
            stringFang1 = getResources().getStringArray(R.array.fang_qu_lei_xing_1189);
        } else {//无线设置
            stringFang1 = getResources().getStringArray(R.array.fang_qu_lei_xing_1189_nb_unlink);
        }
        ArrayAdapter<String> versionTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, stringFang1);
        versionTypeAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spZone.setAdapter(versionTypeAdapter);
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MultiGet multiGet1 = maps.get("1");//防区类型设置
                if (multiGet1 == null) return;
                String highBits = get8bitString(multiGet1.getParaValue()).substring(0, 4);
                String typeBits = get8bitString(position + "").substring(4, 8);
                SystemLog.out("-----------------start=" + highBits + "  end=" + typeBits);
                multiGet1.setParaValue(bit2Tobit10(highBits + typeBits) + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the alarm-number spinner from its array resource, with item_sp for the closed view and
     * item_sp_check for the drop-down rows; its selection listener does nothing.
     */
    private void initSpAlarmNo() {
        spAlarmNo = (Spinner) findViewById(R.id.spinner_bao_jing_hao_ma_zu);
        String[] stringFang = getResources().getStringArray(R.array.array_bao_jing_hao_ma);
        ArrayAdapter<String> versionTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, stringFang);
        versionTypeAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spAlarmNo.setAdapter(versionTypeAdapter);
        spAlarmNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
