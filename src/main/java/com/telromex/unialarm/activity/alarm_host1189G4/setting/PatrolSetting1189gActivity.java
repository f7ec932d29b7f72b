/*
 * Screen for the ten patrol-device slots of an alarm host: it queries which slots are paired, then
 * sends pairing, pair-status and delete commands and updates the list from the replies. Every
 * request goes through getNetDate with an int flag that netSuccess and netFail decode back into
 * the row, so the flag encoding ties the senders to the reply handling. While a pairing is
 * pending, the reply handler schedules mHandler messages that call getStatus again every 1.5 s
 * until an end state or onDestroy stops it. Every end state sets the row's isLoading back to 1.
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
import com.telromex.unialarm.adapter.PatrolSetting1189gAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGetControl;
import com.telromex.unialarm.entry.bean.Study;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：   巡更器对码
 * Patrol-device slots of the host: each row pairs a free slot or deletes a paired one. Request
 * flags: 0 the first query, slot+1 (1..10) a pairing or pair-status request, (slot+1)*1000 a delete.
 */
public class PatrolSetting1189gActivity extends BaseProgrammingActivity {

    private ListView lv;
    private String device_id;
    private List<MultiGetControl> datas;
    private PatrolSetting1189gAdapter mAdapter;
    private Dialog mDialog = null;
    /**
     * Set to false in onDestroy so that polls still queued in mHandler send no more requests.
     */
    private boolean isRun = true;

    /**
     * Polls arrive here with what equal to the flag of the pending request, so each poll issues a
     * new pair-status request with the same flag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRun) {
                // what is the slot number, one more than the row.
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
        // Ten patrol slots; the first query fills in which of them are paired.
        for (int i = 0; i < 10; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new PatrolSetting1189gAdapter(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    public void setStatus(final int pos, final MultiGetControl m) {
        // A share right of "1" stops the action before any request; when device is null the check
        // is skipped.
        if (device != null && device.getShareRight().equals("1")) {//分享用户没有权限
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        // ParaID 23 starts pairing the slot and 24 deletes it; the slot sent is 1-based.
        if (m.getParaValue().equals("0")) {
            control.setParaID("23");
        } else {
            control.setParaID("24");
        }
        control.setParaValue("" + (pos + 1));
        json.setParams(control);

        if (m.getParaValue().equals("0")) {//未对码直接对码
            // Flag pos + 1 routes the reply into the pair-status branch of netSuccess, which
            // starts polling.
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {//删除前询问
            mDialog = PopWindowInstance.getAlertDialog(PatrolSetting1189gActivity.this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
                    getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int n) {
                            mDialog.dismiss();
                            // Cancel sends nothing, so the row is set back to not loading and
                            // clicks are enabled again here.
                            m.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);
                        }

                        @Override
                        public void positive(int n) {
                            // Flag (pos + 1) * 1000, for example 3000 for row 2, marks the delete
                            // reply.
                            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, (pos + 1) * 1000);
                            mDialog.dismiss();
                        }
                    }, 0);
            mDialog.show();
        }
    }

    /**
     * pairStatus carries only the device id; the row is known only through the flag pos + 1, and m
     * is not used.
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
     * Sends ParaID 23 with value 0; m is not used, and the flag comes from pos + 1 like a pair
     * request.
     */
    public void stopStatus(MultiGetControl m, int pos) {//取消对码状态
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        control.setParaID("23");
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
        // ParaType 34 gives two bitmasks of paired patrol devices: slots 1..8, then 9..10.
        param.setParaType("34");
        List<Para> paraList = new ArrayList<>();
        // Two entries with ParaOrder 1 and 2 ask for both masks.
        for (int i = 1; i <= 2; i++) {
            Para p = new Para();
            p.setParaOrder("" + i);
            p.setParaID("1");
            paraList.add(p);
        }
        param.setParaList(paraList);
        json.setParams(param);
        // Flag 0 marks the first query.
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so that queued polls do nothing; the final stopStatus sends flag 999960,
        // which is above 10 and not a multiple of 1000.
        isRun = false;
        // Leaves pairing mode; the flag matches no reply branch.
        stopStatus(null, 999959);
    }

