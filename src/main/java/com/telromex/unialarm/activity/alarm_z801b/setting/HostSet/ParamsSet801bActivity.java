/*
 * Edits seven parameter values of an alarm host, held as text in the inherited list datas. setView
 * fills the widgets from datas positions 0 through 6, and the save button writes the edited values
 * back into the same positions before calling setDatas. onResume triggers getNetData each time the
 * screen returns. Two popups supply choices: eight cyclic wheels build the address string, and one
 * wheel picks an entry of types. One shared click listener routes every button, field and popup
 * action, and confirmedType keeps the last accepted type so that a cancel can roll the wheel back.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * Screen built on the alarm host settings base, which supplies datas, btnBack, rootView, loadPop,
 * mEmptyView2 and the network calls used here.
 */
public class ParamsSet801bActivity extends BaseAlarmHostSettingActivity {
    private View btnSure;
    private View btnCannecl;
    private View btnSetting;
    private WheelView wvOne;
    private WheelView wvTwo;
    private WheelView wvThree;
    private WheelView wvFour;
    private WheelView wvFive;
    private WheelView wvSix;
    private WheelView wvSeven;
    private WheelView wvEight;
    private EditText etYb;
    private EditText etYa;
    private TextView etDef;
    private TextView etAddress;
    private EditText etBm;
    private EditText etAy;
    private ImageView btnSw;

