/*
 * Screen for editing the cross-zone setting of one alarm host, split into a linked and an unlinked
 * fragment shown in a two-page ViewPager. The device id from the launching intent is passed to
 * both fragments as arguments. The linked page loads its data after the first layout pass, and the
 * unlinked page loads only when it is first selected. Tapping save collects the entries held by
 * both fragments into one list and posts them as a single setMultiPara command; the reply's result
 * code becomes a toast.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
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
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.fragment.AcrossZoneLinkFragment;
import com.telromex.unialarm.activity.alarm_host.setting.fragment.AcrossZoneUnLinkFragment;
import com.telromex.unialarm.adapter.AcrossZoneAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.List;

public class AcrossZoneSettingActivity extends BaseProgrammingActivity {

    //左右两个fragment
    private AcrossZoneLinkFragment lfrag;
    private AcrossZoneUnLinkFragment ulfrag;


    /**
     * 顶部按钮
     * 保存 已关联 未关联
     */
    private View btnSetting;//保存
    /**
     * btnFrist and btnSec are found by the same ids as btnLeft and btnRight, so each pair refers
     * to one view and the click handler can compare against either field.
     */
    private TextView btnFrist, btnSec;//已关联，未关联
    private View btnLeft, btnRight;

    private AcrossZoneAdapter mAdapter;
    private ViewPager vp;
    /**
     * Page order matters: index 0 must be the linked fragment and index 1 the unlinked one,
     * because onCreate casts them back by position and the page listener treats index 1 as the
     * unlinked page.
     */
    private List<Fragment> frgs=new ArrayList<>();
    private  String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_across_setting);
        device_id=getIntent().getStringExtra("device_id");
        //关联
        lfrag=new AcrossZoneLinkFragment();
        //未关联
        ulfrag=new AcrossZoneUnLinkFragment();
        // One Bundle is shared by both fragments, so both receive the same device_id.
        Bundle bd=new Bundle();
        bd.putString("device_id",device_id);
        ulfrag.setArguments(bd);
        lfrag.setArguments(bd);
        frgs.add(lfrag);
        frgs.add(ulfrag);
        initBtn();
        initView();

        // The two fields are re-read from frgs after keepPages so they point at whatever fragments
        // the list holds afterwards, not necessarily the fresh instances created above.
        keepPages(savedInstanceState, frgs);
        lfrag = (AcrossZoneLinkFragment) frgs.get(0);
        ulfrag = (AcrossZoneUnLinkFragment) frgs.get(1);
    }

    private void initBtn(){
        // 顶部按钮分为左菜单（已关联）/右菜单（未关联）
        btnLeft = findViewById(R.id.btn_frist);
        btnLeft.setOnClickListener(onClickListener);
        btnRight = findViewById(R.id.btn_sec);
        btnRight.setOnClickListener(onClickListener);
    }

    private void initView() {
        //顶部按钮分为左按钮/右按钮
        btnSetting = findViewById(R.id.btn_setting);
        btnFrist = (Button) findViewById(R.id.btn_frist);
        btnSec = (Button) findViewById(R.id.btn_sec);
        btnSetting.setOnClickListener(onClickListener);//设置按钮
        btnFrist.setOnClickListener(onClickListener);//已关联按钮
        btnSec.setOnClickListener(onClickListener);//未关联按钮


        mAdapter=new AcrossZoneAdapter(getSupportFragmentManager(),frgs);
        vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(onPageChangeListener);
        // A global layout listener fires on every layout pass; the isFrist flag limits the work to
        // the first pass, which selects page 0 and starts the linked fragment's network load once
        // the pager has been laid out.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist=true;
            @Override
            public void onGlobalLayout() {
                if (isFrist){
                    vp.setCurrentItem(0);
                    lfrag.getNetData(device_id,AcrossZoneSettingActivity.this);
                    isFrist=false;
                }
            }
        });

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // two stays true until page 1 is first selected, so the unlinked fragment fetches its data
        // once; going back to page 0 and returning does not fetch again.
        private boolean two=true;
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only the text colors and backgrounds of the two top buttons change here; page 0
            // marks the linked button active, page 1 the unlinked one.
            if (i==0){
                btnFrist.setTextColor(getResources().getColor(R.color.white));
                btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
                btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
                btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);

            }else if(i==1){
                //在选中第二个fragment时防止重复加载，two为true，表示第一次加载
                if (two){
                    ulfrag.getNetData(device_id,AcrossZoneSettingActivity.this);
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

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // btnBack comes from the base title setup and is given this listener in iniTitle.
            if (view==btnBack){
                finish();
            }else if (view==btnSetting){
                setDatas();
            }else if (view==btnLeft){
                vp.setCurrentItem(0);
            }else if (view==btnRight){
                vp.setCurrentItem(1);
            }
        }
    };


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jiao_cha_fang_qu));
        btnBack.setOnClickListener(onClickListener);
    }

    private List<MultiGet>datas=new ArrayList<>();
    @Override
    public void setDatas() {
        // A device whose share right is "1" may not save; the toast reports insufficient
        // permission and nothing is sent.
        if(device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        // Clearing first keeps repeated saves from appending the same entries twice; a fragment
        // whose getDatas returns null simply adds nothing.
        datas.clear();
        if (lfrag.getDatas()!=null)
            datas.addAll(lfrag.getDatas());
        if (ulfrag.getDatas()!=null)
            datas.addAll(ulfrag.getDatas());

        JSONstr jsstr=new JSONstr();
        jsstr.setMethod("setMultiPara");
        MultiParam2 mp=new MultiParam2();
        mp.setDeviceId(device_id);
        mp.setParaList(datas);
        // Parameter type 5, the device id and the merged list make up the setMultiPara request,
        // posted with request code 1.
        mp.setParaType("5");
        jsstr.setParams(mp);
        JSON.toJSONString(jsstr);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsstr,POST,1);
    }

    @Override
    public void netSuccess(String json, int requestCode) {
        super.netSuccess(json, requestCode);
        // The reply's result code is mapped to a localized message, and the loading popup is
        // closed if it is still showing before the message appears.
        JSONObject jobj= JSON.parseObject(json);
        Result res=JSON.parseObject(jobj.getString("result"),Result.class);
        String toastStr=(String) MyCodeUitls.getToastStr(this,res.getCode());
        if (loadPop.isShowing()){
            loadPop.dismiss();
        }
        Toast(toastStr);
    }
}
