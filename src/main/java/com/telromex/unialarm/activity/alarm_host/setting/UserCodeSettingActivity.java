/*
 * Loads the alarm host's user codes, shows them in a list, and writes them back. The query uses
 * request code 0 and the save uses code 1, and netSuccess branches on that code. A successful
 * query's paraList is read in pairs: the even entry is a numeric type and the following one a
 * name. Each pair becomes a UserCode row for UserCodeAdapter, which is also given the refresh
 * layout. Saving turns every row into one setMultiPara entry of type "4" whose value is the type
 * padded to two digits followed by the name.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.adapter.UserCodeAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.UserCode;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.List;

public class UserCodeSettingActivity extends BaseProgrammingActivity {
    private View btnSetting;
    private SwipeRefreshLayout swr;
    private ListView lv;
    private String device_id;
    private UserCodeAdapter mAdapter;

    private List<UserCode> ucs;
    private List<MultiGet> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_code_setting);
        device_id = getIntent().getStringExtra("device_id");
        lv = (ListView) findViewById(R.id.lv);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        swr = findViewById(R.id.main_view);
        // Pull-to-refresh repeats the full query and rebuilds the list; the spinner is stopped in
        // netSuccess or netFail.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        //主机编程查询接口
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device_id);
        multiParam.setParaType("4");
        List<Para> paras = new ArrayList<>();
        Para para = new Para();
        // The query sends a single entry with order "0" and ID "0", and the host answers with the
        // whole user-code list.
        para.setParaOrder("0");
        para.setParaID("0");
        paras.add(para);
        multiParam.setParaList(paras);
        jSONstr.setParams(multiParam);

        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 0);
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
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pu_tong_yong_hu_ma));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);

        JSONObject jsonObject = JSONObject.parseObject(result);
        Result rs = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, rs.getCode());
        // Rows are parsed only for a successful query reply. A successful save reply (request code
        // 1) doesn't reload the list.
        if (Integer.valueOf(rs.getCode()) == 0 && requestCode == 0) {
            JSONObject ob = JSON.parseObject(rs.getData());
            datas = JSON.parseArray(ob.getString("paraList"), MultiGet.class);
            ucs = new ArrayList<>();
            // Steps by two: entry i holds the type and entry i+1 the name, so ["3", "abc"] becomes
            // UserCode("abc", 3).
            for (int i = 0; i < datas.size(); i += 2) {
                MultiGet pt = datas.get(i);
                MultiGet p = datas.get(i + 1);
                UserCode uc = new UserCode(p.getParaValue(), Integer.valueOf(pt.getParaValue()));
                ucs.add(uc);
            }

            // A new adapter is created on each load, replacing the old rows instead of merging
            // with them.
            mAdapter = new UserCodeAdapter(UserCodeSettingActivity.this, ucs, swr);
            lv.setAdapter(mAdapter);
            if (datas != null)
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }

        // Only save replies close the loading popup, restore full window alpha, and show the
        // result toast; query replies stay silent.
        if (requestCode == 1) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
                backgroundAlpha(1f);
            }
            Toast(msg);
        }
        // The refresh spinner stops after every reply, whatever the request code or result.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String result, int requestCode) {
        super.netFail(result, requestCode);
        swr.setRefreshing(false);
    }

    private List<MultiGet> puts;

    @Override
    public void setDatas() {
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        // ucs is null until a query has succeeded, so pressing save before any data has loaded
        // sends nothing.
        if (ucs == null) {
            return;
        }
        super.setDatas();
        puts = new ArrayList<>();
        for (int i = 0; i < ucs.size(); i++) {
            UserCode uc = ucs.get(i);
            MultiGet putOne = new MultiGet();
            // Orders are 1-based list positions, so the first row is sent as order "1"; every
            // entry uses ID "1".
            String one = String.valueOf(i + 1);
            putOne.setParaOrder(one);
            putOne.setParaID("1");
            // Types below 10 get a leading zero, so type 3 with name "abc" becomes "03abc" and
            // type 12 becomes "12abc".
            String str = uc.getType() < 10 ? "0" + uc.getType() : "" + uc.getType();
            putOne.setParaValue(str + uc.getName());
            puts.add(putOne);
        }

        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("setMultiPara");
        MultiParam2 params = new MultiParam2();
        params.setDeviceId(device_id);
        params.setParaList(puts);
        params.setParaType("4");
        jSONstr.setParams(params);
        JSON.toJSONString(jSONstr);

        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 1);
    }
}
