/*
 * Shows the cross-zone settings in a ViewPager, loads them from the server and sends them back.
 * onCreate builds the pages. Model "51" gets only the unlinked page and a hidden tab bar, and
 * every other model gets the linked page first. getNetData posts queryCrossZoneLogic with request
 * type 1. A reply with code 0 stores the parameter list in datas, and entries 0 and 1 go to the
 * two fragments. The link fragment edits entry 0 in place. The setting button then posts that same
 * list as setCrossZoneLogic with type 0, and the reply is only shown as a toast.
 */
package com.telromex.unialarm.activity.alarm_host1189.cross;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.AcrossZoneAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.CrossZone1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.CrossPut1189;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.List;

public class AcrossZoneSetting1189Activity extends BaseProgrammingActivity {
    private View btnLeft, btnRight, btnSetting;
    private TextView btnFrist, btnSec;
    private ViewPager vp;
    private View top;
    private AcrossZoneAdapter mAdapter;
    private AcrossZoneLink1189Fragment lfrag;
    private AcrossZoneUnLink1189Fragment ulfrag;
    private List<Fragment> frgs = new ArrayList<>();
    private DeviceBean device;
    /**
     * Stays null until a query succeeds; until then the setting button does nothing.
     */
    private List<CrossZone1189> datas;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        private boolean pageTwoUnseen = true;

        @Override
        public void onPageSelected(int position) {
            // Page 0 shows the first tab as active, in white on its filled drawable. Page 1 swaps
            // the colours and drawables over to the second tab.
            if (position == 0) {
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            } else if (position == 1) {
                if (pageTwoUnseen) {
                    pageTwoUnseen = false;
                }
                btnSec.setTextColor(getResources().getColor(R.color.white));
                btnFrist.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnSec.setBackgroundResource(R.drawable.btn_login_bg);
                btnFrist.setBackgroundResource(R.drawable.btn_regist_bg);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_across_setting_1189);
        mainView = findViewById(R.id.main_view);
        rootView = findViewById(R.id.root_view);
        // The intent must carry the device under "device"; the code below reads it without a null
        // check.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        lfrag = new AcrossZoneLink1189Fragment();
        ulfrag = new AcrossZoneUnLink1189Fragment();
        top = findViewById(R.id.top);
        // Both fragments get the same bundle, holding the device id and the device itself.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getDeviceId());
        bundle.putSerializable("device", device);
        ulfrag.setArguments(bundle);
        lfrag.setArguments(bundle);
        // For model "51" the list holds only the unlinked fragment, so it becomes page 0 and the
        // tab bar is hidden.
        if (!device.getDeviceModel().equals("51"))
            frgs.add(lfrag);
        else {
            top.setVisibility(View.GONE);
        }
        frgs.add(ulfrag);
        btnLeft = findViewById(R.id.btn_frist);
        btnLeft.setOnClickListener(onClickListener);
        btnRight = findViewById(R.id.btn_sec);
        btnRight.setOnClickListener(onClickListener);
        initView();
        // The references below are read back from frgs after keepPages, so lfrag and ulfrag point
        // at whatever instances the list now holds.
        keepPages(savedInstanceState, frgs);
        // The unlinked fragment is always the last entry. The linked one is entry 0, but only when
        // the list holds two entries.
        ulfrag = (AcrossZoneUnLink1189Fragment) frgs.get(frgs.size() - 1);
        if (frgs.size() > 1)
            lfrag = (AcrossZoneLink1189Fragment) frgs.get(0);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str = new JSONstr();
        str.setMethod("1189G");
        BaseDevice1189 params = new BaseDevice1189();
        params.setMsgType("queryCrossZoneLogic");
        params.setDeviceId(device.getDeviceId());
        str.setParams(params);
        // Request type 1 sends the reply to the query branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 1);
    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = (Button) findViewById(R.id.btn_frist);
        btnSec = (Button) findViewById(R.id.btn_sec);

        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);
        mAdapter = new AcrossZoneAdapter(getSupportFragmentManager(), frgs);
        vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // Selects page 0 on the first layout pass only; the flag stops later layouts from
        // resetting the page the user chose.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                if (isFrist) {
                    vp.setCurrentItem(0);
                    isFrist = false;
                }
            }
        });
    }

    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jiao_cha_fang_qu));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // A device with share right "1" gets a permission toast, and nothing is sent.
                if (device != null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // With no loaded list there is nothing to send.
                if (datas == null){
                    return;
                }
                if (device != null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // The loading popup stays up until netSuccess closes it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                setDatas();
            } else if (v == btnLeft) {
                vp.setCurrentItem(0);
            } else if (v == btnRight) {
                vp.setCurrentItem(1);
            }
        }
    };

    @Override
    public void setDatas() {
        JSONstr str = new JSONstr();
        str.setMethod("1189G");
        CrossPut1189 params = new CrossPut1189();
        params.setMsgType("setCrossZoneLogic");
        params.setDeviceId(device.getDeviceId());
        params.setParaList(datas);
        str.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 0);
    }

    @Override
    public void netSuccess(String result, int type) {
        super.netSuccess(result, type);
        // The reply holds a "result" object, which is mapped to Result and carries a code and a
        // data string.
        JSONObject json = JSON.parseObject(result);
        Result ret = JSON.parseObject(json.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, ret.getCode());
        // The loading popup is closed for both request types before branching.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }
        // A save reply only shows the message that the code maps to.
        if (type == 0) {
            Toast(toastStr);
        } else if (type == 1 && Integer.valueOf(ret.getCode()) == 0) {
            JSONObject jsonObject = JSON.parseObject(ret.getData());
            List<CrossZone1189> crossZones = JSON.parseArray(jsonObject.getString("paraList"), CrossZone1189.class);
            SystemLog.out("-------------datas.size=" + crossZones.size());
            datas = crossZones;
            // Entry 0 goes to the linked page, except for model "51", which has no such page, and
            // entry 1 goes to the unlinked page. This needs at least two entries.
            if (datas.get(0) != null) {
                if (!device.getDeviceModel().equals("51")) {
                    lfrag.setInitData(datas.get(0));
                }
                ulfrag.setInitData(datas.get(1));
            }
        }
    }
}
