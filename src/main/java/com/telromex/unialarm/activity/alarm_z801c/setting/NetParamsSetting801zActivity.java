/*
 * Edits the alarm host's network center settings: main and backup address and port, heartbeat,
 * interval, and DNS when the device returns it. getNetData asks the base class for parameters 33,
 * 38 and 7, and setView fills the fields from datas positions 0 to 6. The submit button opens a
 * confirm dialog. Its positive button validates the input, writes the fields back into the same
 * datas entries and calls setDatas to send them. netSuccess shows the result toast only for a put
 * request with code 0, and always closes the loading popup before the base class handles the
 * response.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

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

public class NetParamsSetting801zActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private AlertDialog mDialog;
    private EditText etMainIp, etFuIp, etMainPort, etFuPort, etHeartBeat, etInterval,etDns;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801z);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao),
                getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int res) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int tag) {
                        // datas stays null until a load succeeds, so confirming before that
                        // changes and sends nothing.
                        if (datas==null){
                            return;
                        }
                        // An empty or non-numeric heartbeat and values below 10 are
                        // refused.
                        int heartBeat;
                        try {
                            heartBeat = Integer.valueOf(etHeartBeat.getText().toString());
                        } catch (NumberFormatException e) {
                            heartBeat = 0;
                        }
                        if (10>heartBeat){//最小为10
                            Toast(getMyText(R.string.xin_tiao_zhou_qi).toString()+getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                            return;
                        }
                        String mainIp=etMainIp.getText().toString();
                        // An empty address is accepted. A non-empty one must pass isIP or Iswww
                        // after trimming, but the untrimmed text is what gets stored.
                        if (!TextUtils.isEmpty(mainIp)){
                            if (!RegularUtil.isIP(mainIp.trim())){
                                if (!RegularUtil.Iswww(mainIp.trim())){
                                    Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                                    return;
                                }
                            }
                        }
                        // Position 0 is updated before the backup address is checked, so if that
                        // check returns, the edited main address stays in datas without being
                        // sent.
                        datas.get(0).setParaValue(mainIp);
                        String backupIp=etFuIp.getText().toString();
                        if (!TextUtils.isEmpty(backupIp)){
                            if (!RegularUtil.isIP(backupIp.trim())){
                                if (!RegularUtil.Iswww(backupIp.trim())){
                                    Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                                    return;
                                }
                            }
                        }
                        datas.get(2).setParaValue(backupIp);
                        // A port is written only when its address field is non-empty; otherwise
                        // datas keeps the port loaded from the device. Positions: 0 main address,
                        // 1 main port, 2 backup address, 3 backup port, 4 heartbeat, 5 interval, 6
                        // DNS.
                        if (!TextUtils.isEmpty(etMainIp.getText().toString())){
                            datas.get(1).setParaValue(etMainPort.getText().toString());
                        }
                        if (!TextUtils.isEmpty(etFuIp.getText().toString())){
                            datas.get(3).setParaValue(etFuPort.getText().toString());
                        }
                        datas.get(4).setParaValue(etHeartBeat.getText().toString());
                        datas.get(5).setParaValue(etInterval.getText().toString());
                        // DNS exists only when the device returned more than six parameters;
                        // otherwise the field is not written back.
                        if (datas.size()>6){
                            datas.get(6).setParaValue(etDns.getText().toString());
                        }
                        setDatas();
                    }
                }, 0);
        mEmptyView2= (MyEmptyView2) findViewById(R.id.empty_view2);
        initEt();
        getNetData();
    }
    private boolean isPut=false;

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(33,38,7);
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        // The result toast and the reset of isPut happen only when isPut is true and the request
        // code is 0. Other responses go straight to the base handling.
        if (requestCode==0&&isPut) {
            JSONObject jo = JSON.parseObject(response);
            Result result = JSON.parseObject(jo.getString("result"), Result.class);
            String toaststr = (String) MyCodeUitls.getToastStr(this, result.getCode());
            Toast(toaststr);
            isPut=false;
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // loadPop is closed before super.netSuccess, for every request code.
        if (loadPop.isShowing())loadPop.dismiss();
        super.netSuccess(response, requestCode);
    }

    @Override
    public void netFail(String errString, int requestCode) {
        if (mEmptyView2!=null)mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        if (!TextUtils.isEmpty(errString)){
            try {
                Toast(getMyText(R.string.please_net_is_open));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setView() {
        if (mainView!=null&&mainView instanceof RefreshLayout){
            RefreshLayout rl = (RefreshLayout) mainView;
            rl.setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet mg0 = datas.get(0);
        String paravalue = mg0.getParaValue();
        etMainIp.setText(paravalue);
        etMainIp.setSelection(etMainIp.length());
        MultiGet mg1 = datas.get(1);
        etMainPort.setText(mg1.getParaValue());
        etMainPort.setSelection(etMainPort.length());
        MultiGet mg2 = datas.get(2);
        etFuIp.setText(mg2.getParaValue());
        etFuIp.setSelection(etFuIp.length());
        MultiGet mg3 = datas.get(3);
        etFuPort.setText(mg3.getParaValue());
        etFuPort.setSelection(etFuPort.length());
        MultiGet mg4 = datas.get(4);
        etHeartBeat.setText(mg4.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());
        MultiGet mg5 = datas.get(5);
        etInterval.setText(mg5.getParaValue());
        etInterval.setSelection(etInterval.length());
        if (datas.size()>6){
            MultiGet mg6 = datas.get(6);
            etDns.setText(mg6.getParaValue());
            etDns.setSelection(etDns.length());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnBack){
                finish();
            }else if (v==btnSetting){
                mDialog.show();
            }
        }
    };

    /**
     * Must run before setView or the dialog's positive button, since both read these fields.
     */
    private void initEt(){
        etMainIp = (EditText) findViewById(R.id.et_ip_main);
        etFuIp = (EditText) findViewById(R.id.et_fu);
        etMainPort = (EditText) findViewById(R.id.et_main_port);
        etFuPort = (EditText) findViewById(R.id.et_port_fu);
        etHeartBeat = (EditText) findViewById(R.id.et_heart_beat);
        etInterval = (EditText) findViewById(R.id.et_interval);
        etDns = (EditText) findViewById(R.id.et_dns);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu_zhong_xin));
        btnBack.setOnClickListener(onClickListener);
    }
}
