/*
 * Gives two buttons that open the password-change and visitor-password screens for the device the
 * host DeviceSettingActivity holds, passing that DeviceBean under the "data" extra. A broadcast
 * receiver is registered when the view is created and removed when it is destroyed, both through
 * the same stored context.
 */
package com.telromex.unialarm.fragment.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.activity.device.DeviceUpdatePassWordActivity;
import com.telromex.unialarm.activity.device.VisitorPassWordActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;

public class SecurityControlFrag extends BaseFragment {
    private View btnUpdatePw, btnVisitorPw;
    private DeviceBean data;
    /**
     * Captured in onCreateView and used for both registering and unregistering, so both calls go
     * through the same context.
     */
    private Context mContext;


    /**
     * Each button opens its own screen with the same device bean under "data".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnUpdatePw){
                Intent intent = new Intent(baseActivity,DeviceUpdatePassWordActivity.class);
                intent.putExtra("data",data);
                startActivity(intent);
            }else if(v==btnVisitorPw){
                Intent intent = new Intent(baseActivity,VisitorPassWordActivity.class);
                intent.putExtra("data",data);
                startActivity(intent);
            }
        }
    };
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telromex.unialarmrefresh.contants")) {

            } else if (intent.getAction().equals("com.telromex.unialarmRET_GET_AUTOMATIC_UPGRAD")) {
                intent.getIntExtra("state",-1);
            } else if (intent.getAction().equals("com.telromex.unialarmACK_RET_GET_AUTOMATIC_UPGRADE")) {
                intent.getIntExtra("state",-1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before regFilter runs at the end of this method.
        mContext=getActivity();

        rootView = inflater.inflate(R.layout.fragment_security_control, container, false);
        btnUpdatePw = rootView.findViewById(R.id.btn_update_pw);
        btnUpdatePw.setOnClickListener(onClickListener);
        btnVisitorPw = rootView.findViewById(R.id.btn_visitor_pw);
        btnVisitorPw.setOnClickListener(onClickListener);
        // The host must be a DeviceSettingActivity, or this cast throws ClassCastException.
        data = ((DeviceSettingActivity)baseActivity).getDevice();
        regFilter();
        return rootView;
    }
    /**
     * Only actions added to this filter are delivered to mReceiver.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarmrefresh.contants");
        filter.addAction("com.telromex.unialarmACK_RET_GET_AUTOMATIC_UPGRADE");
        mContext.registerReceiver(mReceiver, filter);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view creation registers once and
        // each teardown unregisters once.
        mContext.unregisterReceiver(mReceiver);
    }
}
