/*
 * Keypad key settings screen built on the host-setting base class, which loads parameter 171 on
 * every resume and then calls setView. Tapping the first field opens a wheel popup, and confirming
 * copies the zones_dui entry at the wheel's current position into that field. Taps on the other
 * two fields do nothing. No request is sent from this class, so the chosen value only changes the
 * label.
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
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.WheelView;

public class KeySetting801zActivity extends BaseAlarmHostSettingActivity{
    private TextView tvQiu,tvJin,tvHuo;
    private PopupWindow popQ;
    private View btnSureQ,btnCanncelQ;
    private WheelView wvQ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_setting_801z);
        // rootView anchors the wheel popup, so it must be found before tvQiu can be tapped.
        rootView=findViewById(R.id.root_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.jian_pan_shang_an_jian));
        tvQiu = (TextView) findViewById(R.id.et_qiu);
        tvJin = (TextView) findViewById(R.id.et_jin);
        tvHuo = (TextView) findViewById(R.id.et_huo);
        tvQiu.setOnClickListener(onClickListener);
        tvJin.setOnClickListener(onClickListener);
        tvHuo.setOnClickListener(onClickListener);
        popQ=PopWindowInstance.createZone(this);
        wvQ= (WheelView) popQ.getContentView().findViewById(R.id.wv_one);
        // The wheel's positions index R.array.zones_dui on confirm, so the adapter's item count
        // must not exceed that array's length.
        wvQ.setViewAdapter(new OutPutAdapter(this,0,8));
        btnSureQ=popQ.getContentView().findViewById(R.id.btn_ensure);
        btnSureQ.setOnClickListener(onClickListener);
        btnCanncelQ=popQ.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelQ.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Delegates loading to the base class with parameter 171; setView runs when the base has
        // filled datas.
        getNetData(171);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView!=null&&mainView instanceof RefreshLayout){
            RefreshLayout rl = (RefreshLayout) mainView;
            rl.setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet mg = datas.get(0);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnBack){
                finish();
            }else if (v==tvQiu){
                popQ.showAtLocation(rootView, Gravity.CENTER,0,0);
            }else if (v==tvJin){

            }else if (v==tvHuo){

            }else if (v==btnSureQ){
                // getCurrentItem is used directly as the array index, so the wheel and zones_dui
                // must stay in the same order.
                tvQiu.setText(getResources().getStringArray(R.array.zones_dui)[wvQ.getCurrentItem()]);
                popQ.dismiss();
            }else if (v==btnCanncelQ){
                popQ.dismiss();
            }
        }
    };
}
