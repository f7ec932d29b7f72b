/*
 * Manages pairing for eight remote-control slots on one alarm host, with each slot shown as a row
 * of an adapter that shares a fixed list of eight entries. onCreate fills the list and sends a
 * query whose bitmask answer marks each slot as paired or not. Tapping a row calls setStatus,
 * which either starts pairing or, after a confirmation dialog, clears the slot. Each request
 * carries an integer code that the reply callbacks use to find the row: 0 for the query, 1 to 8
 * for pairing and status polls, and 1000 to 8000 for clearing. While pairing waits, a Handler
 * polls the status again every 1.5 seconds.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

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
import com.telromex.unialarm.adapter.ControlSetting858Adapter;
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

public class ControlSetting858Activity extends BaseProgrammingActivity {

    private ListView lv;

    private ControlSetting858Adapter mAdapter;
    private String device_id;
    private Dialog mDialog = null;

    /**
     * Drives status polling: msg.what is the 1-based slot code that netSuccess posted, so slot 3
     * posts 3 and this re-asks getStatus for row index 2. Because isRun is cleared in onDestroy, a
     * delayed message that arrives after the screen closes sends nothing.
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
    /**
     * Gate checked by the Handler; it only becomes false in onDestroy.
     */
    private boolean isRun = true;
    /**
     * Always eight entries, one per slot, in slot order; the adapter shares this list, so changes
     * made here show after notifyDataSetChanged.
     */
    private List<MultiGetControl> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting_858);

        lv = findViewById(R.id.lv);

        device_id = getIntent().getStringExtra("device_id");

        datas = new ArrayList<>();
        // Placeholders that give the adapter eight rows before the query answer arrives and fills
        // them in.
        for (int i = 0 ; i< 8; i++){
            datas.add(new MultiGetControl());
        }

        mAdapter = new ControlSetting858Adapter(this,datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    /**
     * pos is the 0-based row. An unpaired row (value "0") sends para 11, with the 1-based slot
     * number as both value and request code. A paired row asks for confirmation and then sends
     * para 13 tagged slot×1000, so row 2 sends value 3 with code 3000. A user whose share right is
     * "1" is stopped with a toast before anything is sent.
     */
    public void setStatus(int pos, final MultiGetControl m) {
        if (device != null && device.getShareRight().equals("1"))
        {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        final JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl com = new RemoteControl();
        com.setDeviceId(device_id);
        if(m.getParaValue().equals("0"))
        com.setParaID("11");
        else
            com.setParaID("13");

        // Slots are numbered from 1 on the wire, while rows are 0-based.
        final int finalPos = pos + 1;
        com.setParaValue(finalPos + "");
        json.setParams(com);

        if(m.getParaValue().equals("0")) {
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, finalPos);
        } else {
            mDialog = PopWindowInstance.getAlertDialog(ControlSetting858Activity.this,
                    getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
                    getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int d) {
                            // Cancelling sends nothing, so the row's loading state is reset and
                            // clicks are enabled again.
                            mDialog.dismiss();
                            m.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);
                        }

                        @Override
                        public void positive(int d) {
                            // The ×1000 code lets netSuccess tell a clear reply (1000–8000) from a
                            // pairing reply (1–8) for the same slot.
                            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, finalPos * 1000 );
                            mDialog.dismiss();
                        }
                    },0);
            mDialog.show();
        }
        //对码接收数据 ： {"replyValue":} 0: 等待对码 1: 对码成功 3: 已学习过 4: 对码失败 5: 对码退出 6：对码重复
    }

    /**
     * Asks the host for the current pairing state and tags the reply with code pos+1, so it is
     * handled exactly like the first pairing reply. The device id is the only parameter sent, so
     * the slot is known only from the request code.
     */
    public void getStatus(int pos, MultiGetControl m) {
        JSONstr json = new JSONstr();
        json.setMethod("pairStatus");
        RemoteControl com = new RemoteControl();
        com.setDeviceId(device_id);
        json.setParams(com);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1 );

    }

    /**
     * Sends para 11 with value 0. onDestroy calls this with pos 999959, giving code 999960, which
     * lies outside every range that netSuccess and netFail map to a row.
     */
    public void stopStatus(MultiGetControl m, int pos) {

        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl com = new RemoteControl();
        com.setDeviceId(device_id);
        com.setParaID("11");
        com.setParaValue("0");
        json.setParams(com);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * Asks for para type 5, para 1. The answer is handled under request code 0 and holds one value
     * whose low eight bits are the paired flags of the eight slots.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam multi = new MultiParam();
        multi.setDeviceId(device_id);
        multi.setParaType("5");
        List<Para> paraList = new ArrayList<Para>();
        Para p = new Para();
        p.setParaOrder("1");
        p.setParaID("1");
        paraList.add(p);
        multi.setParaList(paraList);
        json.setParams(multi);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before stopStatus so that any queued poll message no longer sends requests.
        isRun = false;
        stopStatus(null,999959);
    }

    /**
     * Always enables clicks again and resets the loading state of the row named by the code: 1–8
     * directly, and 1000–8000 by dividing by 1000, so 4000 resets row 3. Code 0 touches no row.
     */
    @Override
    public void netFail(String errorStr, int request) {
        super.netFail(errorStr, request);
        mAdapter.setIsCanClick(true);
        if (request <= 8 && request > 0) {
            mAdapter.getItem(request - 1).setIsLoading(1);
        }

        if(request >= 1000 && request <= 8000){
            mAdapter.getItem(request / 1000 - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String json, int resquest) {
        super.netSuccess(json, resquest);
        // The result object carries a code, where 0 means success, and a data string that is
        // parsed according to the request code.
        JSONObject obj = JSON.parseObject(json);
        Result result = JSON.parseObject(obj.getString("result"), Result.class);
        String code = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (resquest == 0) {
                obj = JSON.parseObject(result.getData());
                List<MultiGetControl> dSta = JSON.parseArray(obj.getString("paraList"), MultiGetControl.class);
                // Bit n (value 1 << n) of this number is the paired flag of row n. For example, 5
                // (binary 101) marks rows 0 and 2 as "1" and the other six as "0"; every row also
                // returns to loading state 1.
                int status = Integer.valueOf(dSta.get(0).getParaValue());

                if ((status & 0x01) == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue("1");
                }
                datas.get(0).setIsLoading(1);

                if ((status & 0x02) == 0) {
                    datas.get(1).setParaValue("0");
                } else {
                    datas.get(1).setParaValue("1");
                }
                datas.get(1).setIsLoading(1);

                if ((status & 0x04) == 0) {
                    datas.get(2).setParaValue("0");
                } else {
                    datas.get(2).setParaValue("1");
                }
                datas.get(2).setIsLoading(1);

                if ((status & 0x08) == 0) {
                    datas.get(3).setParaValue("0");
                } else {
                    datas.get(3).setParaValue("1");
                }
                datas.get(3).setIsLoading(1);

                if ((status & 0x10) == 0) {
                    datas.get(4).setParaValue("0");
                } else {
                    datas.get(4).setParaValue("1");
                }
                datas.get(4).setIsLoading(1);

                if ((status & 0x20) == 0) {
                    datas.get(5).setParaValue("0");
                } else {
                    datas.get(5).setParaValue("1");
                }
                datas.get(5).setIsLoading(1);

                if ((status & 0x40) == 0) {
                    datas.get(6).setParaValue("0");
                } else {
                    datas.get(6).setParaValue("1");
                }
                datas.get(6).setIsLoading(1);

                if ((status & 0x80) == 0) {
                    datas.get(7).setParaValue("0");
                } else {
                    datas.get(7).setParaValue("1");
                }
                datas.get(7).setIsLoading(1);

                mAdapter.notifyDataSetChanged();
            } else {
                // Pairing replies. replyValue 0 (still waiting) polls again after 1.5 s only while
                // the row's loading state is 2, and 6 always polls again. 1 and 3 mark the slot
                // paired, while 4 and 5 leave its value unchanged. Replies 1, 3, 4 and 5 reset
                // loading to 1 and enable clicks again.
                if (resquest == 1 || resquest == 2 ||resquest == 3 ||resquest == 4 ||resquest == 5 ||resquest == 6 ||resquest == 7 ||resquest == 8 ) {
                    Study s = JSON.parseObject(result.getData(), Study.class);
                    if (s.getReplyValue().equals("0")) {
                        MultiGetControl multiGetBean = mAdapter.getItem(resquest - 1);
                        if (multiGetBean.getIsLoading() == 2) {
                            mHandler.sendEmptyMessageDelayed(resquest, 1500);
                        }
                        // A row with no para ID shows the in-progress toast only while it is
                        // polling; a row with a para ID shows the entered-pairing toast on every
                        // waiting reply.
                        if (TextUtils.isEmpty(multiGetBean.getParaID())) {
                            if (multiGetBean.getIsLoading() == 2) {
                                Toast(getMyText(R.string.zheng_zai_dui_ma));
                            }
                        } else {
                            Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                        }
                    } else if (s.getReplyValue().equals("1")) {
                        MultiGetControl multiGetBean = mAdapter.getItem(resquest - 1);
                        multiGetBean.setParaValue("1");
                        multiGetBean.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                        mAdapter.setIsCanClick(true);
                    } else if (s.getReplyValue().equals("3")) {
                        Toast(getMyText(R.string.yi_xue_xi_guo));
                        MultiGetControl multiGetBean = mAdapter.getItem(resquest - 1);
                        multiGetBean.setParaValue("1");
                        multiGetBean.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                    } else if (s.getReplyValue().equals("4")) {
                        MultiGetControl multiGetBean = mAdapter.getItem(resquest - 1);
                        multiGetBean.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                        Toast(getMyText(R.string.dui_ma_shi_bai));
                    } else if (s.getReplyValue().equals("5")) {
                        MultiGetControl multiGetBean = mAdapter.getItem(resquest - 1);
                        multiGetBean.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                        Toast(getMyText(R.string.dui_ma_tui_chu));
                    } else if (s.getReplyValue().equals("6")) {
                        Toast(getMyText(R.string.dui_ma_chong_fu));
                        mHandler.sendEmptyMessageDelayed(resquest, 1500);
                    }
                } else if(resquest == 1000 ||resquest == 2000 ||resquest == 3000 ||
                        resquest == 4000 ||resquest == 5000 ||resquest == 6000 ||resquest == 7000 ||resquest == 8000 ){//清除对码的结果
                    // Code 3000 maps to row 2. A replyValue of 0 marks the slot unpaired; any
                    // other value keeps the old value and reports failure.
                    MultiGetControl multiGetBean = mAdapter.getItem(resquest / 1000 - 1);
                    JSONObject j = JSON.parseObject(result.getData());
                int paraValue = j.getInteger("replyValue");
                if (paraValue == 0) {
                    multiGetBean.setParaValue("0");
                    multiGetBean.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    multiGetBean.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }

                }
            }
        } else {
            // A non-zero result code shows its message and resets the row named by the request
            // code, using the same mapping as netFail.
            Toast(code);
            mAdapter.setIsCanClick(true);
            if (resquest <= 8 && resquest > 0) {
                mAdapter.getItem(resquest - 1).setIsLoading(1);
            }
            if (resquest >= 1000 && resquest <= 8000) {
                mAdapter.getItem(resquest / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // btnBack and tvTitle are inherited fields, wired up again on each resume.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yao_kong_qi_dui_ma));
    }

    /**
     * Only the inherited back button is routed here, and it just closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };
}
