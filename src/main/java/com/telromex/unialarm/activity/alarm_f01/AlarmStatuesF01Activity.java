/*
 * Shows which alarm flags a device reports, one row per name in R.array.device_alarm_statues. Rows
 * are created in onCreate, then setView decodes two registers of the list passed in as "datas"
 * into each row's 0/1 status. A read of 55 registers from 4096 is sent at once and again on every
 * pull-to-refresh. A successful read gives each register limits and a unit by its index, returns
 * the list to the caller via setResult(1) under "datas", and decodes it again. setView relies on
 * both datas and dataAll being filled first.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.AlarmStatuesF01Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmStatuesF01;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.JsonParamF01;
import com.telromex.unialarm.entry.post.ParamPostF01;
import com.telromex.unialarm.widget.JingDongHeaderLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警状态界面
 */

public class AlarmStatuesF01Activity extends BaseActivity
{
    private PullToRefreshListView lv;
    private AlarmStatuesF01Adapter mAdapter;
    private DeviceBean device;
    /**
     * Rows are positional: setView writes rows 0–29 by index and leaves any further row untouched.
     */
    private List<AlarmStatuesF01> datas=new ArrayList<>();
    private String[] names;
    private String[] address={"4101","4102"};
    private String[] title={"电压","电流","漏电","温度"};
    /**
     * Register list whose entries setView reads by index, so it must hold at least four entries.
     */
    private List<JsonParamF01> dataAll;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_statues_f01);
        device=(DeviceBean) getIntent().getSerializableExtra("data");
        lv=(PullToRefreshListView) findViewById(R.id.lv);
        names = getResources().getStringArray(R.array.device_alarm_statues);
        for (int i = 0; i < names.length; i++)
        {
            AlarmStatuesF01 status=new AlarmStatuesF01();
            status.setName(names[i]);
            datas.add(status);
        }
        mAdapter=new AlarmStatuesF01Adapter(this,datas);
        lv.setAdapter(mAdapter);
        lv=(PullToRefreshListView) findViewById(R.id.lv);
        // Plays a sound on each pull state change: pulling, reset and refreshing.
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
        soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event2);
        soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
        lv.setOnPullEventListener(soundListener);
        lv.setHeaderLayout(new JingDongHeaderLayout(AlarmStatuesF01Activity.this));
        lv.setHasPullUpFriction(false);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getNetData();
            }
        });
        // Decoded at once by setView, so the caller must supply a list with at least four entries;
        // the read sent next replaces it on success.
        dataAll=(List<JsonParamF01>)getIntent().getSerializableExtra("datas");
        setView();
        getNetData();
    }
    @Override
    public void getNetData()
    {
        super.getNetData();
        getNetData("4096",0);
    }
    /**
     * star is the start address and type becomes the requestType passed to netSuccess; the read
     * count is fixed at 55.
     */
    public void getNetData(String star,int type)
    {
        super.getNetData();
        JSONstr jsoNstr=new JSONstr();
        jsoNstr.setMethod("readRegeditPara");
        ParamPostF01 post=new ParamPostF01();
        post.setDeviceId(device.getDeviceId());
        post.setReadCount("55");
        post.setStartAddress(star);
        jsoNstr.setParams(post);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsoNstr,POST,type);
    }

    @Override
    public void iniTitle()
    {
        super.iniTitle();
        btnBack=findViewById(R.id.btn_back);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.bao_jing_zhuang_tai));
    }
    public void setView()
    {
        int lowMask=1;

        // Integer.valueOf parses each register value as a decimal string, so a non-numeric value
        // throws NumberFormatException. Entry 3 drives rows 0–15 and entry 2 drives rows 16–29.
        int lowRowBits=Integer.valueOf(dataAll.get(3).getRegisterValue());
        int highRowBits=Integer.valueOf(dataAll.get(2).getRegisterValue());
        // Bit i of lowRowBits sets row i's status to 1, and a clear bit sets it to 0. For example,
        // lowRowBits=5 (binary 101) marks rows 0 and 2 and clears the other fourteen, while lowMask
        // runs 1, 2, 4 … 32768.
        for(int i=0;i<16;i++)
        {
            AlarmStatuesF01 status=datas.get(i);
            if((lowRowBits&lowMask)!=0)
            {
                status.setStatus(1);
            }
            else
            {
                status.setStatus(0);
            }
            lowMask*=2;
        }
        // For example, highRowBits=16385 sets bits 0 and 14, so row 16 becomes 1, rows 17–29
        // become 0, and bit 14 is ignored because the loop below stops at bit 13.
        int highMask=1;
        // Bits 0–13 of highRowBits map to rows 16–29, so R.array.device_alarm_statues needs at least 30
        // names.
        for(int i=0;i<14;i++)
        {
            AlarmStatuesF01 status=datas.get(i+16);
            if((highRowBits&highMask)!=0)
            {
                status.setStatus(1);
            }
            else
            {
                status.setStatus(0);
            }
            highMask*=2;
        }
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }
   private View.OnClickListener onClickListener=new View.OnClickListener()
   {
       @Override
       public void onClick(View v) {
           if(v==btnBack)
               finish();
       }
   };

    @Override
    public void netFail(String request, int requestType)
    {
        super.netFail(request, requestType);
        loadPop.dismiss();
    }

    @Override
    public void netSuccess(String response, int requestType)
    {
        super.netSuccess(response, requestType);
        JSONObject jsStr = JSON.parseObject(response);
        Result result = JSON.parseObject(jsStr.getString("result"), Result.class);
        // Stops the refresh header before the code is checked, so it also stops when the reply
        // reports a failure code.
        lv.onRefreshComplete();
        if (Integer.valueOf(result.getCode()) == 0)
        {
            if(requestType==0)
            {
                if (Integer.valueOf(result.getCode()) == 0)
                {
                    JSONObject jsData = JSON.parseObject(result.getData());
                    dataAll=JSON.parseArray(jsData.getString("registerList"),JsonParamF01.class);
                    for(int i=0;i<dataAll.size();i++)
                    {
                        JsonParamF01 register=dataAll.get(i);
                        // Default range for every register is 0–65535 with no unit; the checks
                        // below override it by position in the reply.
                        register.setMin(0);
                        register.setMax(65535);
                        // Positions 4–6 and 15–17 get V, 7–9 and 18–20 get A, 11–14 and 22–25 get
                        // ℃, and 10 gets mA; the checks are independent and no position matches
                        // two of them.
                        if(i==4||i==5||i==6||i==15||i==16||i==17)
                            register.setUnit("V");
                        if(i==7||i==8||i==9||i==18||i==19||i==20)
                            register.setUnit("A");
                        if(i==11||i==12||i==13||i==14||i==22||i==23||i==24||i==25)
                            register.setUnit("℃");
                        if(i==10)
                            register.setUnit("mA");
                        // Position 26 gets 0–4, positions 27, 28 and 48 get 0–1, and 21 gets
                        // 100–1000 with mA; any other position keeps the default.
                        if(i==26)
                        {
                            register.setMin(0);
                            register.setMax(4);
                        }
                        if(i==28)
                        {
                            register.setMin(0);
                            register.setMax(1);
                        }
                        if(i==21)
                        {
                            register.setMin(100);
                            register.setMax(1000);
                            register.setUnit("mA");
                        }
                        if(i==48)
                        {
                            register.setMin(0);
                            register.setMax(1);
                        }
                        if(i==27)
                        {
                            register.setMin(0);
                            register.setMax(1);
                        }
                    }
                    // Returns the annotated list with result code 1 under "datas", the key
                    // AlarmParamF01Activity reads its register list from.
                    Intent intent = new Intent();
                    intent.putExtra("datas", (Serializable) dataAll);
                    setResult(1,intent);
                    // Decodes the new register values into row statuses and redraws the list.
                    setView();
                }
            }
        }
    }
}
