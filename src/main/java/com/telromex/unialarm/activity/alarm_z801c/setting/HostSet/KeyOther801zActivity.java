/*
 * Shows a device's key entries as an editable list and writes them back. onCreate reads device_id
 * from the intent and runs getNetData, which posts a queryMultiPara request for paraType "37"
 * tagged with flag 0. Pull-to-refresh repeats that query. netSuccess turns a flag-0 reply into
 * KeyOther rows and a fresh adapter. setDatas posts setMultiPara tagged with flag 4, and that
 * reply only closes the loading popup and shows the result toast.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.KeyOtherAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.KeyOther;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.List;

public class KeyOther801zActivity extends BaseProgrammingActivity {
    private SwipeRefreshLayout swr;
    private ListView lv;
    private KeyOtherAdapter801z mAdapter;
    private View btnSetting;
    private String device_id;
    /**
     * Raw query entries. This stays null until the first successful flag-0 reply, and setDatas
     * returns at once while it is null.
     */
    private List<MultiGet> datas;
    public List<MultiGet> datass;
    /**
     * Holds one row per zone/type pair from the last query. The same list object goes to the
     * adapter and is later read by setDatas to build the write request.
     */
    private List<KeyOther> keyOthers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");
        lv = findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr = findViewById(R.id.main_view);
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull re-runs the query, and the spinner is stopped in netSuccess or
                // netFail.
                getNetData();
            }
        });
        getNetData();
    }
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jian_pan_can_shu_she_zhi));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jstr = new JSONstr();
        jstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("37");
        List<Para> paraList = new ArrayList<>();
        Para para = new Para();
        // The query carries a single Para with order "0" and ID "0".
        para.setParaOrder("0");
        para.setParaID("0");
        paraList.add(para);
        param.setParaList(paraList);
        jstr.setParams(param);
        // The last argument is the flag handed back to netSuccess or netFail, so 0 marks this
        // reply as the query result.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST,0);

    }
    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);
        JSONObject object = JSON.parseObject(json);
        String result = object.getString("result");
        Result result1 = JSON.parseObject(result, Result.class);
        // The message is resolved for every reply but shown only for flag 4, which is the reply to
        // the write from setDatas.
        final String toastStr = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        if(flag == 4){
            if(loadPop.isShowing()){
                loadPop.dismiss();
            }
            Toast(toastStr);
        }
        // Only result code 0 rebuilds the list; any other code leaves the current rows and adapter
        // in place.
        if(Integer.valueOf(result1.getCode())==0){
            // Flag 0 is the query reply; keyOthers and the adapter are rebuilt on each refresh.
            if(flag==0){
               String data = result1.getData();
                datas = JSON.parseArray(JSON.parseObject(data).getString("paraList"), MultiGet.class);
                keyOthers = new ArrayList<>();

               // Entries come in pairs: zone first, then type
               for (int i=0;i<datas.size();i+=2){
                   MultiGet zone = datas.get(i);
                   MultiGet type = datas.get(i + 1);
                   // KeyOther takes type first and zone second, so a paraList [zone1, type1,
                   // zone2, type2] yields rows (type1, zone1) and (type2, zone2).
                   KeyOther keyOther = new KeyOther(type.getParaValue(), zone.getParaValue());
                   keyOthers.add(keyOther);
               }
               mAdapter = new KeyOtherAdapter801z(this,keyOthers,rootView);
               lv.setAdapter(mAdapter);
                if (datas!=null){
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    lv.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for every flag and code, so the refresh spinner stops after any reply.
        swr.setRefreshing(false);
    }
    @Override
    public void netFail(String error, int flag) {
        super.netFail(error, flag);
        swr.setRefreshing(false);
    }

    @Override
    public void setDatas() {
        if (datas==null){
            return;
        }
        // A device whose shareRight is "1" gets a permission toast, and no request is built.
        if(device != null) {
            if (device.getShareRight().equals("1")){
                Toast(getMyText(R.string.quan_xian_bu_zu));
                return;
            }
        }
        super.setDatas();
        // The write list puts all types first under ParaID "16", then all zones under ParaID "17",
        // each numbered from 1. For example, two rows give 16/1, 16/2, 17/1, 17/2.
        List<MultiGet> list = new ArrayList<>();
        for (int i = 0; i < keyOthers.size(); i++) {
            KeyOther rp = keyOthers.get(i);
            MultiGet get = new MultiGet();
            list.add(get);
            get.setParaID("16");
            get.setParaOrder(i+1+"");
            get.setParaValue(rp.getType());
        }
        for (int i = 0; i < keyOthers.size(); i++) {
            KeyOther rp = keyOthers.get(i);
            MultiGet get = new MultiGet();
            list.add(get);
            get.setParaID("17");
            get.setParaOrder(i+1+"");
            get.setParaValue(rp.getZone());
        }
        JSONstr jstr = new JSONstr();
        jstr.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(list);
        param.setParaType("37");
        jstr.setParams(param);
        JSON.toJSONString(jstr);
        // Flag 4 routes the reply to the toast branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST,4);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }else if(v==btnSetting){
                setDatas();
            }
        }
    };
}
