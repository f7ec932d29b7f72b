/*
 * Edits the host's phone-center settings: a four-character CID account, a test value, and DTMF
 * duration and interval. The inherited fetch fills datas, and setView copies entries 0–3 into the
 * fields. A text watcher keeps the CID at four characters by left-padding with zeros or dropping
 * the first character, and it uppercases a–f. Save rejects DTMF values under 50, writes all four
 * fields back into datas and calls setDatas.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

/**
 * 电话中心
 */
public class PhoneCenterSetting858Activity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private EditText etCid,etTest,etDTMFinterval,etDTMFcontinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_center_setting_858);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEditText();

        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes 19 and 23 to the inherited overload; setView reads four entries.
        getNetData(19,23);
    }

    @Override
    public void netFail(String error, int errorType) {
        // The base failure handling runs first, then the empty view is hidden so the form stays
        // visible.
        super.netFail(error, errorType);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        // This override does not call super.setView.
        if (mainView != null && mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Mapping: 0 CID, 1 test, 2 DTMF duration, 3 DTMF interval. The "" prefix turns each value
        // into a String for setText.
        MultiGet multiGet_cid = datas.get(0);
        etCid.setText(""+multiGet_cid.getParaValue());
        MultiGet multiGet_test = datas.get(1);
        etTest.setText(""+multiGet_test.getParaValue());
        MultiGet multiGet_dtmf_con = datas.get(2);
        etDTMFcontinue.setText(""+multiGet_dtmf_con.getParaValue());
        MultiGet multiGet_daimf_inte = datas.get(3);
        etDTMFinterval.setText(""+multiGet_daimf_inte.getParaValue());
    }

    private void initEditText() {
        etCid = (EditText) findViewById(R.id.et_cid);
        etTest = (EditText) findViewById(R.id.et_test);
        etDTMFinterval = (EditText) findViewById(R.id.et_dtmf_interval);
        etDTMFcontinue = (EditText) findViewById(R.id.et_dtmf_continue);
        etCid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For input longer than 4 characters, characters 1–4 are kept and a–f are
                // uppercased. For example, typing "d" after "0ABC" gives "0ABCd", which becomes
                // "ABCD". Exactly four characters are left untouched, which ends the recursion
                // that setText triggers.
                if (s.length() > 4){
                    String content = s.toString().substring(1,5).toString().replaceAll("a","A").toString().replaceAll("b","B").toString().replaceAll("c","C").toString().replaceAll("d","D").toString().replaceAll("e","E").toString().replaceAll("f","F");

                    etCid.setText(content.toString());
                    etCid.setSelection(content.length());
                }else if (s.length() < 4){
                    // For shorter input the value is zero-padded on the left. For example,
                    // deleting from "ABCD" gives "ABC", which becomes "0ABC", and clearing the
                    // field gives "0000".
                    int num = 4 - s.length();
                    String zero = "";
                    for (int i = 0;i < num;i++){
                        zero += "0";
                    }
                    zero = (zero + s).toString().replaceAll("a","A").toString().replaceAll("b","B").toString().replaceAll("c","C").toString().replaceAll("d","D").toString().replaceAll("e","E").toString().replaceAll("f","F");
                    etCid.setText(zero);
                    etCid.setSelection(zero.length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getResources().getText(R.string.dian_hua_zhong_xin));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == btnSetting){
                if (datas == null){
                    return;
                }
                // Both DTMF values must be non-empty and at least 50. For example, "40" stops the
                // save with a toast, and "100" passes.
                if (etDTMFcontinue.getText().toString().isEmpty() || Integer.valueOf(etDTMFcontinue.getText().toString()) < 50){
                    Toast(getMyText(R.string.dtmf_de_chi_xu_shi_jian).toString() + getMyText(R.string.wu_shi_dao_er_wu_ling_miao).toString());
                    return;
                }
                if (etDTMFinterval.getText().toString().isEmpty() || Integer.valueOf(etDTMFinterval.getText().toString()) < 50){
                    Toast(getMyText(R.string.dtmf_de_jian_ge_shi_jian).toString() + getMyText(R.string.wu_shi_dao_er_wu_ling_miao).toString());
                    return;
                }
                // The write order follows the same index mapping used by setView.
                MultiGet multiGet = datas.get(0);
                multiGet.setParaValue(etCid.getText().toString());
                multiGet = datas.get(1);
                multiGet.setParaValue(etTest.getText().toString());
                multiGet = datas.get(2);
                multiGet.setParaValue(etDTMFcontinue.getText().toString());
                multiGet = datas.get(3);
                multiGet.setParaValue(etDTMFinterval.getText().toString());
                setDatas();
            }
        }
    };
}
