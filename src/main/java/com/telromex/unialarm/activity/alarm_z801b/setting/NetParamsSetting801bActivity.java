/*
 * Edits an alarm host's network parameters: a main and a secondary server address with their
 * ports, a heartbeat period and an interval. On create it asks the base settings activity for
 * parameters 33 to 38. setView then copies six entries of datas into the text fields by position:
 * 0 main address, 1 main port, 2 secondary address, 3 secondary port, 4 heartbeat, 5 interval. The
 * submit button opens a confirm dialog whose positive action checks the fields, writes them back
 * into the same entries and calls setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class NetParamsSetting801bActivity extends BaseAlarmHostSettingActivity {

    private AlertDialog mDialog;
    private View btnSetting;
    /**
     * Each field matches a fixed position in datas, used by both setView and the confirm action.
     */
    private EditText etMainIp, etFuIp, etMainPort, etFuPort, etHeartBeat, etInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801b);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The dialog is built once and reused; each confirmation reads the fields' current text.
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao), getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int which) {
                // Nothing can be submitted before the parameters have loaded.
                if (datas == null) return;
                int heartBeat;
                try {
                    // Text that is not a whole number becomes -1, so it fails the range check
                    // below.
                    heartBeat = Integer.valueOf(etHeartBeat.getText().toString());
                } catch (NumberFormatException e) {
                    heartBeat = -1;
                }
                // Only periods of 10 or more pass: "8" and "abc" are rejected with the range
                // message, while "30" goes on.
                if (heartBeat < 10) {
                    Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                    return;
                }
                String zhuip = etMainIp.getText().toString();
                // An empty address is allowed and clears the entry. A non-empty one must pass
                // either the IP check or the domain check; the check uses trimmed text, but the
                // untrimmed text is stored.
                if (!TextUtils.isEmpty(zhuip)) {
                    if (!RegularUtil.isIP(zhuip.trim()) && !RegularUtil.Iswww(zhuip.trim())) {
                        Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                        return;
                    }
                }
                // The main address is stored before the secondary one is checked, so a rejected
                // secondary address returns with entry 0 already changed in datas and nothing
                // sent.
                MultiGet m = datas.get(0);
                m.setParaValue(zhuip);
                String fuip = etFuIp.getText().toString();
                if (!TextUtils.isEmpty(fuip)) {
                    if (!RegularUtil.isIP(fuip.trim()) && !RegularUtil.Iswww(fuip.trim())) {
                        Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                        return;
                    }
                }
                m = datas.get(2);
                m.setParaValue(fuip);
                // A port is copied only when its address field has text; otherwise the entry keeps
                // the loaded port.
                if (!TextUtils.isEmpty(etMainIp.getText().toString())) {
                    m = datas.get(1);
                    m.setParaValue(etMainPort.getText().toString());
                }
                if (!TextUtils.isEmpty(etFuIp.getText().toString())) {
                    m = datas.get(3);
                    m.setParaValue(etFuPort.getText().toString());
                }

                // The heartbeat and interval are copied as typed; the interval gets no check here.
                m = datas.get(4);
                m.setParaValue(etHeartBeat.getText().toString());

                m = datas.get(5);
                m.setParaValue(etInterval.getText().toString());

                // setDatas, from the base class, takes over with the edited entries.
                setDatas();
            }
        }, 0);

        mEmptyView2 = findViewById(R.id.empty_view2);
        initEt();

        getNetData();
    }

    /**
     * This listener serves both the back button, attached in iniTitle, and the submit button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                mDialog.show();
            }
        }
    };


    @Override
    public void getNetData() {
        super.getNetData();
        // Asks the base class for the parameter range 33 to 38.
        getNetData(33, 38);
    }

    private boolean isPut = false;

    @Override
    public void netSuccess(String response, int type) {
        if (type == 0 && isPut) {
            JSONObject j = JSON.parseObject(response);
            Result result = JSON.parseObject(j.getString("result"), Result.class);
            String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
            Toast(msg);
            isPut = false;
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The loading popup is closed on every reply before the base class handles it.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }
        super.netSuccess(response, type);
    }

    @Override
    public void netFail(String errerCode, int type) {
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (!TextUtils.isEmpty(errerCode)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setView() {
        // Gives the pull-to-refresh header a white background when the main view is a
        // RefreshLayout.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        // Positions 0 to 5 are read without a size check, so datas needs at least six entries
        // here. Each cursor is placed at the end of its text.
        MultiGet m = datas.get(0);
        etMainIp.setText(m.getParaValue());
        etMainIp.setSelection(etMainIp.length());

        m = datas.get(1);
        etMainPort.setText(m.getParaValue());
        etMainPort.setSelection(etMainPort.length());

        m = datas.get(2);
        etFuIp.setText(m.getParaValue());
        etFuIp.setSelection(etFuIp.length());

        m = datas.get(3);
        etFuPort.setText(m.getParaValue());
        etFuPort.setSelection(etFuPort.length());

        m = datas.get(4);
        etHeartBeat.setText(m.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());

        m = datas.get(5);
        etInterval.setText(m.getParaValue());
        etInterval.setSelection(etInterval.length());
    }


    private void initEt() {
        etMainIp = findViewById(R.id.et_ip_main);
        etFuIp = findViewById(R.id.et_fu);
        etMainPort = findViewById(R.id.et_main_port);
        etFuPort = findViewById(R.id.et_port_fu);
        etHeartBeat = findViewById(R.id.et_heart_beat);
        etInterval = findViewById(R.id.et_interval);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu_zhong_xin));
        btnBack.setOnClickListener(onClickListener);
    }

}
