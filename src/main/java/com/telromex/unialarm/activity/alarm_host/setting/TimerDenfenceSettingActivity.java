/*
 * Shows timed arm/disarm settings on two pages, each a TimerDenfenceFragment inside a ViewPager.
 * The first page loads its data (group 1) once the pager first lays out, and the second page loads
 * its data (group 2) the first time it is selected. Weekday and zone pickers are started through
 * startWeekList and startDenfenceList. onActivityResult sends each picker's result to the fragment
 * that matches the request code. Saving merges both fragments' parameter lists, turns the
 * binary-string values at index 3 (and index 8 when more than five entries exist) into decimal,
 * and posts them as a type "3" setMultiPara command.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.fragment.TimerDenfenceFragment;
import com.telromex.unialarm.activity.alarm_host.setting.other.DenfenceListActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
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

public class TimerDenfenceSettingActivity extends BaseProgrammingActivity {
    private Button btnFrist, btnSec;
    private View btnSetting;
    private ViewPager vp;
    private String device_id;
    private TimerDenfenceAdapter mAdapter;
    private List<Fragment> frgs;
    private TimerDenfenceFragment tdfOne;
    private TimerDenfenceFragment tdfTwo;

    private List<MultiGet> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        device_id = getIntent().getStringExtra("device_id");
        // Registers this instance with ActivityStartUitls. startWeekList and startDenfenceList
        // read it back through the getter to call startActivityForResult.
        ActivityStartUitls.setTimerDenfenceSettingActivity(this);
        initView();
        // keepPages runs after initView has filled frgs, and the two fields are then re-read from
        // the list, so tdfOne and tdfTwo follow whatever frgs holds after keepPages.
        keepPages(savedInstanceState, frgs);
        tdfOne = (TimerDenfenceFragment) frgs.get(0);
        tdfTwo = (TimerDenfenceFragment) frgs.get(1);
    }

    private void initView() {
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = findViewById(R.id.btn_frist);
        btnSec = findViewById(R.id.btn_sec);

        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);

        frgs = new ArrayList<>();
        tdfOne = new TimerDenfenceFragment();
        tdfTwo = new TimerDenfenceFragment();
        frgs.add(tdfOne);
        frgs.add(tdfTwo);

        mAdapter = new TimerDenfenceAdapter(getSupportFragmentManager(), frgs);
        vp = findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // A global layout callback can fire many times, so isFrist limits the first page's fetch
        // and the setCurrentItem(0) call to the first layout pass only.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                if (isFrist) {
                    vp.setCurrentItem(0);
                    tdfOne.getNetData(device_id, 1, TimerDenfenceSettingActivity.this);
                    isFrist = false;
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // The second page fetches its data lazily and only once: the first selection of position 1
        // clears this flag, so later swipes back to it reuse the loaded data.
        private boolean two = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The two tab buttons mirror the pager. The selected one gets white text and the
            // filled background, and the other gets blue text.
            if (position == 0) {
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            } else if (position == 1) {
                if (two) {
                    tdfTwo.getNetData(device_id, 2, TimerDenfenceSettingActivity.this);
                    two = false;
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
            } else if (v == btnFrist) {
                vp.setCurrentItem(0);
            } else if (v == btnSec) {
                vp.setCurrentItem(1);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.ding_shi_bu_che_fang));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void setDatas() {
        // A device whose share right is "1" cannot save. A toast is shown and nothing is sent.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }

        // The list is rebuilt on each save so repeated presses don't append duplicates. The first
        // page's entries come first, followed by the second page's.
        datas.clear();
        if (tdfOne.getDatas() != null) {
            datas.addAll(tdfOne.getDatas());
        }
        if (tdfTwo.getDatas() != null) {
            datas.addAll(tdfTwo.getDatas());
        }
        // Nothing is sent with fewer than four entries, because index 3 is read below. If the
        // first page alone supplies four or more entries, that is enough even when the second page
        // was never opened.
        if (datas.size() < 4) {
            return;
        }
        super.setDatas();

        //数字格式转换
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("setMultiPara");
        MultiParam2 params = new MultiParam2();
        params.setDeviceId(device_id);
        int i;
        // A 7-character value is read as binary, so "1010101" becomes 85. An 8-character value
        // drops its last character first, so "10101011" also becomes 85. Any other length is
        // assumed to be decimal already.
        if (datas.get(3).getParaValue().length() == 7) {
            int temps = Integer.valueOf(datas.get(3).getParaValue(), 2);
            i = temps;
        } else if (datas.get(3).getParaValue().length() == 8) {
            int temps = Integer.valueOf(datas.get(3).getParaValue().substring(0, datas.get(3).getParaValue().length() - 1), 2);
            i = temps;
        } else {
            i = Integer.valueOf(datas.get(3).getParaValue());
        }
        // The converted number replaces the string on the same MultiGet object. If that object is
        // saved again, "85" has length 2 and goes through the decimal branch.
        datas.get(3).setParaValue("" + i);

        // Index 8 gets the same binary-to-decimal conversion when the merged list has more than
        // five entries.
        if (datas.size() > 5) {
            int j;
            if (datas.get(8).getParaValue().length() == 7) {
                int temps = Integer.valueOf(datas.get(8).getParaValue(), 2);
                j = temps;
            } else if (datas.get(8).getParaValue().length() == 8) {
                int temps = Integer.valueOf(datas.get(8).getParaValue().substring(0, datas.get(8).getParaValue().length() - 1), 2);
                j = temps;
            } else {
                j = Integer.valueOf(datas.get(8).getParaValue());
            }
            datas.get(8).setParaValue("" + j);
        }

        params.setParaList(datas);
        params.setParaType("3");
        jSONstr.setParams(params);
        JSON.toJSONString(jSONstr);

        // Request code 1 marks a save, and netSuccess answers it with a toast.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 1);

    }

    /**
     * The weekday list travels as a Serializable under "ws". The requestCode (1 or 2) later tells
     * onActivityResult which fragment receives the edited list.
     */
    public void startWeekList(List<Week> datas, int requestCode) {
        Intent intent = new Intent(this, WeekListActivity.class);
        intent.putExtra("ws", (Serializable) datas);
        ActivityStartUitls.getTimerDenfenceSettingActivity().startActivityForResult(intent, requestCode);
    }

    public void startDenfenceList(HashMap<Integer, List<Defence>> datas, int requestCode) {
        Intent intent = new Intent(this, DenfenceListActivity.class);
        intent.putExtra("ds", datas);
        // Multiplying by 10 turns request 1 into 10 and 2 into 20, so zone results never collide
        // with the weekday codes 1 and 2.
        ActivityStartUitls.getTimerDenfenceSettingActivity().startActivityForResult(intent, requestCode * 10);
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        JSONObject jsonObject = JSONObject.parseObject(result);
        Result rs = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, rs.getCode());
        Toast(msg);
        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 carry weekday lists and codes 10 and 20 carry zone maps; the odd ones go
        // to the first page and the even ones to the second. Cancelled results and missing extras
        // are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Week> os = (List<Week>) data.getSerializableExtra("ws");
            if (os == null)
                return;
            tdfOne.setDatasWs(os);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Week> os = (List<Week>) data.getSerializableExtra("ws");
            if (os == null)
                return;
            tdfTwo.setDatasWs(os);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            HashMap<Integer, List<Defence>> os = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (os == null)
                return;
            tdfOne.setDatasDs(os);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            HashMap<Integer, List<Defence>> os = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if (os == null)
                return;
            tdfTwo.setDatasDs(os);
        }
    }
}
