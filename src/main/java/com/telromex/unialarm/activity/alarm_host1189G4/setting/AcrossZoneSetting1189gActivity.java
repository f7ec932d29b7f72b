/*
 * Lets the user edit cross-zone settings for one device across two pages held in a ViewPager. The
 * first page is an AcrossZoneLink1189gFragment and the second an AcrossZoneUnLink1189gFragment,
 * and both are given the device_id from the intent. The first page loads its data after the
 * pager's first layout pass, while the second loads only when it is first selected. The settings
 * button merges both fragments' lists into one setMultiPara request sent to the command endpoint.
 * netSuccess then turns the reply code into a toast message.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.fragment.AcrossZoneLink1189gFragment;
import com.telromex.unialarm.activity.alarm_host1189G4.fragment.AcrossZoneUnLink1189gFragment;
import com.telromex.unialarm.adapter.AcrossZoneAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.List;

public class AcrossZoneSetting1189gActivity extends BaseProgrammingActivity {
    private AcrossZoneLink1189gFragment lfrag;
    private AcrossZoneUnLink1189gFragment ulfrag;
    private AcrossZoneAdapter mAdapter;

    /**
     * Page order matters: index 0 is the link fragment and index 1 the unlink fragment, and the
     * adapter, the page listener and the casts in onCreate all assume this order.
     */
    private List<Fragment> frgs = new ArrayList<>();

    private TextView btnFrist;
    private TextView btnSec;
    private ViewPager vp;

    private View btnLeft;
    private View btnRight;
    private View btnSetting;

    private String device_id;
    private List<MultiGet> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_across_setting_1189g);
        datas = new ArrayList<>();
        device_id = getIntent().getStringExtra("device_id");
        lfrag = new AcrossZoneLink1189gFragment();
        ulfrag = new AcrossZoneUnLink1189gFragment();
        // One Bundle is shared by both fragments, so both receive the same device_id.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device_id);
        ulfrag.setArguments(bundle);
        lfrag.setArguments(bundle);
        frgs.add(lfrag);
        frgs.add(ulfrag);
        // btnLeft and btnRight are the same views that initView stores as btnFrist and btnSec; the
        // click handler compares against btnLeft and btnRight.
        btnLeft = findViewById(R.id.btn_frist);
        btnLeft.setOnClickListener(onClickListener);
        btnRight = findViewById(R.id.btn_sec);
        btnRight.setOnClickListener(onClickListener);

        initView();
        keepPages(savedInstanceState, frgs);
        // The fields are re-read from frgs after keepPages so that they refer to the list entries
        // the pager's adapter uses.
        lfrag = (AcrossZoneLink1189gFragment) frgs.get(0);
        ulfrag = (AcrossZoneUnLink1189gFragment) frgs.get(1);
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
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                // The global-layout listener is never removed, so this flag makes the first-page
                // load happen only on the first layout pass.
                if (isFrist) {
                    //首次布局后加载第一页数据
                    vp.setCurrentItem(0);
                    lfrag.getNetData(device_id, AcrossZoneSetting1189gActivity.this);
                    isFrist = false;
                }
            }
        });

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jiao_cha_fang_qu));
        btnBack.setOnClickListener(onClickListener);

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // The second page is fetched lazily: its data loads the first time position 1 is selected,
        // and later selections only restyle the two tab buttons.
        private boolean pageTwoUnloaded = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            } else if (position == 1) {
                if (pageTwoUnloaded) {
                    ulfrag.getNetData(device_id, AcrossZoneSetting1189gActivity.this);
                    pageTwoUnloaded = false;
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
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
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

        // When the device's share right is "1", the user sees a permission message and the method
        // returns before the base class runs or any request is built.
        if(device != null) {
            if(device.getShareRight().equals("1")) {
                Toast(getMyText(R.string.quan_xian_bu_zu));
                return;
            }
        }
        super.setDatas();

        // The list is cleared first so repeated presses send only the current contents of both
        // pages; a fragment that returns null contributes nothing.
        datas.clear();
        if (lfrag.getDatas() != null){
            datas.addAll(lfrag.getDatas());
        }
        if (ulfrag.getDatas() != null){
            datas.addAll(ulfrag.getDatas());
        }

        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(datas);
        param.setParaType("5");
        nstr.setParams(param);

        String jsonstr = JSON.toJSONString(nstr);
        // The request is sent with flag 1, but netSuccess does not check the flag and shows the
        // message for whatever code comes back.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);
    }

    @Override
    public void netSuccess(String json, int flagin) {
        super.netSuccess(json, flagin);

        // The reply holds the result as a JSON string under "result", so it is parsed twice: first
        // the envelope, then that string into Result.
        Result result = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);

        String code = result.getCode();
        String toastStr = (String) MyCodeUitls.getToastStr(this,
                code);
        // The loading popup is dismissed only if it is still showing, and then the message mapped
        // from the code is shown for success and failure alike.
        if (loadPop.isShowing()) {
            loadPop.dismiss();
        }
        Toast(toastStr);
    }
}
