/*
 * Lets the user view and save the operator list of one alarm device. onResume requests the list
 * with operatorList, and netSuccess refills the shared datas list from the returned paraList and
 * refreshes the adapter. The setting button posts that same list back with setOperator while a
 * dimmed loading window is shown. The device comes from the intent extra "data", and both requests
 * use its id. The operation type 0 or 1 passed to getNetDate tells netSuccess which reply it is
 * handling.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.UserNameAdatper;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.UserName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam3;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

public class UserNameActivity extends BaseActivity{
    private View btnSetting;
    private ListView lv;
    private DeviceBean device;
    private UserNameAdatper mAdapter;
    /**
     * The same list instance is handed to the adapter and sent by setDatas; netSuccess clears and
     * refills it rather than assigning a new list.
     */
    private List<UserName> datas=new ArrayList<>();
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }
            else if(v==btnSetting){
                setDatas();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        rootView=findViewById(R.id.root_view);
        // Must be present, because getNetData and setDatas both read its device id.
        device=(DeviceBean)getIntent().getSerializableExtra("data");
        lv=(ListView)findViewById(R.id.lv);
        rootView=findViewById(R.id.root_view);
        mAdapter=new UserNameAdatper(datas,this,rootView);
        lv.setAdapter(mAdapter);
        // Eight entries built from the strings 1 to 8 fill the list until the first operatorList
        // reply clears and replaces them in netSuccess.
        datas.add(new UserName("1"));
        datas.add(new UserName("2"));
        datas.add(new UserName("3"));
        datas.add(new UserName("4"));
        datas.add(new UserName("5"));
        datas.add(new UserName("6"));
        datas.add(new UserName("7"));
        datas.add(new UserName("8"));

    }
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.cao_zuo_yuan));
        btnBack.setOnClickListener(onClickListener);
        btnSetting=findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The loading window is created here; setDatas shows it and netSuccess and netFail dismiss
        // it, so those need this to have run first. Dismissing it restores full background opacity
        // after the 0.5 dim.
        loadPop= PopWindowInstance.createLoadingWindow(this);
        loadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void setDatas() {
        super.setDatas();
        JSONstr nstr=new JSONstr();
        nstr.setMethod("setOperator");
        MultiParam3 param=new MultiParam3();
        param.setDeviceId(device.getDeviceId());
        // Sends the current contents of datas, the same list the adapter displays.
        param.setParaList(datas);
        nstr.setParams(param);
        // Operation type 1 marks this as the save request, so netSuccess shows its message instead
        // of reloading the list.
        getNetDate(ConstantUrl.HOST_NAME+"devices?",nstr,POST,1);
        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
        backgroundAlpha(0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the list from the server.
        getNetData();
    }
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr=new JSONstr();
        nstr.setMethod("operatorList");
        MultiParam param=new MultiParam();
        param.setDeviceId(device.getDeviceId());
        nstr.setParams(param);
        // Operation type 0 marks this as the list query for netSuccess.
        getNetDate(ConstantUrl.HOST_NAME+"devices?",nstr,POST,0);
    }

    @Override
    public void netSuccess(String result, int oprateType) {
        super.netSuccess(result, oprateType);
        // The response is a JSON object whose "result" field holds a JSON string, which is parsed
        // a second time into Result.
        Result mResult= JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        if(oprateType==0&&mResult.getData()!=null){
            // The data string is itself JSON, and its paraList array becomes the new entries; a
            // reply with three operators leaves datas with size 3.
            List<UserName> userNames=JSON.parseArray(JSON.parseObject(mResult.getData()).getString("paraList"),UserName.class);
            datas.clear();
            datas.addAll(userNames);
            System.out.println("-------------------------size="+datas.size());
            mAdapter.notifyDataSetChanged();

        }
        if(oprateType==1){
            Toast(mResult.getMsg());
        }
        // Dismissed for both operation types, including the query, which never showed it.
        loadPop.dismiss();

    }

    @Override
    public void netFail(String msg, int oprateType) {
        super.netFail(msg, oprateType);
        // A failed request only closes the loading window; datas and the list keep their previous
        // contents.
        loadPop.dismiss();
    }
}
