/*
 * Shows an editable list of device register parameters and writes a changed value back to the
 * device. Rows are built in onCreate from the address array and R.array.address_f01, then overlaid
 * by position with the register list passed in as "datas"; no read is sent until the user pulls to
 * refresh. A handler message with what 1 carrying a ParamF01 calls putData. On success, the reply
 * to that write (request type 1) copies row values into dataAll, while a refresh reply (type 0)
 * replaces dataAll. Both successful paths hand dataAll back to the caller through setResult(1)
 * under the "datas" key.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.ParamF01Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.JsonParamF01;
import com.telromex.unialarm.entry.bean.ParamF01;
import com.telromex.unialarm.entry.post.ParamPostF01;
import com.telromex.unialarm.entry.post.ParamPutF01;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.JingDongHeaderLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数设置界面
 */

public class AlarmParamF01Activity extends BaseActivity
{
    private PullToRefreshListView lv;
    private ParamF01Adapter mAdapter;
    private DeviceBean device;
    /**
     * Register list shared with the caller: it arrives as the "datas" extra, is rewritten in place
     * after a successful write, is replaced after a successful read, and is what setResult
     * returns. Its entries line up with rows by index, so a successful write expects it to hold at
     * least as many entries as address.
     */
    private List<JsonParamF01> dataAll;
    private String[] names;
    /**
     * Default register address for each row, paired by index with R.array.address_f01, which must
     * therefore hold at least as many names as this array's 49 entries.
     */
    private String[] address={"4096","4097","4101","4102","4103","4104","4105","4106","4107","4108","4109","4110",
            "4111","4112","4113","4114","4115","4116","4117","4118","4119","4120","4121","4122","4123","4124",
            "4125","4126","4127","4128","4129","4130","4131","4132","4133","4134","4135","4136","4137",
            "4138","4139","4143","4144","4145","4146","4147","4148","4149","4150",};
    /**
     * One row per address, in the same order; the same list object is handed to ParamF01Adapter,
     * and notifyDataSetChanged is called after this activity changes it.
     */
    private List<ParamF01> datas=new ArrayList<>();

