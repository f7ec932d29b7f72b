/*
 * Shows and saves the alarm-receiving phone groups of one 1189 alarm host. onCreate shows eight
 * blank groups and sends the "queryAnswerTel" query with request code 0. A successful reply copies
 * groupList into the same list the adapter holds, so a plain notifyDataSetChanged redraws it. The
 * save button posts "setAnswerTel" with request code 1 and that list, but only after a successful
 * load and when the device's share right is not "1". Every reply and failure closes the loading
 * popup. A non-zero result code shows its tip as a toast.
 */
package com.telromex.unialarm.activity.alarm_host1189.phone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.ReceiverPhoneAdapter1189;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.PhoneRevice1189;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.RevicePhonePost1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;

import java.util.ArrayList;
import java.util.List;

public class PhoneRevice1189Activity extends BaseActivity {

    private View btnSetting;
    private ListView lv;
    private ReceiverPhoneAdapter1189 mAdapter;
    private DeviceBean device;
    private List<PhoneRevice1189>datas;
    /**
     * Set only when the query succeeds; until then the save button does nothing.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone_1189);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView=findViewById(R.id.root_view);
        lv= (ListView) findViewById(R.id.lv);
        btnSetting= findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnBack= findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        mEmptyView2= (MyEmptyView2) findViewById(R.id.empty_view2);
        // Eight blank groups fill the list until the query returns. Saving is blocked until the
        // query has succeeded, so these blanks are never sent.
        datas=new ArrayList<>();
        for (int i=0;i<8;i++){
            datas.add(new PhoneRevice1189());
        }
        // The adapter gets the device as well as the shared list, and it keeps this same list for
        // the whole life of the screen.
        mAdapter=new ReceiverPhoneAdapter1189(this,datas,rootView,device);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else
            if (view == btnSetting) {
                // A device whose share right is "1" gets the insufficient-permission toast before
                // the load check is made.
                if (device!=null&&device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                if (datas==null||!loaded){
                    return;
                }
                if (device!=null&&device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // The popup is closed in netSuccess or netFail once the save reply or failure
                // arrives.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putData();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str=new JSONstr();
        str.setMethod("1189G");
        BaseDevice1189 d=new BaseDevice1189();
        d.setMsgType("queryAnswerTel");
        d.setDeviceId(device.getDeviceId());
        str.setParams(d);
        getNetDate(ConstantUrl.HOST_NAME+"command?",str,POST,0);
    }

    @Override
    public void netSuccess(String jsonData, int requestCode) {
        super.netSuccess(jsonData, requestCode);
        // The "result" field is a JSON string parsed a second time into Result; the code "0" means
        // success and also picks the toast text.
        Result result= JSON.parseObject(JSON.parseObject(jsonData).getString("result"),Result.class);
        String tipStr = (String) MyCodeUitls.getToastStr(this,result.getCode());
        // Dismissed on every reply, including query replies, during which it was never shown.
        loadPop.dismiss();
        if ( Integer.valueOf(result.getCode())==0){
            if (requestCode==0){
                List<PhoneRevice1189> groups=JSON.parseArray(JSON.parseObject(result.getData()).getString("groupList"),PhoneRevice1189.class);
                // Clearing and refilling the list in place keeps the adapter's reference valid; a
                // reply with three groups leaves three rows, not eight.
                datas.clear();
                datas.addAll(groups);
                loaded=true;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                setView();
            }else if (requestCode==1){
                Toast(tipStr);
            }
        }else {
            // Any non-zero code, for the query or the save, only shows its tip; loaded stays as it
            // was.
            Toast(tipStr);
        }
    }

    @Override
    public void netFail(String errorMessage, int requestCode) {
        super.netFail(errorMessage, requestCode);
        loadPop.dismiss();
        // After a failed query, loaded stays false and the placeholders remain, so saving stays
        // blocked.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    private void setView() {
        mAdapter.notifyDataSetChanged();
    }

    private void putData(){
        JSONstr str=new JSONstr();
        str.setMethod("1189G");
        RevicePhonePost1189 putData=new RevicePhonePost1189();
        putData.setMsgType("setAnswerTel");
        putData.setDeviceId(device.getDeviceId());
        str.setParams(putData);
        putData.setGroupList(datas);
        // Request code 1 sends the reply to the save branch of netSuccess, which shows the tip for
        // code 0.
        getNetDate(ConstantUrl.HOST_NAME+"command?",str,POST,1);
    }
}
