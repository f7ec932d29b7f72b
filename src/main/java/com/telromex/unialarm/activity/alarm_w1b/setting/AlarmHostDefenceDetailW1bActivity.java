/*
 * Shows and edits the settings of one alarm zone, using parameter type "35". getNetData asks
 * queryMultiPara for the zone's paraID and order. netSuccess indexes the reply by paraID in maps
 * and draws it: entry "1" is the spinner position, and entry "2" is a flag byte whose bits 1 and 2
 * drive the two toggle images and whose bit 128 picks the status text. The toggles and spinner
 * edit those same MultiGet objects in place, and the objects are also held in datas, so a save
 * posts the edited values together with an added entry "8" that carries the zone name. Request
 * code 0 marks the query and 1 the save.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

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

public class AlarmHostDefenceDetailW1bActivity extends BaseActivity {

    /**
     * Zone passed in the "data" extra; it supplies the paraID, order, description and zone name
     * used for the query, entry "8" and the title.
     */
    private Para para;
    private View returnTimeView;
    private ImageView btnKeyAlarmout;
    private ImageView btnControl;
    private TextView tvStatus;
    private Spinner spZone;
    private View btnCode;
    private View btnSetting;
    /**
     * Holds the first reply entry for each paraID, plus the added "8". The values are the same
     * objects held in datas, so an edit made through maps is what a save sends.
     */
    private HashMap<String,MultiGet> maps = new HashMap<>();
    /**
     * Full list posted by setMultiPara, including any duplicate paraIDs from the reply.
     */
    private List<MultiGet> datas = new ArrayList<>();
    private String deviceId;
    private EditText et;
    private DeviceBean device;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail_w1b);

        this.para = (Para) getIntent().getSerializableExtra("data");
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);

        returnTimeView = findViewById(R.id.view_return_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        initSpZone();
        btnKeyAlarmout = (ImageView) findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
        btnControl = (ImageView) findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);

        btnCode = findViewById(R.id.btn_code);

        et = (EditText) findViewById(R.id.et);

        btnCode.setOnClickListener(onClickListener);
        btnKeyAlarmout.setOnClickListener(onClickListener);
        btnControl.setOnClickListener(onClickListener);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // Prefills the name field and puts the cursor after the last character.
        if(!TextUtils.isEmpty(para.getDesc())){
            et.setText(para.getDesc());
            et.setSelection(et.getText().toString().length());
        }

        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr sonstr = new JSONstr();
        sonstr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(deviceId);
        multiParam.setParaType("35");
        List<Para> paras = new ArrayList<>();
        // This local Para shadows the field and copies only the id and order into the request.
        Para para = new Para();
        para.setParaID(this.para.getParaID());
        para.setParaOrder(this.para.getParaOrder());
        paras.add(para);
        multiParam.setParaList(paras);
        sonstr.setParams(multiParam);
        JSON.toJSONString(sonstr);
        // Request code 0 sends the reply to the query branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME+"command?",sonstr,POST,0);
    }


    @Override
    public void netSuccess(String s, int type) {
        super.netSuccess(s, type);
        JSONObject object = JSON.parseObject(s);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if(Integer.valueOf(result.getCode())==0){
                if(type==0) {
                JSONObject data = JSON.parseObject(result.getData());
                // Both collections are cleared first so a reload replaces the earlier reply
                // instead of adding to it.
                maps.clear();
                datas.clear();
                List<MultiGet> datas = JSON.parseArray(data.getString("paraList"), MultiGet.class);
                for(MultiGet get:datas){
                    // If a paraID repeats, the first entry wins in maps.
                    if(!maps.containsKey(get.getParaID())){
                        maps.put(get.getParaID(),get);
                    }
                }
                // Entry "8" is not part of the reply; it is built from the incoming zone's name
                // and order.
                MultiGet get = new MultiGet();
                maps.put("8",get);
                maps.get("8").setParaID("8");
                maps.get("8").setParaValue(para.getZoneName());
                maps.get("8").setParaOrder(para.getParaOrder());
                // Its paraType is copied from the first entry in the reply.
                maps.get("8").setParaType(datas.get(0).getParaType());

                this.datas.addAll(datas);
                drawView();
            }
        }
        // Only save replies show a toast, whether or not they succeed.
        if(type==1)
            Toast(msg);
        if(loadPop.isShowing()){
            loadPop.dismiss();
        }
    }

    @Override
    public void netFail(String s, int method) {
        super.netFail(s, method);
    }

    private void drawView() {
        if(mEmptyView!=null)mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);

        // The value of entry "1" is used directly as the spinner position; setSelection then fires
        // the listener, which writes that same position back.
        MultiGet get = this.maps.get("1");
        spZone.setSelection(Integer.valueOf(get.getParaValue()),true);


        // Example: a value of 131 is 128+2+1, so both toggles show on and the status shows
        // R.string.bu_fang.
        int flags = Integer.valueOf(maps.get("2").getParaValue());

        if((flags&1)==0)btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
        else btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);

        if((flags&2)==0)btnControl.setImageResource(R.drawable.setting_status_off);
        else btnControl.setImageResource(R.drawable.setting_status_on);

        if((flags&128)==0)tvStatus.setText(getMyText(R.string.ce_fang));
        else tvStatus.setText(getMyText(R.string.bu_fang));

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack)finish();
            // Until the first query has filled maps, every click except back is ignored.
            if(maps.size()==0)return;
            if(v==btnKeyAlarmout){
                MultiGet get = maps.get("2");
                // Example: "5" gives "00000101"; index 7 is the lowest bit, here 1, so it turns
                // off and the new value is "00000100", which is 4.
                String bits = get8bitString(get.getParaValue());
                int bit7 = Integer.valueOf(bits.substring(7,8));
                int on;
                if(bit7 == 0){
                    on = 1;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
                } else {
                    on = 0;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
                }
                String newBits = bits.substring(0,7)+on;
                get.setParaValue(""+bit2Tobit10(newBits));
            }

            if(v==btnControl){
                MultiGet get = maps.get("2");
                String bits = get8bitString(get.getParaValue());
                int bit6 = Integer.valueOf(bits.substring(6,7));
                int on;
                if(bit6 == 0){
                    on = 1;
                    btnControl.setImageResource(R.drawable.setting_status_on);
                } else {
                    on = 0;
                    btnControl.setImageResource(R.drawable.setting_status_off);
                }
                // Only index 6 (value 2) changes; the digits before it and index 7 are kept as
                // they were.
                String newBits = bits.substring(0,6)+on+bits.substring(7,8);
                get.setParaValue(""+bit2Tobit10(newBits));
            }


            if(v==btnSetting){
                // A shareRight of "1" stops the save before any request is built.
                if(device!=null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }

                JSONstr sonstr = new JSONstr();
                sonstr.setMethod("setMultiPara");
                MultiParam2 multiParam = new MultiParam2();
                multiParam.setDeviceId(deviceId);
                multiParam.setParaType("35");
                // Removing entry "8" and adding it again means repeated saves send it once.
                if(datas.contains(maps.get("8"))){
                    datas.remove(maps.get("8"));
                }

                MultiGet m8 = maps.get("8");
                datas.add(m8);
                try {
                    // If the name field is empty, entry "8" keeps its current value, which starts
                    // as the zone name.
                    if(!TextUtils.isEmpty(et.getText().toString())){
                        SystemLog.out("------------------et="+et.getText().toString());
                        // The name is sent URL-encoded as UTF-8; if encoding throws, the stack
                        // trace is printed and the old value stays.
                        m8.setParaValue(URLEncoder.encode(et.getText().toString(),"UTF-8"));
                        SystemLog.out("----------------m8=" + m8.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                multiParam.setParaList(datas);
                sonstr.setParams(multiParam);
                if(!loadPop.isShowing()){
                    loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                    backgroundAlpha(0.6f);
                }
                // Request code 1 marks the reply as a save, so netSuccess shows its toast.
                getNetDate(ConstantUrl.HOST_NAME+"command?",sonstr,POST,1);
            }

            if(v==btnCode){
                Intent intent = new Intent(AlarmHostDefenceDetailW1bActivity.this,AlarmHostStudyW1bActivity.class);
                intent.putExtra("deviceId",deviceId);
                // The zone number is passed as an int parsed from paraOrder, under the key "zoon".
                intent.putExtra("zoon",Integer.valueOf(para.getParaOrder()));
                intent.putExtra("para",para);
                startActivity(intent);
            }
        }
    };

    private int bit2Tobit10(String bit2) {
        // Parses the binary digits and returns their decimal value, for example "00000100" gives
        // 4.
        return Integer.parseInt(new BigInteger(bit2, 2).toString());
    }

    /**
     * Pads the binary form on the left with zeros to eight digits, for example "5" gives "101" and
     * then "00000101". Longer strings are returned unchanged.
     */
    private String get8bitString(String value) {
        SystemLog.out("--------------------g="+value);
        String bits = Integer.toBinaryString(Integer.valueOf(value));
        SystemLog.out("--------------------g="+bits);
        if(bits.length()<8){
            for(int i = bits.length();i<8;i++){
                bits = "0"+bits;
            }
        }
        SystemLog.out("--------------------g="+bits);
        return bits;
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnBack.setOnClickListener(onClickListener);
        // The title is set here, on each resume, from the zone's description.
        tvTitle.setText(para.getDesc());
    }

    private void initSpZone() {

        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);

        //获取需要显示的数据
        String[] mStringArray = getResources().getStringArray(R.array.array_fang_qu_lei_xing_w1b);

        //创建ArrayAdapter对象
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, mStringArray);
        //设置下拉列表框的下拉选项样式
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        //设置Adapter
        spZone.setAdapter(adapter);

        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Before the query returns there is no entry "1", so a selection made then changes
                // nothing.
                if(maps.containsKey("1"))maps.get("1").setParaValue(""+position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
