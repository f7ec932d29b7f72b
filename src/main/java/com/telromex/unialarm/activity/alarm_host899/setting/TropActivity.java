/*
 * Lists five phone remote-operation password entries and hands each row's sending to TropAdapter,
 * which gets the device. The activity makes the rows, binds the back button, and shows device
 * replies as long toasts. showMsgPop is the public hook that shows the loading popup with the
 * background at 0.7 alpha, and msgCome closes it when the reply's sender contains the device
 * number.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.activity.alarm_host899.bean.Trop;
import com.telromex.unialarm.adapter.TropAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话远程操作密码
 */
public class TropActivity extends BaseActivity899  {

    private View btnBack;
    private ListView lv;
    private List<Trop> datas;
    private TropAdapter mAdapter;
    private View btnSetting;
    private DeviceBean device;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trop);

        rootView = (View) findViewById(R.id.root_view);

        device = (DeviceBean) getIntent().getSerializableExtra("device");

        datas = new ArrayList<>();
        // Builds exactly five empty entries with ids 1 to 5, one list row each; only the id is set
        // here.
        for (int i=0;i<5;i++){
            Trop trop = new Trop();
            trop.setId(i+1);
            datas.add(trop);
        }

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dian_hua_yuan_cheng_cao_zuo_mi_ma));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setVisibility(View.GONE);

        lv = (ListView) findViewById(R.id.lv);
        // The adapter gets the device from the intent extra "device", so it can address commands
        // to the same host this screen matches replies against.
        mAdapter = new TropAdapter(this,datas,device);
        lv.setAdapter(mAdapter);

    }

    /**
     * Unlike the other setting screens, showing the loading popup here also sets the background
     * alpha to 0.7.
     */
    public void showMsgPop(){
        popMsgLoading.showAtLocation(rootView,Gravity.CENTER,0,0);
        backgroundAlpha(0.7f);
    }

    @Override
    public void msgCome(Message msg) {
        super.msgCome(msg);
        if(msg.getMobile().contains(device.getDeviceNo())){
            popMsgLoading.dismiss();
            // Replies are shown with ToastLong, not the short Toast the other setting screens use.
            ToastLong(msg.getContent());
        }
    }
}
