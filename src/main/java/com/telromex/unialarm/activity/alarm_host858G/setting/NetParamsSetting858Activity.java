/*
 * Edits the host's network parameters: main and secondary server address and port, and heartbeat
 * period, with the device IMEI shown read-only. onCreate builds a confirmation dialog, finds the
 * fields and fetches six values into datas. setView copies them into the fields. Pressing save
 * only opens the dialog. Its positive handler validates the input, writes it back into datas
 * entries 0–4 and calls setDatas. netSuccess and netFail override the base handling to dismiss the
 * loading popup, hide the empty view and show a toast.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class NetParamsSetting858Activity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private EditText etMainIp,etFuIp,etMainPort,etFuPort,etHeartBeat;
    private TextView tvIMEI;
    private AlertDialog mDialog;
    /**
     * Only while this is true does a requestType 0 success parse the reply's "result" object and
     * toast its code; it is then cleared.
     */
    private boolean isPut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_858);

        btnSetting = findViewById(R.id.btn_setting);
        tvIMEI = (TextView) findViewById(R.id.tv_imei);
        btnSetting.setOnClickListener(onClickListener);
        // The dialog is built before initEt, but its handler reads the fields only on click, after
        // onCreate has finished.
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao), getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int flag) {
                mDialog.dismiss();
            }
            @Override
            public void positive(int flag) {
                if (datas == null){
                    return;
                }
                // The heartbeat must be non-empty and at least 10. For example, "5" or "" stops
                // the save with a toast, and "30" passes.
                if (TextUtils.isEmpty(etHeartBeat.getText().toString()) || Integer.valueOf(etHeartBeat.getText().toString()) < 10){
                    Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                    return;
                }
                String ip = etMainIp.getText().toString();
                // An empty address is accepted. Otherwise the trimmed text must pass either
                // RegularUtil.isIP or RegularUtil.Iswww.
                if (!TextUtils.isEmpty(ip) && !RegularUtil.isIP(ip.trim()) && !RegularUtil.Iswww(ip.trim())){
                    Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                    return;
                }
                // Entry 0 is written before the secondary address is checked. A rejected secondary
                // address leaves this change in datas but skips setDatas.
                datas.get(0).setParaValue(ip);
                String ip_fu = etFuIp.getText().toString();
                if (!TextUtils.isEmpty(ip_fu) && !RegularUtil.isIP(ip_fu.trim()) && !RegularUtil.Iswww(ip_fu.trim())){
                    Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                    return;
                }
                datas.get(2).setParaValue(ip_fu);
                // A port is copied only when its address is non-empty; otherwise the fetched port
                // value stays in datas.
                if (!TextUtils.isEmpty(etMainIp.getText().toString())){
                    datas.get(1).setParaValue(etMainPort.getText().toString());
                }
                if (!TextUtils.isEmpty(etFuIp.getText().toString())){
                    datas.get(3).setParaValue(etFuPort.getText().toString());
                }
                datas.get(4).setParaValue(etHeartBeat.getText().toString());
                setDatas();
            }
        }, 0);

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // initEt must run before getNetData so that setView finds non-null fields.
        initEt();

        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes 33, 37 and 46 to the inherited overload; setView reads six entries, with index 5
        // being the IMEI.
        getNetData(33,37,46);//(46,接入设备,当前设备imei)
    }

    @Override
    public void netSuccess(String content, int requestType) {
        if (requestType == 0) {
            if (isPut){
                JSONObject object = JSON.parseObject(content);
                Result ret = JSON.parseObject(object.getString("result"), Result.class);
                Toast((String) MyCodeUitls.getToastStr(NetParamsSetting858Activity.this,ret.getCode()));
                isPut = false;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
        // The loading popup is dismissed for every request type before the base class handles the
        // content.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }
        super.netSuccess(content, requestType);
    }

    @Override
    public void netFail(String error, int errorType) {
        // The base netFail is not called here. The empty view is hidden, and a toast appears only
        // when the error text is non-empty.
        if (mEmptyView2 != null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (!TextUtils.isEmpty(error)){
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setView() {
        // Unlike the APN screen, this override does not call super.setView.
        if (mainView != null && mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        // Mapping: 0 main address, 1 main port, 2 secondary address, 3 secondary port, 4
        // heartbeat, 5 IMEI. Each cursor is moved to the end of its text.
        MultiGet multiGet_ip = datas.get(0);
        etMainIp.setText(multiGet_ip.getParaValue());
        etMainIp.setSelection(etMainIp.length());
        MultiGet multiGet_port = datas.get(1);
        etMainPort.setText(multiGet_port.getParaValue());
        etMainPort.setSelection(etMainPort.length());
        MultiGet multiGet_ip_fu = datas.get(2);
        etFuIp.setText(multiGet_ip_fu.getParaValue());
        etFuIp.setSelection(etFuIp.length());
        MultiGet multiGet_fu_port = datas.get(3);
        etFuPort.setText(multiGet_fu_port.getParaValue());
        etFuPort.setSelection(etFuPort.length());
        MultiGet multiGet_hb = datas.get(4);
        etHeartBeat.setText(multiGet_hb.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());
        MultiGet multiGet_imei = datas.get(5);
        // The IMEI is display-only; the save handler never writes index 5.
        tvIMEI.setText(multiGet_imei.getParaValue());    //(46,接入设备,当前设备imei)
    }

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
        // btnSetting was wired in onCreate, so only back needs the listener here.
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == btnSetting){
                mDialog.show();
            }
        }
    };
}
