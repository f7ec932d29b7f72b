/*
 * Screen where the user picks a control device type, a zone when that type needs one, and a branch
 * address from three wheel pop-ups, then asks the alarm host to learn or delete a wireless code
 * for the device passed in the intent. A learn request is answered as type 1, which starts status
 * polling as type 2 through getStatus. Replies "1" and "4" queue a handler message that polls
 * again 2 seconds later, until another reply ends the loop and dismisses the loading pop-up. A
 * delete request is answered as type 3 and only shows the server message. onDestroy sets isBroken
 * so a queued poll does nothing after the screen is gone.
 */
package com.telromex.unialarm.activity.alarm_host1189.code;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DeviceAddressdapter;
import com.telromex.unialarm.adapter.DeviceControlTypeAdapter;
import com.telromex.unialarm.adapter.DeviceZonedapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.BaseHost1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.Study;
import com.telromex.unialarm.entry.post.CodePut1189;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

/**
 * 无线遥控码学习界面
 */
public class StudyCode1189Activity extends BaseActivity {

    private View rootView;
    private DeviceBean device;
    private TextView tvType;
    private TextView tvZone;
    private TextView tvAddress;
    private View btnAdd;
    private View btnDetele;
    private View btnDeviceType;
    private View btnSureDeviceType;
    private View btnCanneclDeleteDeviceType;
    private View btnSureZone;
    private View btnCanneclZone;
    private View btnSureAddress;
    private View btnCanneclAddress;
    private View btnAddress;
    private View btnZone;
    private WheelView wvType;
    private WheelView wvZone;
    private WheelView wvAddress;
    private PopupWindow popDeviceType;
    private PopupWindow popZoneType;
    private PopupWindow popAddress;
    /**
     * Labels from the device_control_type array, indexed by the type wheel's position.
     */
    private String[] deviceTypeNames;
    /**
     * Wheel index of the confirmed device type, 0 until the user confirms one; index 1 is the only
     * type that sends a zone.
     */
    private int deviceType;

