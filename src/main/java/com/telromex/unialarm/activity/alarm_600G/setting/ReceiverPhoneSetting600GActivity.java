/*
 * Edits a device's list of receiver phones and two extra values shown in the list footer. Loading
 * runs in two steps: the queryMultiPara reply (code 0) is split into number and type pairs for the
 * adapter, and then a querySinglePara request for parameters 64 and 65 (code 2) fills the two
 * footer fields. Saving also runs in two steps: setDatas writes the rows back into datas and sends
 * setMultiPara (code 1), and only after that succeeds are the footer values sent with
 * setSinglePara (code 4). The lists datas, rps and datass stay alive from load to save, so the
 * save changes the same entry objects that the load produced.
 */
package com.telromex.unialarm.activity.alarm_600G.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.ReceiverPhoneAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.ReceiverPhone;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：600G接收手机号的设置
 */

public class ReceiverPhoneSetting600GActivity extends BaseProgrammingActivity {
    /**
     * Entries from the single-parameter reply: index 0 fills etBj and index 1 fills etHr, and
     * setDatas2 sends them back after editing.
     */
    public List<MultiGet> datass;
    /**
     * Entries from the multi-parameter reply, alternating number and type: entry 2k is the phone
     * of row k and entry 2k+1 is its type.
     */
    private List<MultiGet> datas;
    private ListView lv;
    private String device_id;
    private EditText etBj, etHr;
    private ReceiverPhoneAdapter mAdapter;
    /**
     * One row for each pair in datas; setDatas reads the phone and type back from these same
     * objects, which were handed to the adapter.
     */
    private List<ReceiverPhone> rps;
    private SwipeRefreshLayout swr;

    private View footView, btnSetting;

