/*
 * Shows two on/off light switches, each with a progress spinner shown until its state arrives.
 * State comes in as broadcasts carrying a "state" extra of "00" or "01". Each broadcast hides the
 * spinner and shows the off or on icon. Tapping an icon hides it behind its spinner again and
 * flips the locally held state string. The receiver lives from onCreateView to onDestroyView, and
 * onDestroy broadcasts CONTROL_BACK.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telromex.unialarm.R;
import com.telromex.unialarm.fragment.BaseFragment;

public class LightControlFrag extends BaseFragment implements View.OnClickListener{
    private ImageView img_receive_alarm1,img_receive_alarm2;
    private ProgressBar light_control_pr1,light_control_pr2;
    private View view;
    /**
     * Last known alarm-light state, "00" or "01"; null until the first GET_ARMLIGHT_SWITCH
     * broadcast arrives.
     */
    String alarmlightstate;
    String lightstate;
    private Context mContext;
    private boolean isRegFilter = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The activity is kept as the context, so the same object registers and unregisters the
        // receiver.
        mContext=getActivity();
        rootView=inflater.inflate(R.layout.fragment_light_control,container,false);
        initComponent(rootView);
        // The receiver is registered here and unregistered in onDestroyView.
        // isRegFilter records whether it is currently registered.
        regFilter();
        return rootView;
    }
    private void initComponent(View view) {
        light_control_pr1=(ProgressBar) view.findViewById(R.id.light_control_pr1);
        light_control_pr2=(ProgressBar) view.findViewById(R.id.light_control_pr2);
        img_receive_alarm1=(ImageView)view.findViewById(R.id.img_receive_alarm);
        img_receive_alarm2=(ImageView)view.findViewById(R.id.img_receive_alarm2);
        img_receive_alarm1.setOnClickListener(this);
        img_receive_alarm2.setOnClickListener(this);
    }
    public void regFilter(){
        IntentFilter m_filter = new IntentFilter();
        // Action strings are the package name joined directly to the command name with no
        // separator, so senders must build them the same way.
        m_filter.addAction("com.telromex.unialarmGET_ARMLIGHT_SWITCH");
        m_filter.addAction("com.telromex.unialarmGET_LIGHT_SWITCH");
        m_filter.addAction("com.telromex.unialarmSET_ARMLIGHT_SWITCH");
        m_filter.addAction("com.telromex.unialarmSET_LIGHT_SWITCH");
        m_filter.addAction("com.telromex.unialarmACK_RET_GET_NPC_SETTINGS");
        mContext.registerReceiver(mReceiver, m_filter);
        isRegFilter = true;
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is checked separately, so one intent only updates the switch it names. A
            // state other than "00" or "01" hides the spinner but leaves the icon hidden or
            // unchanged.
            if (intent.getAction().equals("com.telromex.unialarmGET_ARMLIGHT_SWITCH")) {
                String alarmvalue = intent.getStringExtra("state");
                light_control_pr1.setVisibility(View.GONE);
                alarmlightstate =alarmvalue;
                if (alarmvalue.equals("00")) {
                    img_receive_alarm1.setVisibility(View.VISIBLE);
                    img_receive_alarm1.setBackgroundResource(R.drawable.setting_status_off);
                }
                if (alarmvalue.equals("01")) {
                    img_receive_alarm1.setVisibility(View.VISIBLE);
                    img_receive_alarm1.setBackgroundResource(R.drawable.setting_status_on);
                }
            }
            // Same handling as above for the second light, using spinner 2, icon 2 and lightstate.
            if (intent.getAction().equals("com.telromex.unialarmGET_LIGHT_SWITCH")) {
                String lightvalue = intent.getStringExtra("state");
                light_control_pr2.setVisibility(View.GONE);
                lightstate =lightvalue;
                if (lightvalue.equals("00")) {

                    img_receive_alarm2.setVisibility(View.VISIBLE);
                    img_receive_alarm2.setBackgroundResource(R.drawable.setting_status_off);
                }
                if (lightvalue.equals("01")) {
                    img_receive_alarm2.setVisibility(View.VISIBLE);
                    img_receive_alarm2.setBackgroundResource(R.drawable.setting_status_on);
                }
            }
            if (intent.getAction().equals("com.telromex.unialarmSET_ARMLIGHT_SWITCH")) {

            }
            if (intent.getAction().equals("com.telromex.unialarmSET_LIGHT_SWITCH")) {

            }
        }
    };

    @Override
    public void onClick(View v) {
        // The tapped icon stays hidden behind its spinner until a new GET broadcast shows it
        // again. Any state other than "00" becomes "00", so "01" turns into "00" and "00" turns
        // into "01".
        switch (v.getId()){
            case R.id.img_receive_alarm:
                showProgress_switch(light_control_pr1,img_receive_alarm1);
                if (alarmlightstate.equals("00")) {
                    alarmlightstate="01";
                } else {
                    alarmlightstate="00";
                }
                break;
            case R.id.img_receive_alarm2:
                showProgress_switch(light_control_pr2,img_receive_alarm2);

                if (lightstate.equals("00")) {
                    lightstate="01";
                } else {
                    lightstate="00";
                }
                break;


        }
    }
    /**
     * 菊花转转动让图标消失
     * @param progressBar
     */
    public void showProgress_switch(View progressBar,View view){
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
    @Override
    public void onDestroyView() {
        // The flag stops a second onDestroyView, or one without a prior registration, from
        // unregistering again, which would throw IllegalArgumentException.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent in onDestroy, after the view and receiver are torn down, so other listeners learn
        // that this screen has closed.
        Intent intent=new Intent();
        intent.setAction("com.telromex.unialarmCONTROL_BACK");
        mContext.sendBroadcast(intent);
    }
}
