package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.UserCode858Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.UserCode858;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.List;

public class UserCodeSetting858Activity extends BaseProgrammingActivity {
    private SwipeRefreshLayout swr;
    private ListView lv;
    private UserCode858Adapter mAdapter;
    private View btnSetting;
    private List<UserCode858> ucs;
    private List<MultiGet> datas;
    private List<MultiGet> puts;

    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_code_setting_858);
        device_id = getIntent().getStringExtra("device_id");

        lv = findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        swr = findViewById(R.id.main_view);
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getNetData();
            }
        });
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsOn = new JSONstr();
        jsOn.setMethod("queryMultiPara");
        MultiParam multiParam= new MultiParam();
        multiParam.setDeviceId(device_id);
        multiParam.setParaType("4");
        List<Para> paras = new ArrayList<>();
        Para seq = new Para();
        seq.setParaOrder("0");
        seq.setParaID("0");
        paras.add(seq);
        multiParam.setParaList(paras);
        jsOn.setParams(multiParam);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsOn, POST,0);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pu_tong_yong_hu_ma));
        btnBack.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                setDatas();
            }
        }
    };

    @Override
    public void netSuccess(String msg, int requestType) {
        super.netSuccess(msg, requestType);

        JSONObject json = JSON.parseObject(msg);
        String results = json.getString("result").replace("\\u0000", "");
        Result result = JSON.parseObject(results, Result.class);
        String str = (String) MyCodeUitls.getToastStr(UserCodeSetting858Activity.this, result.getCode());
        int code = Integer.valueOf(result.getCode());
        if (code == 0){
            if (requestType == 0){
                JSONObject js = JSON.parseObject(result.getData());
                datas =  JSON.parseArray(js.getString("paraList"),MultiGet.class);
                ucs = new ArrayList<>();
                // entries come in pairs: name, then type
                for (int i = 0; i < datas.size();i +=2){
                    MultiGet bean = datas.get(i);
                    MultiGet bean1 = datas.get(i+1);
                    UserCode858 uc = new UserCode858(bean.getParaValue(),bean1.getParaValue());
                    ucs.add(uc);
                }
                mAdapter = new UserCode858Adapter(UserCodeSetting858Activity.this,ucs,swr);
                lv.setAdapter(mAdapter);

                if (datas != null){
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                }
            }
        }

        if (requestType == 1) {
            if (loadPop.isShowing()){
                loadPop.dismiss();
                backgroundAlpha(1.0f);
            }
            Toast(str);
        }
        swr.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            List<Defence> defences = (List<Defence>) data.getSerializableExtra("ds");

            int pos = data.getIntExtra("pos", 0);
            String str = "";
            for (int i = 0; i < defences.size();i++){
                Defence bean = defences.get(i);
                if (bean.getType() == 1){
                    str += bean.getDec();
                }
            }
            ucs.get(pos).setType(str);
            SystemLog.out("-------------------pos="+pos+"  valus="+str);
        }
    }

    @Override
    public void netFail(String msg, int requestType) {
        super.netFail(msg, requestType);
        swr.setRefreshing(false);
    }

    @Override
    public void setDatas() {
        if (device != null && device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        if (ucs == null) {
            return;
        }
        super.setDatas();
        puts = new ArrayList<>();
        for(int i =0; i<ucs.size();i++){
            UserCode858 uc = ucs.get(i);
            MultiGet bean = new MultiGet();
            bean.setParaOrder(String.valueOf(i+1));
            bean.setParaType(String.valueOf(4));
            bean.setParaID("1");
            bean.setParaValue(uc.getName());

            MultiGet bean1 = new MultiGet();
            bean1.setParaOrder(String.valueOf(i+1));
            bean1.setParaType(String.valueOf(4));
            bean1.setParaID("2");
            bean1.setParaValue(uc.getType());
            puts.add(bean);
            puts.add(bean1);
        }
        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 mp = new MultiParam2();
        mp.setDeviceId(device_id);
        mp.setParaList(puts);
        mp.setParaType("4");
        nstr.setParams(mp);
        JSON.toJSONString(nstr).replaceAll("\0", "");
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);
    }

}
