/*
 * Shows and edits the normal user codes of one device. getNetData sends a queryMultiPara request
 * with paraType "4" and a single Para (order "0", id "0") under tag 0, and runs on create and on
 * every swipe refresh. netSuccess turns the returned paraList into UserCode rows for
 * UserCodeAdapter. setDatas rebuilds the parameter list from those same UserCode objects and posts
 * setMultiPara with tag 1. netSuccess and netFail both stop the refresh spinner.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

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

public class UserCodeSetting1189gActivity extends BaseProgrammingActivity {

    /**
     * Built only by a successful fetch. The adapter receives this same list, and setDatas later
     * reads it to build the save request.
     */
    private List<UserCode> ucs;
    private ListView lv;
    private UserCodeAdapter mAdapter;
    private String device_id;
    private View btnSetting;
    private List<MultiGet> datas;
    private List<MultiGet> puts;

    private SwipeRefreshLayout swr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_code_setting);
        device_id=getIntent().getStringExtra("device_id");
        lv= (ListView) findViewById(R.id.lv);
        btnSetting= findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        swr= (SwipeRefreshLayout) findViewById(R.id.main_view);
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
        JSONstr jstr = new JSONstr();
        jstr.setMethod("queryMultiPara");
        MultiParam p = new MultiParam();
        p.setDeviceId(device_id);
        p.setParaType("4");
        List<Para> ps = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder("0");
        pa.setParaID("0");
        ps.add(pa);
        p.setParaList(ps);
        jstr.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 0);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pu_tong_yong_hu_ma));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netSuccess(String response, int tag) {
        super.netSuccess(response, tag);
        JSONObject jobj = JSON.parseObject(response);
        Result result = JSON.parseObject(jobj.getString("result"), Result.class);
        String code = result.getCode();
        String str = (String) MyCodeUitls.getToastStr(this, code);
        // The list is parsed only when a fetch (tag == 0) returns code 0. A non-numeric code throws
        // here.
        if (Integer.valueOf(result.getCode()) == 0 && tag == 0) {
            JSONObject jdata=JSON.parseObject(result.getData());
            datas = JSON.parseArray(jdata.getString("paraList"), MultiGet.class);
            ucs = new ArrayList<>();
            // entries come in pairs: type, then name
            for (int m = 0; m < datas.size(); m += 2) {
                MultiGet typeEntry = datas.get(m);
                MultiGet nameEntry = datas.get(m + 1);
                UserCode uc = new UserCode(nameEntry.getParaValue(), Integer.valueOf(typeEntry.getParaValue()));
                ucs.add(uc);
            }
            // A new adapter is created on every successful fetch, replacing the old one, so a
            // refresh discards any unsaved edits held by the old rows.
            mAdapter = new UserCodeAdapter(this, ucs, swr);
            lv.setAdapter(mAdapter);
            if(datas!=null)
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        }
        // Only replies to a save (tag == 1) show a toast and close the popup.
        if (tag == 1) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
                backgroundAlpha(1.0f);
            }
            Toast(str);
        }
        // This runs for every successful reply, so both a refresh and a save leave the spinner
        // stopped.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String error, int tag) {
        super.netFail(error, tag);
        swr.setRefreshing(false);
    }

    @Override
    public void setDatas() {
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        if (ucs == null) {
            return;
        }
        super.setDatas();
        puts = new ArrayList<>();
        // This needs a successful fetch first. Without one, nothing is sent.
        for (int m = 0; m < ucs.size(); m++) {
            UserCode uc = ucs.get(m);
            MultiGet entry = new MultiGet();
            // Orders are 1-based in list position, so the first row is sent as order "1", while
            // the fetch asked with order "0".
            entry.setParaOrder(String.valueOf(m + 1));
            entry.setParaID("1");
            // The type is left-padded to two digits and the name follows directly: type 5 with
            // name "abc" gives "05abc", and type 12 gives "12abc". A type of 100 or more adds a
            // third digit.
            String num= uc.getType()<10?"0"+uc.getType():uc.getType()+"";
            entry.setParaValue(num + uc.getName());
            puts.add(entry);
        }
        JSONstr jstr = new JSONstr();
        jstr.setMethod("setMultiPara");
        MultiParam2 p2=new MultiParam2();
        p2.setDeviceId(device_id);
        p2.setParaList(puts);
        p2.setParaType("4");
        jstr.setParams(p2);
        String json = JSON.toJSONString(jstr);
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
}
