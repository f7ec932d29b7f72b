/*
 * Edits timed arming settings for one device across two groups, each shown as a
 * TimerDenfenceW1bFragment page in a ViewPager. Group 1 loads after the first layout pass and
 * group 2 the first time its page is selected. Saving merges both fragments' parameter lists into
 * one "setMultiPara" request with para type "3". The server's result code is shown as a toast.
 * Week-list results come back through onActivityResult and go to the fragment matching the request
 * code.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.DenfenceListActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.activity.alarm_w1b.fragment.TimerDenfenceW1bFragment;
import com.telromex.unialarm.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfenceSettingW1bActivity extends BaseProgrammingActivity {

    private View btnSetting;
    private Button btnFrist, btnSec;
    private ViewPager vp;
    private List<Fragment> frgs;
    private TimerDenfenceW1bFragment tdfOne, tdfTwo;
    private TimerDenfenceAdapter mAdapter;
    private List<MultiGet> datas = new ArrayList<>();
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");
        // Registers this instance so startWeekList and startDenfenceList launch their pickers from
        // the instance held by ActivityStartUitls.
        ActivityStartUitls.setTsaw1b(this);
        initView();
        keepPages(savedInstanceState, frgs);
        // The page fields are read again from frgs after keepPages. They then refer to whatever
        // fragments the list holds at that point, not necessarily the instances created in
        // initView.
        tdfOne = (TimerDenfenceW1bFragment) frgs.get(0);
        tdfTwo = (TimerDenfenceW1bFragment) frgs.get(1);
    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = (Button) findViewById(R.id.btn_frist);
        btnSec = (Button) findViewById(R.id.btn_sec);
        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);


        frgs = new ArrayList<>();
        tdfOne = new TimerDenfenceW1bFragment();
        tdfTwo = new TimerDenfenceW1bFragment();
        frgs.add(tdfOne);
        frgs.add(tdfTwo);
        mAdapter = new TimerDenfenceAdapter(getSupportFragmentManager(), frgs);
        vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // Global layout callbacks fire on every layout pass and this listener is never removed.
        // The isFrist flag makes sure the first page's data is fetched only once.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                if (isFrist) {
                    vp.setCurrentItem(0);
                    // Group 1 is fetched here. Group 2 waits for onPageSelected(1), so a save
                    // before visiting page two sends no data for that group.
                    tdfOne.getNetData(device_id, 1, TimerDenfenceSettingW1bActivity.this);
                    isFrist = false;
                }

            }
        });

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.ding_shi_bu_che_fang));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void setDatas() {
        // A share right of "1" blocks saving: a toast is shown and nothing is sent; the loading
        // popup opened by the click is closed.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            if (loadPop.isShowing())
                loadPop.dismiss();
            return;
        }
        super.setDatas();
        // Cleared first so that a second save does not resend the entries collected by the
        // previous one.
        datas.clear();

        // A fragment returning null contributes nothing. For example, if only page one has data,
        // only its entries go into the request.
        if (tdfOne.getDatas() != null)
            datas.addAll(tdfOne.getDatas());
        if (tdfTwo.getDatas() != null)
            datas.addAll(tdfTwo.getDatas());
        JSONstr j = new JSONstr();
        j.setMethod("setMultiPara");
        MultiParam2 params = new MultiParam2();
        params.setDeviceId(device_id);
        params.setParaList(datas);
        params.setParaType("3");
        j.setParams(params);
        JSON.toJSONString(j);
        // Request id 1. The reply is handled by netSuccess or netFail, which both close the
        // loading popup opened in onClick.
        getNetDate(ConstantUrl.HOST_NAME + "command?", j, POST, 1);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // the second page loads its data only the first time it is shown
        private boolean pageTwoUnloaded = true;

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // Colours and backgrounds mark which of the two tab buttons matches the visible
                // page.
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));

                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);

            } else if (position == 1) {
                if (pageTwoUnloaded) {
                    tdfTwo.getNetData(device_id, 2, TimerDenfenceSettingW1bActivity.this);
                    pageTwoUnloaded = false;
                }
                btnSec.setTextColor(getResources().getColor(R.color.white));
                btnFrist.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnSec.setBackgroundResource(R.drawable.btn_login_bg);
                btnFrist.setBackgroundResource(R.drawable.btn_regist_bg);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * The request code is the group itself (1 or 2), which is how onActivityResult chooses tdfOne
     * or tdfTwo.
     */
    public void startWeekList(List<Week> ws, int group) {
        Intent intent = new Intent(this, WeekListActivity.class);
        intent.putExtra("ws", (Serializable) ws);
        ActivityStartUitls.getTsaw1b().startActivityForResult(intent, group);

    }

    /**
     * The request code is the group times ten. For example, group 2 gives 20, which is distinct
     * from the week-list codes 1 and 2.
     */
    public void startDenfenceList(HashMap<Integer, List<Defence>> datas, int group) {
        Intent intent = new Intent(this, DenfenceListActivity.class);
        intent.putExtra("ds", datas);
        ActivityStartUitls.getTsaw1b().startActivityForResult(intent, group * 10);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == btnBack)
                finish();
            else if (v == btnSetting) {
                // The popup is shown before setDatas. Every later path closes it: the permission
                // refusal, netSuccess and netFail.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                setDatas();
            } else if (v == btnFrist) {
                vp.setCurrentItem(0);
            } else if (v == btnSec) {
                vp.setCurrentItem(1);
            }

        }
    };

    @Override
    public void netSuccess(String result, int id) {
        super.netSuccess(result, id);
        // The reply carries its status as a JSON string under "result". This is parsed a second
        // time into Result, and its code is mapped to the toast text.
        Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, r.getCode()));
        if (loadPop.isShowing())
            loadPop.dismiss();

    }

    @Override
    public void netFail(String fail, int id) {
        super.netFail(fail, id);
        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK replies with a non-null "ws" extra update a fragment. Cancelled or empty
        // picks leave the current week selection unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<Week> ws = (List<Week>) intent.getSerializableExtra("ws");
            if (ws == null)
                return;
            tdfOne.setDatasWs(ws);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            List<Week> ws = (List<Week>) intent.getSerializableExtra("ws");
            if (ws == null)
                return;
            tdfTwo.setDatasWs(ws);
        }

    }

}
