/*
 * Shows three detector rows for one zone of an alarm host and runs pairing and unpairing for each
 * row through one command endpoint. On creation it fills the rows from a queryMultiPara reply
 * whose value is a bit mask with one bit per row. setStatus sends either a pair command or, after
 * a confirm dialog, a delete command. Replies reach netSuccess tagged by row, and pairing replies
 * that are still pending schedule a status poll through the handler every 1500 ms until a final
 * reply arrives. The tag is the only link between a request and its row: 0 for the initial query,
 * row + 1 for pair and poll, and (row + 1) * 1000 for delete.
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
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.StudyAdapter858;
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

public class AlarmHostStudy858Activity extends BaseActivity {
    private ListView lv;

    private StudyAdapter858 mAdapter;
    /**
     * Holds the three rows, created empty in onCreate and filled from the bit mask; this same list
     * is handed to the adapter in onCreate.
     */
    private List<MultiGetControl> datas;
    private String deviceId;
    /**
     * Zone number from the intent, defaulting to 1; it is sent as ParaValue in the pair, delete
     * and stop commands.
     */
    private int zoon;
    private Dialog mDialog = null;

    /**
     * Each message's what is a row's request tag (row + 1), and delivery re-sends the status poll
     * for that row, so msg.what 2 polls row 1. Messages still queued after onDestroy are dropped
     * by the isRun check.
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
    /**
     * Parameter descriptor passed in through the intent; it is sent unchanged as the only entry of
     * the initial query.
     */
    private Para para;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        deviceId = getIntent().getStringExtra("deviceId");
        zoon = getIntent().getIntExtra("zoon", 1);
        para = (Para) getIntent().getSerializableExtra("para");
        // Three placeholder rows exist before any reply, so the list can render and the bit-mask
        // reply has fixed slots to fill.
        datas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter = new StudyAdapter858(this, datas);
        lv.setAdapter(mAdapter);
        getNetData();


    }

    /**
     * 设置探测器状态
     * ParaID=12表示对码，14表示删除对码
     */
    public void setStatus(final int pos, final MultiGetControl m) {
        // A row whose value is "0" is treated as unpaired and gets the pair command at once; any
        // other value is treated as paired, and the user must confirm before the delete is sent.
        // ParaValue2 carries the 1-based row, so row index 2 sends "3".
        final JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(deviceId);
        if (m.getParaValue().equals("0")) {
            control.setParaID("12");
        } else {
            control.setParaID("14");
        }
        control.setParaValue2(pos + 1 + "");
        control.setParaValue(zoon + "");
        json.setParams(control);
        if (m.getParaValue().equals("0")) {
            // Tag pos + 1 routes the reply to the pairing branch of netSuccess.
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {
            mDialog = PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                @Override
                public void negative(int type) {
                    // Cancelling sets the row's loading flag back to 1 and re-enables clicks
                    // itself, because no request goes out whose reply would do it.
                    mDialog.dismiss();
                    m.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                }

                @Override
                public void positive(int type) {
                    // Delete replies use tag (pos + 1) * 1000, so row 1 is tagged 2000 and
                    // netSuccess recovers the row as 2000 / 1000 - 1.
                    getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, (pos + 1) * 1000);
                    mDialog.dismiss();
                }
            }, 0);
            mDialog.show();
        }
    }

    /**
     * 获取某个探测器的状态
     */
    public void getStatus(final int pos, MultiGetControl control) {
        // The poll request carries only the device id, so the row is known only from the tag pos +
        // 1 on the reply.
        JSONstr json = new JSONstr();
        json.setMethod("pairStatus");
        RemoteControl control2 = new RemoteControl();
        control2.setDeviceId(deviceId);
        json.setParams(control2);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    public void stopStatus(MultiGetControl control, int pos) {
        // Sends the pair command (ParaID 12) with ParaValue2 "0" in place of a row number, and
        // tags the reply with pos + 1.
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control2 = new RemoteControl();
        control2.setDeviceId(deviceId);
        control2.setParaID("12");
        control2.setParaValue2("0");
        control2.setParaValue(zoon + "");
        json.setParams(control2);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    @Override
    public void getNetData() {
        // Tag 0 marks the initial query, whose reply fills all three rows.
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(deviceId);
        param.setParaType("6");
        List<Para> paras = new ArrayList<>();
        paras.add(para);
        param.setParaList(paras);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRun is cleared first so that pending handler messages stop polling. The tag 1234568
        // that stopStatus builds from 1234567 falls in none of the ranges checked in netSuccess or
        // netFail, so its reply changes no row.
        isRun = false;
        stopStatus(null, 1234567);
    }

    @Override
    public void netFail(String data, int what) {
        super.netFail(data, what);
        // Clicks are re-enabled on every failure, including the initial query (tag 0), which
        // leaves the rows untouched.
        mAdapter.setIsCanClick(true);
        // Tags 1..8 map directly to rows 0..7. Tags 1000..8000 map via integer division, so
        // 3000 maps to row 2.
        if (what <= 8 && what > 0) {
            mAdapter.getItem(what - 1).setIsLoading(1);
        }
        if (what >= 1000 && what <= 8000) {
            mAdapter.getItem(what / 1000 - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String data, int what) {
        super.netSuccess(data, what);
        // The body's "result" field is parsed again as a Result. A non-zero code goes to the final
        // else branch, and a non-numeric code makes Integer.valueOf throw NumberFormatException.
        JSONObject jsonObject = JSON.parseObject(data);
        data = jsonObject.getString("result");
        Result result = JSON.parseObject(data, Result.class);
        String s = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (what == 0) {
                data = JSON.parseObject(result.getData()).getString("paraList");
                List<MultiGetControl> m = JSON.parseArray(data, MultiGetControl.class);
                // The first entry's value is a bit mask: bit 0 is row 0, bit 1 is row 1, bit 2 is
                // row 2. For example, 5 (binary 101) marks rows 0 and 2 as "1" and row 1 as "0";
                // every row's loading flag is set to 1.
                int status = Integer.valueOf(m.get(0).getParaValue());
                if ((status & 0x1) == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue("1");
                }
                datas.get(0).setIsLoading(1);
                if ((status & 0x2) == 0) {
                    datas.get(1).setParaValue("0");
                } else {
                    datas.get(1).setParaValue("1");
                }
                datas.get(1).setIsLoading(1);
                if ((status & 0x4) == 0) {
                    datas.get(2).setParaValue("0");
                } else {
                    datas.get(2).setParaValue("1");
                }
                datas.get(2).setIsLoading(1);
                mAdapter.notifyDataSetChanged();
            } else if (what == 1 || what == 2 || what == 3 || what == 4 || what == 5 || what == 6 || what == 7 || what == 8) {
                // For pairing and poll replies, replyValue "0" means still in progress. Polling
                // continues only while the row's loading flag is 2, retried after 1500 ms with the
                // same tag.
                Study study = JSON.parseObject(result.getData(), Study.class);
                if (study.getReplyValue().equals("0")) {
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    if (g.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(what, 1500);
                    }
                    // The progress toast depends on whether the row has a ParaID: without one a
                    // toast shows only while loading is 2, and with one a different message always
                    // shows.
                    if (TextUtils.isEmpty(g.getParaID())) {
                        if (g.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    } else {
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    }


                } else if (study.getReplyValue().equals("1")) {
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    g.setParaValue("1");
                    g.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("3")) {
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    g.setParaValue("1");
                    g.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (study.getReplyValue().equals("4")) {
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    g.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (study.getReplyValue().equals("5")) {
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    g.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (study.getReplyValue().equals("6")) {
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    MultiGetControl g = mAdapter.getItem(what - 1);
                    if (g.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(what, 1500);
                    }
                }
            } else if (what == 1000 || what == 2000 || what == 3000 || what == 4000 || what == 5000 || what == 6000 || what == 7000 || what == 8000) {
                MultiGetControl g = mAdapter.getItem(what / 1000 - 1);
                int status = JSON.parseObject(result.getData()).getInteger("replyValue");
                if (status == 0) {
                    g.setParaValue("0");
                    g.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    g.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }

            }
        } else {
            Toast(s);
            mAdapter.setIsCanClick(true);
            // On an error code, the row is found from the tag the same way as in netFail, and tag
            // 0 leaves every row alone.
            if (what <= 8 && what > 0) {
                mAdapter.getItem(what - 1).setIsLoading(1);
            } else if (what >= 1000 && what <= 8000) {
                mAdapter.getItem(what / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        // The back listener and title are set on inherited views at every resume.
        super.onResume();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.tan_ce_qi_dui_ma));
    }
}
