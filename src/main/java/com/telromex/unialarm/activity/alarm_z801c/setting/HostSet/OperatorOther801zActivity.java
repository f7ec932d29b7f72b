/*
 * Edits operator settings on the host one group of 16 at a time. A wheel pop-up, opened by itself
 * after the first layout and later through btnTv, chooses the group. getNetData then asks with
 * queryMultiPara for parameter IDs 16, 17 and 106 at each order in that group. netSuccess, for a
 * method 0 reply, splits the flat reply into three blocks of 16 and builds one Operator per order
 * for OperatorAdapter801z. setDatas copies the operators back into the same blocks of datas and
 * sends the whole list with setMultiPara as method 4.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.OperatorAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Operator;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits operators in groups of 16; type selects the group (1 = operators 1 to 16, 4 = 49 to 64),
 * matching the labels in groupRanges.
 */
public class OperatorOther801zActivity extends BaseProgrammingActivity {
    private String device_id;
    private ListView lv;
    private PopupWindow pop1, pop2, pop3, pop4, pop5;

    /**
     * One-based group number, set from the wheel position plus one.
     */
    private int type = 1;
    private WheelView wv1, wv2, wv3, wv4, wv5;
    private View btnSure1, btnSetting;
    private TextView btnTv;
    private List<Operator> operators;
    private OperatorAdapter801z mAdapter;
    /**
     * Flat list from the last load, read as three blocks: 0–15 for ID 16, 16–31 for ID 17, 32–47
     * for ID 106, the order in which getNetData requests them.
     */
    private List<MultiGet> datas;
    public List<MultiGet> datass;
    private String[] groupRanges = {"1~16", "17~32", "33~48", "49~64"};
    private View btnCannecl1, btnSure2, btnCannecl2, btnSure3, btnCannecl3, btnSure4, btnCannecl4, btnSure5, btnCannecl5;
    private SwipeRefreshLayout swr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone);
        rootView = findViewById(R.id.root_view);
        btnTv = ((TextView) findViewById(R.id.btn_sel_o));
        btnTv.setVisibility(View.VISIBLE);
        // Sent as the device ID in both the query and the save.
        device_id = getIntent().getStringExtra("device_id");
        lv = ((ListView) findViewById(R.id.lv));
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnTv.setOnClickListener(onClickListener);
        swr = ((SwipeRefreshLayout) findViewById(R.id.main_view));
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        //--初始化 先创
        pop1 = PopWindowInstance.createSelectKeyOther(this, groupRanges, null);
        ((TextView) pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.cao_zuo_yuan));
        // The pop-up is built once and reused; its wheel position chooses the group.
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the background dimmed when the pop-up was shown.
                backgroundAlpha(1.0f);
            }
        });
        pop1.setFocusable(false);
        //----初始化
        btnCannecl1.setVisibility(View.INVISIBLE);
        // Waits for layout because showAtLocation needs rootView in place. isFist makes only the
        // first callback show the pop-up; later layouts do nothing.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFist) {
                    pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);
                    isFist = false;
                }
            }
        });
    }

    private boolean isFist = true;

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.cao_zuo_yuan_she_zhi));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {//设置
                setDatas();
            } else if (v == btnTv) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSure1) {
                pop1.dismiss();
                // For example wheel item 2 gives type 3, the label "33~48", and a query for orders
                // 33 to 48.
                type = wv1.getCurrentItem() + 1;
                btnTv.setText(getMyText(R.string.cao_zuo_yuan) + groupRanges[wv1.getCurrentItem()]);
                // After the first pick, cancel becomes available.
                btnCannecl1.setVisibility(View.VISIBLE);
                getNetData();
            } else if (v == btnCannecl1) {
                pop1.dismiss();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device_id);
        multiParam.setParaType("41");
        List<Para> pas = new ArrayList<>();
        // The outer loop runs over the three IDs and the inner loop over the 16 orders, giving 48
        // entries grouped by ID. For type 2: orders 17–32 with ID 16, then the same orders with ID
        // 17, then with ID 106.
        for (int i = 0; i < 3; i++) {
            for (int j = (type - 1) * 16; j < type * 16; j++) {
                Para para = new Para();
                para.setParaOrder((j + 1) + "");
                if (i == 0) {
                    para.setParaID("16");
                } else if (i == 1) {
                    para.setParaID("17");
                } else if (i == 2) {
                    para.setParaID("106");
                }
                pas.add(para);
            }
        }
        multiParam.setParaList(pas);
        jSONstr.setParams(multiParam);
        // Tagged method 0 so netSuccess treats the reply as a load.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 0);
    }

    @Override
    public void netSuccess(String result, int method) {
        super.netSuccess(result, method);
        // The reply's "result" field is itself a JSON string, so it is parsed twice.
        Result rs = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String code = (String) MyCodeUitls.getToastStr(this, rs.getCode());
        // Method 4 is the save reply; it closes the loading pop-up and toasts the code text.
        if (method == 4) {
            if(loadPop.isShowing()) loadPop.dismiss();
            Toast(code);
        }
        int resultCode = Integer.valueOf(rs.getCode());
        if (resultCode == 0 && method == 0) {
            datas = JSON.parseArray(JSON.parseObject(rs.getData()).getString("paraList"), MultiGet.class);
            operators = new ArrayList<>();
            // With 48 entries this makes 16 operators. Index i, i+16 and i+32 take the same order
            // from each ID block. The constructor gets the ID 106, 17 and 16 values in that order.
            for (int i = 0; i < datas.size() / 3; i++) {
                MultiGet multiGet = datas.get(i);
                MultiGet multiGet1 = datas.get(i + 16);
                MultiGet multiGet2 = datas.get(i + 32);
                Operator operator = new Operator(multiGet2.getParaValue(), multiGet1.getParaValue(), multiGet.getParaValue());
                operators.add(operator);
            }
            // A new adapter per load, so edits in operators from the previous group are dropped.
            mAdapter = new OperatorAdapter801z(this, operators, rootView, type);
            lv.setAdapter(mAdapter);
            if (datas != null) {
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                lv.setVisibility(View.VISIBLE);
            }
        }
        // Stops the refresh spinner after any reply, whether it succeeded or not.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String error, int method) {
        super.netFail(error, method);
        swr.setRefreshing(false);
    }

    @Override
    public void setDatas() {
        // Nothing to save before a load.
        if (datas == null) return;
        // A share right of "1" only shows an insufficient-permission toast and sends nothing.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        // Writes operator i back at i, i+16 and i+32, the same offsets netSuccess read: permission
        // into ID 16, zones into ID 17, code into ID 106.
        for (int i = 0; i < operators.size(); i++) {
            Operator operator = operators.get(i);
            MultiGet multiGet = datas.get(i);
            MultiGet multiGet1 = datas.get(i + 16);
            MultiGet multiGet2 = datas.get(i + 32);
            multiGet.setParaValue(operator.getPermission());
            multiGet1.setParaValue(operator.getZones());
            multiGet2.setParaValue(operator.getCode());
        }
        //网络请求
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("setMultiPara");
        MultiParam2 multiParam2 = new MultiParam2();
        multiParam2.setDeviceId(device_id);
        // Sends the loaded entries as they are, with their IDs and orders, carrying the updated
        // values.
        multiParam2.setParaList(datas);
        multiParam2.setParaType("41");
        jSONstr.setParams(multiParam2);
        JSON.toJSONString(jSONstr);
        // Tagged method 4 so netSuccess shows the result toast.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 4);
    }
}
