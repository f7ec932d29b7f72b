/*
 * Shows and edits one device parameter that packs three indices, each picked from its own wheel
 * popup. onResume calls getNetData, the base class fetches the parameter, and setView parses its
 * value into the three labels, the wheels and the confirmed fields. Each label opens its popup.
 * Confirm copies the wheel index into the confirmed field and the label, and cancel rolls the
 * wheel back to it. The save button writes the current wheel positions back into datas and hands
 * them to setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.OutPutAdapter;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.WheelView;

/**
 * 出区段
 *
 */
public class OutPutSetting801zActivity extends BaseAlarmHostSettingActivity {

    private TextView  etJi,etPonit,etNum;
    /**
     * Display strings from the zones_dui array. Every parsed or selected index is used directly as
     * a position in it, so each index must be below its length.
     */
    private String[] zone;
    private PopupWindow popJi,popP,popN;
    private WheelView wvJi,wvP,wvN;
    /**
     * Last confirmed wheel index for each popup. setView first sets it from the device value, and
     * after that only a confirm button changes it. Cancel restores the wheel from it.
     */
    private int confirmedJi,confirmedP,confirmedN;
    private View btnSureJi,btnCanncelJi,btnSureP,btnCanncelP,btnSureN,btnCanncelN;
    private View btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_put);
        rootView =  findViewById(R.id.root_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(OutPutSetting801zActivity.this.getMyText(R.string.shu_chu_dui_ying_fen_qu));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etJi = (TextView) findViewById(R.id.et_ji_dian_qi);
        etPonit = (TextView) findViewById(R.id.et_out_ponit);
        etNum = (TextView) findViewById(R.id.et_jing_hao);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        zone = getResources().getStringArray(R.array.zones_dui);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);


        etJi.setOnClickListener(onClickListener);
        etNum.setOnClickListener(onClickListener);
        etPonit.setOnClickListener(onClickListener);

        //出区段
        popJi = PopWindowInstance.createZone(this);
        // Each popup comes from the same factory layout, so the wheel and both buttons are found
        // by the same ids inside that popup's own content view.
        wvJi = (WheelView) popJi.getContentView().findViewById(R.id.wv_one);
        wvJi.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureJi = popJi.getContentView().findViewById(R.id.btn_ensure);
        btnSureJi.setOnClickListener(onClickListener);
        btnCanncelJi = popJi.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelJi.setOnClickListener(onClickListener);
        //出端口。
        popP = PopWindowInstance.createZone(this);
        wvP = (WheelView) popP.getContentView().findViewById(R.id.wv_one);
        wvP.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureP = popP.getContentView().findViewById(R.id.btn_ensure);
        btnSureP.setOnClickListener(onClickListener);
        btnCanncelP = popP.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelP.setOnClickListener(onClickListener);

        //出警号
        popN = PopWindowInstance.createZone(this);
        wvN = (WheelView) popN.getContentView().findViewById(R.id.wv_one);
        wvN.setViewAdapter(new OutPutAdapter(this, 0, 8));
        btnSureN = popN.getContentView().findViewById(R.id.btn_ensure);
        btnSureN.setOnClickListener(onClickListener);
        btnCanncelN = popN.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelN.setOnClickListener(onClickListener);


    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate requests the parameter again each time the screen
        // returns to the foreground.
        super.onResume();
        //请求参数
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes the parameter number to the base class's fetch overload. The datas list it fills
        // is read in setView and written on save.
        getNetData(170);
    }

    @Override
    public void setView() {
        super.setView();
        // The header background changes only when mainView is a RefreshLayout. Any other layout is
        // left as it is.
        if(mainView!=null&&mainView instanceof RefreshLayout){
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The parameter value holds three fields of two hex digits each: characters 0-1 give the
        // relay, 2-3 the port and 4-5 the number. For example, "010203" gives jiIndex=1, pointIndex=2 and numIndex=3.
        // The value must be at least 6 characters long, or substring throws.
        String value = datas.get(0).getParaValue();
        int jiIndex = Integer.parseInt(value.substring(0,2),16);
        int pointIndex = Integer.parseInt(value.substring(2,4),16);
        int numIndex = Integer.parseInt(value.substring(4,6),16);
        // Labels, wheel positions and confirmed indices are all set from the same three numbers,
        // so a cancel right after loading returns each wheel to the device value.
        etJi.setText( zone[jiIndex]);
        etPonit.setText( zone[pointIndex] );
        etNum.setText(zone[numIndex]);
        wvJi.setCurrentItem(jiIndex);
        confirmedJi = jiIndex;
        wvP.setCurrentItem(pointIndex);
        confirmedP = pointIndex;
        wvN.setCurrentItem(numIndex);
        confirmedN = numIndex;

    }

    @Override
    public void netSuccess(String TAG, int mark) {
        super.netSuccess(TAG, mark);
    }

    @Override
    public void netFail(String TAG, int mark) {
        super.netFail(TAG, mark);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Handlers are chosen by comparing identity with the stored views, so this one
            // listener serves the page buttons, the three labels and all six popup buttons.
            if (v == btnSetting) {
                if (datas == null) {
                    return;
                }
                // Each wheel index gets a "0" prefix and the three are joined, so indices 1, 2 and
                // 3 give "010203", the layout setView parses. It reads the current wheel
                // positions, which the cancel handlers keep equal to the confirmed indices.
                datas.get(0).setParaValue("0"+wvJi.getCurrentItem()+"0"+wvP.getCurrentItem()+"0"+wvN.getCurrentItem());
                OutPutSetting801zActivity.this.setDatas();
            }else if(v == btnBack){
                OutPutSetting801zActivity.this.finish();
            }
            else if(v==etJi){
                popJi.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v==btnSureJi){
                popJi.dismiss();
                // The label changes only on confirm. Cancelling closes the popup and returns the
                // wheel to the last confirmed position, so a later save matches the label.
                confirmedJi = wvJi.getCurrentItem();
                etJi.setText(zone[confirmedJi]);
            }else if(v==btnCanncelJi){
                popJi.dismiss();
                wvJi.setCurrentItem(confirmedJi);
            }else if(v==etPonit){
                popP.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v==btnSureP){
                popP.dismiss();
                confirmedP = wvP.getCurrentItem();
                etPonit.setText(zone[confirmedP]);
            }else if(v==btnCanncelP){
                popP.dismiss();
                wvP.setCurrentItem(confirmedP);
            }else if(v==etNum){
                popN.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v==btnSureN){
                popN.dismiss();
                confirmedN = wvN.getCurrentItem();
                etNum.setText(zone[confirmedN]);
            }else if(v==btnCanncelN){
                popN.dismiss();
                wvN.setCurrentItem(confirmedN);
            }
        }
    };

}
