/*
 * Shows ten pairing slots for a host device and pairs or unpairs each slot through the shared
 * command endpoint. A query tagged 0 reads two bitmask values, and their bits fill the ten rows.
 * setStatus then sends a remoteControl request, and its reply comes back through netSuccess or
 * netFail carrying the request tag. The tag encodes both the action and the row: 1..10 are pairing
 * requests and pairStatus polls for row tag-1, and 1000..10000 unpair row tag/1000-1. While a
 * pairing is pending, mHandler repeats pairStatus polls every 1.5 seconds until an ending reply
 * arrives or onDestroy clears isRun.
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
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.PatrolSetting801zAdapter;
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

public class PatrolSetting801zActivity extends BaseProgrammingActivity {
    private ListView lv;
    private String device_id;
    /**
     * Kept as a field so the dialog's own listener can dismiss it.
     */
    private Dialog mDialog = null;
    private PatrolSetting801zAdapter mAdapter;
    /**
     * Ten placeholder rows are created before the query so the adapter has rows to show; the query
     * reply overwrites their paraValue in place.
     */
    private List<MultiGetControl> datas;
    /**
     * Each message's what is a row tag (row index + 1) posted from netSuccess, and it is turned
     * back into the index here, e.g. what 3 polls row 2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delayed messages can still arrive after onDestroy, and this check drops them.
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
        // Ten rows match the decode in netSuccess: eight bits come from the first mask and two
        // from the second.
        for (int i = 0; i < 10; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new PatrolSetting801zAdapter(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    public void setStatus(final int posi, final MultiGetControl m) {
        // A share right of "1" blocks any change; the early return sends nothing and leaves the
        // row as it was.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        // A paraValue of "0" marks the row unpaired, so paraID 23 is sent; a paired row gets 24,
        // which goes through the confirmation path below.
        if (m.getParaValue().equals("0")) {
            control.setParaID("23");
        } else {
            control.setParaID("24");
        }
        // Slot numbers sent to the device are 1-based, so row 0 is sent as "1".
        control.setParaValue((posi + 1) + "");
        nstr.setParams(control);
        if (m.getParaValue().equals("0")) {
            // Sent at once with tag posi+1, so the reply lands in the 1..10 branch of netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, posi + 1);
        } else {
            // On cancel nothing is sent; the row's isLoading goes back to 1 and clicks are enabled
            // again.
            mDialog = PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                @Override
                public void negative(int type) {
                    mDialog.dismiss();
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                }

                @Override
                public void positive(int type) {
                    // Tag 1000*(posi+1), e.g. 3000 for row 2, routes the reply to the unpair
                    // branch of netSuccess and to netFail's thousands range.
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1000 * (posi + 1));
                    mDialog.dismiss();
                }
            }, 0);
            mDialog.show();
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam pm = new MultiParam();
        pm.setDeviceId(device_id);
        // The two Para entries with orders 1 and 2 ask for the two masks decoded under tag 0.
        pm.setParaType("34");
        List<Para> pas = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder("1");
        pa.setParaID("1");
        pas.add(pa);
        Para pa2 = new Para();
        pa2.setParaOrder("2");
        pa2.setParaID("1");
        pas.add(pa2);
        pm.setParaList(pas);
        nstr.setParams(pm);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    /**
     * Sends paraID 23 with value 0; m is not read, and the tag is pos+1.
     */
    public void stopStatus(MultiGetControl m, int pos) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device_id);
        control.setParaID("23");
        control.setParaValue("0");
        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos + 1);
    }

    /**
     * Only position is used, and only for the tag; because the tag equals the pairing request's,
     * poll and pairing replies share one branch.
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
        isRun = false;
        // Tag 999959 is outside 0, 1..10 and 1000..10000, so netSuccess and netFail take no row
        // action for it.
        stopStatus(null, 999959);
    }

    @Override
    public void netFail(String error, int id) {
        super.netFail(error, id);
        mAdapter.setIsCanClick(true);
        // A failed pairing or unpairing returns its row to isLoading 1, e.g. tag 4000 resets row
        // 3.
        if (id <= 10 && id > 0) {
            MultiGetControl m = mAdapter.getItem(id - 1);
            m.setIsLoading(1);
        }
        if (id >= 1000 && id <= 10000) {
            MultiGetControl m = mAdapter.getItem(id / 1000 - 1);
            m.setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String data, int id) {
        super.netSuccess(data, id);
        JSONObject json = JSONObject.parseObject(data);
        Result result = JSONObject.parseObject(json.getString("result"), Result.class);
        String text = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Only result code 0 reaches the branches below.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (id == 0) {//查询
                JSONObject jsonData2 = JSONObject.parseObject(result.getData());
                String paraList = jsonData2.getString("paraList");
                List<MultiGetControl> masks = JSONObject.parseArray(paraList, MultiGetControl.class);
                // The first entry's bits 0..7 fill rows 0..7, and bits 0..1 of the second fill
                // rows 8..9. For example, masks 5 and 2 mark rows 0, 2 and 9 as paired.
                for (int i = 0; i < 2; i++) {
                    MultiGetControl mm = masks.get(i);
                    int mask = Integer.valueOf(mm.getParaValue());
                    for (int j = 0; j < 8; j++) {
                        if (!(i == 1 && j >= 2)) {
                            MultiGetControl m = datas.get(i * 8 + j);
                            // 2^j selects bit j; a set bit makes the row's paraValue "1".
                            int bitValue = (int) Math.pow(2, j);
                            int pairedBit = bitValue & mask;
                            SystemLog.out("-------------2^i=" + bitValue + "---i1=" + pairedBit + "- i=" + j);
                            if (pairedBit == 0) {
                                m.setParaValue("0");
                            } else {
                                m.setParaValue("1");
                            }
                            m.setIsLoading(1);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7 || id == 8 || id == 9 || id == 10) {//对码状态
                Study study = JSONObject.parseObject(result.getData(), Study.class);
                // On reply "0" the row is polled again after 1.5 s only while its isLoading is 2.
                // The toast shown depends on whether the row has a paraID.
                if (study.getReplyValue().equals("0")) {
                    MultiGetControl m = mAdapter.getItem(id - 1);
                    if (m.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(id, 1500);
                    }
                    if (TextUtils.isEmpty(m.getParaID())) {
                        if (m.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    } else {
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    }
                } else if (study.getReplyValue().equals("1")) {
                    MultiGetControl m = mAdapter.getItem(id - 1);
                    m.setParaValue("1");
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("3")) {
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl m = mAdapter.getItem(id - 1);
                    m.setParaValue("1");
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("4")) {
                    MultiGetControl m = mAdapter.getItem(id - 1);
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (study.getReplyValue().equals("5")) {
                    MultiGetControl m = mAdapter.getItem(id - 1);
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (study.getReplyValue().equals("6")) {
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    mHandler.sendEmptyMessageDelayed(id, 1500);
                }
            } else if (id == 1000 || id == 2000 || id == 3000 || id == 4000 || id == 5000 || id == 6000 || id == 7000 || id == 8000 || id == 9000 || id == 10000) {//设置
                // The row is tag/1000-1, e.g. 3000 gives row 2. A replyValue of 0 marks it
                // unpaired; any other value keeps paraValue, and loading ends either way.
                MultiGetControl m = mAdapter.getItem(id / 1000 - 1);
                JSONObject jsonObject2 = JSONObject.parseObject(result.getData());
                Integer replyValue = jsonObject2.getInteger("replyValue");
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
        // This runs on every resume, so the listener and title are set again each time.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.xun_geng_qi));
    }
}
