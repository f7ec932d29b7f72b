/*
 * Lets the user pair and unpair four remote controls with an alarm host, and keeps one list row
 * per remote in step with the host. Every request goes to the same command endpoint through
 * getNetDate, and the int flag passed with it comes back in netSuccess or netFail to say what the
 * reply is for: 0 for the first bitmask query, 1..8 for pairing or status of row flag-1, and
 * 1000..8000 for deleting row flag/1000-1. setStatus starts a pair or a delete, and netSuccess
 * updates the shared datas list that the adapter draws. While pairing is unresolved, mHandler
 * re-polls the status every 1.5 seconds until onDestroy clears isRun.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.ControlSetting1189gAdapter;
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
 * 功能：   遥控器对码
 */

public class ControlSetting1189gActivity extends BaseProgrammingActivity {

    private ListView lv;
    private String device_id;
    /**
     * Filled with four empty rows in onCreate and given to the adapter, so edits made here show
     * after notifyDataSetChanged.
     */
    private List<MultiGetControl> datas;
    private ControlSetting1189gAdapter mAdapter;


    /**
     * Kept in a field so the dialog listener callbacks can dismiss the dialog they belong to.
     */
    private Dialog mDialog = null;

    /**
     * Each delayed message's what is a status flag; handling it re-sends pairStatus with that same
     * flag, so the poll loops through netSuccess until a reply ends it.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        device_id = getIntent().getStringExtra("device_id");
        datas = new ArrayList<>();
        // Row indexes 0..3 match bits 0x01, 0x02, 0x04 and 0x08 of the mask read in netSuccess.
        for (int i = 0; i < 4; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new ControlSetting1189gAdapter(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    /**
     * Sends a pair request when the row's paraValue is "0" and a delete request otherwise, each
     * carrying the 1-based slot as paraValue. For pos 2, pairing sends paraID 11, value 3 and flag
     * 3, while deleting first asks for confirmation and then sends paraID 13, value 3 and flag
     * 3000.
     */
    public void setStatus(final int pos, final MultiGetControl m) {
        if (device != null && device.getShareRight().equals("1")) {//分享用户没有权限
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        if (m.getParaValue().equals("0")) {//状态为0即未对码就打开对码
            control.setParaID("11");
        } else {//反之即删除对码
            control.setParaID("13");
        }
        control.setParaValue("" + (pos + 1));
        json.setParams(control);

        if (m.getParaValue().equals("0")) {//未对码直接写值
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {//反之删除对码弹出询问对话框
            mDialog = PopWindowInstance.getAlertDialog(ControlSetting1189gActivity.this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
                    getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int n) {
                            // Cancelling sends nothing, so no reply will arrive: the row leaves
                            // loading and clicks are enabled again here.
                            mDialog.dismiss();
                            m.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);
                        }

                        @Override
                        public void positive(int n) {
                            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, (pos + 1) * 1000);
                            mDialog.dismiss();
                        }
                    }, 0);
            mDialog.show();
        }
    }

    /**
     * The request names no slot, so the row is known only from the flag pos+1, which netSuccess
     * reads back.
     */
    public void getStatus(int pos, MultiGetControl m) {//请求对码状态
        JSONstr json = new JSONstr();
        json.setMethod("pairStatus");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        json.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * Uses the same paraID 11 as a pair request, but with value 0 instead of a slot number.
     */
    public void stopStatus(MultiGetControl m, int pos) {//取消对码状态
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        control.setParaID("11");
        control.setParaValue("0");
        json.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("32");
        List<Para> paraList = new ArrayList<>();
        Para p = new Para();
        p.setParaOrder("1");
        p.setParaID("1");
        paraList.add(p);
        param.setParaList(paraList);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        // The pos value is only a tag. 999959+1 falls in neither the 1..8 nor the exact 1000..8000
        // ranges, so the reply changes no row. A failure also falls outside netFail's delete
        // range of 1000..8000, so it changes no row either.
        stopStatus(null, 999959);
    }

    /**
     * Cleared only in onDestroy; mHandler checks it, so queued poll messages send nothing after
     * the screen is gone.
     */
    private boolean isRun = true;

    @Override
    public void netFail(String error, int flag) {
        super.netFail(error, flag);
        mAdapter.setIsCanClick(true);
        if (flag <= 8 && flag > 0) {//请求对码状态失败清除加载状态
            mAdapter.getItem(flag - 1).setIsLoading(1);
        }
        if (flag >= 1000 && flag <= 8000) {//删除对码失败把加载状态清空
            mAdapter.getItem((flag / 1000) - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);
        // The reply wraps a result object whose code picks the path; its data field is parsed
        // again for each flag below.
        Result baseresult = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);
        // Worked out for every reply but shown only on the non-zero path.
        String toastStr = (String) MyCodeUitls.getToastStr(this, baseresult.getCode());
        // A reply with a non-zero code shows its message and takes the row out of its loading
        // state.
        if (Integer.valueOf(baseresult.getCode()) == 0x00) {
            if (flag == 0) {//首次联网请求
                List<MultiGetControl> controls = JSON.parseArray(JSON.parseObject(baseresult.getData()).getString("paraList"), MultiGetControl.class);
                // Example: a mask of 5 (binary 0101) marks rows 0 and 2 as paired ("1") and rows 1
                // and 3 as unpaired ("0"), and all four rows leave loading with value 1.
                int pairedMask = Integer.valueOf(controls.get(0).getParaValue());
                if ((pairedMask & 0x01) == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue("1");
                }
                datas.get(0).setIsLoading(1);
                if ((pairedMask & 0x02) == 0) {
                    datas.get(1).setParaValue("0");
                } else {
                    datas.get(1).setParaValue("1");
                }
                datas.get(1).setIsLoading(1);
                if ((pairedMask & 0x04) == 0) {
                    datas.get(2).setParaValue("0");
                } else {
                    datas.get(2).setParaValue("1");
                }
                datas.get(2).setIsLoading(1);
                if ((pairedMask & 0x08) == 0) {
                    datas.get(3).setParaValue("0");
                } else {
                    datas.get(3).setParaValue("1");
                }
                datas.get(3).setIsLoading(1);
                mAdapter.notifyDataSetChanged();
            } else if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 5 || flag == 6 || flag == 7 || flag == 8) {//flag值为1-8是请求对码状态
                Study study = JSON.parseObject(baseresult.getData(), Study.class);//0未对码，1对码成功，3已对过，4对码失败，5对码退出，6对码重复
                // Code 0 means the remote is not paired yet. Polling continues only while the row
                // still has isLoading 2, so once a reply or a cancel sets it to 1 the loop ends.
                if (study.getReplyValue().equals("0")) {
                    MultiGetControl per = mAdapter.getItem((flag - 1));
                    if (per.getIsLoading() == 2) {
                        //未对码继续轮询状态
                        mHandler.sendEmptyMessageDelayed(flag, 1500);
                    }
                    if (!TextUtils.isEmpty(per.getParaID())) {
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    } else {
                        if (per.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    }
                } else if (study.getReplyValue().equals("1")) {
                    // Paired: the row becomes "1", leaves loading and clicks are enabled again.
                    // Code 3 (already paired) below does the same with a different message.
                    MultiGetControl per = mAdapter.getItem((flag - 1));
                    per.setParaValue("1");
                    per.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("3")) {//已经对过
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl per = mAdapter.getItem((flag - 1));
                    per.setParaValue("1");
                    per.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("4")) {//对码失败
                    // Failure (4) and exit (5) end loading but leave paraValue unchanged, so the
                    // row keeps its earlier paired state.
                    mAdapter.getItem((flag - 1)).setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (study.getReplyValue().equals("5")) {
                    mAdapter.getItem((flag - 1)).setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (study.getReplyValue().equals("6")) {
                    // A duplicate reply keeps polling without the isLoading 2 check that code 0
                    // uses.
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    mHandler.sendEmptyMessageDelayed(flag, 1500);
                }
            } else if (flag == 1000 || flag == 2000 || flag == 3000 || flag == 4000 || flag == 5000 || flag == 6000 || flag == 7000 || flag == 8000) {
                // Example: flag 3000 maps to row 3000/1000-1 = 2. replyValue 0 means the delete
                // succeeded and the row becomes unpaired; any other value leaves paraValue as it
                // was.
                MultiGetControl per = mAdapter.getItem((flag / 1000) - 1);
                int code = JSON.parseObject(baseresult.getData()).getInteger("replyValue");
                if (code == 0) {
                    per.setParaValue("0");
                    per.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    per.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        } else {
            Toast(toastStr);
            mAdapter.setIsCanClick(true);
            // Uses the same row mapping as netFail, but also redraws the list so the loading state
            // disappears at once.
            if (flag <= 8 && flag > 0) {
                mAdapter.getItem(flag - 1).setIsLoading(1);
            }
            if (flag >= 1000 && flag <= 8000) {
                mAdapter.getItem((flag / 1000) - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // btnBack and tvTitle come from the base class and are wired again on every resume.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yao_kong_qi_dui_ma));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                // Finishing leads to onDestroy, which stops polling and sends the stop command.
                finish();
            }
        }
    };

}