    /**
     * Shared by the back button, bound in iniTitle, and by the save button.
     */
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
        setContentView(R.layout.activity_receiver_phone_600g);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");
        lv = (ListView) findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The footer with the two extra fields is added here, before netSuccess sets any adapter;
        // older ListView versions reject a footer that is added after setAdapter.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_receiver_foot_600g, null);
        lv.addFooterView(footView);
        etHr = (EditText) footView.findViewById(R.id.et_hr);
        etBj = (EditText) footView.findViewById(R.id.et_bj);
        swr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts the whole chain, so the footer fields are requested again after
                // the list.
                getNetData();
            }
        });

        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * 获取网络数据
     */
    public void getNetData2(int start, int end) {
        // Asks for every parameter ID from start to end inclusive, one Para each, so
        // getNetData2(64, 65) sends the IDs "64" and "65"; the reply is handled under code 2.
        JSONstr nstr = new JSONstr();
        nstr.setMethod("querySinglePara");
        MultiParam p1 = new MultiParam();
        p1.setDeviceId(device_id);
        List<Para> pl = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Para pl2 = new Para();
            pl2.setParaID(i + "");
            pl.add(pl2);
        }
        p1.setParaList(pl);
        nstr.setParams(p1);
        getNetDate(ConstantUrl.HOST_NAME+"command?", nstr, POST, 2);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Requests parameter type "2" through a single Para whose order and ID are both "0"; the
        // reply is handled under code 0, which builds the rows.
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam p1 = new MultiParam();
        p1.setDeviceId(device_id);
        p1.setParaType("2");
        List<Para> pl = new ArrayList<>();
        Para pl2 = new Para();
        pl2.setParaOrder("0");
        pl2.setParaID("0");
        pl.add(pl2);
        p1.setParaList(pl);
        nstr.setParams(p1);
        getNetDate(ConstantUrl.HOST_NAME+"command?", nstr, POST, 0);
    }

    @Override
    public void netSuccess(String str, int type) {
        super.netSuccess(str, type);
        // Every reply carries a result object; a code other than "0" skips all branches and only
        // stops the refresh indicator below.
        JSONObject jo = JSON.parseObject(str);
        Result rt = JSON.parseObject(jo.getString("result"),
                Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, rt.getCode());
        if (Integer.valueOf(rt.getCode()) == 0) {
            if (type == 0) {
                JSONObject jo2 = JSON.parseObject(rt.getData());

                datas = JSON.parseArray(jo2.getString("paraList"), MultiGet.class);

                rps = new ArrayList<>();
                // Entries are taken two at a time, so the list is expected to hold an even count
                // with the number first; for example, six entries give three rows, and entries 4
                // and 5 form row 2.
                for (int i = 0; i < datas.size(); i += 2) {
                    MultiGet mg1 = datas.get(i);
                    MultiGet mg2 = datas.get(i + 1);

                    ReceiverPhone rp = new ReceiverPhone(mg1.getParaValue(), Integer.valueOf(mg2.getParaValue()));
                    rps.add(rp);
                }
                mAdapter = new ReceiverPhoneAdapter(this, rps, rootView);
                lv.setAdapter(mAdapter);

                // The footer request goes out only once the rows exist, so a code 2 reply normally
                // follows this one.
                getNetData2(64, 65);
            } else if (type == 1) {
                // The list has been saved, and only now are the footer values sent.
                setDatas2();
            } else if (type == 2) {
                // The empty view is hidden only once the list itself has loaded.
                if (datas != null) {
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    lv.setVisibility(View.VISIBLE);
                }
                JSONObject jo2 = JSON.parseObject(rt.getData());
                datass = JSON.parseArray(jo2.getString("paraList"), MultiGet.class);
                setView();
            } else if (type == 4) {
                // Last step of the save: close the progress popup and show the message for the
                // result code.
                if (loadPop.isShowing()) {
                    loadPop.dismiss();
                }
                Toast(msg);
            }
        }
        // Runs for every reply, including those with a failed result code.
        swr.setRefreshing(false);

    }

    /**
     * Needs at least two entries in datass.
     */
    private void setView() {

        etBj.setText(datass.get(0).getParaValue());
        etHr.setText(datass.get(1).getParaValue());
    }

    @Override
    public void netFail(String str, int type) {
        super.netFail(str, type);
        // Stops the indicator when a request fails, whatever its code.
        swr.setRefreshing(false);
    }

    private void setDatas2() {
        // Changes the entries loaded by type 2 in place, so a save before that reply arrives
        // sends nothing for the foot fields.
        if (datass == null) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
            }
            return;
        }
        datass.get(0).setParaValue(etBj.getText().toString());
        datass.get(1).setParaValue(etHr.getText().toString());

        JSONstr nstr = new JSONstr();
        nstr.setMethod("setSinglePara");
        MultiParam2 p1 = new MultiParam2();
        p1.setDeviceId(device_id);
        p1.setParaList(datass);
        nstr.setParams(p1);
        getNetDate(ConstantUrl.HOST_NAME+"command?", nstr, POST, 4);
    }

    @Override
    public void setDatas() {
        // Nothing is sent until the list has loaded.
        if (null == datas) {
            return;
        }
        // A device whose share right is "1" may not be changed, and only a toast is shown.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();

        // Row i / 2 supplies both of its entries: an even i takes the phone and an odd i takes the
        // type as text, so i = 5 writes the type of row 2.
        for (int i = 0; i < datas.size(); i++) {
            ReceiverPhone rp = rps.get(i / 2);
            MultiGet mg = datas.get(i);
            if (i % 2 == 0) {
                mg.setParaValue(rp.getPhoneNumber());
            } else if (i % 2 == 1) {
                mg.setParaValue(rp.getType() + "");
            }
        }

        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 p1 = new MultiParam2();
        p1.setDeviceId(device_id);
        p1.setParaList(datas);
        p1.setParaType("2");
        nstr.setParams(p1);
        JSON.toJSONString(nstr);
        // A reply with code 1 makes netSuccess go on to setDatas2.
        getNetDate(ConstantUrl.HOST_NAME+"command?", nstr, POST, 1);
    }
}
