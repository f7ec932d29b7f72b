/*
 * Edits the alarm host's email notification settings: an on/off switch, mail server address and
 * port, user, password, sender and several receiver addresses. setView fills the form from datas
 * by fixed index: 0 switch, 1 address, 2 port, 3 user, 4 password, 5 sender, 6 comma-joined
 * receivers. The switch and the form change datas only in memory. The setting button validates the
 * form, writes it back into those same indices and passes it to setDatas. Extra receiver rows live
 * in ets and fl and are rebuilt on every setView.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.widget.BounceScrollView;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description：邮箱设置
 */

public class EmailSettingActivity extends BaseAlarmHostSettingActivity {
    private View mainView;
    private View btnSetting;
    private View btnAdd;
    private ImageView btnSwitch;// 总开关
    private LinearLayout fl;
    private EditText etSMIPaddrsss, etSMIPport, etUser, etPass, etReceiver, etSend;
    /**
     * Extra receiver EditTexts beyond etReceiver, in display order; setView rebuilds them and the
     * setting button joins their text.
     */
    private List<View> ets;
    private BounceScrollView bsv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_manger_setting);
        ets = new ArrayList<>();
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnAdd = findViewById(R.id.iv_add);
        btnAdd.setOnClickListener(onClickListener);
        mainView = findViewById(R.id.main_view);
        fl = (LinearLayout) findViewById(R.id.btn_more_container);
        bsv = (BounceScrollView) findViewById(R.id.bsv);
        // Pull-to-refresh reloads the same settings that onCreate requests.
        bsv.setOnrefreshListener(new BounceScrollView.OnRefreshListener() {
            @Override
            public void onRefreshListener() {
                getNetData();
            }
        });
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEt();
        getNetData();
    }

    @Override
    public void netFail(String value, int requestCode) {
        super.netFail(value, requestCode);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(48, 54);
    }

    private void initEt() {
        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);

        etSMIPaddrsss = (EditText) findViewById(R.id.et_smip_address);
        etSMIPport = (EditText) findViewById(R.id.et_smip_port);
        etUser = (EditText) findViewById(R.id.et_user);
        etPass = (EditText) findViewById(R.id.et_pass);
        etReceiver = (EditText) findViewById(R.id.et_receiver_mail);
        etSend = (EditText) findViewById(R.id.et_send_mail);

        // Clamps the port to 0..65535 while typing. Example: entering 70000 replaces the text with
        // 65535 and puts the cursor after its 5 digits; that setText fires this watcher again,
        // which now finds an in-range value and changes nothing.
        etSMIPport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text is let through so the field can be cleared while typing.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                Long l = Long.valueOf(etSMIPport.getText().toString());
                if (l < 0) {
                    etSMIPport.setText("0");
                    etSMIPport.setSelection(1);
                }
                if (l > 65535) {
                    etSMIPport.setText("65535");
                    etSMIPport.setSelection(5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // A switch value of "0" shows the off image; any other value shows on.
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }
        MultiGet mMultiGet = datas.get(1);
        etSMIPaddrsss.setText(mMultiGet.getParaValue());
        mMultiGet = datas.get(2);
        etSMIPport.setText(mMultiGet.getParaValue());
        mMultiGet = datas.get(3);
        etUser.setText(mMultiGet.getParaValue());
        mMultiGet = datas.get(4);
        etPass.setText(mMultiGet.getParaValue());
        mMultiGet = datas.get(5);
        etSend.setText(mMultiGet.getParaValue());
        mMultiGet = datas.get(6);
        // Removing old rows and clearing ets first keeps a refresh from stacking duplicate
        // receiver rows.
        fl.removeAllViews();
        ets.clear();
        if (!TextUtils.isEmpty(mMultiGet.getParaValue())) {
            if (mMultiGet.getParaValue().contains(",")) {
                String[] value = mMultiGet.getParaValue().split(",");
                for (int i = 0; i < value.length; i++) {
                    if (i == 0) {
                        etReceiver.setText(value[0]);
                        etReceiver.setSelection(etReceiver.getText().toString().length());
                    } else {
                        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(EmailSettingActivity.this).inflate(R.layout.item_edit, null);
                        EditText et = (EditText) mRelativeLayout.findViewById(R.id.et);
                        ets.add(et);
                        fl.addView(mRelativeLayout);
                        // The row was inflated with no parent, so it has layout params only after
                        // addView; the margin must be set afterwards.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();
                        layoutParams.setMargins(0, 10, 0, 0);
                        et.setText(value[i]);
                        et.setSelection(et.getText().toString().length());
                    }
                }
            } else {
                etReceiver.setText(mMultiGet.getParaValue());
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSwitch) {
                // The switch flips only the in-memory value; nothing reaches the host until the
                // setting button is used.
                if (datas == null) {
                    return;
                }
                if (datas.get(0).getParaValue().equals("0")) {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    datas.get(0).setParaValue("1");
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    datas.get(0).setParaValue("0");
                }
            } else if (v == btnSetting) {
                if (datas == null) {
                    return;
                }
                MultiGet mMultiGet = datas.get(1);
                String addressStr = etSMIPaddrsss.getText().toString();
                mMultiGet.setParaValue(addressStr);
                // The port is kept only together with an address; an empty address also clears the
                // stored port.
                if (!TextUtils.isEmpty(addressStr)) {
                    datas.get(2).setParaValue(etSMIPport.getText().toString());
                } else {
                    datas.get(2).setParaValue("");
                }
                // A password requires a user name; with no password the stored password is cleared
                // but the user name is still saved. Returning here leaves the address and port
                // already written into datas.
                if (!TextUtils.isEmpty(etPass.getText().toString())) {
                    if (TextUtils.isEmpty(etUser.getText().toString())) {
                        Toast(getMyText(R.string.put_user_name));
                        return;
                    } else {
                        datas.get(3).setParaValue(etUser.getText().toString());
                        datas.get(4).setParaValue(etPass.getText().toString());
                    }
                } else {
                    datas.get(3).setParaValue(etUser.getText().toString());
                    datas.get(4).setParaValue("");
                }
                mMultiGet = datas.get(5);
                // Sender and main receiver may be empty, but a non-empty value must pass
                // RegularUtil.isEmail or the save stops.
                if (!TextUtils.isEmpty(etSend.getText().toString()) && !RegularUtil.isEmail(etSend.getText().toString())) {
                    Toast(getMyText(R.string.you_xiang_di_zhi_shu_ju));
                    return;
                }
                mMultiGet.setParaValue(etSend.getText().toString());
                mMultiGet = datas.get(6);

                if (!TextUtils.isEmpty(etReceiver.getText().toString()) && !RegularUtil.isEmail(etReceiver.getText().toString())) {
                    Toast(getMyText(R.string.you_xiang_di_zhi_shu_ju));
                    return;
                }

                String result = etReceiver.getText().toString();
                boolean isNull = true;
                for (int i = 0; i < ets.size(); i++) {
                    if (!TextUtils.isEmpty(((EditText) ets.get(i)).getText().toString())) {
                        if (RegularUtil.isEmail(((EditText) ets.get(i)).getText().toString())) {
                            if (isNull) {
                                isNull = false;
                                if (TextUtils.isEmpty(result)) {
                                    result = ((EditText) ets.get(i)).getText().toString();
                                } else {
                                    result += "," + ((EditText) ets.get(i)).getText().toString();
                                }
                            } else {
                                result += "," + ((EditText) ets.get(i)).getText().toString();
                            }
                        } else {
                            Toast(getMyText(R.string.you_xiang_di_zhi_shu_ju));
                            return;
                        }
                    }
                }
                mMultiGet.setParaValue(result);
                // Hands the rebuilt datas to the base class's setDatas.
                setDatas();
            } else if (v == btnAdd) {
                // This button adds at most two extra rows, three receivers in all; rows that
                // setView builds from a longer list are not capped.
                if (ets.size() > 1) {
                    return;
                }
                RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(EmailSettingActivity.this).inflate(R.layout.item_edit, null);
                EditText et = (EditText) mRelativeLayout.findViewById(R.id.et);
                ets.add(et);
                fl.addView(mRelativeLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();
                layoutParams.setMargins(0, 10, 0, 0);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.you_xiang_guan_li));
        btnBack.setOnClickListener(onClickListener);
        if (mEmptyView2 != null)
            mEmptyView2.setMainView(mainView);
    }
}