    private View btnSure2;
    private View btnCannecl2;
    private WheelView wvType;
    /**
     * Wheel index of the type last confirmed or loaded; the cancel button puts wvType back on it,
     * so an abandoned scroll does not change the type that btnSetting later saves.
     */
    private int confirmedType;
    /**
     * One listener serves the page buttons and the buttons inside both popups, telling them apart
     * by comparing the clicked view with each stored reference.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == etAddress) {
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSure) {
                pop.dismiss();
                // Starting with the empty string makes + concatenate instead of add, so each wheel
                // contributes its index as text; wheel positions 0,1,2,3,0,1,2,3 give the address
                // 01230123.
                String address = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem()
                        + wvFour.getCurrentItem() + wvFive.getCurrentItem() + wvSix.getCurrentItem()
                        + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
                etAddress.setText(address);
            } else if (v == etDef) {
                popType.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSw) {
                // Returns early when no data is present, since datas.get would otherwise have
                // nothing to read.
                if (datas == null)
                    return;
                // Position 2 holds a flag stored as text: "0" becomes "1" and shows the on image,
                // and any other value becomes "0" and shows the off image.
                MultiGet get_des = datas.get(2);
                if (get_des.getParaValue().equals("0")) {
                    get_des.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);
                } else {
                    get_des.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            }  else if (v == btnCannecl) {
                pop.dismiss();
            }  else if (v == btnSure2) {
                // The chosen index both labels etDef through types and becomes the value restored
                // on a later cancel.
                confirmedType = wvType.getCurrentItem();
                etDef.setText(types[confirmedType]);
                popType.dismiss();
            } else if (v == btnCannecl2) {
                popType.dismiss();
                // Rolls the wheel back to the last confirmed index so the unconfirmed scroll is
                // dropped and btnSetting reads the confirmed choice.
                wvType.setCurrentItem(confirmedType);
            }  else if (v == btnSetting) {

                if (datas == null)
                    return;
                // Shows the loading popup and dims the window to half opacity before the values
                // are collected.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);

                // Each list position pairs with one widget in the same order setView reads them: 0
                // etYb, 1 etYa, 3 etAddress, 4 etBm, 5 etAy, 6 type; position 2 was already
                // changed in place by the switch.
                MultiGet get_ys = datas.get(0);
                get_ys.setParaValue(etYb.getText().toString());

                MultiGet get_yc = datas.get(1);
                get_yc.setParaValue(etYa.getText().toString());

                MultiGet get_address = datas.get(3);
                get_address.setParaValue(etAddress.getText().toString());

                MultiGet get_bmgnzq = datas.get(4);
                get_bmgnzq.setParaValue(etBm.getText().toString());

                MultiGet get_azgnzq = datas.get(5);
                get_azgnzq.setParaValue(etAy.getText().toString());

                MultiGet get_type = datas.get(6);
                // The type is stored one-based: wheel index 0 is saved as "1" and index 1 as "2";
                // setView subtracts one when loading.
                get_type.setParaValue((wvType.getCurrentItem() + 1) + "");
                // Called only after all positions are written, so it sees every edited value.
                setDatas();
            }
        }
    };

    /**
     * pop carries the eight address wheels and popType carries wvType; both are created in
     * onCreate before any click can reach them.
     */
    private PopupWindow pop;
    private PopupWindow popType;
    /**
     * Entry order matches wvType positions, so types[i] is the label for stored type value i+1.
     */
    private String[] types = {
            KlxSmartApplication.app.getResources().getString(R.string.jin_ke_bu_fang),
            KlxSmartApplication.app.getResources().getString(R.string.ke_bu_che_fang)};
    /**
     * Attached to every address wheel; both callbacks are empty, so scrolling triggers no extra
     * work.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_801b);
        Calendar calendar = Calendar.getInstance();
        rootView = findViewById(R.id.root_view);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        btnSw = (ImageView) findViewById(R.id.btn_switch);
        btnSw.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.can_shu_she_zhi));
        etYb = (EditText) findViewById(R.id.et_yan_shi);
        etYa = (EditText) findViewById(R.id.et_bao_jing_yan_chi);
        etDef = (TextView) findViewById(R.id.et_def);
        etDef.setOnClickListener(onClickListener);
        etAddress = (TextView) findViewById(R.id.et_wa);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etAy = (EditText) findViewById(R.id.et_ay);
        etBm = (EditText) findViewById(R.id.et_bm);
        etAddress.setOnClickListener(onClickListener);
        //初始化弹窗1
        pop = PopWindowInstance.createPopSelectTimer3(this);
        // Must run after pop is created, because it looks up the eight wheels inside pop's content
        // view.
        iniPop();
        TextView pop_title = (TextView) pop.getContentView().findViewById(R.id.title);
        pop_title.setText(getMyText(R.string.wu_xian_jing_hao_di_zhi));
        btnSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl = pop.getContentView().findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
        //初始化弹窗2
        popType = PopWindowInstance.createSelectKeyOther(this, types, null);
        TextView pop_title1 = (TextView) popType.getContentView().findViewById(R.id.title);
        pop_title1.setText(getMyText(R.string.ji_dian_qi_shu_chu_lei_xing));
        // Looked up once here so the click listener and setView can read and set its position.
        wvType = (WheelView) popType.getContentView().findViewById(R.id.wv_one);
        btnSure2 = popType.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl2 = popType.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2.setOnClickListener(onClickListener);
    }

    /**
     * Binds the eight address wheels in pop, giving each a DateNumericAdapter with the same bounds
     * 0 and 3, the shared scroll listener and cyclic mode.
     */
    public void iniPop() {
        wvOne = (WheelView) pop.getContentView().findViewById(R.id.wv_one);
        wvOne.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvOne.addScrollingListener(scrolledListener);
        wvOne.setCyclic(true);

        wvTwo = (WheelView) pop.getContentView().findViewById(R.id.wv_two);
        wvTwo.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvTwo.addScrollingListener(scrolledListener);
        wvTwo.setCyclic(true);

        wvThree = (WheelView) pop.getContentView().findViewById(R.id.wv_three);
        wvThree.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvThree.addScrollingListener(scrolledListener);
        wvThree.setCyclic(true);

        wvFour = (WheelView) pop.getContentView().findViewById(R.id.wv_four);
        wvFour.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFour.addScrollingListener(scrolledListener);
        wvFour.setCyclic(true);

        wvFive = (WheelView) pop.getContentView().findViewById(R.id.wv_five);
        wvFive.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFive.addScrollingListener(scrolledListener);
        wvFive.setCyclic(true);

        wvSix = (WheelView) pop.getContentView().findViewById(R.id.wv_six);
        wvSix.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSix.addScrollingListener(scrolledListener);
        wvSix.setCyclic(true);

        wvSeven = (WheelView) pop.getContentView().findViewById(R.id.wv_seven);
        wvSeven.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSeven.addScrollingListener(scrolledListener);
        wvSeven.setCyclic(true);

        wvEight = (WheelView) pop.getContentView().findViewById(R.id.wv_eight);
        wvEight.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvEight.addScrollingListener(scrolledListener);
        wvEight.setCyclic(true);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null) {
            // Gives the pull-to-refresh header a white background only when the main view is a
            // RefreshLayout.
            if (mainView instanceof RefreshLayout) {
                ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
            }
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet get_ys = datas.get(0);
        etYb.setText(get_ys.getParaValue());
        // Moves the cursor to the end of the loaded text so typing appends.
        etYb.setSelection(etYb.getText().length());

        etYb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    // Values above 255 are replaced with 255: typing 300 resets the field to
                    // "255", and that setText fires this watcher again, which stops because 255 is
                    // not above the limit.
                    int value = Integer.parseInt(s.toString());
                    if( value > 255){
                        etYb.setText("255");
                        etYb.setSelection(etYb.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MultiGet get_yc = datas.get(1);
        etYa.setText(get_yc.getParaValue());
        etYa.setSelection(etYa.getText().length());
        etYa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    // Same 255 cap as etYb, applied to etYa, including the cursor move to the end
                    // after the reset.
                    int value = Integer.parseInt(s.toString());
                    if( value > 255){
                        etYa.setText("255");
                        etYa.setSelection(etYa.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MultiGet get_des = datas.get(2);
        // Only the exact text "0" shows the off image; any other value shows on, matching the
        // toggle in the click listener.
        if (get_des.getParaValue().equals("0")) {
            btnSw.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSw.setImageResource(R.drawable.setting_status_on);
        }

        MultiGet get_address = datas.get(3);
        String add = get_address.getParaValue();
        // The address is shown as stored; the popup wheels are not positioned from it, so the
        // popup opens on the wheels' own positions.
        etAddress.setText(add);

        MultiGet get_bmgnzq = datas.get(4);
        etBm.setText(get_bmgnzq.getParaValue());
        etBm.setSelection(etBm.getText().length());
        etBm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most six characters: pasting 1234567 leaves 123456, and the watcher
                // call caused by setText ends because the length is then six.
                if (etBm.getText().length() > 6) {
                    String txt = etBm.getText().toString().substring(0, 6);
                    etBm.setText(txt);
                    etBm.setSelection(etBm.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        MultiGet get_azgnzq = datas.get(5);
        etAy.setText(get_azgnzq.getParaValue());
        etAy.setSelection(etAy.getText().length());
        etAy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same six-character cut as etBm, so 1234567 becomes 123456 and the cursor goes to
                // the end.
                if (etAy.getText().length() > 6) {
                    String txt = etAy.getText().toString().substring(0, 6);
                    etAy.setText(txt);
                    etAy.setSelection(etAy.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MultiGet get_type = datas.get(6);
        // Converts the one-based stored type to a wheel index, e.g. "2" gives index 1, which also
        // becomes confirmedType and selects types[1] for the label.
        wvType.setCurrentItem((Integer.valueOf(get_type.getParaValue()) - 1));
        confirmedType = wvType.getCurrentItem();
        etDef.setText(types[confirmedType]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the fields refresh whenever the screen comes back to the
        // foreground.
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes the two numbers and five code strings unchanged to the inherited overload after
        // the base version has run.
        getNetData(66, 67, new String[]{"72", "73", "74", "75", "103"});
    }

    @Override
    public void netFail(String code, int type) {
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (!TextUtils.isEmpty(code)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
