/*
 * Shows a device's version numbers and model type inside DeviceSettingActivity, and lets the user
 * change the model type. On each resume it asks the P2P layer for the device version. The reply
 * arrives as a broadcast that fills the four version labels. The type button opens a popup wheel;
 * its confirm button swaps the popup for a yes/no dialog, and only a positive answer posts
 * updateDeviceModel to the server. netSuccess then updates the label and the activity's device
 * model from the wheel's current position and broadcasts add_finish.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.adapter.DeviceTypeAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceVersion;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;
import com.p2p.core.P2PHandler;

public class DeviceInfoFrag extends BaseFragment {


    /**
     * Device taken from the hosting DeviceSettingActivity; its model string indexes the type array
     * and its number and password feed the version request.
     */
    private DeviceBean device;
    private TextView tvGu,tvNei,tvSys,tvUboot,tvType;
    /**
     * Last version payload received by the receiver; null until the first version broadcast
     * arrives.
     */
    private DeviceVersion version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_device_info,null);
        // The cast means this fragment only works when hosted by DeviceSettingActivity.
        device = ((DeviceSettingActivity)baseActivity).getDevice();
        tvGu=(TextView) rootView.findViewById(R.id.tv_gu_version);
        tvUboot=(TextView)rootView.findViewById(R.id.tv_uBoot_version);
        tvNei=(TextView)rootView.findViewById(R.id.tv_nei_version);
        tvSys=(TextView)rootView.findViewById(R.id.tv_sys_version);
        tvType=(TextView)rootView.findViewById(R.id.tv_type);
        types= KlxSmartApplication.app.getResources().getStringArray(R.array.device_type3);
        // The model is stored as a decimal string used directly as an array index: model "2" shows
        // the third entry of device_type3. A non-numeric string throws NumberFormatException here.
        tvType.setText(types[Integer.valueOf(device.getDeviceModel())]);
        btntype =rootView.findViewById(R.id.btn_type);
        btntype.setOnClickListener(onClickListener);
        // The receiver is registered before onResume issues the version request, so the reply
        // broadcast can be caught; it is unregistered in onDestroy.
        regist();
        // initPop must run after device is set above, because it positions the wheel on the
        // current model.
        initPop();




        return rootView;
    }



    private PopupWindow pop;
    private TextView tvPopTitle;
    private Dialog mdialog;
    private View btnSure;
    private View btnCanncel;
    private String[] types;
    private View btntype;


    private WheelView wv;
    private void initPop() {
        pop = PopWindowInstance.createCodeType(baseActivity);
        wv = (WheelView) pop.getContentView().findViewById(R.id.wv_one);
        tvPopTitle = (TextView) pop.getContentView().findViewById(R.id.title);
        btnSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnCanncel = pop.getContentView().findViewById(R.id.btn_cannel);
        wv.setViewAdapter(new DeviceTypeAdapter(baseActivity));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.setAnimationStyle(R.style.defence_pop);
        // A background drawable, even an empty one, lets the focusable popup close on outside
        // touches.
        pop.setBackgroundDrawable(new BitmapDrawable(baseActivity.getResources(), (Bitmap) null));
        pop.setFocusable(true);
        btnSure.setOnClickListener(onClickListener);
        btnCanncel.setOnClickListener(onClickListener);
        // The dialog is built once and reused; its positive button is the only path to
        // setDeviceType, and the wheel still holds the chosen item because dismissing the popup
        // does not reset it.
        mdialog = PopWindowInstance.getAlertDialog(baseActivity, getMyText(R.string.xuan_ze).toString(), getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int flag) {
                mdialog.dismiss();
            }

            @Override
            public void positive(int flag) {
                mdialog.dismiss();
               setDeviceType();
            }
        }, 0);

        // Starting the wheel on the current model means confirming without scrolling re-sends the
        // same value.
        wv.setCurrentItem(Integer.valueOf(device.getDeviceModel()));

    }
    /**
     * Sends the wheel position, not the label text, as the new model: wheel position 3 is posted
     * as deviceModel "3" together with the device id.
     */
    public void setDeviceType() {
        JSONstr str=new JSONstr();

        str.setMethod("updateDeviceModel");
        DeviceBean bean=new DeviceBean();
        bean.setDeviceId(device.getDeviceId());
        bean.setDeviceModel(String.valueOf(wv.getCurrentItem()));
        str.setParams(bean);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", str, POST,0,baseActivity);
    }
    @Override
    public void netSuccess(String netResult, int pos) {
        super.netSuccess(netResult, pos);
        // The response is read as a JSON object whose "result" field holds a Result with a code;
        // the toast for that code is shown whatever the outcome.
        JSONObject object = JSON.parseObject(netResult);
        Result res = JSON.parseObject(object.getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(baseActivity, res.getCode()));
        // Only code 0 counts as success; then the label and the activity's device model take the
        // wheel position, and add_finish is broadcast for other listeners.
        if(Integer.valueOf(res.getCode())==0) {
            tvType.setText(types[wv.getCurrentItem()]);
            ((DeviceSettingActivity)baseActivity).getDevice().setDeviceModel(String.valueOf(wv.getCurrentItem()));
            Intent intent=new Intent();
            intent.setAction("com.telromex.unialarm.add_finish");
            baseActivity.sendBroadcast(intent);
        }


    }


    /**
     * One listener serves three views, told apart by identity: the type button shows the popup and
     * dims the background, confirm swaps the popup for the dialog, and cancel just closes it. The
     * dismiss listener restores full alpha in both closing cases.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==btntype){
                pop.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.7f);
            }else if(view==btnSure){
                mdialog.show();
                pop.dismiss();
            }else if(view==btnCanncel){
                pop.dismiss();
            }
        }
    };
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The version reply carries a Serializable DeviceVersion under the "version" key; each
            // field is appended to "" so numeric values can be set as text.
            if(intent.getAction().equals("com.telromex.unialarm.vRetGetDeviceVersion")){
                version = (DeviceVersion) intent.getSerializableExtra("version");

                tvGu.setText(version.getCur_version()+"");
                tvUboot.setText(version.getiUbootVersion() + "");
                tvNei.setText(version.getiKernelVersion() + "");
                tvSys.setText(version.getiRootfsVersion() + "");

            }
        }
    };
    private void regist(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetGetDeviceVersion");
        baseActivity.registerReceiver(receiver,filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-requests the version, so the labels refresh whenever the fragment returns
        // to the front; the stored password goes through EntryPassword before the call.
        String curPassword = P2PHandler.getInstance().EntryPassword(device.getPassword());
        P2PHandler.getInstance().getDeviceVersion(device.getDeviceNo(),curPassword,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with regist in onCreateView.
        baseActivity.unregisterReceiver(receiver);
    }
}
