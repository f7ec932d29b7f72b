/*
 * Edits a device's network settings, held as entries 0 to 6 of datas and shown in etMainIp,
 * etMainPort, etFuIp, etFuPort, etHeartBeat, etInterval and etDns in that order. getNetData
 * queries through the base class with 33, 38 and 7, and setView copies each entry into its field.
 * The setting button only opens a confirmation dialog. The dialog's positive action validates the
 * fields, writes them back into datas and calls setDatas. netSuccess closes the loading popup
 * before passing each reply to the base class.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
    private ImageView btnSw;
    private EditText etMainIp,etMainPort,etFuIp,etFuPort,etHeartBeat,etInterval,etDns;
    private AlertDialog mDialog;
    /**
     * Gates the result toast in netSuccess for position 0, and is reset to false there.
     */
    private boolean isPut =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801z);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnSw = (ImageView) findViewById(R.id.btn_switch);
        btnSw.setOnClickListener(onClickListener);
        // Values are submitted only through this dialog's positive action; the negative action
        // just closes it.
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao), getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int type) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int type) {
                if (datas==null){
                    return;
                }
                // An empty or non-numeric heartbeat is treated as 0 and rejected with the range
                // message below.
                int heartBeat;
                try {
                    heartBeat = Integer.valueOf(etHeartBeat.getText().toString());
                } catch (NumberFormatException e) {
                    heartBeat = 0;
                }
                // For example, " 30" with a leading space fails to parse, becomes 0 and is
                // rejected like 5, while "30" passes.
                if (heartBeat<10){
                    Toast(getMyText(R.string.xin_tiao_zhou_qi).toString()+getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                    return;
                }
                String syip = etMainIp.getText().toString();
                // An empty address is allowed and stored as empty. A non-empty one must pass isIP
                // or Iswww after trimming, but the text is stored as typed, without the trim.
                if(!TextUtils.isEmpty(syip)){
                    if (!RegularUtil.isIP(syip.trim())&&!RegularUtil.Iswww(syip.trim())){
                        Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                        return;
                    }
                }
                // Entry 0 is set before the second address is checked, so if that check fails,
                // datas keeps the new entry 0 but nothing is sent.
                datas.get(0).setParaValue(syip);
                String fuip = etFuIp.getText().toString();
                if(!TextUtils.isEmpty(fuip)){
                    if (!RegularUtil.isIP(fuip.trim())&&!RegularUtil.Iswww(fuip.trim())){
                        Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                        return;
                    }
                }
                datas.get(2).setParaValue(fuip);
                // A port is copied only when its address field is non-empty, so clearing an
                // address keeps the previously loaded port in datas.
                if (!TextUtils.isEmpty(etMainIp.getText().toString()))
                    datas.get(1).setParaValue(etMainPort.getText().toString());
                if (!TextUtils.isEmpty(etFuIp.getText().toString()))
                datas.get(3).setParaValue(etFuPort.getText().toString());
                // Heartbeat has already passed the minimum of 10 and is stored as typed; interval
                // and DNS are copied with no checks.
                datas.get(4).setParaValue(etHeartBeat.getText().toString());
                datas.get(5).setParaValue(etInterval.getText().toString());
                datas.get(6).setParaValue(etDns.getText().toString());
                setDatas();
            }
        },0);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEt();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(33,38,7);
    }

    @Override
    public void netSuccess(String result, int position) {
        // The result toast and empty-view hiding run only for position 0 with isPut set. Every
        // reply closes the loading popup before the base class handles it.
        if(position==0 && isPut){
            JSONObject object = JSON.parseObject(result);
            Result retCode = JSON.parseObject(object.getString("result"), Result.class);
            String toastStr = (String) MyCodeUitls.getToastStr(this, retCode.getCode());
            Toast(toastStr);
            isPut = false;
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if(loadPop.isShowing()){
            loadPop.dismiss();
        }
        super.netSuccess(result, position);
    }

    @Override
    public void netFail(String result, int position) {
        if(mEmptyView2!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The empty view is hidden on any failure, and the network hint is shown only when the
        // error text is non-empty.
        if (!TextUtils.isEmpty(result)){
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }else if (v == btnSetting){
                mDialog.show();
            }else if (v==btnSw){
                // The switch needs at least four loaded entries. It flips entry 0 between "0" and
                // "1", and any value other than "0" becomes "0", with the image swapped to match.
                if (datas==null||datas.size()<4){
                    return;
                }
                MultiGet multiGet = datas.get(0);
                String paraValue = multiGet.getParaValue();
                if (paraValue.equals("0")){
                    multiGet.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);
                }else {
                    multiGet.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            }
        }
    };

    @Override
    public void setView() {
        if(mainView!=null&&mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if(datas!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // datas must hold at least seven entries; each value goes into its field with the cursor
        // placed at the end.
        MultiGet tempet=datas.get(0);
        etMainIp.setText(tempet.getParaValue());
        etMainIp.setSelection(etMainIp.length());
        tempet=datas.get(1);
        etMainPort.setText(tempet.getParaValue());
        etMainPort.setSelection(etMainPort.length());
        tempet=datas.get(2);
        etFuIp.setText(tempet.getParaValue());
        etFuIp.setSelection(etFuIp.length());
        tempet=datas.get(3);
        etFuPort.setText(tempet.getParaValue());
        etFuPort.setSelection(etFuPort.length());
        tempet=datas.get(4);
        etHeartBeat.setText(tempet.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());
        tempet=datas.get(5);
        etInterval.setText(tempet.getParaValue());
        etInterval.setSelection(etInterval.length());
        tempet=datas.get(6);
        etDns.setText(tempet.getParaValue());
        etDns.setSelection(etDns.length());
    }

    /**
     * onCreate calls this before getNetData, so the fields exist before setView fills them or the
     * dialog reads them.
     */
    private void initEt(){
        etMainIp=(EditText) findViewById(R.id.et_ip_main);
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
