/*
 * Loads an alarm host's parameter list from the server, shows each parameter in an editable field,
 * and sends the edited list back. onCreate binds the views, builds an address popup with eight
 * wheels, and starts a query with mode 0. A successful query stores the returned paraList in
 * datas, and setView copies each entry into its field and the address digits into the wheels. The
 * setting button runs put, which validates every field, writes the values back into the same datas
 * entries and posts them with mode 1. netSuccess and netFail use the mode to tell the query reply
 * from the set reply.
 */
package com.telromex.unialarm.activity.alarm_host1189.para_set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.ParamList;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.ParamPut1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.SwipeRefreshLayout.SwipeRefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.List;

public class Param1189Activity extends BaseActivity {
    private View btnSetting;

    private View one;
    private View two;
    private View three;
    private View four;
    private View five;
    private View six;
    private View seven;
    private View eight;
    private EditText etUser;
    private EditText etPhoneCount;
    private EditText etEnterCount;
    private EditText etDefenceDelay;
    private EditText etAlarmDelay;
    private EditText etAlarmOut;
    private EditText etAlarmSoundsTime;
    private EditText etRelayOut;
    private EditText etTest;
    private EditText etCom;
    private EditText etComCount;
    private EditText etNet;
    /**
     * Read from the launching intent and dereferenced without a null check, so the activity needs
     * the "device" extra; its model, id and share right drive hiding, requests and permission.
     */
    private DeviceBean device;
    /**
     * Entries from the last successful query, null until one arrives; put edits these same objects
     * and posts the whole list.
     */
    private List<ParamList> datas;
    private SwipeRefreshLayout mainView;

