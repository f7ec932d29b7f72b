/*
 * Edits the parameters of one alarm zone (its zone type, response time and trigger event) and
 * shows its arming status. onCreate reads the zone Para and the device from the intent, sets up
 * the three spinners and posts queryMultiPara for that zone. The reply fills a list of MultiGet
 * values and a map from paraID to the same objects. drawView moves the spinners to those values,
 * and spinner choices then write back into the map's objects. Save posts that list as
 * setMultiPara, and the code button opens AlarmHostStudy858Activity for the zone.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主机设置详细资料
 */

public class AlarmHostDefenceDetail858Activity extends BaseActivity {


    /**
     * Each spinner's items come from a string array resource. A selection change is only stored
     * once the map holds the matching paraID.
     */
    private Spinner spZone;
    private Spinner spReturnTime;
    private Spinner spEvent;

    private TextView tvStatus;

    private View btnCode;
    private View btnSetting;
    private Para para;

    //获取参数后放入map中
    private HashMap<String,MultiGet> maps = new HashMap<>();
    /**
     * The full paraList from the last query, which is used directly as the save request's
     * parameter list.
     */
    private List<MultiGet> datas = new ArrayList<>();

    private String deviceId;

    private View rootView;

    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_defence_detail_858);

        para = (Para) getIntent().getSerializableExtra("data");
        deviceId = getIntent().getStringExtra("deviceId");
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        rootView = findViewById(R.id.root_view);

        tvStatus = (TextView) findViewById(R.id.tv_status);

        initSpZone();
        initSpReturnTime();
        initSpEvent();

        btnCode = findViewById(R.id.btn_code);
        btnCode.setOnClickListener(onClickListener);
        btnCode.setVisibility(View.VISIBLE);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam mulList = new MultiParam();
        mulList.setDeviceId(deviceId);
        // The query names a single parameter under paraType "1", built from the zone's paraID and
        // paraOrder.
        mulList.setParaType("1");
        List<Para> datas = new ArrayList<>();
        Para p = new Para();
        p.setParaID(para.getParaID());
        p.setParaOrder(para.getParaOrder());
        datas.add(p);
        mulList.setParaList(datas);
        nstr.setParams(mulList);
        String body = JSON.toJSONString(nstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?",nstr,POST,0);
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        JSONObject json = JSON.parseObject(response);
        Result r = JSON.parseObject(json.getString("result"),Result.class);
        String toast = (String) MyCodeUitls.getToastStr(this,r.getCode());
        int code = Integer.valueOf(r.getCode());
        if (code == 0){
            if (requestCode == 0){
                JSONObject object = JSON.parseObject(r.getData());
                // Both collections are cleared so that a repeated query replaces the earlier
                // values instead of adding to them.
                maps.clear();
                datas.clear();
                List<MultiGet> mgs = JSON.parseArray(object.getString("paraList"), MultiGet.class);
                for (MultiGet m :mgs){
                    if (!maps.containsKey(m.getParaID())){
                        maps.put(m.getParaID(),m);
                    }
                }
                datas.addAll(mgs);
                drawView();
            }
        }
        // Request code 1 is the save. Its toast shows whatever text getToastStr returns for the
        // result code, whether the save succeeded or not.
        if (requestCode == 1){
            Toast(toast);
        }
        // The loading popup is dismissed after any parsed reply, whichever request it answers.
        if (loadPop.isShowing()){
            loadPop.dismiss();
        }
    }

    @Override
    public void netFail(String response, int requestCode) {
        super.netFail(response, requestCode);
    }

    /**
     * Expects paraIDs 1, 2, 3 and 5 in the map. Zone type is stored zero-based, so value "0"
     * selects the first spinner item. Response time and event are one-based, so value "1" selects
     * position 0.
     */
    private void drawView(){
        if (mEmptyView!=null){
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }
        //zone
        MultiGet zone = maps.get("1");
        spZone.setSelection(Integer.valueOf(zone.getParaValue()),true);
        //time return
        MultiGet returnTime = maps.get("2");
        spReturnTime.setSelection(Integer.valueOf(returnTime.getParaValue()) - 1 ,true);
        MultiGet event = maps.get("3");
        spEvent.setSelection(Integer.valueOf(event.getParaValue()) - 1 ,true);
        MultiGet status = maps.get("5");
        // Status values 0 to 3 each pick a status text; any other value leaves tvStatus unchanged.
        if (status.getParaValue().equals("0")){
            tvStatus.setText(getMyText(R.string.ce_fang));
        }else if (status.getParaValue().equals("1")){
            tvStatus.setText(getMyText(R.string.bu_fang));
        }else if (status.getParaValue().equals("2")){
            tvStatus.setText(getMyText(R.string.li_jia_bu_fang));
        }else if (status.getParaValue().equals("3")){
            tvStatus.setText(getMyText(R.string.zai_jia_bu_fang));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is the zone description passed from the list screen.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(para.getDesc());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else {
                // Until a query has succeeded and filled the map, clicks on save and code do
                // nothing.
                if (maps.size() == 0){
                    return;
                }
                if (v == btnSetting){

                    // If the device's share right is "1", the save is refused with a permission
                    // toast before any request is built.
                    if (device != null && device.getShareRight().equals("1")){
                        Toast(getMyText(R.string.quan_xian_bu_zu));
                        return;

                    }
                    JSONstr nstr = new JSONstr();
                    nstr.setMethod("setMultiPara");
                    MultiParam2 mulList2 = new MultiParam2();
                    mulList2.setDeviceId(deviceId);
                    mulList2.setParaType("1");
                    //提交前去掉参数 5 和 4 这两项
                    datas.remove(maps.get("5"));
                    datas.remove(maps.get("4"));
                    mulList2.setParaList(datas);
                    nstr.setParams(mulList2);
                    String body = JSON.toJSONString(nstr);
                    if (!loadPop.isShowing()){
                        // The popup is shown only if it is not already visible, and the background
                        // is dimmed to 0.6 alpha while the save runs.
                        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                        backgroundAlpha(0.6f);
                    }
                    // Request code 1 sends the reply to the toast branch of netSuccess.
                    getNetDate(ConstantUrl.HOST_NAME + "command?",nstr,POST,1);
                }else if (v == btnCode){
                    Intent i = new Intent(AlarmHostDefenceDetail858Activity.this,AlarmHostStudy858Activity.class);
                    i.putExtra("deviceId",deviceId);
                    // The zone number is passed as an int parsed from paraOrder, alongside the
                    // Para itself.
                    i.putExtra("zoon",Integer.valueOf(para.getParaOrder()));
                    i.putExtra("para",para);
                    startActivity(i);
                }
            }
        }
    };

    private void initSpEvent() {
        spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);
        String[] eventItems = getResources().getStringArray(R.array.array_cu_fa_lei_xing_858);
        ArrayAdapter<String> eventAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, eventItems);
        eventAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spEvent.setAdapter(eventAdapter);
        spEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The containsKey check covers the selection event a spinner fires before any
                // query has filled the map.
                if (maps.containsKey("3")) {
                    // Spinner positions are zero-based, but the stored event value is one-based:
                    // position 0 writes "1".
                    maps.get("3").setParaValue("" + (position + 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpReturnTime() {
        spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);
        String[] returnTimeItems = getResources().getStringArray(R.array.array_fan_ying_shi_jian_858);
        ArrayAdapter<String> returnTimeAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, returnTimeItems);
        returnTimeAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spReturnTime.setAdapter(returnTimeAdapter);
        spReturnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("2")) {
                    // Response time uses the same one-based mapping: position 2 writes "3".
                    maps.get("2").setParaValue("" + (position + 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initSpZone() {
        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);
        String[] zoneItems = getResources().getStringArray(R.array.array_fang_qu_lei_xing2);
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this, R.layout.item_sp, zoneItems);
        zoneAdapter.setDropDownViewResource(R.layout.item_sp_check);
        spZone.setAdapter(zoneAdapter);
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maps.containsKey("1")) {
                    // Zone type stays zero-based, so the position is stored unchanged.
                    maps.get("1").setParaValue("" + position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


}
