/*
 * Network parameter screen that only loads and shows values. Each resume asks the base class for
 * parameters 2 and 7, and display is left to the inherited netSuccess. The right title button is
 * hidden, and the back button finishes the activity.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.widget.MyEmptyView2;

public class NetParamsSetting801zActivity2 extends BaseAlarmHostSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801z2);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.wang_luo_can_shu);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onclickListener);
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Both parameter numbers go to the base loader in one call; this class adds no handling of
        // its own to the answer.
        getNetData(2,7);
    }

    @Override
    public void netSuccess(String response, int requestCode) {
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
}
