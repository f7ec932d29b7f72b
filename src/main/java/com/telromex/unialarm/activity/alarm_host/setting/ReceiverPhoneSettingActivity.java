/*
 * Shows and edits a device's receiver phone list, plus two extra parameters shown in a list
 * footer, through the host's command endpoint. Loading is chained: a multi-parameter query
 * (request id 0) fills the list, then a single-parameter query for IDs 64 and 65 (id 2) fills the
 * two footer fields. Saving is chained the same way: the list is sent first as a multi-parameter
 * set (id 1), and the footer values follow (id 4) only after that succeeds. netSuccess dispatches
 * on the request id, and both netSuccess and netFail stop the pull-to-refresh spinner.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.ReceiverPhoneAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.ReceiverPhone;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.List;

public class ReceiverPhoneSettingActivity extends BaseProgrammingActivity {
    private String device_id;
    /**
     * Raw entries from the id 0 query, kept so setDatas can write edited values back into the same
     * objects and resend them with their IDs and order intact.
     */
    private List<MultiGet> datas;
    private ListView lv;
    private ReceiverPhoneAdapter mAdapter;
    private View btnSetting;
    /**
     * One ReceiverPhone per pair in datas; the adapter edits this list and setDatas reads it back,
     * so phone i maps to entries 2i and 2i+1.
     */
    private List<ReceiverPhone> rps;
    private SwipeRefreshLayout swr;
    private EditText etHr;
    private EditText etBj;
    /**
     * Entries from the id 2 query; stays null until that query succeeds, which decides whether a
     * save also sends the footer values.
     */
    public List<MultiGet> datass;
    private View footView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");
        lv = findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The footer scrolls with the phone rows, and its EditTexts are looked up through footView
        // rather than the activity.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_receiver_foot,null);
        lv.addFooterView(footView);
        etHr = footView.findViewById(R.id.et_hr);
        etBj = footView.findViewById(R.id.et_bj);
        swr = findViewById(R.id.main_view);
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        // Initial load; the same chain runs again on every pull-to-refresh.
        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        btnBack.setOnClickListener(onClickListener);
    }


    /**
     * Queries every parameter ID from a to b inclusive as strings, e.g. (64,65) sends "64" and
     * "65"; if a exceeds b the list is empty. Replies arrive as request id 2.
     */
    public void getNetData2(int a,int b){
        JSONstr<MultiParam> jsonStr = new JSONstr<>();
        jsonStr.setMethod("querySinglePara");
        MultiParam data = new MultiParam();
        data.setDeviceId(device_id);
        List<Para> paraList = new ArrayList<>();
        for(int i=a;i<=b;i++){
            Para para = new Para();
            para.setParaID(""+i);
            paraList.add(para);
        }
        data.setParaList(paraList);
        jsonStr.setParams(data);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsonStr,POST,2);

    }
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr<MultiParam> jsonStr = new JSONstr<>();
        jsonStr.setMethod("queryMultiPara");
        MultiParam data = new MultiParam();
        data.setDeviceId(device_id);
        data.setParaType("2");
        List<Para> paraList = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder("0");
        para.setParaID("0");
        paraList.add(para);
        data.setParaList(paraList);
        jsonStr.setParams(data);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsonStr,POST,0);
    }

    @Override
    public void netSuccess(String jsonString, int id) {
        super.netSuccess(jsonString, id);
        JSONObject object = JSON.parseObject(jsonString);
        String resultStr = object.getString("result");
        Result result = JSON.parseObject(resultStr,Result.class);
        String obj = (String) MyCodeUitls.getToastStr(this,result.getCode());
        // Only code 0 is handled; for any other code nothing happens beyond stopping the refresh
        // spinner below.
        int resultCode = Integer.valueOf(result.getCode());
        if(resultCode == 0){
            if(id==0) {
                JSONObject object3 = JSON.parseObject(result.getData());
                String res3 = object3.getString("paraList");
                datas = JSON.parseArray(res3, MultiGet.class);
                rps = new ArrayList<>();
                // each phone uses two consecutive entries: number, then type
                for(int i = 0;i<datas.size();i++){
                    if(i%2==0){
                        MultiGet multiGet = datas.get(i);
                        MultiGet multiGet2 = datas.get(i + 1);
                        // Example: entries with values "123" and "1" become one phone with number
                        // "123" and type 1.
                        ReceiverPhone r = new ReceiverPhone(multiGet.getParaValue(),Integer.valueOf(multiGet2.getParaValue()));
                        rps.add(r);
                    }
                }
                // Rebuilding the adapter on each load replaces any unsaved row edits with the
                // device's values.
                mAdapter = new ReceiverPhoneAdapter(this,rps,rootView);
                lv.setAdapter(mAdapter);
                // The footer query starts only after the list has loaded, so on this path datas is
                // already set when id 2 arrives.
                getNetData2(64,65);
            }else if(id==1){
                // Id 1 means the multi-parameter save succeeded. The footer values are then
                // written as a second step with request id 4, so the two saves run strictly one
                // after the other, once the footer values have loaded.
                if(datass==null){
                    if(loadPop.isShowing()){
                        loadPop.dismiss();
                    }
                    Toast(obj);
                }else{
                    setDatas2();
                }
            }else if(id == 2){
                // The empty view is hidden and the list shown only when datas exists.
                if(datas!=null){
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    lv.setVisibility(View.VISIBLE);
                }
                JSONObject object3 = JSON.parseObject(result.getData());
                String res3 = object3.getString("paraList");
                datass = JSON.parseArray(res3, MultiGet.class);
                setView();
            }else if(id == 4){
                if(loadPop.isShowing()){
                    loadPop.dismiss();
                }
                Toast(obj);
            }

        }
        swr.setRefreshing(false);
    }

    /**
     * Entry 0 goes to etBj and entry 1 to etHr; setDatas2 writes them back at the same positions.
     */
    private void setView() {
        etBj.setText(datass.get(0).getParaValue());
        etHr.setText(datass.get(1).getParaValue());
    }

    @Override
    public void netFail(String jsonString, int id) {
        super.netFail(jsonString, id);
        // Clears the spinner for failures of any request id, as netSuccess does.
        swr.setRefreshing(false);
    }

    /**
     * Reuses the id 2 entries so their IDs are kept, overwriting only the values with the current
     * footer text.
     */
    private void setDatas2() {
        datass.get(0).setParaValue(etBj.getText().toString());
        datass.get(1).setParaValue(etHr.getText().toString());
        JSONstr<MultiParam2> params = new JSONstr<>();
        params.setMethod("setSinglePara");
        MultiParam2 data = new MultiParam2();
        data.setDeviceId(device_id);
        data.setParaList(datass);
        params.setParams(data);
        getNetDate(ConstantUrl.HOST_NAME + "command?",params,POST,4);
    }

    @Override
    public void setDatas() {
        // Nothing is saved before the list has loaded.
        if(datas==null){return;}
        // A share right of "1" blocks saving with a permission message before any request is sent.
        if(device!=null&&device.getShareRight().equals("1")){Toast(getMyText(R.string.quan_xian_bu_zu));return;}
        super.setDatas();
        // Index i maps to phone i/2: even i takes the number, odd i the type as text. Example: i=3
        // reads rps.get(1) and writes its type.
        for(int i = 0;i<datas.size();i++){
            ReceiverPhone receiverPhone = rps.get(i / 2);
            MultiGet multiGet = datas.get(i);
            int num = i % 2;
            if(num==0){
                multiGet.setParaValue(receiverPhone.getPhoneNumber());
            }else if(num==1){
                multiGet.setParaValue(""+receiverPhone.getType());
            }
        }

        JSONstr<MultiParam2> params = new JSONstr<>();
        params.setMethod("setMultiPara");
        MultiParam2 data = new MultiParam2();
        data.setDeviceId(device_id);
        // Sends the same datas list, now holding the edited values, with type "2" as in the query;
        // success comes back as request id 1.
        data.setParaList(datas);
        data.setParaType("2");
        params.setParams(data);
        JSON.toJSONString(params);
        getNetDate(ConstantUrl.HOST_NAME + "command?",params,POST,1);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the activity; the setting button starts the save chain.
            if(v==btnBack){
                finish();
            }else if(v==btnSetting){
                setDatas();
            }
        }
    };
}
