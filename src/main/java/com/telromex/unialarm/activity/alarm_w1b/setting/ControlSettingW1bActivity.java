/*
 * Lists eight remote-control pairing slots for one device and loads their paired state in one
 * query. The user can start pairing on a slot, poll its progress or delete its pairing, each
 * through a POST to the command endpoint. The integer tag sent with each request decides how
 * netSuccess and netFail treat the reply: 0 fills every slot from a bitmask, 1 to 8 handle start
 * or poll replies for slot tag-1, and 1000 to 8000 handle deletes for slot tag/1000-1. Pending
 * replies are re-polled through mHandler every 1.5 seconds, until onDestroy halts polling and
 * sends a stop command.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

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
import com.telromex.unialarm.adapter.ControlSettingAdapterW1b;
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
 * 遥控器对码
 */
public class ControlSettingW1bActivity extends BaseProgrammingActivity {

    private ListView lv;
    /**
     * Device id read from the intent extra "device_id" and sent with every request.
     */
    private String device_id;
    private ControlSettingAdapterW1b mAdapter;
    /**
     * Eight slot objects updated in place by the replies. Slot index i matches bit i of the
     * initial status and request tag i+1.
     */
    private List<MultiGetControl> datas;
    /**
     * Held in a field so that both buttons of the delete confirmation can dismiss it.
     */
    private Dialog mDialog = null;
    /**
     * what is a 1-based slot number; handleMessage passes what-1 and getStatus adds 1 back.
     * Example: what 5 polls slot index 4 with tag 5, so the reply again lands on slot index 4.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared in onDestroy, so polls still queued when the screen closes are dropped.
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
        // All eight slots must exist before the tag-0 reply, which writes indexes 0 to 7 directly.
        for (int i = 0; i < 8; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new ControlSettingAdapterW1b(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }


    /**
     * 遥控器对码
     */
    public void setStatus(final int pos, final MultiGetControl m) {
        // A user whose share right is "1" is refused before any request is built. When device,
        // which comes from the base class, is null, the check is skipped.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device_id);
        // A slot with paraValue "0" is unpaired, so tapping it starts pairing with paraID 11; any
        // other value deletes with paraID 13. paraValue must already be set by the tag-0 reply.
        if (m.getParaValue().equals("0")) {//遥控器未对码
            remoteControl.setParaID("11");//开启
        } else {
            remoteControl.setParaID("13");//删除
        }
        // Only the 1-based slot number is sent, with no zone. Example: slot index 4 sends "5".
        remoteControl.setParaValue((pos + 1) + "");
        json.setParams(remoteControl);
        if (m.getParaValue().equals("0")) {//遥控器未对码
            // A start is sent at once with tag pos+1, and its reply goes through the status branch
            // of netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {
            mDialog = PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                @Override
                public void positive(int from) {
                    // A confirmed delete is tagged (pos+1)*1000. Example: slot index 4 sends 5000,
                    // which netSuccess maps back to slot 5000/1000-1 = 4.
                    getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, (pos + 1) * 1000);
                    mDialog.dismiss();
                }

                @Override
                public void negative(int from) {
                    // Cancelling leaves the paired state unchanged, clears the slot's loading flag
                    // and re-enables taps.
                    mDialog.dismiss();
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                }
            }, 0);
            mDialog.show();
        }
    }

    /**
     * 获取是否对码成功
     */
    public void getStatus(final int i, MultiGetControl m) {
        JSONstr json = new JSONstr();
        json.setMethod("pairStatus");
        RemoteControl remoteControl = new RemoteControl();
        // Only the device id is sent, so the reply is tied to a slot purely by the tag i+1.
        remoteControl.setDeviceId(device_id);
        json.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, i + 1);
    }

    /**
     * 停止对码
     */
    public void stopStatus(MultiGetControl m, int pos) {
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device_id);
        // Same command id as a pairing start, with paraValue "0" where a start sends a slot
        // number.
        remoteControl.setParaID("11");
        remoteControl.setParaValue("0");
        json.setParams(remoteControl);
        // The reply tag is pos+1; only a pos from 0 to 7 would reach a slot branch in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * 获取对码状态
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam m = new MultiParam();
        m.setDeviceId(device_id);
        // paraType "32" with a single parameter of order "1" and id "1"; the first paraList entry
        // of the reply carries the slot bitmask.
        m.setParaType("32");
        List<Para> paras = new ArrayList<>();
        Para mPara = new Para();
        mPara.setParaOrder("1");
        mPara.setParaID("1");
        paras.add(mPara);
        m.setParaList(paras);
        json.setParams(m);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is switched off before the stop command is sent. The stop tag, 999960, lies
        // outside every range the reply handlers act on, so no slot is touched afterwards.
        isRun = false;
        stopStatus(null, 999959);
    }

    @Override
    public void netFail(String msg, int where) {
        super.netFail(msg, where);
        // Every failure re-enables taps. Tags 1 to 8 and 1000 to 8000 clear the loading flag of
        // their slot, while tag 0 and the stop tag leave all slots alone.
        mAdapter.setIsCanClick(true);
        if (where <= 8 && where > 0) {
            mAdapter.getItem(where - 1).setIsLoading(1);
        }
        if (where >= 1000 && where <= 8000) {
            mAdapter.getItem(where / 1000 - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String object, int where) {
        super.netSuccess(object, where);
        // The body's result object supplies the code tested below and a data string that each
        // branch parses for itself.
        JSONObject mJSONObject = JSON.parseObject(object);
        String result = mJSONObject.getString("result");
        Result mResult = JSON.parseObject(result, Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(ControlSettingW1bActivity.this, mResult.getCode());
        // A non-zero result code shows its message and resets the row; a non-numeric code throws
        // NumberFormatException.
        if (Integer.valueOf(mResult.getCode()) == 0) {
            if (where == 0) {//界面初始化
                String paraList = JSON.parseObject(mResult.getData()).getString("paraList");
                List<MultiGetControl> bodys = JSON.parseArray(paraList, MultiGetControl.class);
                // Bits 0 to 7 map to slots 0 to 7. Example: status 130 (binary 10000010) marks
                // slots 1 and 7 paired and the rest unpaired, and every slot's loading flag is set
                // to 1.
                int status = Integer.valueOf(bodys.get(0).getParaValue());//获取状态
                //更新对码状态
                if ((status & (1 << 0)) == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue("1");
                }
                datas.get(0).setIsLoading(1);
                if ((status & (1 << 1)) == 0) {
                    datas.get(1).setParaValue("0");
                } else {
                    datas.get(1).setParaValue("1");
                }
                datas.get(1).setIsLoading(1);
                if ((status & (1 << 2)) == 0) {
                    datas.get(2).setParaValue("0");
                } else {
                    datas.get(2).setParaValue("1");
                }
                datas.get(2).setIsLoading(1);
                if ((status & (1 << 3)) == 0) {
                    datas.get(3).setParaValue("0");
                } else {
                    datas.get(3).setParaValue("1");
                }
                datas.get(3).setIsLoading(1);
                if ((status & (1 << 4)) == 0) {
                    datas.get(4).setParaValue("0");
                } else {
                    datas.get(4).setParaValue("1");
                }
                datas.get(4).setIsLoading(1);
                if ((status & (1 << 5)) == 0) {
                    datas.get(5).setParaValue("0");
                } else {
                    datas.get(5).setParaValue("1");
                }
                datas.get(5).setIsLoading(1);
                if ((status & (1 << 6)) == 0) {
                    datas.get(6).setParaValue("0");
                } else {
                    datas.get(6).setParaValue("1");
                }
                datas.get(6).setIsLoading(1);
                if ((status & (1 << 7)) == 0) {
                    datas.get(7).setParaValue("0");
                } else {
                    datas.get(7).setParaValue("1");
                }
                datas.get(7).setIsLoading(1);
                mAdapter.notifyDataSetChanged();
            } else if (where == 1 || where == 2 || where == 3 || where == 4 || where == 5 || where == 6 || where == 7 || where == 8) {//查询某一个遥控器对码状况
                Study study = JSON.parseObject(mResult.getData(), Study.class);
                // Reply "0" means pairing is pending. Another poll is queued in 1.5 s only while
                // the slot's loading flag is 2, which this class never sets itself.
                if (study.getReplyValue().equals("0")) {//将要对码（开启对码状态）
                    MultiGetControl multiGetControl = mAdapter.getItem(where - 1);
                    if (multiGetControl.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(where, 1500);
                    }
                    // The slot's paraID, never set in this class, selects which message is shown.
                    if (TextUtils.isEmpty(multiGetControl.getParaID())) {//第一次点击开启对码
                        if (multiGetControl.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    } else {//已经点击开启对码，轮询对码状态
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    }
                } else if (study.getReplyValue().equals("1")) {//对码成功
                    // Success marks the slot paired, clears loading and re-enables taps; nothing
                    // is re-queued, so polling for this slot stops.
                    MultiGetControl multiGetControl = mAdapter.getItem(where - 1);
                    multiGetControl.setParaValue("1");
                    multiGetControl.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("3")) {//该通道已经对码
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl multiGetControl = mAdapter.getItem(where - 1);
                    multiGetControl.setParaValue("1");
                    multiGetControl.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("4")) {//对码失败
                    // Replies "4" and "5" end polling and clear loading, but keep the slot's
                    // previous paired state.
                    MultiGetControl multiGetControl = mAdapter.getItem(where - 1);
                    multiGetControl.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));//对码失败
                } else if (study.getReplyValue().equals("5")) {//对码退出
                    MultiGetControl multiGetControl = mAdapter.getItem(where - 1);
                    multiGetControl.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (study.getReplyValue().equals("6")) {//对码重复，继续查询对码状态
                    // Reply "6" queues another poll in 1.5 s regardless of the slot's loading
                    // flag. It repeats until a different reply arrives or isRun turns false, and
                    // any unlisted reply value simply stops polling.
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    mHandler.sendEmptyMessageDelayed(where, 1500);
                }
            } else if (where == 1000 || where == 2000 || where == 3000 || where == 4000 || where == 5000 || where == 6000 || where == 7000 || where == 8000) {//删除某一个遥控器的对码
                // Example: tag 5000 gives pos 5 and slot index 4. A replyValue of 0 marks the slot
                // unpaired; any other value keeps its state and shows a failure message.
                int pos = where / 1000;
                MultiGetControl m = mAdapter.getItem(pos - 1);
                JSONObject jsonObject = JSON.parseObject(mResult.getData());
                int replyValue = jsonObject.getInteger("replyValue");
                if (replyValue == 0) {
                    m.setParaValue("0");
                    m.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    m.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        } else {
            Toast(toastStr);
            mAdapter.setIsCanClick(true);
            // Applies the same tag-to-slot mapping as netFail, and then refreshes the list.
            if (where <= 8 && where > 0) {
                mAdapter.getItem(where - 1).setIsLoading(1);
            }
            if (where >= 1000 && where <= 8000) {
                mAdapter.getItem(where / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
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
