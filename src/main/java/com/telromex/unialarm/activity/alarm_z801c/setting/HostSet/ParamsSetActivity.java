/*
 * Screen that edits eighteen host parameters held in the inherited datas list, with each list
 * position bound to one input view. Each resume requests the values through the inherited
 * getNetData, and setView copies datas entries 0 to 17 into the views. The setting button writes
 * the views back into the same positions and then calls setDatas. Two fields use pickers instead
 * of typing: a popup of eight cyclic wheels builds the etAddress digit string, and a
 * DatePickerDialog fills etLS with a slash-separated date that is stored as six digits. The index
 * order in setView and in the setting branch must stay identical, because the list position is the
 * only link between a view and its parameter.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

public class ParamsSetActivity extends BaseAlarmHostSettingActivity {

    /**
     * Each edit field from here to etBm maps to one datas position, in the order used by setView
     * and by the setting branch of the click listener.
     */
    private EditText etCIDd;
    private EditText etDTMFc;
    private EditText etDTMFj;
    private EditText etAlarmc;
    private EditText etHc;
    private EditText etYb;
    private EditText etYa;
    /**
     * Not typed into: a click opens the wheel popup, and the confirm button overwrites the text
     * with the eight wheel positions.
     */
    private TextView etAddress;
    private View btnSetting;
    private EditText etTj;
    private EditText etTl;
    private EditText etFm;
    private EditText etKj;
    private EditText etKd;

    /**
     * A click opens the date dialog. When loaded it holds text in the form 20yy/MM/dd, and after a
     * pick it holds yyyy/MM/dd; the setting branch cuts either form back to six digits.
     */
    private TextView etLS;
    private EditText etXCID;
    private EditText etAy;
    private EditText etYz;
    private EditText etBm;

    /**
     * Created by PopWindowInstance, this popup hosts the eight wheels and the title, confirm and
     * cancel views.
     */
    private PopupWindow pop;
    //确定按钮
    private View btnSure;
    //取消按钮
    private View btnCannecl;


    /**
     * Created once in onCreate, so its first selection is the day the screen opened, not the
     * stored etLS date.
     */
    private DatePickerDialog dialog;//日期选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_801z);

        // Calendar.MONTH is zero-based, and DatePickerDialog takes the same zero-based month, so
        // no adjustment is needed here.
        Calendar calendar = Calendar.getInstance();
        int mYear, mMonth, mDay;
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        dialog = new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);

        rootView = findViewById(R.id.root_view);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        rootView = findViewById(R.id.root_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.can_shu_she_zhi));


        etCIDd = (EditText) findViewById(R.id.et_cid);
        etDTMFc = (EditText) findViewById(R.id.et_dtmf_c);
        etDTMFj = (EditText) findViewById(R.id.et_dtmf_j);
        etAlarmc = (EditText) findViewById(R.id.et_bao_jing);
        etHc = (EditText) findViewById(R.id.et_hu_ru);
        etYb = (EditText) findViewById(R.id.et_yan_shi);
        etYa = (EditText) findViewById(R.id.et_bao_jing_yan_chi);
        etAddress = (TextView) findViewById(R.id.et_wa);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        etTj = (EditText) findViewById(R.id.et_tong_jian);
        etTl = (EditText) findViewById(R.id.et_tong_lun);
        etFm = (EditText) findViewById(R.id.et_fm);
        etKj = (EditText) findViewById(R.id.et_kj);
        etKd = (EditText) findViewById(R.id.et_kd);
        etLS = (TextView) findViewById(R.id.et_lin);
        etLS.setOnClickListener(onClickListener);
        etXCID = (EditText) findViewById(R.id.et_xi_cid);
        etAy = (EditText) findViewById(R.id.et_ay);
        etYz = (EditText) findViewById(R.id.et_yz);// 号码验证
        etBm = (EditText) findViewById(R.id.et_bm);
        etAddress.setOnClickListener(onClickListener);
        // The popup must exist before iniPop and the confirm and cancel lookups run, because all
        // of them search its content view.
        pop = PopWindowInstance.createPopSelectTimer3(this);
        iniPop();
        TextView tvPop = (TextView) pop.getContentView().findViewById(R.id.title);
        tvPop.setText(getMyText(R.string.wu_xian_jing_hao_di_zhi));
        btnSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl = pop.getContentView().findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

    }


    /**
     * One listener serves every clickable view and dispatches by comparing identity with the
     * stored references. A new clickable view therefore needs both a setOnClickListener call in
     * onCreate and a branch here.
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
                // The leading empty string forces string concatenation; without it the first two
                // int results would be added as numbers. Each wheel contributes its current index,
                // so positions 1,0,2,3,0,0,1,2 give "10230012".
                String address = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem()
                        + wvFour.getCurrentItem() + wvFive.getCurrentItem()
                        + wvSix.getCurrentItem() + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
                etAddress.setText(address);
            } else if (v == btnCannecl) {
                pop.dismiss();
            } else if (v == btnSetting) {
                // Ignores the press while datas is unset. The indices below also assume datas
                // holds at least eighteen entries.
                if (datas == null) {
                    return;
                }
                datas.get(0).setParaValue(etCIDd.getText().toString());
                datas.get(1).setParaValue(etDTMFc.getText().toString());
                datas.get(2).setParaValue(etDTMFj.getText().toString());
                datas.get(3).setParaValue(etAlarmc.getText().toString());
                datas.get(4).setParaValue(etHc.getText().toString());
                datas.get(5).setParaValue(etYb.getText().toString());
                datas.get(6).setParaValue(etYa.getText().toString());
                datas.get(7).setParaValue(etAddress.getText().toString());
                datas.get(8).setParaValue(etBm.getText().toString());
                datas.get(9).setParaValue(etAy.getText().toString());//暗状态语音
                datas.get(10).setParaValue(etFm.getText().toString());
                datas.get(11).setParaValue(etKj.getText().toString());
                datas.get(12).setParaValue(etKd.getText().toString());
                datas.get(13).setParaValue(etTj.getText().toString());
                datas.get(14).setParaValue(etTl.getText().toString());
                datas.get(15).setParaValue(etYz.getText().toString());// 号码验证
                datas.get(16).setParaValue(etXCID.getText().toString());
                // Removing the slashes turns yyyy/MM/dd into yyyyMMdd, and substring(2, 8) keeps
                // yyMMdd, dropping the century. The text must have at least eight characters once
                // the slashes are gone, or substring throws.
                datas.get(17).setParaValue(etLS.getText().toString().replaceAll("/", "").substring(2, 8));


                // The inherited setDatas is called only after all eighteen positions have been
                // overwritten.
                setDatas();
            } else if (v == etLS) {
                dialog.show();//显示日历窗
            }
        }
    };

    /**
     * iniPop fills these wheel references and the confirm branch reads them; they are null until
     * onCreate has run iniPop.
     */
    private WheelView wvOne;
    private WheelView wvTwo;
    private WheelView wvThree;
    private WheelView wvFour;
    private WheelView wvFive;
    private WheelView wvSix;
    private WheelView wvSeven;
    private WheelView wvEight;


    /**
     * Binds all eight wheels the same way: each gets an adapter built with bounds 0 and 3 and the
     * shared scroll listener, found through the popup's content view.
     */
    public void iniPop() {
        //设置可以循环滚动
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
        MultiGet get0 = datas.get(0);
        etCIDd.setText(get0.getParaValue());
        etCIDd.setSelection(etCIDd.getText().length());

        MultiGet get1 = datas.get(1);
        etDTMFc.setText(get1.getParaValue());
        etDTMFc.setSelection(etDTMFc.getText().length());

        MultiGet get2 = datas.get(2);
        etDTMFj.setText(get2.getParaValue());
        etDTMFj.setSelection(etDTMFj.getText().length());

        MultiGet get3 = datas.get(3);
        etAlarmc.setText(get3.getParaValue());
        etAlarmc.setSelection(etAlarmc.getText().length());

        MultiGet get4 = datas.get(4);
        etHc.setText(get4.getParaValue());
        etHc.setSelection(etHc.getText().length());

        MultiGet get5 = datas.get(5);
        etYb.setText(get5.getParaValue());
        etYb.setSelection(etYb.getText().length());

        MultiGet get6 = datas.get(6);
        etYa.setText(get6.getParaValue());
        etYa.setSelection(etYa.getText().length());

        MultiGet get7 = datas.get(7);
        // etAddress is a TextView that only the wheel popup fills, so no cursor is placed here.
        etAddress.setText(get7.getParaValue());

        MultiGet get8 = datas.get(8);
        etBm.setText(get8.getParaValue());
        etBm.setSelection(etBm.getText().length());
        // Caps the field at six characters. Calling setText inside onTextChanged re-enters this
        // watcher, but the new text is already six characters or fewer, so the nested call does
        // nothing and the recursion stops. The cursor is then placed at the end so typing
        // continues after the kept text.
        etBm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etBm.getText().length() > 6) {
                    etBm.setText(etBm.getText().toString().substring(0, 6));
                    etBm.setSelection(etBm.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        MultiGet get9 = datas.get(9);
        etAy.setText(get9.getParaValue());// 暗状态语音
        etAy.setSelection(etAy.getText().length());
        // Same six-character cap as etBm, so pasting eight characters keeps only the first six.
        etAy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etAy.getText().length() > 6) {
                    etAy.setText(etAy.getText().toString().substring(0, 6));
                    etAy.setSelection(etAy.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        MultiGet get10 = datas.get(10);
        etFm.setText(get10.getParaValue());
        etFm.setSelection(etFm.getText().length());

        MultiGet get11 = datas.get(11);
        etKj.setText(get11.getParaValue());
        etKj.setSelection(etKj.getText().length());

        MultiGet get12 = datas.get(12);
        etKd.setText(get12.getParaValue());
        etKd.setSelection(etKd.getText().length());

        MultiGet get13 = datas.get(13);
        etTj.setText(get13.getParaValue());
        etTj.setSelection(etTj.getText().length());

        MultiGet get14 = datas.get(14);
        etTl.setText(get14.getParaValue());
        etTl.setSelection(etTl.getText().length());

        MultiGet get15 = datas.get(15);// 号码验证
        etYz.setText(get15.getParaValue());
        etYz.setSelection(etYz.getText().length());
        // Four-character cap, enforced the same way as the six-character fields above.
        etYz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etYz.getText().length() > 4) {
                    etYz.setText(etYz.getText().toString().substring(0, 4));
                    etYz.setSelection(etYz.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        MultiGet get16 = datas.get(16);
        etXCID.setText(get16.getParaValue());
        etXCID.setSelection(etXCID.getText().length());

        // Also capped at four characters, using the same re-entrant truncation.
        etXCID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etXCID.getText().length() > 4) {
                    etXCID.setText(etXCID.getText().toString().substring(0, 4));
                    etXCID.setSelection(etXCID.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        MultiGet get17 = datas.get(17);// 临时设防
        // The stored value is yyMMdd and is shown as 20yy/MM/dd. The value must have at least six
        // characters, or substring throws StringIndexOutOfBoundsException.
        String time = get17.getParaValue();
        etLS.setText("20" + time.substring(0, 2) + "/" + time.substring(2, 4) + "/" + time.substring(4, 6));
    }

    /**
     * 日历设置监听器
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            SystemLog.out("---------YEAR=" + year + "  month=" + month + "  dayOfMonth=" + dayOfMonth);
            // DatePicker months are zero-based, so month + 1 is shown. The test month < 9 pads
            // exactly the months that become 1 to 9: month 8 gives "09" and month 9 gives "10".
            // Days below 10 get a leading zero. The yyyy/MM/dd result is what the setting branch
            // later cuts down to yyMMdd.
            String dateText = year + "/" + (month < 9 ? "0" + (month + 1) : month + 1) + "/" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
            etLS.setText(dateText);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Requests the parameters every time the screen returns to the foreground, not only when
        // it is first created.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // After the base getNetData has run, this passes the fixed arguments 21 and 23 and fifteen
        // parameter id strings to the inherited overload.
        getNetData(21, 23, new String[]{"64", "65", "66", "67", "73", "74", "75", "90", "91", "92", "93", "94", "150", "151", "153"});
    }

    /**
     * Both callbacks are empty, so wheel positions are read only when the confirm button is
     * pressed.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };
}
