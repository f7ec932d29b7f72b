/*
 * Runs a pairing screen for three rows of an alarm host device. On start it sends one query and
 * turns the first returned parameter value into a paired or unpaired flag for each row. setStatus,
 * called for a row, either starts pairing or, after a confirmation dialog, deletes the pairing.
 * Each request carries an integer tag that netSuccess and netFail decode back to the row. Pairing
 * replies that leave a row in loading state 2 start a 1500 ms delayed handler message that polls
 * pairStatus until a final reply arrives.
 */
package com.telromex.unialarm.activity.alarm_host;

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
import com.telromex.unialarm.adapter.StudyAdapter;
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

public class AlarmHostStudyActivity extends BaseActivity {

    private ListView lv;
    private StudyAdapter mAdapter;
    /**
     * Row models, fixed at three in onCreate. Index i matches row position i and the tags i + 1
     * and 1000 * (i + 1) used by requests for that row.
     */
    private List<MultiGetControl> datas;
    private String deviceId;
    /**
     * Sent as paraValue in every remoteControl request; read from the "zoon" extra, defaulting to
     * 1 when absent.
     */
    private int zoon;
    /**
     * Template from the launching intent whose ID, order and value are copied into the
     * queryMultiPara request, so getNetData needs it non-null.
     */
    private Para para;
    private Dialog mDialog = null;

    /**
     * Delayed poll: msg.what is the pairing tag (row position + 1), so what 2 polls row 1.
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
     * Cleared in onDestroy so that poll messages already queued with a delay send no request after
     * the screen is gone; the queued messages themselves are not removed.
     */
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        deviceId = getIntent().getStringExtra("deviceId");
        zoon = getIntent().getIntExtra("zoon", 1);
        para = (Para) getIntent().getSerializableExtra("para");
        datas = new ArrayList<>();

        // Three blank rows exist before any reply, so netSuccess can index datas 0 to 2 when the
        // tag 0 reply arrives.
        for (int i = 0; i < 3; i++) {
            MultiGetControl mdata = new MultiGetControl();
            datas.add(mdata);
        }
        mAdapter = new StudyAdapter(this, datas);
        lv.setAdapter(mAdapter);


