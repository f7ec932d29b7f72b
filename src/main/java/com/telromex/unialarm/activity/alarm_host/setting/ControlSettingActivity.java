/*
 * Shows eight remote-control pairing slots for one alarm host and drives pairing and clearing
 * through the host's command endpoint. getNetData loads the paired state as a bitmask under
 * request code 0. setStatus either starts pairing for a slot, using the slot number 1..8 as
 * request code, or clears it after a confirm dialog, using slot × 1000. netSuccess dispatches on
 * that request code. A pairing reply may schedule a 1.5 s re-poll through mHandler, which calls
 * getStatus with the same code, so the loop runs until a final reply puts the row's isLoading back
 * to 1. onDestroy clears isRun so queued polls send nothing, then sends a stop command whose code
 * matches no slot.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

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
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.ControlSettingAdapter;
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

/**
 * description：遥控器对码
 */

public class ControlSettingActivity extends BaseProgrammingActivity {
    private ListView lv;
    private String device_id;
    /**
     * Eight rows where index i is slot i+1 and bit 1<<i of the queried bitmask; the adapter is
     * built over this list and netSuccess edits rows both through datas and through
     * mAdapter.getItem.
     */
    private List<MultiGetControl> datas;
    private ControlSettingAdapter mAdapter;
    private Dialog mDialog = null;
    /**
     * Polling timer: each message's what is a request code 1..8, so what-1 is the row index and
     * getStatus re-sends under that same code. isRun stops messages still queued after onDestroy
     * from issuing requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRun) {
                getStatus(msg.what - 1, mAdapter.getItem(msg.what - 1));
            }
        }
    };
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        device_id = getIntent().getStringExtra("device_id");
        datas = new ArrayList<>();
        // Eight placeholder rows let the list show every slot before the query answers; netSuccess
        // later fills them by index.
        for (int i = 0; i < 8; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new ControlSettingAdapter(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    /**
     * Handles a row action. A paraValue of "0" (not paired) sends paraID 11 with the slot number,
     * and any other value asks for confirmation and sends paraID 13 to clear it. A user whose
     * share right is "1" is refused before any request is built.
     */
    public void setStatus(final int pos, final MultiGetControl item) {
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr json = new JSONstr();// 最外层
        json.setMethod("remoteControl");
        RemoteControl para = new RemoteControl();
        para.setDeviceId(device_id);
        if (item.getParaValue().equals("0")) {
            para.setParaID("11");
        } else {
            para.setParaID("13");
        }
        para.setParaValue((pos + 1) + "");// 第几个编码
        json.setParams(para);
        if (item.getParaValue().equals("0")) {

            // Code pos+1 routes the reply into the pairing branch of netSuccess; for example pos 2
            // gives code 3 and row index 2.
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {// 清除原来的编码
            mDialog = PopWindowInstance.getAlertDialog(ControlSettingActivity.this,
                    getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
                    getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void positive(int t) {
                            // Clearing uses slot × 1000 so netSuccess can tell it apart from
                            // pairing; pos 2 gives code 3000, and 3000/1000 − 1 = 2 finds the row
                            // again.
                            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, (pos + 1) * 1000);
                            mDialog.dismiss();
                        }

                        @Override
                        public void negative(int t) {
                            mDialog.dismiss();
                            item.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);
                        }
                    }, 0);
            mDialog.show();
        }
    }

    /**
     * Polls the host's pairing status. The request carries only the device id, so the slot is
     * known only from request code pos+1, which netSuccess maps back to the row; item is not used.
     */
    public void getStatus(int pos, MultiGetControl item) {
        //1.获取当前状态
        JSONstr json = new JSONstr();// 最外层
        json.setMethod("pairStatus");
        RemoteControl para = new RemoteControl();
        para.setDeviceId(device_id);
        json.setParams(para);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * Sends paraID 11 with value 0; the code pos+1 alone decides how the reply is routed.
     */
    public void stopStatus(MultiGetControl item, int pos) {
        JSONstr json = new JSONstr();// 最外层
        json.setMethod("remoteControl");
        RemoteControl para = new RemoteControl();
        para.setDeviceId(device_id);
        para.setParaID("11");
        para.setParaValue("0");
        json.setParams(para);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // 查询遥控器对码状态
        JSONstr json = new JSONstr();// 最外层
        json.setMethod("queryMultiPara");
        MultiParam paramPara = new MultiParam();
        paramPara.setDeviceId(device_id);
        paramPara.setParaType("32");
        List<Para> list = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder("1");
        pa.setParaID("1");
        list.add(pa);
        paramPara.setParaList(list);
        json.setParams(paramPara);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        // 999959 + 1 = 999960 lies outside 0, 1..8 and 1000..8000, so neither netSuccess nor
        // netFail touches a row for this reply.
        stopStatus(null, 999959);
    }

    @Override
    public void netFail(String error, int requestCode) {
        super.netFail(error, requestCode);
        mAdapter.setIsCanClick(true);
        // Codes 1..8 and code/1000 both give the slot. Codes above 8000 map to no row and are
        // ignored.
        if (requestCode > 0 && requestCode <= 8) {
            mAdapter.getItem(requestCode - 1).setIsLoading(1);
        }
        if (requestCode >= 1000 && requestCode <= 8000) {
            int index = requestCode / 1000 - 1;// 第几个编码
            mAdapter.getItem(index).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        JSONObject response_json = JSON.parseObject(response);// 第一层解析
        String result = response_json.getString("result");//result
        Result mResult = JSON.parseObject(result, Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, mResult.getCode());
        // Any non-zero result code ends processing here, after the row leaves its loading state.
        if (Integer.valueOf(mResult.getCode()) != 0) {
            mAdapter.setIsCanClick(true);
            if (requestCode > 0 && requestCode <= 8) {
                mAdapter.getItem(requestCode - 1).setIsLoading(1);
            } else if (requestCode >= 1000 && requestCode <= 8000) {
                mAdapter.getItem(requestCode / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (requestCode == 0) {
            JSONObject data_json = JSON.parseObject(mResult.getData());// data解析
            List<MultiGetControl> mMultiGetControls = JSON.parseArray(data_json.getString("paraList"), MultiGetControl.class);
            // 每一位对应一个遥控器的对码状态
            int paraValue = Integer.valueOf(mMultiGetControls.get(0).getParaValue());
            // Example: paraValue 5 is binary 101, so rows 0 and 2 get "1" and the other six "0";
            // every row also leaves its loading state.
            if ((paraValue & 1) == 0) {
                datas.get(0).setParaValue("0");
            } else {
                datas.get(0).setParaValue("1");
            }
            datas.get(0).setIsLoading(1);
            if ((paraValue & 2) == 0) {
                datas.get(1).setParaValue("0");
            } else {
                datas.get(1).setParaValue("1");
            }
            datas.get(1).setIsLoading(1);
            if ((paraValue & 4) == 0) {
                datas.get(2).setParaValue("0");
            } else {
                datas.get(2).setParaValue("1");
            }
            datas.get(2).setIsLoading(1);
            if ((paraValue & 8) == 0) {
                datas.get(3).setParaValue("0");
            } else {
                datas.get(3).setParaValue("1");
            }
            datas.get(3).setIsLoading(1);
            if ((paraValue & 16) == 0) {
                datas.get(4).setParaValue("0");
            } else {
                datas.get(4).setParaValue("1");
            }
            datas.get(4).setIsLoading(1);

            if ((paraValue & 32) == 0) {
                datas.get(5).setParaValue("0");
            } else {
                datas.get(5).setParaValue("1");
            }
            datas.get(5).setIsLoading(1);

            if ((paraValue & 64) == 0) {
                datas.get(6).setParaValue("0");
            } else {
                datas.get(6).setParaValue("1");
            }
            datas.get(6).setIsLoading(1);

            if ((paraValue & 128) == 0) {
                datas.get(7).setParaValue("0");
            } else {
                datas.get(7).setParaValue("1");
            }
            datas.get(7).setIsLoading(1);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 || requestCode == 2 || requestCode == 3
                || requestCode == 4 || requestCode == 5 || requestCode == 6
                || requestCode == 7 || requestCode == 8) {
            // Codes 1..8 cover both the reply to the start-pairing command and each pairStatus
            // poll, and both are read as a Study with a replyValue.
            Study mStudy = JSON.parseObject(mResult.getData(), Study.class);
            if (mStudy.getReplyValue().equals("0")) {// 当前的状态
                MultiGetControl multiGetControl = mAdapter.getItem(requestCode - 1);
                // Only a row still at isLoading 2 is polled again after 1500 ms; once a final
                // reply sets it to 1, the loop ends.
                if (multiGetControl.getIsLoading() == 2) {
                    mHandler.sendEmptyMessageDelayed(requestCode, 1500);
                }
                // With an empty paraID the in-progress toast shows only while polling; a non-empty
                // paraID shows the entered-pairing toast on every such reply.
                if (TextUtils.isEmpty(multiGetControl.getParaID())) {
                    if (multiGetControl.getIsLoading() == 2) {
                        Toast(getMyText(R.string.zheng_zai_dui_ma));
                    }
                } else {
                    Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                }
            } else if (mStudy.getReplyValue().equals("1")) {// 成功
                // Success and "already learned" (3) both mark the row paired and idle and
                // re-enable taps; failure (4) and exit (5) only make the row idle, keeping its old
                // paraValue.
                MultiGetControl multiGetControl = mAdapter.getItem(requestCode - 1);
                multiGetControl.setParaValue("1");
                multiGetControl.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                mAdapter.setIsCanClick(true);
            } else if (mStudy.getReplyValue().equals("3")) {// 已学习过
                Toast(getMyText(R.string.yi_xue_xi_guo));
                MultiGetControl multiGetControl = mAdapter.getItem(requestCode - 1);
                multiGetControl.setParaValue("1");
                multiGetControl.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
            } else if (mStudy.getReplyValue().equals("4")) {// 对码失败
                MultiGetControl multiGetControl = mAdapter.getItem(requestCode - 1);
                multiGetControl.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(R.string.dui_ma_shi_bai));
            } else if (mStudy.getReplyValue().equals("5")) {// '5'	退出对码
                MultiGetControl multiGetControl = mAdapter.getItem(requestCode - 1);
                multiGetControl.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(R.string.dui_ma_tui_chu));
            } else if (mStudy.getReplyValue().equals("6")) {
                Toast(getMyText(R.string.dui_ma_chong_fu));// 对码重复
                // A duplicate reply re-polls without checking isLoading, unlike replyValue 0.
                mHandler.sendEmptyMessageDelayed(requestCode, 1500);
            }
        } else if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000
                || requestCode == 4000 || requestCode == 5000 || requestCode == 6000
                || requestCode == 7000 || requestCode == 8000) {
            int index = requestCode / 1000 - 1;// 第几个编码
            MultiGetControl multiGetControl = mAdapter.getItem(index);
            // replyValue is read as an integer here; 0 means the slot was cleared, so the row
            // turns unpaired ("0"), while any other value leaves paraValue unchanged.
            if (JSON.parseObject(mResult.getData()).getInteger("replyValue") == 0) {
                multiGetControl.setParaValue("0");
                multiGetControl.setIsLoading(1);
                mAdapter.setIsCanClick(true);
                mAdapter.notifyDataSetChanged();
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
            } else {
                multiGetControl.setIsLoading(1);
                mAdapter.setIsCanClick(true);
                mAdapter.notifyDataSetChanged();
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back listener and title are set again on every resume.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yao_kong_qi_dui_ma));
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
