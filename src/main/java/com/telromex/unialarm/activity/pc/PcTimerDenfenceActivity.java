/*
 * Runs a timed arm/disarm screen whose ViewPager holds two PcTimerDenfenceFragment pages, each
 * loading its own schedule over the network with page index 1 or 2. Page one loads once after the
 * first layout pass, and page two loads the first time it is selected. Week and zone pickers are
 * started from the activity registered in ActivityStartUitls, and their results come back by
 * request code to the matching fragment. The settings button makes both fragments send their data
 * and shows the loading popup, and handleData stops any refresh spinner and toasts the result of a
 * save reply.
 */
package com.telromex.unialarm.activity.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.other.DenfenceListActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
    pc 端定时布撤防 主界面
 */
public class PcTimerDenfenceActivity extends PcBaseActivity {
    private ViewPager vp;

    private View btnSetting;
    private Button btnFrist;
    private Button btnSec;

    private String device_id;

    private List<Fragment> frgs;

    private TimerDenfenceAdapter mAdapter;

    private PcTimerDenfenceFragment tdfOne;
    private PcTimerDenfenceFragment tdfTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");

        // Registers this instance so startWeekList and startDenfenceList can call
        // startActivityForResult on it, which makes the results arrive in this activity's
        // onActivityResult.
        ActivityStartUitls.setPcTimerDenfenceActivity(this);

        initView();

        // tdfOne and tdfTwo are read back from frgs after keepPages, so they point at whatever the
        // list holds at that point rather than only at the instances made in initView.
        keepPages(savedInstanceState, frgs);
        tdfOne = (PcTimerDenfenceFragment) frgs.get(0);
        tdfTwo = (PcTimerDenfenceFragment) frgs.get(1);

    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = (Button) findViewById(R.id.btn_frist);
        btnSec = (Button) findViewById(R.id.btn_sec);

        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);

        frgs = new ArrayList<>();
        tdfOne = new PcTimerDenfenceFragment();
        tdfTwo = new PcTimerDenfenceFragment();
        frgs.add(tdfOne);
        frgs.add(tdfTwo);

        mAdapter = new TimerDenfenceAdapter(getSupportFragmentManager(),frgs);

        vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);

        vp.setOnPageChangeListener(onPageChangeListener);

        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Global layout fires on every layout pass, so this flag limits the initial selection
            // and the page one load to the first pass.
            private boolean isFrist = true;
            @Override
            public void onGlobalLayout() {
                if (isFrist){
                    vp.setCurrentItem(0);
                    tdfOne.getNetData((byte) 1,device);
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

    public void loadingDiss() {
        loadPop.dismiss();
    }

    // 从网络获取数据
    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // mainView is checked against both refresh widget types, because only the one it actually
        // is can be told to stop its spinner.
        if(mainView!=null && mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).refreshComplete();
        }

        if(mainView!=null && mainView instanceof SwipeRefreshLayout){
            ((SwipeRefreshLayout)mainView).setRefreshing(false);
        }

        // 设置结果返回
        if (data[0] == -114
                        && data[1] == 127
                        && data[14] == 12
                ) {
            // A message counts as a save reply only when byte 0 is -114, byte 1 is 127 and byte 14
            // is 12; byte 17 then decides the toast, with 0 giving success and any other value
            // failure. The check reads up to index 17, so data needs at least 18 bytes.
            if (data[17] == 0)
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
            else
                Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    // 切换界面开启 week list界面的方法
    public void startWeekList(List<Week> ws, int flag) {
        Intent intent = new Intent(this, WeekListActivity.class);
        intent.putExtra("ws", (Serializable) ws);
        // flag becomes the request code, and onActivityResult only acts on 1 (first page) or 2
        // (second page) for week results.
        ActivityStartUitls.getPcTimerDenfenceActivity().startActivityForResult(intent, flag);
    }

    // 切换界面开启 防区选择activity
    public void startDenfenceList(HashMap<Integer, List<Defence>> ds, int flag) {
        Intent intent = new Intent(this, DenfenceListActivity.class);
        intent.putExtra("ds", ds);
        // The request code is flag times ten, so flag 1 gives 10 and flag 2 gives 20; this keeps
        // zone results apart from the week codes 1 and 2.
        ActivityStartUitls.getPcTimerDenfenceActivity().startActivityForResult(intent,flag*10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when it has RESULT_OK and one of the request codes 1, 2, 10 or
        // 20; any other code is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Week> ws = (List<Week>) data.getSerializableExtra("ws");
            // A missing extra leaves the fragment's current data unchanged.
            if (ws==null){
                return;
            }
            tdfOne.setDatasWs(ws);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Week> ws = (List<Week>) data.getSerializableExtra("ws");
            if (ws==null){
                return;
            }
            tdfTwo.setDatasWs(ws);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            HashMap<Integer, List<Defence>> ds = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (ds==null){
                return;
            }
            tdfOne.setDatasDs(ds);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            HashMap<Integer, List<Defence>> ds = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (ds==null){
                return;
            }
            tdfTwo.setDatasDs(ds);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Page two is not loaded at start, so this flag triggers its single network load with
        // index 2 on its first selection.
        private boolean secondPageUnloaded = true;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 and position 1 swap the text colours and backgrounds of the two tab
            // buttons, so the selected tab shows white text.
            if (position == 0) {
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));

                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            } else if (position == 1) {
                if (secondPageUnloaded){
                    tdfTwo.getNetData((byte) 2,device);
                    secondPageUnloaded = false;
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
                // Both pages send their data on every save, whichever page is showing, and the
                // popup stays up until loadingDiss is called.
                tdfOne.putDatas();
                tdfTwo.putDatas();
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnFrist) {
                // The tab buttons only change the pager page, and the button styling is left to
                // onPageSelected.
                vp.setCurrentItem(0);
            } else if (v == btnSec) {
                vp.setCurrentItem(1);
            }
        }
    };


}
