/*
 * Edits two timed arm/disarm groups on an alarm host, one per ViewPager page, each held by a
 * TimerDenfence858Fragment. Page one loads its data on the first layout pass, and page two only
 * when it is first selected. Save gathers the parameter lists of both fragments into one
 * setMultiPara request. A fragment can open the defence list through startDenfenceList, and the
 * chosen list comes back through onActivityResult to the fragment of that group.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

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
import com.telromex.unialarm.activity.alarm_host858G.fragment.TimerDenfence858Fragment;
import com.telromex.unialarm.activity.alarm_host858G.other.DenfenceList858Activity;
import com.telromex.unialarm.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerDenfenceSetting858Activity extends BaseProgrammingActivity {

    private View btnSetting;
    private Button btnFrist;
    private Button btnSec;
    private ViewPager vp;
    private TimerDenfenceAdapter mAdapter;
    private List<Fragment> frgs;
    private TimerDenfence858Fragment tdfOne;
    private TimerDenfence858Fragment tdfTwo;
    private String device_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence);
        device_id = getIntent().getStringExtra("device_id");
        // Stores this instance in ActivityStartUitls; startDenfenceList starts the list screen
        // through that stored reference.
        ActivityStartUitls.setTimerDenfenceSettingActivity858(this);
        initView();
        // tdfOne and tdfTwo are read back from frgs after keepPages, so they point to whatever
        // fragments the list holds once it returns.
        keepPages(savedInstanceState, frgs);
        tdfOne = (TimerDenfence858Fragment) frgs.get(0);
        tdfTwo = (TimerDenfence858Fragment) frgs.get(1);
    }

    private void initView() {
        rootView=findViewById(R.id.root_view);
        btnSetting=findViewById(R.id.btn_setting);
        btnFrist=findViewById(R.id.btn_frist);
        btnSec=findViewById(R.id.btn_sec);


        btnSetting.setOnClickListener(onClickListener);
        btnFrist.setOnClickListener(onClickListener);
        btnSec.setOnClickListener(onClickListener);

        frgs=new ArrayList<>();
        tdfOne = new TimerDenfence858Fragment();
        tdfTwo=new TimerDenfence858Fragment();

        frgs.add(tdfOne);
        frgs.add(tdfTwo);
        mAdapter=new TimerDenfenceAdapter(getSupportFragmentManager(), frgs);
        vp=findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // The listener stays attached, but the isFrist flag limits it to one load of group 1, made
        // after the pager has first been laid out.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist=true;
            @Override
            public void onGlobalLayout() {
                if (isFrist){
                    vp.setCurrentItem(0);
                    tdfOne.getNetData(device_id,1,TimerDenfenceSetting858Activity.this);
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

    private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        // Makes page two load group 2 only on its first selection.
        private boolean two=true;
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (i==0){
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
            }else if (i==1){
                if (two){
                    tdfTwo.getNetData(device_id,2,TimerDenfenceSetting858Activity.this);
                    two=false;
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

    @Override
    public void setDatas() {
        // Accounts whose share right is "1" are refused before anything is sent.
        if (device!=null&&device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
      super.setDatas();
        // datas is rebuilt on every save, with group 1 entries before group 2; a fragment that
        // returns null adds nothing.
        datas.clear();
        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
        if (tdfOne.getDatas()!=null)
        datas.addAll(tdfOne.getDatas());
        if (tdfTwo.getDatas()!=null)
        datas.addAll(tdfTwo.getDatas());
        JSONstr jsonstr=new JSONstr();
        jsonstr.setMethod("setMultiPara");
        MultiParam2 multiParam=new MultiParam2();
        multiParam.setDeviceId(device_id);
        multiParam.setParaList(datas);
        multiParam.setParaType("3");
        jsonstr.setParams(multiParam);
        JSON.toJSONString(jsonstr);
        // Request code 1; the reply is handled in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsonstr,POST,1);

    }

    /**
     * Multiplies the group number by ten (group 1 gives 10, group 2 gives 20), so onActivityResult
     * can tell list results apart from codes 1 and 2.
     */
    public void startDenfenceList(List<Defence> ds,int requetCode){
        Intent intent = new Intent(this, DenfenceList858Activity.class);
        intent.putExtra("ds",(Serializable) ds);
        ActivityStartUitls.getTimerDenfenceSettingActivity858().startActivityForResult(intent, requetCode*10);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btnBack){
                TimerDenfenceSetting858Activity.this.finish();
            }else if (view == btnSetting) {
                setDatas();
            }else if (view == btnFrist) {
                vp.setCurrentItem(0);
            }else if (view == btnSec) {
                vp.setCurrentItem(1);
            }
        }
    };

    /**
     * The list sent by setDatas; it is cleared and refilled on each save.
     */
    private List<MultiGet> datas=new ArrayList<>();

    @Override
    public void netSuccess(String json, int requset_code) {
        super.netSuccess(json, requset_code);
        // Parses the reply's "result" object, shows the message for its code, and closes the
        // loading popup opened by setDatas.
        Result result = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
        if (loadPop.isShowing()){
            loadPop.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode== Activity.RESULT_OK){
            List ws = (List) data.getSerializableExtra("ws");
            if (ws==null)
                return;
        } else if (requestCode==2&&resultCode== Activity.RESULT_OK){
            List ws = (List) data.getSerializableExtra("ws");
            if (ws==null)
                return;
        }else if (requestCode==10&&resultCode== Activity.RESULT_OK){
            List<Defence> ds = (List<Defence>) data.getSerializableExtra("ds");
            if (ds==null)
                return;
            tdfOne.setDatasDs(ds);
        }else if (requestCode==20&&resultCode== Activity.RESULT_OK){
            List<Defence> ds = (List<Defence>) data.getSerializableExtra("ds");
            if (ds==null)
                return;
            tdfTwo.setDatasDs(ds);
        }
    }
}