        getNetData();
    }

    /**
     * An unpaired row (paraValue "0") starts pairing with tag pos + 1. A paired row asks for
     * confirmation and then deletes with tag 1000 * (pos + 1), and the two tag ranges let the
     * reply handlers tell the operations apart. data.getParaValue() must be non-null.
     */
    public void setStatus(final int pos, final MultiGetControl data) {
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(deviceId);
        if (data.getParaValue().equals("0")) {
            remoteControl.setParaID("12");
        } else {
            remoteControl.setParaID("14");
        }
        // Row numbers sent to the host are 1-based, so pos 0 is sent as "1".
        remoteControl.setParaValue2(pos + 1 + "");
        remoteControl.setParaValue(zoon + "");

        json.setParams(remoteControl);
        if (data.getParaValue().equals("0")) {
            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
        } else {

            mDialog = PopWindowInstance.getAlertDialog(AlarmHostStudyActivity.this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
                    getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int i) {
                            // Cancelling sends nothing, so the row's loading state and the adapter
                            // click lock are released here instead of in a reply handler.
                            mDialog.dismiss();
                            data.setIsLoading(1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setIsCanClick(true);

                        }

                        @Override
                        public void positive(int i) {
                            // Example: pos 2 sends tag 3000, which the reply handlers map back to
                            // row 3000 / 1000 - 1 = 2.
                            getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 1000 * (pos + 1));
                            mDialog.dismiss();
                        }
                    }, 0);
            mDialog.show();
        }


    }

    /**
     * The request carries only the device ID; the row is identified only through the tag pos + 1.
     */
    public void getStatus(int pos, final MultiGetControl data) {
        JSONstr json = new JSONstr();
        json.setMethod("pairStatus");

        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(deviceId);
        json.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * The reply tag is pos + 1. With the 1234567 passed by onDestroy, the tag 1234568 is neither
     * in 1 to 8 nor a multiple of 1000, so netSuccess and netFail touch no row.
     */
    public void stopStatus(final MultiGetControl data, int pos) {
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(deviceId);
        remoteControl.setParaID("12");
        remoteControl.setParaValue2("0");
        remoteControl.setParaValue(zoon + "");
        json.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, pos + 1);
    }

    /**
     * Loads the paired state of all rows with one queryMultiPara request of paraType "33"; tag 0
     * marks it as the initial load in netSuccess.
     */
    @Override
    public void getNetData() {
        super.getNetData();

        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(deviceId);
        multiParam.setParaType("33");
        List<Para> paraList = new ArrayList<>();
        Para p = new Para();
        p.setParaID(para.getParaID());
        p.setParaOrder(para.getParaOrder());
        p.setParaValue(para.getParaValue());
        paraList.add(p);
        multiParam.setParaList(paraList);
        json.setParams(multiParam);

        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before stopStatus so any poll message still due is ignored.
        isRun = false;
        stopStatus(null, 1234567);
    }

    /**
     * Decodes the tag as netSuccess does: tags 1 to 8 are pairing requests for row tag - 1, and
     * multiples of 1000 are deletions for row tag / 1000 - 1. Any failure unlocks clicks and
     * returns the matching row to loading state 1.
     */
    @Override
    public void netFail(String data, int tag) {
        super.netFail(data, tag);
        mAdapter.setIsCanClick(true);
        if (tag <= 8 && tag > 0) {
            mAdapter.getItem(tag - 1).setIsLoading(1);
        }
        if (tag >= 1000 && tag % 1000 == 0) {
            mAdapter.getItem(tag / 1000 - 1).setIsLoading(1);
        }
    }

    @Override
    public void netSuccess(String data, int tag) {
        super.netSuccess(data, tag);
        // data must be JSON with a "result" object whose code parses as an integer.
        JSONObject object = JSON.parseObject(data);

        Result result = JSON.parseObject(object.getString("result"), Result.class);

        String resultStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // When the code is not 0, the error text is shown, the row is reset and clicks are
        // unlocked.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (tag == 0) {
                JSONObject obj = JSON.parseObject(result.getData());
                List<MultiGetControl> list = JSON.parseArray(obj.getString("paraList"), MultiGetControl.class);
                // Only the first entry of paraList is read; its value is a bit mask with bit i set
                // when row i is paired. Example: 5 (binary 101) marks rows 0 and 2 as "1" and row
                // 1 as "0".
                int pairedMask = Integer.valueOf(list.get(0).getParaValue());

                if ((pairedMask & 1) == 0) {
                    datas.get(0).setParaValue("0");

                } else {
                    datas.get(0).setParaValue("1");

                }
                datas.get(0).setIsLoading(1);
                if ((pairedMask & 2) == 0) {
                    datas.get(1).setParaValue("0");

                } else {
                    datas.get(1).setParaValue("1");

                }
                datas.get(1).setIsLoading(1);
                if ((pairedMask & 4) == 0) {
                    datas.get(2).setParaValue("0");

                } else {
                    datas.get(2).setParaValue("1");

                }
                datas.get(2).setIsLoading(1);
                mAdapter.notifyDataSetChanged();

            } else if (tag == 1 || tag == 2 || tag == 3
                    || tag == 4 || tag == 5 || tag == 6 || tag == 7 || tag == 8) {
                // Pairing or poll reply; replyValue selects the outcome, and values not handled
                // below leave the row unchanged.
                Study reply = JSON.parseObject(result.getData(), Study.class);
                if (reply.getReplyValue().equals("0")) {//进入对码状态
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    // Polling continues only while the row is in loading state 2; each reply of
                    // "0" schedules the next poll 1500 ms later with the same tag.
                    if (d.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(tag, 1500);
                    }
                    // A row with an empty paraID gets the in-progress message only while still
                    // polling, while a row with a paraID gets the other message on every such
                    // reply.
                    if (TextUtils.isEmpty(d.getParaID())) {
                        if (d.getIsLoading() == 2) {
                            Toast(getMyText(R.string.zheng_zai_dui_ma));
                        }
                    } else {
                        Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                    }


                } else if (reply.getReplyValue().equals("1")) {//控制成功
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    // "1" and "3" both end pairing with the row marked paired and clicks unlocked.
                    d.setParaValue("1");
                    d.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    mAdapter.setIsCanClick(true);
                } else if (reply.getReplyValue().equals("3")) {//已学习过
                    Toast(getMyText(R.string.yi_xue_xi_guo));
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    d.setParaValue("1");
                    d.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                } else if (reply.getReplyValue().equals("4")) {//对码失败
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    // "4" and "5" end loading without changing paraValue, so the row keeps its
                    // earlier paired state.
                    d.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (reply.getReplyValue().equals("5")) {//退出对码
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    d.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                    Toast(getMyText(R.string.dui_ma_tui_chu));
                } else if (reply.getReplyValue().equals("6")) {//对码重复

                    Toast(getMyText(R.string.dui_ma_chong_fu));
                    MultiGetControl d = mAdapter.getItem(tag - 1);
                    // A "6" reply shows its message but keeps polling, as "0" does, while the row
                    // is in state 2.
                    if (d.getIsLoading() == 2) {
                        mHandler.sendEmptyMessageDelayed(tag, 1500);
                    }

                }


            } else if (tag == 1000 || tag == 2000 || tag == 3000
                    || tag == 4000 || tag == 5000 || tag == 6000 || tag == 7000 || tag == 8000
                    ) {
                // Deletion reply, where replyValue is read as an integer. 0 makes the row unpaired
                // ("0"), and any other value only ends loading.
                MultiGetControl d = mAdapter.getItem(tag / 1000 - 1);
                JSONObject reply = JSON.parseObject(result.getData());
                if (reply.getInteger("replyValue").intValue() == 0) {
                    d.setParaValue("0");
                    d.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    d.setIsLoading(1);
                    mAdapter.setIsCanClick(true);
                    mAdapter.notifyDataSetChanged();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }


            }
        } else {
            Toast(resultStr);
            mAdapter.setIsCanClick(true);
            // The tag 0 load and the onDestroy tag fall in neither range, so for them only clicks
            // are unlocked.
            if (tag <= 8 && tag > 0) {
                mAdapter.getItem(tag - 1).setIsLoading(1);
            }
            if (tag >= 1000 && tag % 1000 == 0) {
                mAdapter.getItem(tag / 1000 - 1).setIsLoading(1);
            }
            mAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener and title are set again on each resume; btnBack and tvTitle are inherited from
        // BaseActivity.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.tan_ce_qi_dui_ma));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button is handled; finishing leads to onDestroy and its final request.
            if (view == btnBack) {
                AlarmHostStudyActivity.this.finish();
            }
        }
    };
}
