/*
 * Edits the phone alarm-center settings, held by position in the inherited datas list: an on/off
 * switch at index 0, then two phone numbers, a CID, a call count, a test value, and the DTMF
 * duration and interval at indices 1 to 7. onCreate binds the views and requests the data, and
 * setView copies the entries into the widgets. The switch flips index 0 in memory right away. The
 * submit button checks both DTMF times, copies the fields into indices 1 to 7 and calls setDatas.
 * A text watcher keeps the CID field at four characters.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PhoneCenterSettingActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private ImageView btnSwitch;
    private EditText etPhone1;
    private EditText etPhone2;
    private EditText etCid;
    private EditText etCallCount;
    private EditText etTest;
    private EditText etDTMFcontinue;
    private EditText etDTMFinterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_center_setting);
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEditText();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(16, 23);
    }

    /**
     * Lets the base class handle the failure first, then hides the empty view so the form stays
     * visible.
     */
    @Override
    public void netFail(String str, int ty) {
        super.netFail(str, ty);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Any value other than "0" is shown as on.
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }
        MultiGet multi = datas.get(1);
        // The string concatenation turns a null value into the text "null" rather than throwing.
        etPhone1.setText("" + multi.getParaValue());
        multi = datas.get(2);
        etPhone2.setText("" + multi.getParaValue());
        multi = datas.get(3);
        etCid.setText("" + multi.getParaValue());
        multi = datas.get(4);
        etCallCount.setText("" + multi.getParaValue());
        multi = datas.get(5);
        etTest.setText("" + multi.getParaValue());
        multi = datas.get(6);
        etDTMFcontinue.setText("" + multi.getParaValue());
        multi = datas.get(7);
        etDTMFinterval.setText("" + multi.getParaValue());
    }

    private void initEditText() {
        etPhone1 = (EditText) findViewById(R.id.et_phone);
        etPhone2 = (EditText) findViewById(R.id.et_phone2);
        etCid = (EditText) findViewById(R.id.et_cid);
        etCallCount = (EditText) findViewById(R.id.et_call_count);
        etTest = (EditText) findViewById(R.id.et_test);
        etDTMFinterval = (EditText) findViewById(R.id.et_dtmf_interval);
        etDTMFcontinue = (EditText) findViewById(R.id.et_dtmf_continue);
        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        // Keeps the CID at four characters with a–f uppercased.
        etCid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //4为本地需要的字节数
                if (s.length() > 4) {
                    // Over four characters, the first character is dropped and the next four are
                    // kept, so typing "4" after "0123" gives "1234"; this also happens when the
                    // insertion is in the middle. Only the letters a to f are uppercased.
                    String st = s.toString().substring(1, 5).toString().replaceAll("a", "A").toString().
                            replaceAll("b", "B").toString().
                            replaceAll("c", "C").toString().
                            replaceAll("d", "D").toString().
                            replaceAll("e", "E").toString().
                            replaceAll("f", "F");
                    etCid.setText(st.toString());
                    etCid.setSelection(st.length());

                } else if (s.length() < 4) {
                    // Under four characters, the text is left-padded with zeros, so deleting from
                    // "1234" to "123" gives "0123".
                    int tmp = 4 - s.length();
                    String input = "";
                    for (int i = 0; i < tmp; i++) {
                        input += "0";
                    }
                    input += s;
                    String c = input.toString().replaceAll("a", "A").toString().
                            replaceAll("b", "B").toString().
                            replaceAll("c", "C").toString().
                            replaceAll("d", "D").toString().
                            replaceAll("e", "E").toString().
                            replaceAll("f", "F");
                    // The setText call fires this watcher again, but at exactly four characters
                    // neither branch runs, which stops the recursion. Text that is already four
                    // characters is never uppercased.
                    etCid.setText(c);
                    etCid.setSelection(c.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSwitch) {
                if (datas == null) {
                    return;
                }
                // The toggle changes only the in-memory value and the icon; nothing is sent until
                // submit.
                if (datas.get(0).getParaValue().equals("0")) {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    datas.get(0).setParaValue("1");
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    datas.get(0).setParaValue("0");
                }
            } else if (view == btnSetting) {
                if (datas == null) {
                    return;
                }

                // Empty or non-numeric DTMF fields are rejected like values below 50; only the lower
                // bound of 50 is enforced here although the message names a range.
                if (parseDtmfTime(etDTMFcontinue.getText().toString()) < 50) {
                    Toast(getMyText(R.string.dtmf_de_chi_xu_shi_jian).toString() + getMyText(R.string.wu_shi_dao_er_wu_ling_miao).toString());
                    return;
                }

                if (parseDtmfTime(etDTMFinterval.getText().toString()) < 50) {
                    Toast(getMyText(R.string.dtmf_de_jian_ge_shi_jian).toString() + getMyText(R.string.wu_shi_dao_er_wu_ling_miao).toString());
                    return;
                }

                // Fields are written to indices 1 to 7 only after both DTMF checks pass; index 0
                // already holds the switch state.
                datas.get(1).setParaValue(etPhone1.getText().toString());
                datas.get(2).setParaValue(etPhone2.getText().toString());
                datas.get(3).setParaValue(etCid.getText().toString());
                datas.get(4).setParaValue(etCallCount.getText().toString());
                datas.get(5).setParaValue(etTest.getText().toString());
                datas.get(6).setParaValue(etDTMFcontinue.getText().toString());
                datas.get(7).setParaValue(etDTMFinterval.getText().toString());
                setDatas();
            }
        }
    };

    /**
     * Returns 0 for empty, non-numeric or out-of-range input. For example "99999999999" exceeds
     * int and parses to 0, so it fails the check of 50 or more.
     */
    private static int parseDtmfTime(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Also routes the inherited back button through the shared click listener.
        tvTitle.setText(getResources().getText(R.string.dian_hua_zhong_xin));
        btnBack.setOnClickListener(onClickListener);
    }
}
