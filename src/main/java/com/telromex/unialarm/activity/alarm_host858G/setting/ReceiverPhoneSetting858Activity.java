/*
 * Loads and saves the alarm-receiving phone settings of one device through the command endpoint.
 * On start and on pull-to-refresh, a parameter-type 2 query (request 0) returns a flat list that
 * is read in triples of phone number, type and zone and shown through the list adapter. That reply
 * then queries single parameters 64 and 65 (request 2), whose values fill the two footer fields.
 * Pressing the setting button writes the rows back into the triples and sends them (request 1). A
 * successful reply to that sends the footer values as single parameters (request 4), and the reply
 * to those dismisses the loading popup and shows a toast.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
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
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.ReceiverPhone858Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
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
 * 接警电话
 */
public class ReceiverPhoneSetting858Activity extends BaseProgrammingActivity {
    private ListView lv;
    /**
     * Holds single parameters 64 and 65 from request 2. Entry 0 feeds etBj and entry 1 feeds etHr,
     * and setDatas2 sends these same objects back after overwriting their values.
     */
    public List<MultiGet> datass;
    /**
     * Flat list from the type 2 query. setDatas overwrites its values in place and resends it, so
     * its order must stay three entries per row of rps.
     */
    private List<MultiGet> datas;
    /**
     * One row per triple of datas, in the same order, built in netSuccess and read back by
     * setDatas.
     */
    private List<ReceiverPhone> rps;
    private ReceiverPhone858Adapter mAdapter;
    private EditText etBj;
    private EditText etHr;
    private View btnSetting;
    private String device_id;
    private View footView;
    private SwipeRefreshLayout swr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone_858);
        rootView = findViewById(R.id.root_view);
        Intent inte = getIntent();
        device_id = inte.getStringExtra("device_id");
        lv = findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr=findViewById(R.id.main_view);
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        // The footer sits below the list rows and carries the two fields for parameters 64 and 65.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_receiver_foot, null);
        lv.addFooterView(footView);
        etHr = footView.findViewById(R.id.et_hr);
        etBj = footView.findViewById(R.id.et_bj);
        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        btnBack.setOnClickListener(onClickListener);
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
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        // The request names type 2 with a single entry of order 0 and ID 0. The reply's paraList
        // is then taken as the complete set of rows.
        param.setParaType("2");
        List<Para> pl = new ArrayList<>();
        Para dp = new Para();
        dp.setParaOrder("0");
        dp.setParaID("0");
        pl.add(dp);
        param.setParaList(pl);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }

    /**
     * Builds one entry per ID from start to end inclusive, so (64, 65) asks for two parameters.
     * The reply comes back under request code 2.
     */
    public void getNetData2(int start,int end) {
        JSONstr json = new JSONstr();
        json.setMethod("querySinglePara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        List<Para> pl = new ArrayList<>();
        for (int i=start;i<=end;i++){
            Para dp = new Para();
            dp.setParaID(i+"");
            pl.add(dp);
        }

        param.setParaList(pl);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 2);
    }

    @Override
    public void netSuccess(String json, int requesCode) {
        super.netSuccess(json, requesCode);
        JSONObject j1 = JSON.parseObject(json);
        Result res = JSON.parseObject(j1.getString("result"), Result.class);
        // str is computed for every reply, but it is only shown for request 4.
        String str = (String) MyCodeUitls.getToastStr(this, res.getCode());
        int code = Integer.valueOf(res.getCode());
        // A reply with a non-zero code changes nothing except stopping the refresh spinner below.
        if (code == 0) {
            if (requesCode == 0) {
                JSONObject j2 = JSON.parseObject(res.getData());
                datas = JSON.parseArray(j2.getString("paraList"), MultiGet.class);
                rps = new ArrayList<>();
                // Walks the list three entries at a time: entry i is the phone number, i+1 is the
                // type parsed as an int, and i+2 is the zone. Six entries therefore give two rows.
                for (int i = 0; i < datas.size(); i += 3) {
                    MultiGet mg1 = datas.get(i);
                    MultiGet mg2 = datas.get(i + 1);
                    MultiGet mg3 = datas.get(i + 2);
                    ReceiverPhone rp = new ReceiverPhone(mg1.getParaValue(), Integer.valueOf(mg2.getParaValue()));
                    rp.setZone(mg3.getParaValue());
                    rps.add(rp);
                }

                mAdapter = new ReceiverPhone858Adapter(this, rps, rootView);
                lv.setAdapter(mAdapter);
                lv.setVisibility(View.VISIBLE);
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                // The footer query is chained here so that it runs only after the rows have
                // loaded.
                getNetData2(64, 65);

            } else if (requesCode == 1) {
                // The footer is written only after the row write succeeded, so a failed row write
                // also skips the footer.
                setDatas2();
            } else if (requesCode == 2) {
                if (datas != null) {
                    mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                    lv.setVisibility(View.VISIBLE);
                }
                JSONObject j2 = JSON.parseObject(res.getData());
                datass = JSON.parseArray(j2.getString("paraList"), MultiGet.class);
                setView();
            } else if (requesCode == 4) {
                if (loadPop.isShowing()) {
                    loadPop.dismiss();
                }
                Toast(str);
            }
        }
        // This runs for every reply, successful or not, so the pull-to-refresh indicator always
        // stops.
        swr.setRefreshing(false);
    }

    private void setView() {
        etBj.setText(datass.get(0).getParaValue());
        etHr.setText(datass.get(1).getParaValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a zone selection for row pos. Each entry of type 1 adds its dec to the zone,
        // except positions 8 and 9, which add the fixed codes 09 and 10. With positions 0, 2 and 8
        // selected and decs 01 and 03, the zone becomes 010309. The new zone is stored only in rps
        // and is sent on the next setDatas.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Defence> ds = (List<Defence>) data.getSerializableExtra("ds");
            int pos = data.getIntExtra("pos", 0);
            String str = "";
            for (int i = 0; i < ds.size(); i++) {
                Defence d = ds.get(i);
                if (d.getType() == 1) {
                    if (i == 8) {
                        str += "09";
                    } else if (i == 9) {
                        str += "10";
                    } else {
                        str += d.getDec();
                    }
                }
            }
            rps.get(pos).setZone(str);
            SystemLog.out("-------------------pos=" + pos + "  valus=" + str);
        }
    }

    @Override
    public void netFail(String response, int requesCode) {
        super.netFail(response, requesCode);
        swr.setRefreshing(false);
    }

    private void setDatas2() {
        // Uses datass from request code 2; if that reply has not arrived yet, the footer is not
        // sent.
        if (datass == null) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
            }
            return;
        }
        // The footer text replaces the fetched values exactly as typed, with no format check.
        datass.get(0).setParaValue(etBj.getText().toString());
        datass.get(1).setParaValue(etHr.getText().toString());
        JSONstr json = new JSONstr();
        json.setMethod("setSinglePara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(datass);
        json.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 4);
    }

    @Override
    public void setDatas() {
        if (datas == null) {
            return;
        }
        // For a device whose share right is 1, a toast is shown and nothing is sent.
        if(device != null && device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        int indx = 0;
        // Copies each row back into its triple at indx, indx+1 and indx+2, which is the reverse of
        // the mapping in netSuccess.
        for (int i = 0; i < rps.size(); i++) {
            ReceiverPhone rp = rps.get(i);
            datas.get(indx).setParaValue(rp.getPhoneNumber());
            datas.get(indx + 1).setParaValue(rp.getType() + "");
            datas.get(indx + 2).setParaValue(rp.getZone());
            indx += 3;
        }
        JSONstr json = new JSONstr();
        json.setMethod("setMultiPara");
        MultiParam2 param = new MultiParam2();
        param.setDeviceId(device_id);
        param.setParaList(datas);
        param.setParaType("2");
        json.setParams(param);
        JSON.toJSONString(json);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 1);
    }
}