    private TextView etAddress;
    private PopupWindow pop;
    private WheelView wvOne;
    private WheelView wvTwo;
    private WheelView wvThree;
    private WheelView wvFour;
    private WheelView wvFive;
    private WheelView wvSix;
    private WheelView wvSeven;
    private WheelView wvEight;
    private View btnSure;
    private View btnCannecl;
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param1189);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        seven = findViewById(R.id.seven);
        eight = findViewById(R.id.eight);
        rootView = findViewById(R.id.root_view);
        mainView = (SwipeRefreshLayout) findViewById(R.id.main_view);
        // Pull-to-refresh reruns the query; on success setView overwrites the fields from the
        // server, so unsent edits are lost.
        mainView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // For device model "51" the eight sections are hidden, but their parameters are still
        // loaded, validated and sent like the rest.
        if (device.getDeviceModel().equals("51")) {
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
            six.setVisibility(View.GONE);
            seven.setVisibility(View.GONE);
            eight.setVisibility(View.GONE);
        }
        btnBack = (View) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.can_shu_she_zhi));
        etUser = (EditText) findViewById(R.id.et_user);
        etPhoneCount = (EditText) findViewById(R.id.et_call_count);
        etEnterCount = (EditText) findViewById(R.id.et_called_count);
        etDefenceDelay = (EditText) findViewById(R.id.et_defence_time);
        etAlarmDelay = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOut = (EditText) findViewById(R.id.et_alarm_bell);
        etAlarmSoundsTime = (EditText) findViewById(R.id.et_alarm_feng_time);
        etRelayOut = (EditText) findViewById(R.id.et_ji_dian_qi_shu_chu);
        etTest = (EditText) findViewById(R.id.et_test_time);
        etCom = (EditText) findViewById(R.id.et_commom_time);
        etComCount = (EditText) findViewById(R.id.et_chong_bo_time);
        etNet = (EditText) findViewById(R.id.et_net);
        etAddress = (TextView) findViewById(R.id.et_address);
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etAddress.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        // popContent is the popup's content view, which holds the eight wheels and the sure and
        // cancel buttons.
        pop = PopWindowInstance.chooseAddress(this);
        // The eight wheels set the eight digits of the wireless alarm address; btnSure joins them
        // into the address field text.
        View popContent = pop.getContentView();
        wvOne = (WheelView) popContent.findViewById(R.id.wv_one);
        // Each wheel is set up the same way, with a numeric adapter built from 0 and 3, the shared
        // scroll listener and cyclic scrolling, so it wraps past its last item.
        wvOne.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvOne.addScrollingListener(scrolledListener);
        wvOne.setCyclic(true);
        wvTwo = (WheelView) popContent.findViewById(R.id.wv_two);
        wvTwo.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvTwo.addScrollingListener(scrolledListener);
        wvTwo.setCyclic(true);
        wvThree = (WheelView) popContent.findViewById(R.id.wv_three);
        wvThree.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvThree.addScrollingListener(scrolledListener);
        wvThree.setCyclic(true);
        wvFour = (WheelView) popContent.findViewById(R.id.wv_four);
        wvFour.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFour.addScrollingListener(scrolledListener);
        wvFour.setCyclic(true);
        wvFive = (WheelView) popContent.findViewById(R.id.wv_five);
        wvFive.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFive.addScrollingListener(scrolledListener);
        wvFive.setCyclic(true);
        wvSix = (WheelView) popContent.findViewById(R.id.wv_six);
        wvSix.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSix.addScrollingListener(scrolledListener);
        wvSix.setCyclic(true);
        wvSeven = (WheelView) popContent.findViewById(R.id.wv_seven);
        wvSeven.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSeven.addScrollingListener(scrolledListener);
        wvSeven.setCyclic(true);
        wvEight = (WheelView) popContent.findViewById(R.id.wv_eight);
        wvEight.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvEight.addScrollingListener(scrolledListener);
        wvEight.setCyclic(true);
        btnSure = (View) popContent.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl = (View) popContent.findViewById(R.id.btn_cannel);
        btnCannecl.setOnClickListener(onClickListener);
        // Called last because a successful reply reaches setView, which writes to the fields and
        // wheels bound above.
        getNetData();
    }

    @Override
    public void netSuccess(String str, int mode) {
        super.netSuccess(str, mode);
        JSONObject object = JSONObject.parseObject(str);
        Result result = JSONObject.parseObject(object.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (mode == 0) {

            if (Integer.valueOf(result.getCode()) == 0) {
                // The payload holds the parameters as a JSON array under "paraList", parsed into
                // ParamList objects that replace datas.
                JSONObject data = JSONObject.parseObject(result.getData());
                datas = JSONObject.parseArray(data.getString("paraList"), ParamList.class);
                setView();
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                mainView.setRefreshing(false);
            }
        } else {
            Toast(toastStr);
            loadPop.dismiss();
        }

    }

    @Override
    public void netFail(String error, int mode) {
        super.netFail(error, mode);
        loadPop.dismiss();
        if (mode == 0) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            mainView.setRefreshing(false);
        }
    }

    /**
     * Matches each entry by its paraType and puts its value, turned into a string, in the field
     * for that type; types not listed are skipped and their fields keep their text. Returns at
     * once when no list has been loaded.
     */
    private void setView() {

        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            ParamList paramList = datas.get(i);
            switch (paramList.getParaType()) {
                case "userAccount":
                    etUser.setText(String.valueOf(paramList.getValue()));
                    break;
                case "dialTimes":
                    etPhoneCount.setText(String.valueOf(paramList.getValue()));
                    break;
                case "ringTimes":
                    etEnterCount.setText(String.valueOf(paramList.getValue()));
                    break;
                case "guardDelayTime":
                    etDefenceDelay.setText(String.valueOf(paramList.getValue()));
                    break;
                case "alarmDelayTime":
                    etAlarmDelay.setText(String.valueOf(paramList.getValue()));
                    break;
                case "alarmOutputTime":
                    etAlarmOut.setText(String.valueOf(paramList.getValue()));
                    break;
                case "alarmBuzzerTime":
                    etAlarmSoundsTime.setText(String.valueOf(paramList.getValue()));
                    break;
                case "relayOutputTime":
                    etRelayOut.setText(String.valueOf(paramList.getValue()));
                    break;
                case "wirelessAlarmAddr":
                    etAddress.setText(String.valueOf(paramList.getValue()));
                    // each digit of the address positions one wheel
                    for (int j = 0; j < String.valueOf(paramList.getValue()).length(); j++) {
                        String digit = String.valueOf(paramList.getValue()).substring(j, j + 1);
                        switch (j) {
                            case 0:
                                wvOne.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 1:
                                wvTwo.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 2:
                                wvThree.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 3:
                                wvFour.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 4:
                                wvFive.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 5:
                                wvSix.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 6:
                                wvSeven.setCurrentItem(Integer.valueOf(digit));
                                break;
                            case 7:
                                wvEight.setCurrentItem(Integer.valueOf(digit));
                                break;
                        }
                    }
                    break;
                case "testReportTime":
                    etTest.setText(String.valueOf(paramList.getValue()));
                    break;
                case "commFailReInterval":
                    etCom.setText(String.valueOf(paramList.getValue()));
                    break;
                case "commFailReTimes":
                    // only the first digit is kept
                    if (String.valueOf(paramList.getValue()).length() >= 2) {
                        // The trimmed value is stored back into the entry as well as shown, so
                        // "12" becomes "1"; this matches the 0 to 9 range that put enforces for
                        // this field.
                        paramList.setValue(String.valueOf(paramList.getValue()).substring(0, 1));
                    }
                    etComCount.setText(String.valueOf(paramList.getValue()));
                    break;
                case "twinNetChange":
                    etNet.setText(String.valueOf(paramList.getValue()));
                    break;
            }
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("1189G");
        BaseDevice1189 post1189 = new BaseDevice1189();
        post1189.setMsgType("queryAlarmPara");
        post1189.setDeviceId(device.getDeviceId());
        jsonstr.setParams(post1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 0);
    }

    /**
     * Checks the fields in a fixed order; the first failure shows the field's name and range and
     * returns before anything is changed or sent. Only after every check passes are the values
     * copied into datas.
     */
    private void put() {
        // Only the length is checked here: the user account must be exactly six characters.
        if (etUser.getText().length() != 6) {
            Toast(getMyText(R.string.yong_hu_zhang_hu).toString() + getMyText(R.string.qing_shu_ru).toString() + getMyText(R.string.liu_wei_zheng_shu).toString());
            return;
        }
        // Counts allow 0 to 15, the time fields below 0 to 99, the retry rounds 0 to 9 and the
        // dual-network switch 0 or 1; an empty field fails like an out-of-range one.
        if (TextUtils.isEmpty(etPhoneCount.getText().toString()) || Integer.valueOf(etPhoneCount.getText().toString()) > 15 || Integer.valueOf(etPhoneCount.getText().toString()) < 0) {
            Toast(getMyText(R.string.bao_jing_bo_hao_ci_shu).toString() + "0~15");
            return;
        }
        if (TextUtils.isEmpty(etEnterCount.getText().toString()) || Integer.valueOf(etEnterCount.getText().toString()) > 15 || Integer.valueOf(etEnterCount.getText().toString()) < 0) {
            Toast(getMyText(R.string.hu_ru_zhen_ling_ci_shu).toString() + "0~15");
            return;
        }
        if (TextUtils.isEmpty(etDefenceDelay.getText().toString()) || Integer.valueOf(etDefenceDelay.getText().toString()) > 99 || Integer.valueOf(etDefenceDelay.getText().toString()) < 0) {
            Toast(getMyText(R.string.bu_fang_yan_chi_shi_jian).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etAlarmDelay.getText().toString()) || Integer.valueOf(etAlarmDelay.getText().toString()) > 99 || Integer.valueOf(etAlarmDelay.getText().toString()) < 0) {
            Toast(getMyText(R.string.yan_chi_bao_jing_shi_jian).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etAlarmOut.getText().toString()) || Integer.valueOf(etAlarmOut.getText().toString()) > 99 || Integer.valueOf(etAlarmOut.getText().toString()) < 0) {
            Toast(getMyText(R.string.bao_jing_shu_chu_shi_jian).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etAlarmSoundsTime.getText().toString()) || Integer.valueOf(etAlarmSoundsTime.getText().toString()) > 99 || Integer.valueOf(etAlarmSoundsTime.getText().toString()) < 0) {
            Toast(getMyText(R.string.bao_jing_shi_feng_ming_qi).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etRelayOut.getText().toString()) || Integer.valueOf(etRelayOut.getText().toString()) > 99 || Integer.valueOf(etRelayOut.getText().toString()) < 0) {
            Toast(getMyText(R.string.ji_dian_qi_shu_chu_shi_jian).toString() + "0~99");
            return;
        }
        if (Integer.valueOf(etRelayOut.getText().toString()) > 99 || Integer.valueOf(etRelayOut.getText().toString()) < 0) {
            Toast(getMyText(R.string.ji_dian_qi_shu_chu_shi_jian).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etTest.getText().toString()) || Integer.valueOf(etTest.getText().toString()) > 99 || Integer.valueOf(etTest.getText().toString()) < 0) {
            Toast(getMyText(R.string.ce_shi_bao_gao_shang_chuan_jian_ge).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etCom.getText().toString()) || Integer.valueOf(etCom.getText().toString()) > 99 || Integer.valueOf(etCom.getText().toString()) < 0) {
            Toast(getMyText(R.string.tong_xun_shi_bai_chong_bo_jian_ge).toString() + "0~99");
            return;
        }
        if (TextUtils.isEmpty(etComCount.getText().toString()) || Integer.valueOf(etComCount.getText().toString()) > 9 || Integer.valueOf(etComCount.getText().toString()) < 0) {
            Toast(getMyText(R.string.tong_xun_shi_bai_chong_bo_lun_shu).toString() + "0~9");
            return;
        }
        if (TextUtils.isEmpty(etNet.getText().toString()) || Integer.valueOf(etNet.getText().toString()) > 1 || Integer.valueOf(etNet.getText().toString()) < 0) {
            Toast(getMyText(R.string.shuang_wang_qie_huan).toString() + "0~1");
            return;
        }
        // Values are written into the loaded entries in place, so an entry whose type has no field
        // is sent back unchanged. The account and address go as strings, the rest as Integer, so
        // "07" in the dial count is sent as 7.
        for (int i = 0; i < datas.size(); i++) {
            ParamList paramList = datas.get(i);
            switch (paramList.getParaType()) {
                case "userAccount":
                    paramList.setValue(etUser.getText().toString());
                    break;
                case "dialTimes":
                    paramList.setValue(Integer.valueOf(etPhoneCount.getText().toString()));
                    break;
                case "ringTimes":
                    paramList.setValue(Integer.valueOf(etEnterCount.getText().toString()));
                    break;
                case "guardDelayTime":
                    paramList.setValue(Integer.valueOf(etDefenceDelay.getText().toString()));
                    break;
                case "alarmDelayTime":
                    paramList.setValue(Integer.valueOf(etAlarmDelay.getText().toString()));
                    break;
                case "alarmOutputTime":
                    paramList.setValue(Integer.valueOf(etAlarmOut.getText().toString()));
                    break;
                case "alarmBuzzerTime":
                    paramList.setValue(Integer.valueOf(etAlarmSoundsTime.getText().toString()));
                    break;
                case "relayOutputTime":
                    paramList.setValue(Integer.valueOf(etRelayOut.getText().toString()));
                    break;
                case "wirelessAlarmAddr":
                    paramList.setValue(etAddress.getText().toString());
                    break;
                case "testReportTime":
                    paramList.setValue(Integer.valueOf(etTest.getText().toString()));
                    break;
                case "commFailReInterval":
                    paramList.setValue(Integer.valueOf(etCom.getText().toString()));
                    break;
                case "commFailReTimes":
                    paramList.setValue(Integer.valueOf(etComCount.getText().toString()));
                    break;
                case "twinNetChange":
                    paramList.setValue(Integer.valueOf(etNet.getText().toString()));
                    break;
            }
        }
        // The loading popup stays up until netSuccess or netFail for mode 1 closes it.
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("1189G");
        ParamPut1189 post1189 = new ParamPut1189();
        post1189.setMsgType("setAlarmPara");
        post1189.setDeviceId(device.getDeviceId());
        // The same list from the query is sent whole, keeping its order and every entry.
        post1189.setParaList(datas);
        jsonstr.setParams(post1189);
        // Mode 1 makes netSuccess show the result toast instead of reparsing a parameter list.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 1);
    }

    /**
     * One listener serves the back, setting, address, sure and cancel views and picks the action
     * by comparing the clicked view's identity with each field.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // A share right of "1" blocks saving with a permission message; a null device
                // skips this check.
                if ((device != null) && (device.getShareRight().equals("1"))) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // Without a loaded list there is nothing to edit or send, so a click before the
                // first successful query does nothing.
                if (datas == null) {
                    return;
                }
                put();
            } else if (v == etAddress) {
                // Opens the wheel popup; the address field is only changed through btnSure, and
                // the device gets the new address only when put sends it.
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else if (v == btnSure) {
                // Each wheel's current item index is turned into text in wheel order, so indices
                // 0,1,2,3,0,1,2,3 give the address "01230123", the same form setView reads back
                // digit by digit.
                String wvOneStr = wvOne.getCurrentItem() + "";
                String wvTwoStr = wvTwo.getCurrentItem() + "";
                String wvThreeStr = wvThree.getCurrentItem() + "";
                String wvFourStr = wvFour.getCurrentItem() + "";
                String wvFiveStr = wvFive.getCurrentItem() + "";
                String wvSixStr = wvSix.getCurrentItem() + "";
                String wvSevenStr = wvSeven.getCurrentItem() + "";
                String wvEightStr = wvEight.getCurrentItem() + "";
                String addressdata = wvOneStr + wvTwoStr + wvThreeStr + wvFourStr + wvFiveStr + wvSixStr + wvSevenStr + wvEightStr;
                etAddress.setText(addressdata);
                pop.dismiss();

            } else if (v == btnCannecl) {
                // Cancel closes the popup without touching the address field, and the wheels keep
                // whatever positions they were scrolled to.
                pop.dismiss();
            }
        }
    };
}