    /**
     * Shared by all three pop-ups: restores full opacity, undoing the backgroundAlpha(0.8f) set
     * when a pop-up is opened.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Set in onDestroy; the handler checks it so a poll queued with a delay is dropped once the
     * activity is destroyed.
     */
    private boolean isBroken = false;
    /**
     * Message 1 is queued by netSuccess after a type 2 reply of "1" or "4", and fires the next
     * status poll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (isBroken)
                    return;
                getStatus(2);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnAdd) {
                // A share right of "1" blocks adding; if device is null the check is skipped.
                if (device != null)
                    if (device.getShareRight().equals("1")) {
                        Toast(getMyText(R.string.quan_xian_bu_zu));
                        return;
                    }
                if (TextUtils.isEmpty(tvType.getText().toString())) {
                    return;
                }
                // The zone is only required for type index 1, the same case in which putData reads
                // it.
                if (deviceType == 1 && TextUtils.isEmpty(tvZone.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText().toString())) {
                    return;
                }

                // The loading pop-up stays up until netSuccess dismisses it, which for a learn
                // request happens only once polling ends or the first reply fails.
                loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                putData();
            } else if (v == btnDetele) {
                if (device != null)

                    if (device.getShareRight().equals("1")) {
                        Toast(getMyText(R.string.quan_xian_bu_zu));
                        return;
                    }
                // Same checks as the add branch, since deleteCode parses the same fields.
                if (TextUtils.isEmpty(tvType.getText().toString())) {
                    return;
                }
                if (deviceType == 1 && TextUtils.isEmpty(tvZone.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText().toString())) {
                    return;
                }

                loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                deleteCode();
            } else if (v == btnSureAddress) {
                popAddress.dismiss();
                // The wheel is 0-based and the shown address 1-based: wheel index 2 becomes "3".
                tvAddress.setText(String.valueOf(wvAddress.getCurrentItem() + 1));
            } else if (v == btnCanneclAddress) {
                popAddress.dismiss();
            } else if (v == btnSureDeviceType) {
                popDeviceType.dismiss();
                tvType.setText(deviceTypeNames[wvType.getCurrentItem()]);
                // deviceType changes only on confirm; moving the wheel and cancelling keeps the
                // previous type.
                deviceType = wvType.getCurrentItem();

                // Type index 1 shows the zone button and offers 3 addresses, index 0 offers 4, any
                // other index 6. Address and zone are cleared and the wheel reset so a value from
                // the old range cannot stay, e.g. address "5" picked under a 6-entry type is wiped
                // when switching to index 0.
                if (wvType.getCurrentItem() == 1) {
                    btnZone.setVisibility(View.VISIBLE);
                    addressAdapter.setCount(3);
                    tvAddress.setText("");
                    tvZone.setText("");
                    wvAddress.setCurrentItem(0);
                } else {
                    if (wvType.getCurrentItem() == 0) {
                        addressAdapter.setCount(4);
                        tvAddress.setText("");
                        wvAddress.setCurrentItem(0);
                    } else {
                        addressAdapter.setCount(6);
                        tvAddress.setText("");
                        wvAddress.setCurrentItem(0);
                    }

                    tvZone.setText("");
                    btnZone.setVisibility(View.GONE);
                }

            } else if (v == btnCanneclDeleteDeviceType) {
                popDeviceType.dismiss();
            } else if (v == btnSureZone) {
                popZoneType.dismiss();
                // Model "51" zones start at 1, other models at 7: wheel index 0 gives "1" or "7".
                // initSeletZone builds the zone adapter with the same model test.
                if(device.getDeviceModel().equals("51")){
                    tvZone.setText(String.valueOf(wvZone.getCurrentItem() + 1));
                }else{
                    tvZone.setText(String.valueOf(wvZone.getCurrentItem() + 7));
                }
            } else if (v == btnCanneclZone) {
                popZoneType.dismiss();
            } else if (v == btnDeviceType) {
                popDeviceType.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.8f);
            } else if (v == btnZone) {
                popZoneType.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.8f);
            } else if (v == btnAddress) {
                popAddress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.8f);
            }
        }
    };
    private DeviceAddressdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_code_1189);
        rootView = findViewById(R.id.root_view);

        // Read before the pop-ups are built, because initSeletZone reads the device model.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dui_ma));
        btnAdd = findViewById(R.id.btn_add);
        tvZone = (TextView) findViewById(R.id.tv_zone);
        btnAddress = findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(onClickListener);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnAdd.setOnClickListener(onClickListener);
        btnDetele = findViewById(R.id.btn_delete);
        btnDetele.setOnClickListener(onClickListener);
        tvType = (TextView) findViewById(R.id.tv_type);
        deviceTypeNames = KlxSmartApplication.app.getResources().getStringArray(
                R.array.device_control_type);
        btnDeviceType = findViewById(R.id.btn_device_type);
        btnDeviceType.setOnClickListener(onClickListener);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        initSeletDeviceType();
        initSeletZone();
        initSeletAddress();
    }

    private void initSeletDeviceType() {

        // All three pop-ups come from the same factory layout, each with its own wv_one wheel and
        // ensure/cancel buttons; the click listener tells them apart by comparing view instances.
        popDeviceType = PopWindowInstance.createCodeType(this);
        View parent = popDeviceType.getContentView();
        final TextView title = (TextView) popDeviceType.getContentView()
                .findViewById(R.id.title);
        title.setText(getMyText(R.string.she_bei_lei_xing));
        wvType = (WheelView) parent.findViewById(R.id.wv_one);
        wvType.setViewAdapter(new DeviceControlTypeAdapter(this));
        btnSureDeviceType = parent.findViewById(R.id.btn_ensure);
        btnCanneclDeleteDeviceType = parent.findViewById(R.id.btn_cannel);
        btnSureDeviceType.setOnClickListener(onClickListener);
        btnCanneclDeleteDeviceType.setOnClickListener(onClickListener);
        popDeviceType.setOnDismissListener(onDismissListener);
    }

    private void initSeletZone() {
        popZoneType = PopWindowInstance.createCodeType(this);
        View parent = popZoneType.getContentView();
        final TextView title = (TextView) popZoneType.getContentView()
                .findViewById(R.id.title);
        title.setText(getMyText(R.string.fang_qu));
        wvZone = (WheelView) parent.findViewById(R.id.wv_one);

       // The adapter flag mirrors the "51" test in the zone confirm handler, so the listed zones
       // and the confirmed number use the same offset.
       if( device.getDeviceModel().equals("51")){
            wvZone.setViewAdapter(new DeviceZonedapter(this, true));
        }else {
           wvZone.setViewAdapter(new DeviceZonedapter(this, false));
       }

        btnSureZone = parent.findViewById(R.id.btn_ensure);
        btnCanneclZone = parent.findViewById(R.id.btn_cannel);
        btnSureZone.setOnClickListener(onClickListener);
        btnCanneclZone.setOnClickListener(onClickListener);
        popZoneType.setOnDismissListener(onDismissListener);
    }

    private void initSeletAddress() {
        popAddress = PopWindowInstance.createCodeType(this);
        View parent = popAddress.getContentView();
        final TextView title = (TextView) popAddress.getContentView()
                .findViewById(R.id.title);
        title.setText(getMyText(R.string.fen_di_zhi));
        wvAddress = (WheelView) parent.findViewById(R.id.wv_one);
        // Starts with 4 addresses, the count used for type index 0, which is deviceType's default.
        addressAdapter = new DeviceAddressdapter(this, 4);
        wvAddress.setViewAdapter(addressAdapter);
        btnSureAddress = parent.findViewById(R.id.btn_ensure);
        btnCanneclAddress = parent.findViewById(R.id.btn_cannel);
        btnSureAddress.setOnClickListener(onClickListener);
        btnCanneclAddress.setOnClickListener(onClickListener);
        popAddress.setOnDismissListener(onDismissListener);
    }

    /**
     * Sends a learn command to the host. The device type is the confirmed wheel index. A zone is sent
     * only for type item 1. The text fields must hold digits, since Integer.valueOf throws on
     * empty text, and the click handler checks for that first. The reply is handled as type 1.
     */
    public void putData() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        CodePut1189 r = new CodePut1189();
        r.setMsgType("wireLessCheckCode");
        r.setDeviceId(device.getDeviceId());
        r.setDeviceType(deviceType);
        if (deviceType == 1)
            r.setZoneID(Integer.valueOf(tvZone.getText().toString()));
        r.setBranchAddress(Integer.valueOf(tvAddress.getText().toString()));
        nstr.setParams(r);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);

    }

    @Override
    public void onBackPressed() {
        // Back first closes any open pop-up; it leaves the screen only when none is showing.
        if (popAddress.isShowing() || popDeviceType.isShowing()
                || popZoneType.isShowing()) {
            popAddress.dismiss();
            popDeviceType.dismiss();
            popZoneType.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the same payload as putData with message type "deleteWireless", and tags the reply as
     * type 3 so netSuccess shows the result without polling.
     */
    public void deleteCode() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        CodePut1189 r = new CodePut1189();
        r.setMsgType("deleteWireless");
        r.setDeviceId(device.getDeviceId());
        r.setDeviceType(deviceType);
        if (deviceType == 1)
            r.setZoneID(Integer.valueOf(tvZone.getText().toString()));
        r.setBranchAddress(Integer.valueOf(tvAddress.getText().toString()));
        nstr.setParams(r);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 3);

    }

    @Override
    public void netSuccess(String results, int type) {
        super.netSuccess(results, type);

        // The reply wraps a "result" object; its code is mapped to a user message that types 1 and
        // 3 display.
        JSONObject body = JSON.parseObject(results);
        Result result = JSON.parseObject(body.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (type == 1) {
            BaseHost1189 dataBean = JSON
                    .parseObject(result.getData(), BaseHost1189.class);
            SystemLog.out("--------------data=" + dataBean);
            // A learn reply with no data or no message type shows the mapped message and stops;
            // otherwise polling begins while the loading pop-up stays up.
            if (dataBean == null || TextUtils.isEmpty(dataBean.getMsgType())) {
                Toast(msg);
                loadPop.dismiss();
                return;
            }
            if (!TextUtils.isEmpty(dataBean.getMsgType())) {
                getStatus(2);

            }
        } else if (type == 2) {
            Study dataBean = JSON
                    .parseObject(result.getData(), Study.class);

            // Replies "1" and "4" keep the loading pop-up and poll again after 2000 ms; "0", "2",
            // "3", "5" and "6" show their message and dismiss it. A value not listed here leaves
            // the pop-up showing and schedules nothing.
            if (dataBean.getReplyValue().equals("0")) {
                Toast(getMyText(R.string.dui_ma_shi_bai));
                loadPop.dismiss();
            } else if (dataBean.getReplyValue().equals("1")) {
                Toast(getMyText(R.string.zheng_zai_dui_ma));
                mHandler.sendEmptyMessageDelayed(1, 2000);
            } else if (dataBean.getReplyValue().equals("2")) {
                Toast(getMyText(R.string.yi_xue_xi_guo));
                loadPop.dismiss();
            } else if (dataBean.getReplyValue().equals("3")) {
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                loadPop.dismiss();
            } else if (dataBean.getReplyValue().equals("4")) {
                Toast(getMyText(R.string.dui_ma_chong_fu));
                mHandler.sendEmptyMessageDelayed(1, 2000);
            } else if (dataBean.getReplyValue().equals("6")) {
                Toast(getMyText(R.string.dui_ma_chao_shi));
                loadPop.dismiss();
            } else if (dataBean.getReplyValue().equals("5")) {
                Toast(getMyText(R.string.dui_ma_tui_chu));
                loadPop.dismiss();
            }

        } else if (type == 3) {
            Toast(msg);

            loadPop.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop: a message already queued still reaches the handler, which
        // returns early.
        isBroken = true;
    }

    /**
     * Sends a "pairStatus" request carrying only the device id; type only routes the reply in
     * netSuccess, and every caller here passes 2.
     */
    public void getStatus(int type) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("pairStatus");
        RemoteControl r = new RemoteControl();
        r.setDeviceId(device.getDeviceId());
        nstr.setParams(r);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, type);
    }
}
