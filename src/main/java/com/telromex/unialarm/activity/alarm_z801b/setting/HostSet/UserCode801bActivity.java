/*
 * Shows and edits six four-digit user codes of an alarm host, all sent as parameter ID 106 with
 * type 41 and orders 1 to 6. onCreate seeds the list with "0000" rows so the screen is filled
 * before any reply arrives. Each onResume sends a queryMultiPara request with id 0. A successful
 * reply refills the same list and rebinds UserCodeAdapter. The settings button sends the list back
 * through setMultiPara with id 1. Because the adapter edits the MultiGet objects of this shared
 * list in place, the write sends whatever the rows currently hold.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.adapter.UserCodeAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.MyEmptyView2;

import java.util.ArrayList;
import java.util.List;

public class UserCode801bActivity extends BaseAlarmHostSettingActivity {
    /**
     * Read from the "device_id" intent extra and sent as deviceId in both the query and the write.
     */
    private String device_id;
    private ListView lv;
    private UserCodeAdapter mAdapter;
    /**
     * May be null when the intent has no "device" extra, and then the share-right check in
     * setDatas is skipped.
     */
    private DeviceBean device;
    private View btnSetting;


    @Override
    public void setDatas() {
        if (datas == null) {
            return;
        }
        // A shareRight of "1" blocks the write: the R.string.quan_xian_bu_zu toast is shown and no
        // request is sent.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        // The loading popup is shown and the window dimmed to half alpha before the request goes
        // out.
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
        JSONstr jstr = new JSONstr();
        jstr.setMethod("setMultiPara");
        MultiParam2 mParam = new MultiParam2();
        mParam.setDeviceId(device_id);
        // datas is the list the adapter edits, so the codes typed into the rows are the ones
        // written.
        mParam.setParaList(datas);
        mParam.setParaType("41");
        jstr.setParams(mParam);
        JSON.toJSONString(jstr);
        // Request id 1 makes netSuccess take its toast-only branch for this reply.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 1);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                setDatas();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone);
        rootView = findViewById(R.id.root_view);
        lv = (ListView) findViewById(R.id.lv);
        lv.setVisibility(View.VISIBLE);
        device_id = getIntent().getStringExtra("device_id");
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.yong_hu_ma));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Six placeholder rows with orders 1 to 6 and value "0000" match the six entries that
        // getNetData asks for.
        datas = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            MultiGet pa = new MultiGet();
            pa.setParaID("106");
            pa.setParaOrder("" + (i + 1));
            pa.setParaType("41");
            pa.setParaValue("0000");
            datas.add(pa);
        }
        mAdapter = new UserCodeAdapter(this,datas);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The codes are queried again on every return to the screen, so the rows show the host's
        // values and not stale edits.
        getNetData();
    }

    @Override
    public void setView() {
        super.setView();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jstr = new JSONstr();
        jstr.setMethod("queryMultiPara");
        MultiParam mParam = new MultiParam();
        mParam.setDeviceId(device_id);
        mParam.setParaType("41");
        List<Para> paras = new ArrayList<>();
        // One Para per user code with paraID 106 and orders "1" to "6", the same keys as the
        // seeded rows.
        for (int i = 0; i < 6; i++) {
            Para pa = new Para();
            pa.setParaID("106");
            pa.setParaOrder("" + (i + 1));
            paras.add(pa);
        }
        mParam.setParaList(paras);
        jstr.setParams(mParam);
        // Request id 0 routes the reply to the list-refresh branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 0);
    }

    @Override
    public void netSuccess(String data, int id) {
        super.netSuccess(data, id);
        JSONObject json = JSON.parseObject(data);
        Result result = JSON.parseObject(json.getString("result"), Result.class);
        // The toast text is derived from the result code for both request ids.
        String toastStr = (String) MyCodeUitls.getToastStr(this,result.getCode());
        // A write reply only shows the toast, whatever the code, and never reloads the list.
        if (id == 1) {
            Toast(toastStr);
            return;
        }
        // The code string is parsed as an integer, and only 0 counts as success for the query.
        if (Integer.valueOf(result.getCode()) == 0 && id == 0) {
            JSONObject jsa = JSON.parseObject(result.getData());
            if (datas != null) {
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
            }
            // Clearing and refilling keeps the same list instance, so setDatas and the adapter go
            // on sharing it.
            datas.clear();
            List<MultiGet> mgs = JSON.parseArray(jsa.getString("paraList"), MultiGet.class);
            SystemLog.out("----------------------mgs.leng="+mgs.toString());
            datas.addAll(mgs);
            SystemLog.out("----------------------mgs.leng="+datas.toString());

            // A new adapter over the same list rebuilds every row from the values just loaded.
            mAdapter = new UserCodeAdapter(this,datas);
            lv.setAdapter(mAdapter);
        }
    }

    @Override
    public void netFail(String data, int id) {
        super.netFail(data, id);
        // After the base class handles the failure, the second empty-view layout is hidden.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }
}
