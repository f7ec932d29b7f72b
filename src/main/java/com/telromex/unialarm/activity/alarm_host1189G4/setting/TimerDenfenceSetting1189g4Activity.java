/*
 * Edits two groups of timed arming settings for one device, one group per page of a ViewPager,
 * with each page held by a TimerDenfence1189g4Fragment. Group 1 is fetched after the first layout
 * pass, and group 2 only when its page is first selected. Saving merges both fragments' lists into
 * one setMultiPara request with paraType "3", after converting the week entries to decimal. The
 * fragments open the week and defence pickers through startWeekList and startDenfenceList. The
 * request codes chosen there route each returned result in onActivityResult back to the fragment
 * of the same group.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.DenfenceList1189Activity;
import com.telromex.unialarm.activity.alarm_host1189G4.fragment.TimerDenfence1189g4Fragment;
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

public class TimerDenfenceSetting1189g4Activity extends BaseProgrammingActivity {
    private String device_id;
    private View btnSetting;
    private Button btnFrist;
    private Button btnSec;

    private ViewPager vp;
    private List<Fragment> frgs;
    private TimerDenfence1189g4Fragment tdfOne;
    private TimerDenfence1189g4Fragment tdfTwo;
    private TimerDenfenceAdapter mAdapter;

    /**
     * Reused by every save: it is cleared and refilled from both fragments, so entries from an
     * earlier save never carry over.
     */
    private List<MultiGet> datas=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        device_id=getIntent().getStringExtra("device_id");
        rootView= findViewById(R.id.root_view);
        // Registers this activity with ActivityStartUitls; startWeekList and startDenfenceList
        // later launch the pickers through that helper's getter.
        ActivityStartUitls.setTimerDenfenceSettingActivity(this);
        initView();
        // tdfOne and tdfTwo are re-read from frgs after keepPages, so they always refer to
        // whatever the list holds at index 0 and 1 once keepPages returns.
        keepPages(savedInstanceState, frgs);
        tdfOne = (TimerDenfence1189g4Fragment) frgs.get(0);
        tdfTwo = (TimerDenfence1189g4Fragment) frgs.get(1);
    }

    private void initView() {
        btnSetting= findViewById(R.id.btn_setting);
        btnFrist= (Button) findViewById(R.id.btn_frist);
        btnSec= (Button) findViewById(R.id.btn_sec);
        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);

        frgs=new ArrayList<>();
        tdfOne=new TimerDenfence1189g4Fragment();
        tdfTwo=new TimerDenfence1189g4Fragment();
        frgs.add(tdfOne);
        frgs.add(tdfTwo);
        mAdapter=new TimerDenfenceAdapter(getSupportFragmentManager(),frgs);
        vp= (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // A global layout listener can fire many times and is never removed; isFrist makes the
        // group 1 fetch run only on the first pass, after the pager has been laid out.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist=true;
            @Override
            public void onGlobalLayout() {
                if(isFrist){
                    vp.setCurrentItem(0);
                    tdfOne.getNetData(device_id,1,TimerDenfenceSetting1189g4Activity.this);
                    isFrist=false;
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
        // If the device's share right is "1", the R.string.quan_xian_bu_zu toast is shown and
        // nothing is sent or shown as loading.
        if(device!=null&&device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        datas.clear();
        if(tdfOne.getDatas()!=null)
            datas.addAll(tdfOne.getDatas());
        if(tdfTwo.getDatas()!=null)
            datas.addAll(tdfTwo.getDatas());
        // With fewer than four entries there is no index 3 to convert, so the popup is closed and
        // no request is made.
        if(datas.size()<4){
            if (loadPop.isShowing())
                loadPop.dismiss();
            return;
        }
        JSONstr jstr=new JSONstr();
        jstr.setMethod("setMultiPara");
        MultiParam2 p =new MultiParam2();
        p.setDeviceId(device_id);
        // week values of 7 or 8 characters are binary strings (the 8th character is dropped); convert to decimal
        int num3;
        // For example, "1010101" (7 characters) parses in base 2 to 64+16+4+1 = 85. "10101011"
        // loses its last character and also gives 85. Any other length is parsed as decimal, so
        // "85" stays 85. The converted number is written back into the same entry, so a second
        // save sees the decimal text.
        num3=datas.get(3).getParaValue().length() == 7?
                Integer.valueOf(datas.get(3).getParaValue(), 2):datas.get(3).getParaValue().length() == 8?
                Integer.valueOf(datas.get(3).getParaValue().substring(0,datas.get(3).getParaValue().length()-1), 2)
                        :Integer.valueOf(datas.get(3).getParaValue());
        datas.get(3).setParaValue(num3+"");
        // The entry at index 8 gets the same conversion, but only when the merged list has more
        // than five entries.
        if(datas.size()>5){
            int num8=datas.get(8).getParaValue().length() == 7?
                    Integer.valueOf(datas.get(8).getParaValue(), 2):datas.get(8).getParaValue().length() == 8?
                    Integer.valueOf(datas.get(8).getParaValue().substring(0,datas.get(8).getParaValue().length()-1), 2)
                            :Integer.valueOf(datas.get(8).getParaValue());
            datas.get(8).setParaValue(num8+"");
        }
        p.setParaList(datas);
        p.setParaType("3");
        jstr.setParams(p);
        String json= JSON.toJSONString(jstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 1);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {

        // Group 2 is fetched lazily: this flag lets the fetch happen only on the first selection
        // of page 1. Later selections just restyle the buttons.
        private boolean pageTwoUnloaded=true;
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            if(i==0){
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            }
            else if(i==1){
                if(pageTwoUnloaded){
                    tdfTwo.getNetData(device_id, 2,TimerDenfenceSetting1189g4Activity.this);
                    pageTwoUnloaded=false;
                }
                btnSec.setTextColor(getResources().getColor(R.color.white));
                btnFrist.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnSec.setBackgroundResource(R.drawable.btn_login_bg);
                btnFrist.setBackgroundResource(R.drawable.btn_regist_bg);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * btnFrist and btnSec only move the pager; the fetch and restyling happen in onPageSelected,
     * which the pager triggers.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view== btnBack){
                finish();
            }else if(view==btnSetting){
                setDatas();
            }else if(view==btnFrist){
                vp.setCurrentItem(0);
            }else if(view==btnSec){
                vp.setCurrentItem(1);
            }
        }
    };

    public void startWeekList(List<Week> ws,int group){
        Intent in=new Intent(this,WeekListActivity.class);
        in.putExtra("ws", (Serializable) ws);
        // The request code is the group itself (1 or 2), which onActivityResult uses to pick
        // tdfOne or tdfTwo.
        ActivityStartUitls.getTimerDenfenceSettingActivity1189G4().startActivityForResult(in,group);
    }

    public void startDenfenceList(HashMap<Integer,List<Defence>> ds,int group){
        Intent in=new Intent(this,DenfenceList1189Activity.class);
        in.putExtra("ds", ds);
        // The request code is group*10, so group 1 gives 10 and group 2 gives 20. This keeps these
        // codes apart from the week picker's codes 1 and 2.
        ActivityStartUitls.getTimerDenfenceSettingActivity1189G4().startActivityForResult(in,group*10);
    }

    @Override
    public void netSuccess(String response, int tag) {
        super.netSuccess(response, tag);
        JSONObject obj = JSON.parseObject(response);
        Result result = JSON.parseObject(obj.getString("result"), Result.class);
        String str_code = result.getCode();
        String str = (String) MyCodeUitls.getToastStr(this, str_code);
        Toast(str);
        if (loadPop.isShowing())
            loadPop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemLog.out("---------------消息回调 requestCode="+requestCode);
        // A result is only applied when it is RESULT_OK and its extra is non-null. A cancelled
        // picker or a missing extra leaves the fragment's data unchanged.
        if(requestCode==1&&resultCode==RESULT_OK){
            List<Week> ws= (List<Week>) data.getSerializableExtra("ws");
            if(ws==null)
                return;
            tdfOne.setDatasWs(ws);
        }else if(requestCode==2&&resultCode==RESULT_OK){
            List<Week> ws= (List<Week>) data.getSerializableExtra("ws");
            if(ws==null)
                return;
            tdfTwo.setDatasWs(ws);
        }
        else if(requestCode==10&&resultCode==RESULT_OK){
            HashMap<Integer,List<Defence>> ds= (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if(ds==null)
                return;
            tdfOne.setDatasDs(ds);
        }else if(requestCode==20&&resultCode==RESULT_OK){
            HashMap<Integer,List<Defence>> ds= (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
            if(ds==null)
                return;
            tdfTwo.setDatasDs(ds);
        }
    }
}
