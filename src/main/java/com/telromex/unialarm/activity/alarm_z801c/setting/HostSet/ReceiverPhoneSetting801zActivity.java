/*
 * Edits a host device's receiver phone list and two footer values through the shared command
 * endpoint. netSuccess branches on the request tag. Tag 0 reads the list and then chains tag 2,
 * which reads single parameters 64 and 65 into the footer. Saving sends the list as tag 1 and,
 * after that succeeds, the footer values as tag 4. The list reply is a flat sequence with two
 * entries per phone, number then type; the adapter edits ReceiverPhone objects built from those
 * pairs, and setDatas writes them back into the flat list before sending.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.ReceiverPhoneAdapter801z;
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

public class ReceiverPhoneSetting801zActivity extends BaseProgrammingActivity {
    private ListView lv;
    /**
     * The flat list reply, with the number at even indexes and the type at odd ones. It is reused
     * as the save payload, so each entry keeps its other fields from the query.
     */
    private List<MultiGet> datas;
    /**
     * One entry per phone; entry k comes from datas entries 2k and 2k+1.
     */
    private List<ReceiverPhone> rps;
    private ReceiverPhoneAdapter801z mAdapter;
    private SwipeRefreshLayout swr;
    private String device_id;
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
    private View btnSetting;
    /**
     * Footer parameters in reply order. It stays null until tag 2 succeeds, and while null
     * setDatas2 skips the footer save.
     */
    public List<MultiGet> datass;
    private EditText etHr;
    private EditText etBj;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone);
        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");
        lv = (ListView) findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The footer under the phones holds the two counts (IDs 64 and 65) read and saved below.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_receiver_foot,null);
        lv.addFooterView(footView);
        etHr = footView.findViewById(R.id.et_hr);
        etBj = footView.findViewById(R.id.et_bj);
        swr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        // A pull repeats the whole query chain; netSuccess and netFail both stop the spinner.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
     * Queries single parameters start..end inclusive, e.g. 64,65 gives two IDs; its reply is tagged
     * 2.
     */
    public void getNetData2(int start,int end) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("querySinglePara");
        MultiParam pm = new MultiParam();
        pm.setDeviceId(device_id);
        List<Para> pas = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Para pa = new Para();
            pa.setParaID(i+"");
            pas.add(pa);
        }
        pm.setParaList(pas);
        nstr.setParams(pm);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 2);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam pm = new MultiParam();
        pm.setDeviceId(device_id);
        // paraType 2 with one Para of order 0 and ID 0 is the list query answered under tag 0.
        pm.setParaType("2");
        List<Para> pas = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder("0");
        pa.setParaID("0");
        pas.add(pa);
        pm.setParaList(pas);
        nstr.setParams(pm);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    @Override
    public void netSuccess(String data, int id) {
        super.netSuccess(data, id);
        JSONObject json = JSONObject.parseObject(data);
        Result result = JSONObject.parseObject(json.getString("result"), Result.class);
        String text = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (id == 0) {//查询
                JSONObject jsonData2 = JSONObject.parseObject(result.getData());
                String paraList = jsonData2.getString("paraList");
                datas = JSONObject.parseArray(paraList, MultiGet.class);
                rps = new ArrayList<>();
                // Entries i and i+1 form one phone, so the count must be even and each type must
                // parse as an integer; e.g. 6 entries give 3 phones.
                for (int i = 0; i < datas.size(); i += 2) {
                    MultiGet m = datas.get(i);
                    MultiGet m2 = datas.get(i + 1);
                    ReceiverPhone rp = new ReceiverPhone(m.getParaValue(), Integer.valueOf(m2.getParaValue()));
                    rps.add(rp);
                }
                // A new adapter is built on each query, so a refresh replaces any unsaved edits.
                mAdapter = new ReceiverPhoneAdapter801z(this, rps, rootView);
                lv.setAdapter(mAdapter);
                // Chained here, so the footer is read only after the list has loaded.
                getNetData2(64,65);
            } else if (id == 1) {//设置
                // The footer save runs only after the list save succeeds.
                setDatas2();
            }else if(id==2){
                // The list is shown only once the footer reply arrives and the list data exists.
                if (datas!=null){
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    lv.setVisibility(View.VISIBLE);
                }
                JSONObject jsonData2 = JSONObject.parseObject(result.getData());
                String paraList = jsonData2.getString("paraList");
                datass = JSONObject.parseArray(paraList, MultiGet.class);
                setView();
            }else if (id == 4) {
                // Tag 4 ends the save chain, so the loading popup closes here with the result
                // text.
                if (loadPop.isShowing())
                    loadPop.dismiss();
                Toast(text);
            }
        }
        // This runs for every tag and result code, so any refresh spinner stops.
        swr.setRefreshing(false);
    }

    private void setView() {
        // Index 0 goes to etBj and index 1 to etHr; setDatas2 writes them back with the same
        // indexes.
        etBj.setText(datass.get(0).getParaValue());
        etHr.setText(datass.get(1).getParaValue());
    }

    @Override
    public void netFail(String error, int id) {
        super.netFail(error, id);
        // A failure only stops the spinner.
        swr.setRefreshing(false);
    }

    private void setDatas2() {
        // Without footer data the popup is closed and the save ends after the list step.
        if (datass == null) {
            if (loadPop.isShowing())
                loadPop.dismiss();
            return;
        }
        datass.get(0).setParaValue(etBj.getText().toString());
        datass.get(1).setParaValue(etHr.getText().toString());
        JSONstr nstr = new JSONstr();
        nstr.setMethod("setSinglePara");
        MultiParam2 pm = new MultiParam2();
        pm.setDeviceId(device_id);
        pm.setParaList(datass);
        nstr.setParams(pm);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 4);
    }

    @Override
    public void setDatas() {
        // Nothing is sent until the list query has succeeded.
        if (datas == null) {
            return;
        }
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        // The payload is rebuilt from rps; e.g. i=5 reads rps[2] and, being odd, writes its type.
        for (int i = 0; i < datas.size(); i++) {
            ReceiverPhone rp = rps.get(i / 2);
            MultiGet m = datas.get(i);
            int y = i % 2;
            if (y == 0) {
                m.setParaValue(rp.getPhoneNumber());
            } else if (y == 1) {
                m.setParaValue(rp.getType()+"");
            }
        }
        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 pm = new MultiParam2();
        pm.setDeviceId(device_id);
        pm.setParaList(datas);
        pm.setParaType("2");
        nstr.setParams(pm);
        JSONObject.toJSONString(nstr);
        // Tag 1 makes a successful reply continue into setDatas2.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);
    }
}
