/*
 * Edits one host parameter, loaded through getNetData(170), whose value packs three selections as
 * two-character hex pairs. setView splits the value into three indices, shows each as a label from
 * the zone array and moves the matching wheel to it. Each of the three pop-ups, with its confirm
 * and cancel, keeps its label, wheel and confirmed index in step. The save button rebuilds the
 * value from the three wheel positions and sends it through setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.OutPutAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.WheelView;

public class OutPutSetting801zActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting, btnSureJi, btnCanncelJi, btnSureP, btnCanncelP, btnSureN, btnCanncelN;
    private TextView etJi, etPonit, etNum;
    private WheelView wvJi, wvP, wvN;
    /**
     * Last confirmed or loaded wheel position for each pop-up; cancel rolls the wheel back to it.
     */
    private int confirmedJi, confirmedP, confirmedN;
    private PopupWindow popJi, popP, popN;
    /**
     * Labels indexed by wheel position and by the indices parsed in setView.
     */
    private String[] zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_put);
        rootView = findViewById(R.id.root_view);
        //title
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setText(getMyText(R.string.shu_chu_dui_ying_fen_qu));
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        etJi = ((TextView) findViewById(R.id.et_ji_dian_qi));
        etPonit = ((TextView) findViewById(R.id.et_out_ponit));
        etNum = ((TextView) findViewById(R.id.et_jing_hao));
        btnBack = ((View) findViewById(R.id.btn_back));
        btnBack.setOnClickListener(onClickListener);

        zone = getResources().getStringArray(R.array.zones_dui);
        mEmptyView2 = ((MyEmptyView2) findViewById(R.id.empty_view2));
        etJi.setOnClickListener(onClickListener);

        etNum.setOnClickListener(onClickListener);
        etPonit.setOnClickListener(onClickListener);
        //pop--继电器
        popJi = PopWindowInstance.createZone(this);
        wvJi = ((WheelView) popJi.getContentView().findViewById(R.id.wv_one));
        wvJi.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureJi = popJi.getContentView().findViewById(R.id.btn_ensure);
        btnSureJi.setOnClickListener(onClickListener);
        btnCanncelJi = popJi.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelJi.setOnClickListener(onClickListener);
        //pop--控制点
        popP = PopWindowInstance.createZone(this);
        wvP = ((WheelView) popP.getContentView().findViewById(R.id.wv_one));
        wvP.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureP = popP.getContentView().findViewById(R.id.btn_ensure);
        btnSureP.setOnClickListener(onClickListener);
        btnCanncelP = popP.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelP.setOnClickListener(onClickListener);
        //pop--报警警号
        popN = PopWindowInstance.createZone(this);
        wvN = ((WheelView) popN.getContentView().findViewById(R.id.wv_one));
        wvN.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureN = popN.getContentView().findViewById(R.id.btn_ensure);
        btnSureN.setOnClickListener(onClickListener);
        btnCanncelN = popN.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelN.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSetting) {
                // Nothing to save before a load.
                if (datas == null) return;
                MultiGet multiGet = datas.get(0);
                // Pads each wheel index with "0", e.g. positions 3, 1, 5 give "030105". setView
                // reads that back as 3, 1, 5; for indices 0 to 9 the decimal digit written here
                // equals the hex value read there.
                multiGet.setParaValue("0" + wvJi.getCurrentItem() + "0" + wvP.getCurrentItem() + "0" + wvN.getCurrentItem());
                setDatas();

            } else if (v == btnBack) {
                finish();
            } else if (v == etJi) {
                popJi.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSureJi) {
                popJi.dismiss();
                // The label changes only on confirm; cancel puts the wheel back to the last
                // confirmed position, so the saved value matches the label.
                confirmedJi = wvJi.getCurrentItem();
                etJi.setText(zone[confirmedJi]);
            } else if (v == btnCanncelJi) {
                popJi.dismiss();
                wvJi.setCurrentItem(confirmedJi);
            } else if (v == etPonit) {
                popP.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSureP) {
                popP.dismiss();
                confirmedP = wvP.getCurrentItem();
                etPonit.setText(zone[confirmedP]);
            } else if (v == btnCanncelP) {
                popP.dismiss();
                wvP.setCurrentItem(confirmedP);
            } else if (v == etNum) {
                popN.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSureN) {
                popN.dismiss();
                confirmedN = wvN.getCurrentItem();
                etNum.setText(zone[confirmedN]);
            } else if (v == btnCanncelN) {
                popN.dismiss();
                wvN.setCurrentItem(confirmedN);
            }


        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first after onCreate.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(170);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        // The value needs at least six characters, or the substrings below throw.
        MultiGet multiGet = datas.get(0);
        String value = multiGet.getParaValue();
        // Each pair is read as hex, e.g. "030105" gives jiIndex = 3, pointIndex = 1, numIndex = 5. A value above the
        // last index of zone throws.
        int jiIndex = Integer.parseInt(value.substring(0, 2), 16);
        int pointIndex = Integer.parseInt(value.substring(2, 4), 16);
        int numIndex = Integer.parseInt(value.substring(4, 6), 16);
        etJi.setText(zone[jiIndex]);
        etPonit.setText(zone[pointIndex]);
        etNum.setText(zone[numIndex]);
        wvJi.setCurrentItem(jiIndex);
        wvP.setCurrentItem(pointIndex);
        wvN.setCurrentItem(numIndex);
        // Seeding the confirmed indices from the load means a cancel before any confirm returns
        // the wheel to the loaded position.
        confirmedJi = jiIndex;
        confirmedP = pointIndex;
        confirmedN = numIndex;
    }

    @Override
    public void netSuccess(String result, int method) {
        // Only delegates; the base class is expected to fill datas and call setView.
        super.netSuccess(result, method);
    }

    @Override
    public void netFail(String error, int method) {
        super.netFail(error, method);
    }
}
