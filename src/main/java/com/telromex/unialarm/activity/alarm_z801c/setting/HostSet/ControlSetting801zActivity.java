/*
 * Lists the 32 remote slots of a Z801C host and drives pairing and unpairing for each through the
 * cloud command endpoint. onCreate fills the list with blank rows and asks for the pairing
 * bitmasks, which netSuccess unpacks into each row's paraValue ("1" paired, "0" free). setStatus
 * sends a pair request or, after a confirm dialog, a delete. Pair-status replies either schedule
 * another poll through mHandler or settle the row by setting its isLoading to 1 and re-enabling
 * clicks on the adapter. Failures and non-zero codes settle the row the tag names the same way,
 * and onDestroy stops polling and sends a stop-pairing command.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.ControlSetting801zAdapter;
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
 * Remote-control pairing for the Z801C: 32 slots, one row each. A row's request tag is its slot
 * number 1..32 for pairing and pair-status polls, or slot*1000 for delete requests.
 */
public class ControlSetting801zActivity extends BaseProgrammingActivity {
    /**
     * Number of remote slots; ControlSetting801zAdapter has a label for each.
     */
    private static final int COUNT = 32;
    private ListView lv;
    /**
     * From the intent; every request below carries it.
     */
    private String device_id;
    private Dialog mDialog = null;
    private ControlSetting801zAdapter mAdapter;
    /**
     * One entry per slot at index slot-1, all created in onCreate before the first query is sent.
     */
    private List<MultiGetControl> datas;
    /**
     * Each delayed message's what is a 1-based slot number; it re-polls pair status for that row
     * while isRun is still true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what-1 turns the slot back into a row index; for example what 5 re-polls index 4
            // and its reply comes back tagged 5.
            if (isRun) {
                getStatus(msg.what - 1, mAdapter.getItem(msg.what - 1));
            }
        }
    };
    /**
     * Cleared in onDestroy so a poll still queued in mHandler sends nothing once the screen is
     * closing.
     */
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        device_id = getIntent().getStringExtra("device_id");
        datas = new ArrayList<>();
        // Rows start blank; their paired state arrives with the tag-0 query reply.
        for (int i = 0; i < COUNT; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new ControlSetting801zAdapter(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    /**
     * Starts pairing a free slot (paraID 11) or, after confirmation, deletes a paired one
     * (paraID 13); users whose share right is "1" are refused.
     */
    public void setStatus(final int pos, final MultiGetControl m) {
        // device comes from the base class; when it is null no right check is made.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        // paraValue "0" means free, so the slot is paired; any other value is treated as paired,
        // so it is deleted.
        if (m.getParaValue().equals("0")) {
            control.setParaID("11");
        } else {
            control.setParaID("13");
        }
        // The 1-based slot goes as the value; for example pos 4 sends "5".
        control.setParaValue((pos + 1) + "");
        nstr.setParams(control);
        if (m.getParaValue().equals("0")) {
            // Tagged pos+1, so the reply lands in the pair-status branch of netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos + 1);
        } else {
            mDialog = PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                @Override
                public void negative(int type) {
                    mDialog.dismiss();
                    // Cancel sends nothing, so the row's loading state and the adapter's clicks
                    // are restored here.
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                }

                @Override
                public void positive(int type) {
                    // Tag 1000*(pos+1), for example 5000 for pos 4, routes the reply to the delete
                    // branch.
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1000 * (pos + 1));
                    mDialog.dismiss();
                }
            }, 0);
            mDialog.show();
        }
    }

    /**
     * Asks for the four pairing bitmasks (paraType 32, paraID 1, orders 1..4), eight slots each.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam pm = new MultiParam();
        pm.setDeviceId(device_id);
        pm.setParaType("32");
        List<Para> pas = new ArrayList<>();
        // COUNT/8 gives four entries, orders "1" to "4".
        for (int i = 0; i < COUNT / 8; i++) {
            Para pa = new Para();
            pa.setParaOrder((i + 1) + "");
            pa.setParaID("1");
            pas.add(pa);
        }
        pm.setParaList(pas);
        nstr.setParams(pm);
        // Tag 0 routes the reply to the query branch.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    /**
     * Leaves pairing mode: paraID 11 with value 0; m is not read, and the tag is pos+1.
     */
    public void stopStatus(MultiGetControl m, int pos) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        control.setParaID("11");
        control.setParaValue("0");
        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos + 1);
    }

    /**
     * Polls pairing progress; the request carries only the device id, so the slot is known only
     * from the tag position+1, and m is not read.
     */
    public void getStatus(int position, MultiGetControl m) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("pairStatus");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the stop request so no queued poll runs afterwards.
        isRun = false;
        // Tag 999960 matches no reply branch, so this stop request's answer is ignored.
        stopStatus(null, 999959);
    }

    @Override
    public void netFail(String error, int id) {
        super.netFail(error, id);
        mAdapter.setIsCanClick(true);
        // Tags 1..32 and 1000..32000 map back to a row (5000 / 1000 - 1 = index 4); tag 0 touches
        // no row, but clicks are re-enabled for every failure.
        if (id > 0 && id <= COUNT) {
            mAdapter.getItem(id - 1).setIsLoading(1);
        }
        if (id >= 1000 && id <= COUNT * 1000) {
            mAdapter.getItem(id / 1000 - 1).setIsLoading(1);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void netSuccess(String data, int id) {
        super.netSuccess(data, id);
        JSONObject json = JSONObject.parseObject(data);
        Result result = JSONObject.parseObject(json.getString("result"), Result.class);
        // A non-zero code settles the row the tag names, the same as a network failure.
        if (Integer.valueOf(result.getCode()) != 0) {
            mAdapter.setIsCanClick(true);
            if (id > 0 && id <= COUNT) {
                mAdapter.getItem(id - 1).setIsLoading(1);
            } else if (id >= 1000 && id <= COUNT * 1000) {
                mAdapter.getItem(id / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (id == 0) {//查询
            List<MultiGetControl> masks = JSONObject.parseArray(JSONObject.parseObject(result.getData()).getString("paraList"), MultiGetControl.class);
            // Bit j of mask i is slot i*8+j; a set bit means a remote is paired there.
            for (int i = 0; i < masks.size() && i < COUNT / 8; i++) {
                // For example mask 5 in the first entry sets bits 0 and 2, so indexes 0 and 2
                // become "1" and the other six become "0".
                int mask = Integer.valueOf(masks.get(i).getParaValue());
                for (int j = 0; j < 8; j++) {
                    MultiGetControl m = datas.get(i * 8 + j);
                    m.setParaValue((mask & (1 << j)) == 0 ? "0" : "1");
                    m.setIsLoading(1);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (id >= 1 && id <= COUNT) {//对码状态
            Study study = JSONObject.parseObject(result.getData(), Study.class);
            MultiGetControl m = mAdapter.getItem(id - 1);
            // "0" means still pairing; only a row still loading (isLoading 2) is polled again 1.5
            // s later, with its slot as the message's what.
            if (study.getReplyValue().equals("0")) {
                if (m.getIsLoading() == 2) {
                    mHandler.sendEmptyMessageDelayed(id, 1500);
                }
                // A row with an empty paraID shows the in-progress toast only while loading, while
                // one with a paraID shows the entered-pairing toast on every such reply.
                if (TextUtils.isEmpty(m.getParaID())) {
                    if (m.getIsLoading() == 2) {
                        Toast(getMyText(R.string.zheng_zai_dui_ma));
                    }
                } else {
                    Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                }
            } else if (study.getReplyValue().equals("1")) {
                m.setParaValue("1");
                m.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                mAdapter.setIsCanClick(true);
            } else if (study.getReplyValue().equals("3")) {
                Toast(getMyText(R.string.yi_xue_xi_guo));
                m.setParaValue("1");
                m.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
            } else if (study.getReplyValue().equals("4")) {
                m.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(R.string.dui_ma_shi_bai));
            } else if (study.getReplyValue().equals("5")) {
                m.setIsLoading(1);
                mAdapter.notifyDataSetChanged();
                mAdapter.setIsCanClick(true);
                Toast(getMyText(R.string.dui_ma_tui_chu));
            } else if (study.getReplyValue().equals("6")) {
                Toast(getMyText(R.string.dui_ma_chong_fu));
                mHandler.sendEmptyMessageDelayed(id, 1500);
            }
        } else if (id % 1000 == 0 && id >= 1000 && id <= COUNT * 1000) {//删除
            MultiGetControl m = mAdapter.getItem(id / 1000 - 1);
            // Read as an integer here, unlike the string compare in the pair branch; a missing
            // replyValue counts as failure.
            Integer replyValue = JSONObject.parseObject(result.getData()).getInteger("replyValue");
            m.setIsLoading(1);
            mAdapter.setIsCanClick(true);
            if (replyValue != null && replyValue == 0) {
                m.setParaValue("0");
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
            } else {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yao_kong_qi_dui_ma));
    }
}