    @Override
    public void netFail(String error, int flag) {
        super.netFail(error, flag);
        // Any failure re-enables clicks; flag 0 changes no row.
        mAdapter.setIsCanClick(true);
        if (flag > 0 && flag <= datas.size()) {//请求对码状态失败清除加载状态
            mAdapter.getItem(flag - 1).setIsLoading(1);
        }
        // Delete flags 1000 to 10000 map back to rows 0 to 9 through flag / 1000 - 1.
        if (flag >= 1000 && flag <= datas.size() * 1000) {//删除对码失败把加载状态清空
            mAdapter.getItem((flag / 1000) - 1).setIsLoading(1);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);
        Result baseresult = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);
        // A non-zero result code ends the request the same way a network failure does.
        if (Integer.valueOf(baseresult.getCode()) != 0x00) {
            mAdapter.setIsCanClick(true);
            if (flag > 0 && flag <= datas.size()) {
                mAdapter.getItem(flag - 1).setIsLoading(1);
            } else if (flag >= 1000 && flag <= datas.size() * 1000) {
                mAdapter.getItem((flag / 1000) - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (flag == 0) {//首次查询
            List<MultiGetControl> controls = JSON.parseArray(JSON.parseObject(baseresult.getData()).getString("paraList"), MultiGetControl.class);
            // Bit j of mask i marks slot i*8+j as paired.
            for (int i = 0; i < datas.size(); i++) {
                // Rows 0 to 7 read mask 0 and rows 8 and 9 read mask 1. For example, a first mask
                // of 5 has bits 0 and 2 set, so rows 0 and 2 (slots 1 and 3) show as paired;
                // controls must hold at least two entries.
                int mask = Integer.valueOf(controls.get(i / 8).getParaValue());
                datas.get(i).setParaValue((mask & (1 << (i % 8))) == 0 ? "0" : "1");
                datas.get(i).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        } else if (flag > 0 && flag <= datas.size()) {//对码状态
            Study study = JSON.parseObject(baseresult.getData(), Study.class);//0未对码，1对码成功，3已对过，4对码失败，5对码退出，6对码重复
            MultiGetControl per = mAdapter.getItem(flag - 1);
            // Reply 0 means no result yet; polling continues only while the row's isLoading is 2.
            if (study.getReplyValue().equals("0")) {
                if (per.getIsLoading() == 2) {//未对码继续轮询状态
                    mHandler.sendEmptyMessageDelayed(flag, 1500);
                }
                // A row with a non-empty ParaID gets the jin_ru_dui_ma_zhuang_tai message;
                // otherwise a row still loading gets zheng_zai_dui_ma.
                if (!TextUtils.isEmpty(per.getParaID())) {
                    Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                } else if (per.getIsLoading() == 2) {
                    Toast(getMyText(R.string.zheng_zai_dui_ma));
                }
            } else if (study.getReplyValue().equals("1") || study.getReplyValue().equals("3")) {
                per.setParaValue("1");
                per.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(study.getReplyValue().equals("1") ? R.string.cao_zuo_cheng_gong : R.string.yi_xue_xi_guo));
            } else if (study.getReplyValue().equals("4") || study.getReplyValue().equals("5")) {
                per.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(study.getReplyValue().equals("4") ? R.string.dui_ma_shi_bai : R.string.dui_ma_tui_chu));
            } else if (study.getReplyValue().equals("6")) {
                Toast(getMyText(R.string.dui_ma_chong_fu));
                // Reply 6 keeps polling whatever the row's loading state.
                mHandler.sendEmptyMessageDelayed(flag, 1500);
            }
        } else if (flag % 1000 == 0 && flag / 1000 >= 1 && flag / 1000 <= datas.size()) {//删除对码
            MultiGetControl per = mAdapter.getItem((flag / 1000) - 1);
            // Here replyValue is read as an integer: 0 clears the paired state, and anything else
            // keeps it and reports failure.
            int code = JSON.parseObject(baseresult.getData()).getInteger("replyValue");
            if (code == 0) {
                per.setParaValue("0");
            }
            per.setIsLoading(1);
            mAdapter.setIsCanClick(true);
            mAdapter.notifyDataSetChanged();
            Toast(getMyText(code == 0 ? R.string.cao_zuo_cheng_gong : R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button listener and the title are set again on every resume.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.xun_geng_qi));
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
