/*
 * Edits two timer groups for one device, each held by a TimerDenfence80bFragment page in a
 * ViewPager. The first page loads its data on the first layout pass, and the second only when its
 * page is first selected. Week and defence-list pickers are launched through startWeekList and
 * startDenfenceList, and onActivityResult routes each result to the fragment matching its request
 * code. setDatas merges both fragments' parameters, rewrites the week masks at list positions 3
 * and 8 as decimal strings, and posts everything in one setMultiPara command; netSuccess shows the
 * reply as a toast.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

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
import com.telromex.unialarm.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.activity.alarm_z801b.setting.fragment.TimerDenfence80bFragment;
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

/**
 * 定时布撤防设置
 */

public class TimerDenfenceSetting80bActivity extends BaseProgrammingActivity {

    private View btnSetting;//设定按钮
    private Button btnFrist;
    private Button btnSec;
    private TimerDenfenceAdapter mAdapter;
    private ViewPager vp;
    private List<Fragment> frgs;
    private TimerDenfence80bFragment tdfOne, tdfTwo;
    private String device_id;
    /**
     * Merged parameter list, rebuilt on each setDatas call from the first fragment's entries
     * followed by the second's, so positions 3 and 8 depend on that order.
     */
    private List<MultiGet> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        rootView = findViewById(R.id.root_view);
        // device_id comes from the launching intent and is passed to both fragments' loads and to
        // the posted command.
        device_id = getIntent().getStringExtra("device_id");
        // Registers this activity with ActivityStartUitls; startWeekList and startDenfenceList
        // launch their pickers through the activity that helper returns.
        ActivityStartUitls.setTimerDenfenceSettingActivity(this);
        initView();
        // tdfOne and tdfTwo are read back from frgs after keepPages, so later calls use whatever
        // fragments that list holds at this point.
        keepPages(savedInstanceState, frgs);
        tdfOne = (TimerDenfence80bFragment) frgs.get(0);
        tdfTwo = (TimerDenfence80bFragment) frgs.get(1);
    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = (Button) findViewById(R.id.btn_frist);
        btnSec = (Button) findViewById(R.id.btn_sec);

        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);

        frgs = new ArrayList<>();
        tdfOne = new TimerDenfence80bFragment();
        tdfTwo = new TimerDenfence80bFragment();

        frgs.add(tdfOne);
        frgs.add(tdfTwo);
        mAdapter = new TimerDenfenceAdapter(getSupportFragmentManager(), frgs);
        vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);


        // The flag makes page one load only once, passing 1 where page two passes 2. The listener
        // stays attached, and later layout passes do nothing.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                if (isFrist) {
                    vp.setCurrentItem(0);
                    tdfOne.getNetData(device_id, 1, TimerDenfenceSetting80bActivity.this);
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
        // A share right of "1" stops the save with a permission toast before the loading popup
        // appears or anything is merged.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        datas.clear();
        if (tdfOne.getDatas() != null) {
            datas.addAll(tdfOne.getDatas());
        }
        if (tdfTwo.getDatas() != null) {
            datas.addAll(tdfTwo.getDatas());
        }
        // Position 3 is read next, so four or more entries are needed. With three or fewer, the
        // loading popup closes and nothing is sent.
        if (datas.size() <= 3) {
            if (loadPop.isShowing()) loadPop.dismiss();
            return;
        }
        JSONstr params = new JSONstr();
        params.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        // 7位或8位的值按二进制解析，其余按十进制解析
        int weekMask1;
        // For example, "1010101" gives 85, and the eight-character "10101011" drops its last
        // character and also gives 85. A value such as "85" is parsed as decimal and stays 85.
        if (datas.get(3).getParaValue().length() == 7) {
            weekMask1 = Integer.valueOf(datas.get(3).getParaValue(), 2);

        } else if (datas.get(3).getParaValue().length() == 8) {
            weekMask1 = Integer.valueOf(datas.get(3).getParaValue().substring(0, datas.get(3).getParaValue().length() - 1), 2);

        } else {
            weekMask1 = Integer.valueOf(datas.get(3).getParaValue());
        }
        // The mask is written back as a decimal string into the same MultiGet, so a later save
        // reads a short value like "85" through the decimal branch.
        datas.get(3).setParaValue(weekMask1 + "");

        // The second group's mask at position 8 is converted the same way, but only when more than
        // five entries were merged.
        if (datas.size() > 5) {

            int weekMask2;
            if (datas.get(8).getParaValue().length() == 7) {
                weekMask2 = Integer.valueOf(datas.get(8).getParaValue(), 2);

            } else if (datas.get(8).getParaValue().length() == 8) {
                weekMask2 = Integer.valueOf(datas.get(8).getParaValue().substring(0, datas.get(8).getParaValue().length() - 1), 2);

            } else {
                weekMask2 = Integer.valueOf(datas.get(8).getParaValue());
            }
            datas.get(8).setParaValue(weekMask2 + "");
        }

        param.setParaList(datas);
        // The list goes out with para type "3" to the command endpoint, using request id 1.
        param.setParaType("3");
        params.setParams(param);
        JSON.toJSONString(params);
        getNetDate(ConstantUrl.HOST_NAME + "command?", params, POST, 1);
    }

    /**
     * Passes the current week list to WeekListActivity. The request code, 1 or 2 in
     * onActivityResult, picks which fragment receives the result.
     */
    public void startWeekList(List<Week> ws, int requestCode) {
        Intent intent = new Intent(this, WeekListActivity.class);
        intent.putExtra("ws", (Serializable) ws);
        ActivityStartUitls.getTimerDenfenceSettingActivity80b().startActivityForResult(intent, requestCode);
    }

    /**
     * The request code is multiplied by 10, so group 1 returns as 10 and group 2 as 20, keeping
     * these results apart from the week picker's 1 and 2.
     */
    public void startDenfenceList(HashMap<Integer, List<Defence>> ds, int requestCode) {
        Intent intent = new Intent(this, DenfenceListActivity.class);
        intent.putExtra("ds", ds);
        ActivityStartUitls.getTimerDenfenceSettingActivity80b().startActivityForResult(intent, 10 * requestCode);
    }

    @Override
    public void netSuccess(String str, int id) {
        super.netSuccess(str, id);

        // The reply's "result" field is parsed into a Result, whose code MyCodeUitls turns into
        // the toast text. The loading popup shown by setDatas is then closed.
        Result result = JSON.parseObject(JSON.parseObject(str).getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
        if (loadPop.isShowing()) loadPop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, or with a missing extra, are ignored and leave the fragment's
        // data unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {//设置星期
            List<Week> ws = (List<Week>) data.getSerializableExtra("ws");
            if (ws == null) {
                return;
            }
            tdfOne.setDatasWs(ws);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//设置星期
            List<Week> ws = (List<Week>) data.getSerializableExtra("ws");
            if (ws == null) {
                return;
            }
            tdfTwo.setDatasWs(ws);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {//设置防区
            HashMap<Integer, List<Defence>> ds = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (ds == null) {
                return;
            }
            tdfOne.setDatasDs(ds);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {//设置防区
            HashMap<Integer, List<Defence>> ds = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (ds == null) {
                return;
            }
            tdfTwo.setDatasDs(ds);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // True until page index 1 is first selected, so tdfTwo requests its data only once.
        private boolean pageTwoUnloaded = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected page's tab button gets white text and the active background, while the
            // other gets blue text and its inactive background.
            if (position == 0) {
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            } else if (position == 1) {
                if (pageTwoUnloaded) {
                    tdfTwo.getNetData(device_id, 2, TimerDenfenceSetting80bActivity.this);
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
            } else if (v == btnSetting) {//设置开关
                // Saving runs setDatas, which adds tdfTwo's entries only when its getDatas returns
                // non-null.
                setDatas();
            } else if (v == btnFrist) {
                // The tab buttons only move the pager; onPageSelected does the restyling and the
                // one-time load of page two.
                vp.setCurrentItem(0);
            } else if (v == btnSec) {
                vp.setCurrentItem(1);
            }
        }
    };
}
