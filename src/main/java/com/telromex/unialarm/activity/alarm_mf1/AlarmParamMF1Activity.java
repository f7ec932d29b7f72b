/*
 * Shows and edits 39 device parameters keyed "200" to "238", with one row for each entry of the
 * address table. onCreate builds the rows from the resource names and the Mf1 list in the "datas"
 * extra, then hands the rows, the edit popup and mHandler to ParamMF1Adapter. A what-1 message on
 * mHandler that carries a row sends that single value through putData as request 1, while
 * pull-to-refresh reloads every value through getNetData. netSuccess tells the two replies apart
 * by their threads tag and, after either succeeds, returns dataAll to the caller through
 * setResult.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.ParamWf1;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.GoodListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmParamMF1Activity extends BaseAlarmHostSettingActivity {
    /**
     * Parameter IDs in display order; its 39 entries set the row count, so R.array.address_mf1
     * needs at least 39 names, and the write-back loop in netSuccess walks this many entries of
     * dataAll.
     */
    private String[] address = {"200","201","202","203","204","205","206","207","208","209","210","211","212","213","214","215","216","217","218","219","220","221","222","223","224","225","226","227","228","229","230","231","232","233","234","235","236","237","238",};
    private String[] names;
    private GoodListView lv;
    private ParamMF1Adapter mAdapter;
    /**
     * Rows the adapter renders; netSuccess copies values into them by position, so their order
     * must match dataAll.
     */
    private List<ParamWf1> datas = new ArrayList<>();
    private PopupWindow pop;
    private DeviceBean device;
    private View btnSetting;
    /**
     * Parameter list shared with the calling screen: read from the "datas" extra, replaced on
     * refresh and sent back through setResult.
     */
    private List<Mf1> dataAll;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmf_activity_alarm_host_setting_mf1);
        rootView = findViewById(R.id.root_view);
        lv = (GoodListView) findViewById(R.id.lv);
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        names = getResources().getStringArray(R.array.address_mf1);
        for (int i = 0; i < address.length; i++) {
            ParamWf1 data = new ParamWf1();
            data.setName(names[i]);
            data.setAddress(address[i]);
            data.beMath();
            datas.add(data);
        }
        SystemLog.out("---------------datas.size="+datas.size());
        // A null extra throws on the size call, and more than 39 entries runs past datas; entry i
        // overwrites the address, value, range and unit of row i, replacing the IDs taken from the
        // address table.
        dataAll = (List<Mf1>) getIntent().getSerializableExtra("datas");
        for (int i = 0; i < dataAll.size(); i++) {
            ParamWf1 data = datas.get(i);
            Mf1 mf1 = dataAll.get(i);
            data.setAddress(mf1.getParaID());
            data.setValue(mf1.getParaValue());
            data.setMin(mf1.getMin());
            data.setMax(mf1.getMax());
            data.setUnit(mf1.getUnit());
        }
        SystemLog.out("-----------------dataAll.size="+dataAll.size());


        // The adapter shares this popup; a touch outside it closes it, and on dismiss the dimmed
        // background returns to full opacity.
        pop = PopWindowInstance.createEditF01(this);
        pop.setOnDismissListener(onDismissListener);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pop.dismiss();
                    return true;
                }
                return false;
            }
        });

        mAdapter = new ParamMF1Adapter(this,datas,rootView,pop,mHandler);
        lv.setAdapter(mAdapter);

        // Supplies the device ID that putData sends, so every write needs this extra.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnSetting.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.can_shu_she_zhi));
    }

    /**
     * Requests parameters 200 to 238; pull-to-refresh calls this, and the threads == 0 branch of
     * netSuccess handles the reply.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(200,238);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }
        }
    };
    /**
     * Wraps one edited value in a one-element list under method setSinglePara and posts it with
     * tag 1 so that netSuccess can recognise the reply; the loading popup stays up until
     * netSuccess or netFail dismisses it.
     */
    private void putData(ParamWf1 data) {
        List<MultiGet> sdatas = new ArrayList<>();
        MultiGet s = new MultiGet();
        s.setParaID(data.getAddress());
        s.setParaValue(data.getValue());
        sdatas.add(s);
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("setSinglePara");
        MultiParam2 multiParam = new MultiParam2();
        multiParam.setDeviceId(device.getDeviceId());
        multiParam.setParaList(sdatas);
        jsonstr.setParams(multiParam);
        getNetDate(ConstantUrl.HOST_NAME+"command?",jsonstr,POST,1,1);


        loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
    }

    /**
     * Links the adapter to putData: a message with what 1 must carry the edited ParamWf1 in obj,
     * and other codes are ignored.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                ParamWf1 data = (ParamWf1) msg.obj;
                putData(data);
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    public void netFail(String result, int threads) {
        super.netFail(result, threads);
        loadPop.dismiss();
        lv.onRefreshComplete();

    }

    @Override
    public void netSuccess(String result, int threads) {
        super.netSuccess(result, threads);
        lv.onRefreshComplete();
        // The reply nests a "result" object, and its code is parsed as an integer, so a
        // non-numeric code throws.
        Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        if (threads == 1){
            loadPop.dismiss();
            if (Integer.valueOf(r.getCode()) == 0){
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                mAdapter.notifyDataSetChanged();
                // After a successful write, row values are copied back into dataAll by index so
                // the returned list holds the new value; this loop reads 39 entries of dataAll.
                for (int i = 0; i < address.length; i++) {
                    Mf1 mf1 = dataAll.get(i);
                    ParamWf1 data = datas.get(i);
                    mf1.setParaValue(data.getValue());
                }
                Intent intent = new Intent();
                intent.putExtra("datas", (Serializable) dataAll);
                setResult(1,intent);
            }else {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        }
        // On a full refresh only address and value change, so each row keeps the range and unit
        // that came with the launch extra.
        if (Integer.valueOf(r.getCode()) == 0 && threads == 0){
            dataAll = JSON.parseArray(JSON.parseObject(r.getData()).getString("paraList"), Mf1.class);
            for (int i = 0; i < dataAll.size(); i++) {
                ParamWf1 data = datas.get(i);
                Mf1 mf1 = dataAll.get(i);
                data.setAddress(mf1.getParaID());
                data.setValue(mf1.getParaValue());
            }
            if (mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            lv.onRefreshComplete();
            Intent intent = new Intent();
            intent.putExtra("datas", (Serializable) dataAll);
            setResult(1,intent);
        }
    }
}
