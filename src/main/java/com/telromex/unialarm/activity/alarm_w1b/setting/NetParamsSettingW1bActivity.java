/*
 * Edits a host's network parameters: the main and fu server addresses and ports, plus a heartbeat
 * period. Loaded values sit in the inherited datas list, and setView copies entries 0 to 4 into
 * the five fields. The setting button checks the heartbeat range and opens a confirm dialog. The
 * dialog's positive branch validates the addresses, writes the fields back into the same entries
 * and calls setDatas. netSuccess and netFail hide the loading popup or the empty view before
 * results are handled.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class NetParamsSettingW1bActivity extends BaseAlarmHostSettingActivity {
    private EditText etMainIp;
    private EditText etFuIp;
    private EditText etMainPort;
    private EditText etFuPort;
    private EditText etHeartBeat;
    private View btnSetting;
    private AlertDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_w1b);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The dialog is built once here and shown only from the setting button, so its positive
        // branch runs after the heartbeat range check in onClick has passed.
        mDialog = PopWindowInstance.getAlertDialog(NetParamsSettingW1bActivity.this, getString(R.string.shi_fou_ti_jiao),
                getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int which) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int which) {
                        // With no loaded list there are no entries to write into, so the submit is
                        // dropped.
                        if (NetParamsSettingW1bActivity.this.datas == null) {
                            return;
                        }
                        int num = Integer.valueOf(etHeartBeat.getText().toString()).intValue();
                        if (num < 10) {
                            Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                            return;
                        }
                        String mainIp = etMainIp.getText().toString();
                        if (!TextUtils.isEmpty(mainIp)) {
                            // An address passes if either RegularUtil.isIP or RegularUtil.Iswww
                            // accepts the trimmed text. An empty field skips the check and is
                            // stored as empty. The untrimmed text is what gets stored.
                            if (!RegularUtil.isIP(mainIp.trim())&&!RegularUtil.Iswww(mainIp.trim())) {
                                Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                                return;
                            }
                        }
                        // Entries 0 to 4 hold the main IP, main port, fu IP, fu port and
                        // heartbeat, in the same order setView reads them.
                        NetParamsSettingW1bActivity.this.datas.get(0).setParaValue(mainIp);
                        String fuIp = etFuIp.getText().toString();
                        if (!TextUtils.isEmpty(fuIp)) {
                            if (!RegularUtil.isIP(fuIp.trim())&&!RegularUtil.Iswww(fuIp.trim())) {
                                Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                                return;
                            }
                        }
                        NetParamsSettingW1bActivity.this.datas.get(2).setParaValue(fuIp);
                        // A port is written only when its address is non-empty. With an empty main
                        // IP, entry 1 keeps its loaded port even if the port field was edited.
                        if (!TextUtils.isEmpty(etMainIp.getText().toString())) {
                            NetParamsSettingW1bActivity.this.datas.get(1).setParaValue(etMainPort.getText().toString());
                        }
                        if (!TextUtils.isEmpty(etFuIp.getText().toString())) {
                            NetParamsSettingW1bActivity.this.datas.get(3).setParaValue(etFuPort.getText().toString());
                        }
                        NetParamsSettingW1bActivity.this.datas.get(4).setParaValue(etHeartBeat.getText().toString());
                        // setDatas hands the modified list back to the base class.
                        NetParamsSettingW1bActivity.this.setDatas();
                    }
                }, 0);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEt();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(33, 38, 7);
    }

    private boolean isPut = false;

    @Override
    public void netSuccess(String result, int mode) {
        // isPut marks a pending write. The reply's result field is parsed into a Result, and
        // MyCodeUitls maps its code to a message. The flag is then cleared, so later loads are not
        // reported as writes.
        if (mode == 0 && isPut) {
            Result resultBean = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
            Toast((String) MyCodeUitls.getToastStr(NetParamsSettingW1bActivity.this, resultBean.getCode()));
            isPut = false;
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        // The loading popup is closed on every success before the base class processes the result.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }

        super.netSuccess(result, mode);
    }

    @Override
    public void netFail(String errorMsg, int type) {
        // mEmptyView2 is assigned during onCreate, so it is checked before use.
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The connection toast appears only when an error message is present. A failure while
        // showing it is caught and logged, not rethrown.
        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setView() {
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        // Entries are read by fixed position. Each field's cursor is then moved to the end of its
        // text.
        MultiGet mainIp = datas.get(0);
        etMainIp.setText(mainIp.getParaValue());
        etMainIp.setSelection(etMainIp.length());

        MultiGet mainPort = datas.get(1);
        etMainPort.setText(mainPort.getParaValue());
        etMainPort.setSelection(etMainPort.length());

        MultiGet fuIp = datas.get(2);
        etFuIp.setText(fuIp.getParaValue());
        etFuIp.setSelection(etFuIp.length());

        MultiGet fuPort = datas.get(3);
        etFuPort.setText(fuPort.getParaValue());
        etFuPort.setSelection(etFuPort.length());

        MultiGet heartBeat = datas.get(4);
        etHeartBeat.setText(heartBeat.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // Empty or non-numeric heartbeat text is treated as out of range.
                int heartBeat;
                try {
                    heartBeat = Integer.valueOf(etHeartBeat.getText().toString()).intValue();
                } catch (NumberFormatException e) {
                    heartBeat = 0;
                }
                // The accepted range is 30 to 600 inclusive. For example, 30 and 600 open the
                // confirm dialog, while 29 or 601 show the range toast.
                if (heartBeat < 30 || heartBeat > 600) {
                    Toast(getMyText(R.string.xin_tiao_zhou_qi)+ getMyText(R.string.xin_tiao_zhou_qi_fan_wei_3).toString());
                } else {
                    mDialog.show();
                }
            }
        }
    };


    private void initEt() {
        etMainIp = (EditText) findViewById(R.id.et_ip_main);
        etFuIp = (EditText) findViewById(R.id.et_fu);
        etMainPort = (EditText) findViewById(R.id.et_main_port);
        etFuPort = (EditText) findViewById(R.id.et_port_fu);
        etHeartBeat = (EditText) findViewById(R.id.et_heart_beat);
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu));
        // The back button shares onClickListener, which tells the buttons apart by comparing view
        // identity.
        btnBack.setOnClickListener(onClickListener);
    }
}