    /**
     * A message with what 1 must carry the ParamF01 to write as obj; any other what is ignored.
     * The handler is given to ParamF01Adapter in onCreate.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==1)
            {
                ParamF01 param=(ParamF01)msg.obj;
                putData(param);
            }
        }
    };
    private View btnSetting;
    private PopupWindow pop;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_f01);
        rootView=findViewById(R.id.root_view);
        lv=(PullToRefreshListView) findViewById(R.id.lv);
        lv.setHeaderLayout(new JingDongHeaderLayout(AlarmParamF01Activity.this));
        lv.setHasPullUpFriction(false);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getNetData();
            }
        });
        names = getResources().getStringArray(R.array.address_f01);
        for (int i = 0; i < address.length; i++)
        {
            ParamF01 param = new ParamF01();
            param.setName(names[i]);
            param.setAddress(address[i]);
            param.beMath();
            datas.add(param);
        }
        dataAll=(List<JsonParamF01>)getIntent().getSerializableExtra("datas");
        // The caller's register list is matched to rows by position, not by address; entries past
        // the last row are skipped. Each row then takes the caller's address, value, min, max and
        // unit, replacing the address set from the array above.
        for(int i=0;i<dataAll.size()&&i<datas.size();i++)
        {
            ParamF01 param=datas.get(i);
            JsonParamF01 register=dataAll.get(i);
            param.setAddress(register.getRegeditAddress());
            param.setValue(register.getRegisterValue());
            param.setMin(register.getMin());
            param.setMax(register.getMax());
            param.setUnit(register.getUnit());
        }

        // Edit popup shared with the adapter. INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the soft
        // keyboard open for the popup and resize the layout around it, and focusable lets its
        // views receive key input.
        pop=PopWindowInstance.createEditF01(this);
        pop.setOnDismissListener(onDismissListener);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A touch outside the popup dismisses it and consumes the event, which fires
        // onDismissListener; every other event returns false so the popup handles it as usual.
        pop.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE)
                {
                    pop.dismiss();
                    return true;
                }
                return false;
            }
        });
        mAdapter=new ParamF01Adapter(this,datas,rootView,pop,mHandler);
        lv.setAdapter(mAdapter);
        // Must be present before any read or write, since getNetData and putData both read its
        // device id.
        device=(DeviceBean) getIntent().getSerializableExtra("data");
        btnSetting=findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Hidden, and onClickListener reacts only to btnBack, so a click on this button would have
        // no effect.
        btnSetting.setVisibility(View.GONE);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void iniTitle()
    {
        super.iniTitle();
        btnBack=findViewById(R.id.btn_back);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.can_shu_she_zhi));
    }

    /**
     * Runs on pull-to-refresh: requests 55 registers starting at 4096 as request type 0, whose
     * reply netSuccess maps onto rows by position.
     */
    @Override
    public void getNetData()
    {
        super.getNetData();
        JSONstr jsoNstr=new JSONstr();
        jsoNstr.setMethod("readRegeditPara");
        ParamPostF01 post=new ParamPostF01();
        post.setDeviceId(device.getDeviceId());
        post.setReadCount("55");
        post.setStartAddress("4096");
        jsoNstr.setParams(post);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsoNstr,POST,0);
    }
    /**
     * Sends one register write for the row's current address and value as request type 1, and
     * shows the loading popup, which netFail or the type 1 branch of netSuccess dismisses.
     */
    private void putData(ParamF01 param)
    {
        JSONstr jsoNstr=new JSONstr();
        jsoNstr.setMethod("writeRegeditPara ");
        ParamPutF01 put=new ParamPutF01();
        put.setDeviceId(device.getDeviceId());
        put.setRegeditAddress(param.getAddress());
        put.setRegeditValue(param.getValue());
        jsoNstr.setParams(put);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsoNstr,POST,1);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
    /**
     * Dismisses the loading popup for either request type; rows and dataAll keep their previous
     * values.
     */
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
        // The body holds a "result" object whose code is compared numerically, so a code that is
        // not a decimal integer makes Integer.valueOf throw.
        JSONObject jsStr = JSON.parseObject(response);
        Result result = JSON.parseObject(jsStr.getString("result"), Result.class);
        if(requestType==1)
        {
            loadPop.dismiss();
            if(Integer.valueOf(result.getCode())==0)
            {
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                mAdapter.notifyDataSetChanged();
                // Copies each row's value into the register at the same index so the caller
                // receives the written value; dataAll needs at least address.length entries here.
                for(int i=0;i<address.length;i++)
                {
                    ParamF01 param = datas.get(i);
                    JsonParamF01 register=dataAll.get(i);
                    register.setRegisterValue(param.getValue());
                }
                Intent intent = new Intent();
                intent.putExtra("datas", (Serializable) dataAll);
                setResult(1,intent);
            }
            else
            {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        }
        // Checked for every request type, but only a read reply (type 0) acts on it.
        if (Integer.valueOf(result.getCode()) == 0)
        {
            if(requestType==0)
            {
                JSONObject jsData = JSON.parseObject(result.getData());
                // The parsed list replaces dataAll outright, so min, max and unit on the list
                // returned to the caller are whatever the response carries, while rows keep the
                // limits and units set in onCreate.
                dataAll=JSON.parseArray(jsData.getString("registerList"),JsonParamF01.class);
                for(int i=0;i<dataAll.size()&&i<datas.size();i++)
                {
                    ParamF01 param = datas.get(i);
                    JsonParamF01 register=dataAll.get(i);
                    param.setAddress(register.getRegeditAddress());
                    param.setValue(register.getRegisterValue());
                }
                if(mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
                lv.onRefreshComplete();
                Intent intent = new Intent();
                intent.putExtra("datas", (Serializable) dataAll);
                setResult(1,intent);
            }

        }
    }
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            // Resets the background alpha to 1.0 whenever the edit popup closes, including after
            // an outside touch.
            backgroundAlpha(1.0f);
        }
    };
    private View.OnClickListener onClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v==btnBack)
                finish();
        }
    };
}
