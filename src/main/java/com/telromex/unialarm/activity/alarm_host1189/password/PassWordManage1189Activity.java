/*
 * Shows and saves the install user code and operator list of one 1189 alarm host. onCreate fills
 * the list with four blank entries and sends the "queryOperatorInfo" query with request code 0. A
 * successful reply replaces the operator code and the list, rebuilds the adapter and sets
 * isLoaded. The save button posts "setOperatorInfo" with request code 1, sending the typed code
 * and the current list. It does so only after a successful load, when the device's share right is
 * not "1" and the code has six characters. Pull-to-refresh repeats the query.
 */
package com.telromex.unialarm.activity.alarm_host1189.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.UserCode1189Adapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.PassWord1189;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.PwPut1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.SwipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PassWordManage1189Activity extends BaseActivity {

    private ListView lv;
    private UserCode1189Adapter mAdapter;
    private View btnSetting;
    private EditText et;
    private List<PassWord1189> datas;
    private String operatorCode;
    private DeviceBean device;
    /**
     * Set only after a successful query, so saving stays blocked while the list holds the four
     * blank placeholders.
     */
    private boolean isLoaded = false;
    private SwipeRefreshLayout mainView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_setting_1189);
        rootView = findViewById(R.id.root_view);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.mi_ma_guan_li));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        lv = (ListView) findViewById(R.id.lv);
        et = (EditText) findViewById(R.id.et_install_user_code);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Caps the field at six characters by cutting longer text to its first six and
                // moving the cursor to the end; pasting "1234567" leaves "123456". The setText
                // call fires this watcher again, but the text is then six long, so it stops there.
                if (PassWordManage1189Activity.this.et.getText().length() > 6) {
                    PassWordManage1189Activity.this.et.setText(PassWordManage1189Activity.this.et.getText().toString().substring(0, 6));
                    PassWordManage1189Activity.this.et.setSelection(PassWordManage1189Activity.this.et.getText().length());

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        mainView = (SwipeRefreshLayout)findViewById(R.id.main_view);
        mainView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        // Blank rows shown until the query returns; netSuccess replaces this list with a new one
        // rather than filling it.
        datas=new ArrayList<PassWord1189>();
        for (int i = 0; i < 4; i++) {
            PassWord1189 d=new PassWord1189();
            datas.add(d);
        }
        mAdapter = new UserCode1189Adapter(this, datas, rootView);
        lv.setAdapter(mAdapter);
        getNetData();
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                if (datas == null) {
                    return;
                }
                if (!isLoaded){
                    return;
                }
                // A device whose share right is "1" is refused with the insufficient-permission
                // toast and nothing is sent.
                if (device!=null&&device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // Together with the watcher's six-character cap, this keeps the sent code at
                // exactly six characters; "12345" is refused with a toast joining the
                // install-user-code label and the six-digit hint.
                if (et.getText().length()<6){
                    Toast(getMyText(R.string.an_zhuang_yong_hu_ma).toString()+getMyText(R.string.liu_wei_zheng_shu));
                    return;
                }
                // The loading popup stays up until the save reply reaches netSuccess or the
                // request fails in netFail.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putDatas();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr str = new JSONstr();
        str.setMethod("1189G");
        BaseDevice1189 d = new BaseDevice1189();
        d.setMsgType("queryOperatorInfo");
        d.setDeviceId(device.getDeviceId());
        str.setParams(d);
        // Request code 0 marks the query; netSuccess and netFail branch on it, and the save uses
        // 1.
        getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 0);
    }

    @Override
    public void netSuccess(String jsonData, int requestCode) {
        super.netSuccess(jsonData, requestCode);
        // The reply's "result" field is itself a JSON string, so it is parsed a second time into
        // Result; a code of "0" means success, and the same code is turned into the toast text.
        Result result = JSON.parseObject(JSON.parseObject(jsonData).getString("result"), Result.class);
        String tipStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {
            if (requestCode == 0) {
                JSONObject object = JSON.parseObject(result.getData());
                operatorCode=object.getString("operatorCode");
                // datas now points to a new list, while the old adapter still holds the
                // placeholders, so setView has to build a fresh adapter.
                datas=JSON.parseArray(object.getString("operatorList"), PassWord1189.class);
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                mainView.setRefreshing(false);
                setView();
                isLoaded=true;
            }
        }
        // For a save, the popup closes and the tip is shown whether or not the code was 0.
        if (requestCode==1) {
            loadPop.dismiss();
            Toast(tipStr);
        }
    }

    private void setView() {
        // Shows the fetched operator code; the text watcher cuts it to six characters if it is
        // longer, and the cursor moves to the end.
        et.setText(operatorCode);
        et.setSelection(et.getText().length());
        mAdapter = new UserCode1189Adapter(this, datas, rootView);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void netFail(String errorMessage, int requestCode) {
        super.netFail(errorMessage, requestCode);
        // Closes the popup for either request; a failed query also stops the refresh spinner and
        // leaves isLoaded false.
        loadPop.dismiss();
        if (requestCode == 0) {
            mainView.setRefreshing(false);
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    private void putDatas() {
        JSONstr str = new JSONstr();
        str.setMethod("1189G");
        PwPut1189 putData = new PwPut1189();
        putData.setMsgType("setOperatorInfo");
        putData.setDeviceId(device.getDeviceId());
        // The code is sent as typed; the length check in onClick has already required six
        // characters.
        putData.setOperatorCode(et.getText().toString());
        putData.setOperatorList(datas);
        str.setParams(putData);
        getNetDate(ConstantUrl.HOST_NAME + "command?", str, POST, 1);
    }
}
