/*
 * Runs the pairing screen for one detector on an alarm host zone, shown as a single list row whose
 * value is "1" when paired and "0" when not. getNetData queries the zone parameter, and the reply
 * with request type 0 takes the paired state from one bit of it. setStatus sends either a learn
 * command or, after confirmation, a delete command. Learn replies and pairStatus polls share
 * request type 1, and mHandler repeats getStatus every 1.5 seconds while the reply is 0 or 6 and
 * the row's isLoading is still 2. onDestroy stops the polling and sends a command that ends
 * learning.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.StudyAdapter801z;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGetControl;
import com.telromex.unialarm.entry.bean.Study;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

public class StudySetting801zActivity extends BaseProgrammingActivity {


    private ListView lv;
    private String deviceId;
    private StudyAdapter801z mAdapter;
    private Dialog mDialog = null;
    /**
     * Zone extra plus one. It is sent as the parameter order in the query and as the value in the
     * stop command.
     */
    private int zoon;
    private Para para;
    /**
     * Holds exactly one row, so every row-based request type below resolves to index 0.
     */
    private List<MultiGetControl> datas;
    /**
     * Bit position, 1 to 8, inside the queried value that marks this detector as paired; any other
     * value reads as unpaired.
     */
    private int bit;

    /**
     * Polling loop: msg.what carries the request type that scheduled it, so row what-1 is polled
     * again. Once onDestroy clears isRun, any message still queued does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRun)
                getStatus(msg.what - 1, mAdapter.getItem(msg.what - 1));
        }
    };
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        bit=getIntent().getIntExtra("bit",0);
        lv = (ListView) findViewById(R.id.lv);
        deviceId = getIntent().getStringExtra("deviceId");
        zoon = getIntent().getIntExtra("zoon", 1);
        // A missing extra defaults to 1 and so becomes 2 here.
        zoon += 1;
        para = (Para) getIntent().getSerializableExtra("para");
        datas = new ArrayList<>();
        // Only one row is created, so only request types 1 and 1000 ever match a row.
        for (int i = 0; i < 1; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new StudyAdapter801z(this, datas);
        lv.setAdapter(mAdapter);

        // Sent with request type 0; its reply fills in the row's paired state.
        getNetData();
        SystemLog.out("----------------------zone=" + zoon + "   bit=" + bit);

    }

    public void setStatus(int pos, MultiGetControl control) {
        JSONstr j = new JSONstr();
        j.setMethod("remoteControl");
        RemoteControl p = new RemoteControl();
        p.setDeviceId(deviceId);
        // A row read as unpaired ("0") gets the learn command with para ID 12. A paired row gets
        // the delete command with para ID 14, which is sent only after the user confirms.
        if (control.getParaValue().equals("0")) {
            p.setParaID("12");
        } else {
            p.setParaID("14");
        }
        // Row index plus one is both the position sent to the host and the request type, so row 0
        // replies as type 1.
        int posNew = pos + 1;
        p.setParaValue2("" + posNew);
        // The value is the passed-in para's order, not zoon, which the query and the stop command
        // use.
        p.setParaValue("" + para.getParaOrder());
        j.setParams(p);
        if (control.getParaValue().equals("0"))
            getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, posNew);
        else {
            mDialog = PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi),
                    new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int n) {
                            // Declining puts the row back to isLoading 1 and re-enables clicks,
                            // the same as a failed request.
                            mDialog.dismiss();
                            control.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);
                        }

                        @Override
                        public void positive(int n) {
                            // Multiplying by 1000 gives type 1000 for the single row, which
                            // netSuccess routes to its delete-result branch.
                            getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, (pos + 1) * 1000);
                            mDialog.dismiss();
                        }
                    }, 0);
            mDialog.show();
        }


    }


    /**
     * Polls learning progress with pairStatus. pos + 1 makes the reply share type 1 with the learn
     * command, so both go through the same replyValue switch; control is not used in the request.
     */
    public void getStatus(int pos,MultiGetControl control) {

        JSONstr j = new JSONstr();
        j.setMethod("pairStatus");
        RemoteControl p = new RemoteControl();
        p.setDeviceId(deviceId);
        j.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, pos + 1);

    }

    public void stopStatus(MultiGetControl control, int pos) {
        //pos 为1234567,表示不执行回调方法  用于推出界面时要关闭学习状态
        JSONstr j = new JSONstr();
        j.setMethod("remoteControl");
        RemoteControl p = new RemoteControl();
        p.setDeviceId(deviceId);
        p.setParaID("12");
        p.setParaValue2("0");
        p.setParaValue("" + zoon);
        j.setParams(p);
        // With pos 1234567 the type is 1234568. That matches no branch of netSuccess, and since
        // 1234 exceeds the row count it falls outside netFail's ranges as well.
        getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, (pos + 1));

    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr j = new JSONstr();
        j.setMethod("queryMultiPara");
        MultiParam p = new MultiParam();
        p.setDeviceId(deviceId);
        // Parameter type 33, with one entry for order zoon and the caller's para ID. The first
        // paraList value of the reply is decoded in the type 0 branch.
        p.setParaType("33");
        List<Para> paras = new ArrayList<>();
        Para p1 = new Para();
        p1.setParaOrder("" + zoon);
        p1.setParaID(para.getParaID());
        paras.add(p1);
        p.setParaList(paras);
        j.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before stopStatus so that a poll already queued in mHandler does not send
        // another pairStatus.
        isRun = false;
        stopStatus(null, 1234567);
    }

    @Override
    public void netFail(String result, int requestType) {
        super.netFail(result, requestType);
        // Every failure re-enables clicks. Types 1 to 8 map to row type-1, and multiples of 1000
        // map to row type/1000-1 when that row exists; a type 0 failure changes no row.
        mAdapter.setIsCanClick(true);
        if (requestType > 0 && requestType <= 8) {
            mAdapter.getItem(requestType - 1).setIsLoading(1);
        }
        if (requestType >= 1000 && requestType / 1000 <= datas.size()) {
            mAdapter.getItem(requestType / 1000 - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String result, int requestType) {
        super.netSuccess(result, requestType);
        // The Result JSON sits inside a "result" field, so the body is parsed twice.
        // Integer.valueOf below throws if the code is not numeric.
        JSONObject jo = JSON.parseObject(result);
        String json = jo.getString("result");

        Result mResult = JSON.parseObject(json, Result.class);

        String errorStr = (String) MyCodeUitls.getToastStr(this, mResult.getCode());
        // Only a code of 0 is processed; other codes take the row out of its loading state.
        if (Integer.valueOf(mResult.getCode()) == 0) {
            if (requestType == 0) {//读取当前对码状态，按 bit 取对应位
                List<MultiGetControl> list = JSON.parseArray(JSON.parseObject(mResult.getData()).getString("paraList"), MultiGetControl.class);
                // Example: with bit 3 and value 5 (binary 101), 5 & 4 = 4, so the row becomes "1".
                // With bit 2, 5 & 2 = 0, so it becomes "0".
                int value = Integer.valueOf(list.get(0).getParaValue());
                int state;
                if (bit >= 1 && bit <= 8) {
                    state = value & (1 << (bit - 1));
                } else {
                    state = 0;
                }
                if (state == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue("1");
                }
                datas.get(0).setIsLoading(1);
                mAdapter.notifyDataSetChanged();
            } else if (requestType == 1) {//获得每个对码状态
                Study s = JSON.parseObject(mResult.getData(), Study.class);
                // A reply of 0 means learning goes on. The poll is scheduled again only while
                // isLoading is still 2, and which toast shows depends on whether the row has a
                // para ID.
                if (s.getReplyValue().equals("0")) {
                    MultiGetControl c = mAdapter.getItem(requestType - 1);
                    if (c.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(requestType, 1500);
                    }
                    if (TextUtils.isEmpty(c.getParaID())) {
                        if (c.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    } else {
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    }
                } else if (s.getReplyValue().equals("1")) {
                    MultiGetControl c = mAdapter.getItem(requestType - 1);
                    c.setParaValue("1");
                    c.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (s.getReplyValue().equals("3")) {
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl item = mAdapter.getItem(requestType - 1);
                    item.setParaValue("1");
                    item.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (s.getReplyValue().equals("4")) {
                    mAdapter.getItem(requestType - 1).setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (s.getReplyValue().equals("5")) {
                    mAdapter.getItem(requestType - 1).setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (s.getReplyValue().equals("6")) {
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    MultiGetControl item = mAdapter.getItem(requestType - 1);
                    if (item.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(requestType, 1500);
                    }
                }
            } else if (requestType == 1000) {//删除对码结果
                // type is always 1 here, so row 0 is updated.
                int type = requestType / 1000;
                MultiGetControl item = mAdapter.getItem(type - 1);
                JSONObject replyData = JSON.parseObject(mResult.getData());
                // A reply of 0 clears the paired state; any other value keeps it and reports
                // failure.
                if (replyData.getInteger("replyValue") == 0) {
                    item.setParaValue("0");
                    item.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    item.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        } else if (requestType == 1 || requestType == 1000) {
            // Non-zero codes on learn, poll or delete replies reset row 0 and re-enable clicks. A
            // non-zero code on the type 0 query leaves the row unchanged.
            mAdapter.getItem(0).setIsLoading(1);
            mAdapter.setIsCanClick(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume. Back only finishes the screen, and onDestroy then sends the
        // stop command.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.tan_ce_qi_dui_ma));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

}
